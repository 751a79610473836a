/*
 * Holds one directory entry exactly as received. The five strings feed a list row, and getid
 * exposes the numeric id that distinguishes entries with the same name.
 */
package obdavex.com.nutrimet.Class;

/**
 * One doctor of the directory: photo, name, specialty, office phone and cell phone, kept as
 * received.
 */
public class MedicalDirectoryClass {
    private int id;
    /**
     * Both phone numbers stay plain strings, so leading zeros or separators survive unchanged.
     */
    private String foto, nombre, especialidad, telefono, celular;

    public MedicalDirectoryClass(int id, String foto, String nombre, String especialidad, String telefono, String celular) {
        this.id = id;
        this.foto = foto;
        this.nombre = nombre;
        this.especialidad = especialidad;
        this.telefono = telefono;
        this.celular = celular;
    }

    public int getid() {
        return id;
    }

    public String getfoto() {
        return foto;
    }

    public String getnombre() {
        return nombre;
    }

    public String getespecialidad() {
        return especialidad;
    }

    public String gettelefono() {
        return telefono;
    }

    public String getcelular() {
        return celular;
    }
}
