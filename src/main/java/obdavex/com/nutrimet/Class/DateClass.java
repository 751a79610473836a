/*
 * Holds one appointment row exactly as the server sent it. The id is stored, but it has no getter.
 */
package obdavex.com.nutrimet.Class;

/**
 * One appointment: its type, date and status, kept as received.
 */
public class DateClass {
    private int id;
    /**
     * These fields are never parsed, so the screens display the strings verbatim.
     */
    private String tipo, fecha, estatus;

    public DateClass(int id, String tipo, String fecha, String estatus) {
        this.id = id;
        this.tipo = tipo;
        this.fecha = fecha;
        this.estatus = estatus;
    }

    public String gettipo() {
        return tipo;
    }

    public String getfecha() {
        return fecha;
    }

    public String getestatus() {
        return estatus;
    }
}
