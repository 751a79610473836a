package obdavex.com.nutrimet.Class;

/**
 * One chat message: who wrote it, the text, the side it belongs to ("2" is the doctor) and the
 * writer's photo, kept as received.
 */
public class ChatClass {
    private int id;
    private String nombre, mensaje, tipo, foto;

    public ChatClass(int id, String nombre, String mensaje, String tipo, String foto) {
        this.id = id;
        this.nombre = nombre;
        this.mensaje = mensaje;
        this.tipo = tipo;
        this.foto = foto;
    }

    public String getnombre() {
        return nombre;
    }

    public String getmensaje() {
        return mensaje;
    }

    public String gettipo() {
        return tipo;
    }

    public String getfoto() {
        return foto;
    }
}
