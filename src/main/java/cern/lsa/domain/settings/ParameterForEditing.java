/*
 * Pairs a parameter with its editable attributes and takes its name from the parameter. The
 * parameter must not be null, but the attributes may be null. Equality and hash code depend only
 * on the parameter, so two instances that wrap the same parameter with different attributes are
 * equal.
 */
package cern.lsa.domain.settings;

import cern.accsoft.commons.util.Assert;
import cern.accsoft.commons.util.Named;

import java.io.Serializable;

public class ParameterForEditing implements Named, Serializable {


    private static final long serialVersionUID = 1L;
    private final Parameter parameter;
    private final ParameterAttributes parameterAttributes;

    public ParameterForEditing(Parameter parameter, ParameterAttributes parameterAttributes) {
        Assert.argNotNull(parameter, "parameter");
        this.parameter = parameter;
        this.parameterAttributes = parameterAttributes;
    }

    public Parameter getParameter() {
        return this.parameter;
    }

    public ParameterAttributes getParameterAttributes() {
        return this.parameterAttributes;
    }

    @Override
    public String getName() {
        return parameter.getName();
    }

    @Override
    public boolean equals(Object o) {

        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        ParameterForEditing that = (ParameterForEditing) o;

        // Attributes are ignored here, in line with hashCode.
        if (!parameter.equals(that.parameter))
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        return parameter.hashCode();
    }

}
