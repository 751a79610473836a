/*
 * Pairs a specialty id with its display name, and exposes both through getters.
 */
package obdavex.com.nutrimet.Class;

/**
 * One medical specialty: its id and name.
 */
public class MedicalSpecialistListClass {
    private int id;
    private String nombre;

    public MedicalSpecialistListClass(int id, String nombre) {
        this.id = id;
        this.nombre = nombre;
    }

    public int getid() {
        return id;
    }

    public String getnombre() {
        return nombre;
    }
}
