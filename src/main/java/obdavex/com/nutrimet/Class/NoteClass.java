/*
 * Mutable holder for a note: an int id and five String values, assigned by the constructor and
 * afterwards read or replaced through unchecked getters and setters.
 */
package obdavex.com.nutrimet.Class;

public class NoteClass {
	private int id;
	private String nombre, fecha, fecha_consulta, alimentos, tratamiento;

	/**
	 * Arguments follow the field declaration order, and since five of them are Strings, a value
	 * placed in the wrong slot, such as fecha swapped with fecha_consulta, compiles and is stored
	 * without complaint.
	 */
	public NoteClass(int id, String nombre, String fecha, String fecha_consulta, String alimentos, String tratamiento) {
		this.id = id;
		this.nombre = nombre;
		this.fecha = fecha;
		this.fecha_consulta = fecha_consulta;
		this.alimentos = alimentos;
		this.tratamiento = tratamiento;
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

	public String getfecha_consulta() {
		return fecha_consulta;
	}

	public void setfecha_consulta(String fecha_consulta) {
		this.fecha_consulta = fecha_consulta;
	}

	public String getalimentos() {
		return alimentos;
	}

	public void setalimentos(String alimentos) {
		this.alimentos = alimentos;
	}

	public String gettratamiento() {
		return tratamiento;
	}
	public void settratamiento(String tratamiento) {
		this.tratamiento = tratamiento;
	}

}
