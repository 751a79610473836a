/*
 * Holds one supplement indication as received. Unlike some sibling holders, it exposes its id
 * through getid, and it keeps the treatments text as one unparsed string.
 */
package obdavex.com.nutrimet.Class;

/**
 * One supplement indication: its name, date and treatments text, kept as received.
 */
public class SupplementsClass {
    private int id;
    private String nombre, fecha, tratamientos;

    public SupplementsClass(int id, String nombre, String fecha, String tratamientos) {
        this.id = id;
        this.nombre = nombre;
        this.fecha = fecha;
        this.tratamientos = tratamientos;
    }

    public int getid() {
        return id;
    }

    public String getnombre() {
        return nombre;
    }

    public String getfecha() {
        return fecha;
    }

    public String gettratamientos() {
        return tratamientos;
    }
}
