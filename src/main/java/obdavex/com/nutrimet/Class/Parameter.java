package obdavex.com.nutrimet.Class;

/**
 * One form field posted to the server: its name and its value, kept as passed in.
 */
public class Parameter {
    private String name, value;

    public Parameter(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getname() {
        return name;
    }

    public String getvalue() {
        return value;
    }
}
