/*
 * Holds an ordered, named list of parameters with lookups by index and by name, and keeps the
 * grouping strategy factory for subclasses. Duplicates are allowed and insertion order is kept;
 * getParameters and getNames return new arrays in that order.
 */
package cern.japc.spi.group;

import cern.japc.ImmutableParameter;
import cern.japc.Parameter;
import cern.japc.ParameterDescriptor;
import cern.japc.ValueDescriptor;
import cern.japc.group.BasicParameterGroup;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

public abstract class BasicParameterGroupImpl implements BasicParameterGroup {

    private String name;
    private final List<Parameter> parameterGroup = new LinkedList<Parameter>();

    /**
     * Live read-only view that reflects every later add or remove on the backing list.
     */
    protected final List<Parameter> unmodifiableParameterGroup = Collections.unmodifiableList(parameterGroup);

    private final GroupSubscriptionStrategyFactory groupingStrategyFactory;

    protected BasicParameterGroupImpl(String name, GroupSubscriptionStrategyFactory groupingStrategyFactory) {
        this.groupingStrategyFactory = groupingStrategyFactory;
        this.name = name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public ValueDescriptor getValueDescriptor(String parameterName) {
        // Null when no parameter has that name.
        ImmutableParameter parameter = get(parameterName);
        if (parameter == null) {
            return null;
        }
        return parameter.getValueDescriptor();
    }

    @Override
    public ParameterDescriptor getParameterDescriptor(String parameterName) {
        ImmutableParameter parameter = get(parameterName);
        if (parameter == null) {
            return null;
        }
        return parameter.getParameterDescriptor();
    }

    @Override
    public final Parameter get(int i) {
        return parameterGroup.get(i);
    }

    @Override
    public final Parameter get(String parameterName) {
        // Returns the first parameter with an equal name in list order, or null if none matches;
        // with duplicate names, later entries are never found.
        for (int i = 0; i < parameterGroup.size(); i++) {
            Parameter parameter = parameterGroup.get(i);
            if (parameter.getName().equals(parameterName)) {
                return parameter;
            }
        }
        return null;
    }

    @Override
    public final String[] getNames() {
        String[] parameterNames = new String[size()];
        for (int i = 0; i < size(); i++) {
            parameterNames[i] = get(i).getName();
        }
        return parameterNames;
    }

    @Override
    public final Parameter[] getParameters() {
        return parameterGroup.toArray(new Parameter[parameterGroup.size()]);
    }

    @Override
    public void add(Parameter parameter) {
        // Null is rejected here because name lookups call getName on every element.
        if (parameter == null) {
            throw new IllegalArgumentException("Parameter added cannot be null");
        }
        parameterGroup.add(parameter);
    }

    @Override
    public void addAll(Parameter[] parameters) {
        parameterGroup.addAll(Arrays.asList(parameters));
    }

    @Override
    public void remove(Parameter parameter) {
        // Removes only the first element equal to the argument, whereas removeAll drops every
        // occurrence of each given parameter.
        parameterGroup.remove(parameter);
    }

    @Override
    public void clear() {
        parameterGroup.clear();
    }

    @Override
    public void removeAll(Parameter[] parameters) {
        parameterGroup.removeAll(Arrays.asList(parameters));
    }

    @Override
    public final int size() {
        return parameterGroup.size();
    }

    @Override
    public boolean isEmpty() {
        return parameterGroup.isEmpty();
    }

    // // PROTECTED METHODS

    protected final ListIterator<Parameter> listIterator() {
        // Iterator over the backing list itself, so subclasses can change the group through it.
        return parameterGroup.listIterator();
    }

    protected GroupSubscriptionStrategyFactory getGroupingStrategyFactory() {
        return groupingStrategyFactory;
    }

}
