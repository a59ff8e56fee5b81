package cern.accsoft.gui.demo.frame;

/**
 * A named value of a demo {@link Device}.
 */
public class Parameter {

    private final String name;
    /**
     * Any object is accepted, null included; no type is enforced on the value.
     */
    private final Object value;

    public Parameter(String name, Object value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }
}
