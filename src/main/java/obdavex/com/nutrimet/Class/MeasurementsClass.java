/*
 * Mutable record of one set of body measurements: an int id and thirteen String fields, filled by
 * a single constructor and exposed by matching getters and setters. Nothing is parsed, validated
 * or defaulted here, so each value keeps whatever text the caller supplied, null included, and any
 * arithmetic on the measurements has to convert the strings first.
 */
package obdavex.com.nutrimet.Class;

public class MeasurementsClass {
    private int id;
    /**
     * All thirteen values share one declaration in the same order as the constructor parameters,
     * so adding a field means extending both, plus writing a getter and setter pair.
     */
    private String fecha, nombre, tipo, cuello, pecho, talle, cintura, abd_a, abd_b, cadera, muslo, brazo, estatura;

    /**
     * The thirteen String parameters are matched purely by position, from fecha through estatura,
     * so a caller that passes, for example, cintura and cadera the other way round compiles and
     * stores each in the other's field.
     */
    public MeasurementsClass(int id, String fecha, String nombre, String tipo, String cuello, String pecho, String talle, String cintura, String abd_a, String abd_b, String cadera, String muslo, String brazo, String estatura) {
        this.id = id;
        this.fecha = fecha;
        this.nombre = nombre;
        this.tipo = tipo;
        this.cuello = cuello;
        this.pecho = pecho;
        this.talle = talle;
        this.cintura = cintura;
        this.abd_a = abd_a;
        this.abd_b = abd_b;
        this.cadera = cadera;
        this.muslo = muslo;
        this.brazo = brazo;
        this.estatura = estatura;
    }


    public int getid() {
        return id;
    }

    public void setid(int id) {
        this.id = id;
    }

    public String getfecha() {
        return fecha;
    }

    public void setfecha(String fecha) {
        this.fecha = fecha;
    }

    public String getnombre() {
        return nombre;
    }

    public void setnombre(String nombre) {
        this.nombre = nombre;
    }

    public String gettipo() {
        return tipo;
    }

    public void settipo(String tipo) {
        this.tipo = tipo;
    }

    public String getcuello() {
        return cuello;
    }

    public void setcuello(String cuello) {
        this.cuello = cuello;
    }

    public String getpecho() {
        return pecho;
    }

    public void setpecho(String pecho) {
        this.pecho = pecho;
    }

    public String gettalle() {
        return talle;
    }

    public void settalle(String talle) {
        this.talle = talle;
    }

    public String getcintura() {
        return cintura;
    }

    public void setcintura(String cintura) {
        this.cintura = cintura;
    }

    public String getabd_a() {
        return abd_a;
    }

    public void setabd_a(String abd_a) {
        this.abd_a = abd_a;
    }

    public String getabd_b() {
        return abd_b;
    }

    public void setabd_b(String abd_b) {
        this.abd_b = abd_b;
    }

    public String getcadera() {
        return cadera;
    }

    public void setcadera(String cadera) {
        this.cadera = cadera;
    }

    public String getmuslo() {
        return muslo;
    }

    public void setmuslo(String muslo) {
        this.muslo = muslo;
    }

    public String getbrazo() {
        return brazo;
    }

    public void setbrazo(String brazo) {
        this.brazo = brazo;
    }

    public String getestatura() {
        return estatura;
    }

    public void setestatura(String estatura) {
        this.estatura = estatura;
    }

}
