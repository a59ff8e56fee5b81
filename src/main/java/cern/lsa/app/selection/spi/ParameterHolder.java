package cern.lsa.app.selection.spi;

import cern.accsoft.commons.util.AbstractNamed;
import cern.accsoft.commons.util.Assert;
import cern.lsa.domain.settings.Parameter;
import cern.lsa.domain.settings.Parameters;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Parameter holder is a wrapper class for single parameter or a list of parameters which have a common base name. It allows
 * folding the parameters of a device property to a single list element.
 * 
 */
public class ParameterHolder extends AbstractNamed<ParameterHolder> {

    /**
     * Always holds at least one parameter; both constructors ensure this.
     */
    private final Parameter[] parameters;
    private final boolean simpleParameter;

    /**
     * Creates new parameter holder with the given single parameter.
     * 
     * @param parameter provided by the client. Cannot be null
     */
    public ParameterHolder(Parameter parameter) {
        Assert.notNull(parameter, "Parameter cannot be null");
        parameters = new Parameter[] { parameter };
        setName(parameter.getName());
        simpleParameter = true;
    }

    /**
     * Checks if all the parameters are virtual.
     * 
     * @return true if all the parameters are virtual or false if at least one parameter is not virtual
     */
    public boolean isVirtual() {
        for (Parameter p : parameters) {
            if (!p.isVirtual()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Creates new parameter holder with the given set of parameters. The specified parameter array is assumed to be non-empty.
     * @param parameterWithFields array of parameters. All the parameters take part of the name as a base of common property name
     */
    public ParameterHolder(Parameter[] parameterWithFields) {
        // An empty array is rejected because the name is taken from element 0.
        Assert.notEmpty(parameterWithFields, "Parameters array cannot be empty");
        this.parameters = parameterWithFields;
        // The holder's name is the common base name of the group, not the full name of any single
        // parameter.
        setName(Parameters.extractParameterName(parameters[0].getName()));
        simpleParameter = false;

    }

    /**
     * Transforms array of parameters to array of {@link ParameterHolder} instances.
     * @param parameter array of parameters
     * @return array of {@link ParameterHolder} instances that group parameters by the common property names
     */
    public static ParameterHolder[] createHolders(Parameter[] parameter) {

        Map<String, Set<Parameter>> map = new HashMap<String, Set<Parameter>>();

        for (Parameter p : parameter) {

            // Parameters are grouped by base name; e.g. two parameters sharing one base name
            // become one holder.
            String deviceProperty = Parameters.extractParameterName(p.getName());
            Set<Parameter> s = map.get(deviceProperty);
            if (s == null) {
                s = new HashSet<Parameter>();
                map.put(deviceProperty, s);

            }

            s.add(p);

        }

        // The order of the holders follows HashMap iteration and is not defined; sort the result
        // if order matters.
        ParameterHolder[] holders = new ParameterHolder[map.size()];
        int holdersIdx = 0;

        for (Set<Parameter> s : map.values()) {
            // Even a group of one parameter uses the array constructor, so isSimpleParameter is
            // false for every holder built here.
            holders[holdersIdx++] = new ParameterHolder(s.toArray(new Parameter[s.size()]));
        }

        return holders;
    }

    /**
     * Returns the array of all the parameters incapsulated in the array of {@link ParameterHolder} instances.
     * @param holders {@link ParameterHolder} instances containing wrapped parameters
     * @return array of all the parameters wrapped by the holders
     */
    public static Parameter[] getParameters(ParameterHolder[] holders) {

        // The LinkedHashSet drops parameters shared by several holders and keeps their first-seen
        // order.
        Set<Parameter> parameterSet = new LinkedHashSet<Parameter>();

    
        for (ParameterHolder holder : holders) {
            parameterSet.addAll(Arrays.asList(holder.getParameters()));
        }

        return parameterSet.toArray(new Parameter[parameterSet.size()]);
    }

    /**
     * @return parameters that are wrapped by this instance
     */
    public Parameter[] getParameters() {
        return parameters;
    }

    boolean isSimpleParameter() {
        return simpleParameter;
    }

    /**
     * True only when every wrapped parameter can be trimmed.
     */
    boolean isTrimable() {
        for (Parameter param : parameters) {
            if (!param.isTrimable()) {
                return false;
            }
        }
        return true;
    }

    /**
     * True as soon as any one wrapped parameter is critical.
     */
    boolean isCritical() {
        for (Parameter p : parameters) {
            if (p.isCritical()) {
                return true;
            }
        }
        return false;

    }

    /**
     * Parameter holder instances are sorted in the following manner:
     * <ul>
     *     <li>holders wrapping only virtual parameters are put before the holders that are not entirely virtual
     *     <li>otherwise holders are sorted by name
     * </ul>
     * @param other other parameter holders to compare with
     */
    @Override
    public int compareTo(ParameterHolder other) {
        // The XOR is true only when exactly one of the two holders is wholly virtual; that one
        // sorts first.
        if (isVirtual() ^ other.isVirtual()) {
            return (isVirtual() ? -1 : 1);
        } else {
            return super.compareTo(other);
        }

    }

    static Parameter[] convertParameterHolderObjectsToParameters(Object[] objects) {

        HashSet<Parameter> parametersCol = new LinkedHashSet<Parameter>();
        for (Object obj : objects) {
            // Every element must be a ParameterHolder, or a ClassCastException is thrown.
            ParameterHolder holder = (ParameterHolder) obj;
            for (Parameter param : holder.getParameters()) {
                parametersCol.add(param);
            }
        }

        return parametersCol.toArray(new Parameter[parametersCol.size()]);
    }

}
