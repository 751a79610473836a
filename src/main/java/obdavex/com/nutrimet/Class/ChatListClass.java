/*
 * Mutable holder for one chat-list entry: an int id plus five String values, set by the
 * constructor and read or replaced through plain getters and setters with no checks, so nulls and
 * empty strings pass through unchanged.
 */
package obdavex.com.nutrimet.Class;

public class ChatListClass {
    private int id;
    private String tratamiento, nombre, imagen, hora, mensaje;

    /**
     * Five of the six arguments are Strings taken by position, with tratamiento before nombre, so
     * swapping two of them still compiles and silently stores the values in the wrong fields.
     */
    public ChatListClass(int id, String tratamiento, String nombre, String imagen, String hora, String mensaje) {
        this.id = id;
        this.tratamiento = tratamiento;
        this.nombre = nombre;
        this.imagen = imagen;
        this.hora = hora;
        this.mensaje = mensaje;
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

    public String getimagen() {
        return imagen;
    }

    public void setimagen(String imagen) {
        this.imagen = imagen;
    }

    public String gethora() {
        return hora;
    }

    public void sethora(String hora) {
        this.hora = hora;
    }

    public String getmensaje() {
        return mensaje;
    }

    public void setmensaje(String mensaje) {
        this.mensaje = mensaje;
    }

    public String gettratamiento() {
        return tratamiento;
    }
    public void settratamiento(String tratamiento) {
        this.tratamiento = tratamiento;
    }

}
