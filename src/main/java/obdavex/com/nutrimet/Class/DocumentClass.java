package obdavex.com.nutrimet.Class;

/**
 * One document: its title, date and the url that opens it, kept as received.
 */
public class DocumentClass {
    private int id;
    private String titulo, fecha, url;

    public DocumentClass(int id, String titulo, String fecha, String url) {
        this.id = id;
        this.titulo = titulo;
        this.fecha = fecha;
        this.url = url;
    }

    public String gettitulo() {
        return titulo;
    }

    public String getfecha() {
        return fecha;
    }

    public String geturl() {
        return url;
    }
}
