package obdavex.com.nutrimet.Class;

/**
 * One trophy: its name, date and the url that opens it, kept as received.
 */
public class TrophieClass {
    private int id;
    private String nombre, fecha, url;

    public TrophieClass(int id, String nombre, String fecha, String url) {
        this.id = id;
        this.nombre = nombre;
        this.fecha = fecha;
        this.url = url;
    }

    public String getnombre() {
        return nombre;
    }

    public String getfecha() {
        return fecha;
    }

    public String geturl() {
        return url;
    }
}
