/*
 * Mutable record of one treatment entry: an int id and ten String fields, set by an
 * eleven-argument constructor and accessed through one getter and setter pair each. All readings
 * are kept as text exactly as given, so code that compares or charts them must parse the strings
 * and handle null or non-numeric values itself.
 */
package obdavex.com.nutrimet.Class;

public class TreatmentsClass {
    private int id;
    /**
     * Each accessor name is get or set plus the field name verbatim, for example
     * getgrado_obesidad, so renaming a field changes the public method names that callers use.
     */
    private String nombre, fecha, grasa_coporal, grasa_viceral, musculo, imc, peso, grado_obesidad, reserva_calorica, estatura;

    /**
     * The ten String parameters are bound by position in field order, nombre through estatura, so
     * passing peso and estatura the other way round, for instance, compiles and silently swaps
     * them.
     */
    public TreatmentsClass(int id, String nombre, String fecha, String grasa_coporal, String grasa_viceral, String musculo,
                           String imc, String peso, String grado_obesidad, String reserva_calorica, String estatura) {
        this.id = id;
        this.nombre = nombre;
        this.fecha = fecha;
        this.grasa_coporal = grasa_coporal;
        this.grasa_viceral = grasa_viceral;
        this.musculo = musculo;
        this.imc = imc;
        this.peso = peso;
        this.grado_obesidad = grado_obesidad;
        this.reserva_calorica = reserva_calorica;
        this.estatura = estatura;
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

    public String getfecha() {
        return fecha;
    }

    public void setfecha(String fecha) {
        this.fecha = fecha;
    }

    public String getgrasa_coporal() {
        return grasa_coporal;
    }

    public void setgrasa_coporal(String grasa_coporal) {
        this.grasa_coporal = grasa_coporal;
    }

    public String getgrasa_viceral() {
        return grasa_viceral;
    }

    public void setgrasa_viceral(String grasa_viceral) {
        this.grasa_viceral = grasa_viceral;
    }

    public String getmusculo() {
        return musculo;
    }

    public void setmusculo(String musculo) {
        this.musculo = musculo;
    }

    public String getimc() {
        return imc;
    }

    public void setimc(String imc) {
        this.imc = imc;
    }

    public String getpeso() {
        return peso;
    }

    public void setpeso(String peso) {
        this.peso = peso;
    }

    public String getgrado_obesidad() {
        return grado_obesidad;
    }

    public void setgrado_obesidad(String grado_obesidad) {
        this.grado_obesidad = grado_obesidad;
    }

    public String getreserva_calorica() {
        return reserva_calorica;
    }

    public void setreserva_calorica(String reserva_calorica) {
        this.reserva_calorica = reserva_calorica;
    }

    public String getestatura() {
        return estatura;
    }

    public void setestatura(String estatura) {
        this.estatura = estatura;
    }
}
