/*
 * Holds a device's fixed name, status and description, plus a list of parameters kept in the order
 * they are added.
 */
package cern.accsoft.gui.demo.frame;

import java.util.ArrayList;
import java.util.List;

/**
 * A device of the demo's {@link DataSource}: a name, a status, a description and its parameters.
 */
public class Device {

    private final String name;
    private final String status;
    private final String desc;
    private final List<Parameter> parameters = new ArrayList<Parameter>();

    public Device(String name, String status, String desc) {
        this.name = name;
        this.status = status;
        this.desc = desc;
    }

    public String getName() {
        return name;
    }

    public String getStatus() {
        return status;
    }

    public String getDesc() {
        return desc;
    }

    public void addParameter(Parameter parameter) {
        parameters.add(parameter);
    }

    /**
     * Returns a new array on each call, so changing it leaves the device's list untouched; with no
     * parameters added, the array is empty.
     */
    public Parameter[] getParameters() {
        return parameters.toArray(new Parameter[parameters.size()]);
    }
}
