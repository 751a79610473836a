/*
 * Mutable holder for one supplement entry: an int id and five Strings copied in by the constructor
 * and exposed through getters and setters that neither validate nor convert, so dosis, frecuencia
 * and hora stay as free text.
 */
package obdavex.com.nutrimet.Class;

public class SupplementsDetailClass {
    private int id;
    private String nombre, dosis, frecuencia, hora, comentarios;

    /**
     * Parameter order matches the field order, and with five positional Strings a mixed-up call
     * still compiles and quietly assigns values to the wrong fields.
     */
    public SupplementsDetailClass(int id, String nombre, String dosis, String frecuencia, String hora, String comentarios) {
        this.id = id;
        this.nombre = nombre;
        this.dosis = dosis;
        this.frecuencia = frecuencia;
        this.hora = hora;
        this.comentarios = comentarios;
    }

    public int getid() {
        return id;
    }

    public void setid(int id) {
        this.id = id;
    }

    public String getnombre() {
        return nombre;
    }

    public void setnombre(String nombre) {
        this.nombre = nombre;
    }

    public String getdosis() {
        return dosis;
    }

    public void setdosis(String dosis) {
        this.dosis = dosis;
    }

    public String getfrecuencia() {
        return frecuencia;
    }

    public void setfrecuencia(String frecuencia) {
        this.frecuencia = frecuencia;
    }

    public String gethora() {
        return hora;
    }

    public void sethora(String hora) {
        this.hora = hora;
    }

    public String getcomentarios() {
        return comentarios;
    }

    public void setcomentarios(String comentarios) {
        this.comentarios = comentarios;
    }
}
