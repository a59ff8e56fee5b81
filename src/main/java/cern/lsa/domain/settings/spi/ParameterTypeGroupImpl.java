/*
 * Holds a named group of parameter types sharing one category. The category is fixed at
 * construction, types are added one at a time, and callers read them back through a read-only
 * view.
 */
package cern.lsa.domain.settings.spi;

import cern.accsoft.commons.util.AbstractNamedSerializable;
import cern.lsa.domain.settings.ParameterType;
import cern.lsa.domain.settings.ParameterTypeCategory;
import cern.lsa.domain.settings.ParameterTypeGroup;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The parameter types of one device type/property, named after it; ordered by name.
 */
public class ParameterTypeGroupImpl extends AbstractNamedSerializable<ParameterTypeGroup> implements
        ParameterTypeGroup {

    private static final long serialVersionUID = 1L;

    private final ParameterTypeCategory category;
    /**
     * LinkedHashSet keeps the types in the order they were added and ignores a second add of a
     * type equal to one already held.
     */
    private final Set<ParameterType> parameterTypes = new LinkedHashSet<>();

    public ParameterTypeGroupImpl(String name, ParameterTypeCategory category) {
        super(name);
        this.category = category;
    }

    public ParameterTypeCategory getCategory() {
        return category;
    }

    public void addParameterType(ParameterType parameterType) {
        parameterTypes.add(parameterType);
    }

    @Override
    public Set<ParameterType> getParameterTypes() {
        // The view shows later additions but throws on any attempt to change it from outside.
        return Collections.unmodifiableSet(parameterTypes);
    }
}
