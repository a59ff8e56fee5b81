/*
 * Holds a MAP parameter value as a map from entry names to simple values, and implements lookup,
 * copying, comparison and text output over that map. Entries come from a caller's map or array
 * pair, or are created lazily by createOrGetValue. An optional map descriptor sets the value type,
 * enum type and initial state of created entries, and it also initializes values added through
 * put. Mutability set on the map is pushed down to every child entry, and clone copies each child.
 */
package cern.japc.spi.value;

import cern.japc.EnumType;
import cern.japc.MapDescriptor;
import cern.japc.MapParameterValue;
import cern.japc.SimpleDescriptor;
import cern.japc.SimpleParameterValue;
import cern.japc.Type;
import cern.japc.ValueType;
import cern.japc.spi.value.core.ParameterValueImpl;
import cern.japc.spi.value.simple.AbstractSimpleValue;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractMapParameterValue extends ParameterValueImpl implements MapParameterValue {
    
    private static final long serialVersionUID = -6301156735406767881L;
    
    private static final Logger log = LoggerFactory.getLogger(AbstractMapParameterValue.class);
    
    /**
     * Never null after construction, since the map constructor rejects null and the other
     * constructors pass a new or built map. For the HashMap built here, the order seen by
     * getNames, getString and toString is unspecified.
     */
    private Map<String, SimpleParameterValue> namesAndValues = null;
    /**
     * Being transient, this is null after deserialization, so createOrGetValue then uses the
     * caller's value type and put skips descriptor initialization.
     */
    private transient MapDescriptor mapDescriptor;
    
    public AbstractMapParameterValue(String[] names, SimpleParameterValue[] values) {
        this(createMapFromArrays(names, values));
    }
    
    public AbstractMapParameterValue(Map<String, SimpleParameterValue> namesAndValues) { // FIXME it would be good to rather copy this map
        super(Type.MAP);
        
        if (namesAndValues == null) {
            throw new IllegalArgumentException("the values mustn't be null");
        }
        
        this.namesAndValues = namesAndValues; // FIXME should we make it a readonly version of this map?
    }
    
    public AbstractMapParameterValue() {
        this(new HashMap<String, SimpleParameterValue>());
    }
    
    /**
     * The descriptor is passed to the superclass and also kept in this field, because
     * createOrGetValue and put read the field.
     */
    public AbstractMapParameterValue(MapDescriptor mapDescriptor) {
        this();
        setDescriptor(mapDescriptor);
        this.mapDescriptor = mapDescriptor;
    }
    
    @Override
    public Object clone() {
        AbstractMapParameterValue editor = (AbstractMapParameterValue) super.clone();
        
        // The copy gets its own map filled with cloned children, so changing its entries or keys
        // does not reach this value.
        editor.namesAndValues = new HashMap<String, SimpleParameterValue>(namesAndValues.size());
        
        // do a deep clone of this map's elements
        for (Map.Entry<String, SimpleParameterValue> entry : namesAndValues.entrySet()) {
            editor.namesAndValues.put(entry.getKey(), (SimpleParameterValue) entry.getValue().clone());
        }
        
        return editor;
    }
    
    @Override
    public AbstractMapParameterValue makeMutable() {
        return (AbstractMapParameterValue) super.makeMutable();
    }
    
    @Override
    public String getString() {
        StringBuilder stringBuilder = new StringBuilder();
        
        for (Map.Entry<String, SimpleParameterValue> entry : namesAndValues.entrySet()) {
            SimpleParameterValue simpleValueReader = entry.getValue();
            
            stringBuilder.append(entry.getKey());
            stringBuilder.append(" (");
            stringBuilder.append(simpleValueReader.getValueType());
            // A length of -1 is left out; an entry of length 3 gets ":3" after its value type
            // inside the parentheses.
            if (simpleValueReader.getLength() > -1) {
                stringBuilder.append(':');
                stringBuilder.append(simpleValueReader.getLength());
            }
            stringBuilder.append(')');
            stringBuilder.append(" --> ");
            stringBuilder.append(simpleValueReader.getString());
            stringBuilder.append('\n');
        }
        
        return stringBuilder.toString();
    }
    
    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        
        for (Map.Entry<String, SimpleParameterValue> entry : namesAndValues.entrySet()) {
            SimpleParameterValue simpleValueReader = entry.getValue();
            
            stringBuilder.append(entry.getKey());
            stringBuilder.append(' ');
            stringBuilder.append(simpleValueReader.toString());
            stringBuilder.append('\n');
        }
        
        return stringBuilder.toString();
    }
    
    public int size() {
        return namesAndValues.size();
    }
    
    @Override
    public String[] getNames() {
        // Returns a new array of the current keys, so later puts or removes do not change it.
        return namesAndValues.keySet().toArray(new String[namesAndValues.size()]);
    }
    
    @Override
    public SimpleParameterValue get(String name) {
        return namesAndValues.get(name);
    }
    
    @Override
    public void setMutable(boolean mutable) {
        super.setMutable(mutable);
        
        // propagate the mutability to all children
        for (SimpleParameterValue entry : namesAndValues.values()) {
            // Every child must be a ParameterValueImpl; any other SimpleParameterValue makes this
            // cast throw ClassCastException.
            ParameterValueImpl value = (ParameterValueImpl) entry;
            value.setMutable(mutable);
        }
    }
    
    
    public void put(String name, SimpleParameterValue value) {
        if (!isMutable()) {
            Exception e = new RuntimeException("This parameter value is immutable, modification is not allowed (works temporarily at the moment)");
            log.error(e.getMessage(), e);
            e.printStackTrace();
        }
        // A name already present has its value replaced, and the new value is then initialized
        // from the descriptor entry of that name, if one exists.
        namesAndValues.put(name, value);
        completeSimpleParameterValue(name, value);
    }
    
    public SimpleParameterValue remove(String name) {
        if (!isMutable()) {
            Exception e = new RuntimeException("This parameter value is immutable, modification is not allowed (works temporarily at the moment)");
            log.error(e.getMessage(), e);
            e.printStackTrace();
        }
        return namesAndValues.remove(name);
    }
    
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null) {
            return false;
        }
        
        // An instance of any subclass can be equal; only the entries are compared, not mutability
        // or descriptor.
        if (!(o instanceof AbstractMapParameterValue)) {
            return false;
        }
        
        AbstractMapParameterValue ampv = ((AbstractMapParameterValue) o);
        
        // With equal sizes, finding every key of this map in the other with an equal value proves
        // the key sets match too.
        if (ampv.namesAndValues.size() != namesAndValues.size()) {
            return false;
        }
        
        for (Map.Entry<String, SimpleParameterValue> entry : namesAndValues.entrySet()) {
            SimpleParameterValue spv = ampv.get(entry.getKey());
            if (spv == null) {
                return false;
            }
            
            if (!entry.getValue().equals(spv)) {
                return false;
            }
        }
        
        return true;
    }

    @Override
    public int hashCode() {
        int hashCode = 17;

        // the entry hashes are summed so that the result does not depend on the iteration order
        for (Map.Entry<String, SimpleParameterValue> entry : namesAndValues.entrySet()) {
            // Each entry adds 47 times its key hash plus 31 times its value hash, so maps that
            // equals accepts produce the same sum.
            hashCode += 47 * entry.getKey().hashCode() + 31 * entry.getValue().hashCode();
        }

        return hashCode;
    }
    
    
    /**
     * Returns the existing entry under the name, even if its value type differs from valueType;
     * otherwise it builds, stores and returns a new value.
     */
    final protected SimpleParameterValue createOrGetValue(String name, ValueType valueType) {
        
        // A null or empty name stands for the single entry when the descriptor declares exactly
        // one name: with names {"x"}, a call with "" reads or creates "x". In every other case the
        // name is used as given.
        if ((name == null || "".equals(name)) && mapDescriptor != null && mapDescriptor.getNames() != null && mapDescriptor.getNames().length == 1) {
            name = mapDescriptor.getNames()[0];
        }
        
        
        SimpleParameterValue spv = namesAndValues.get(name);
        
        if (spv != null) {
            return spv;
        }
        
        SimpleDescriptor descriptor = mapDescriptor == null ? null : mapDescriptor.get(name);

        // A descriptor entry for the name overrides the requested value type and supplies the enum
        // type; without one, valueType is used with no enum type.
        ValueType declaredValueType = descriptor == null ? valueType : descriptor.getValueType();
        EnumType declaredEnumType = descriptor == null ? null : descriptor.getEnumType();
        
        AbstractSimpleValue value = AbstractSimpleValue.newSimpleValue(declaredValueType, declaredEnumType);
        
        if (descriptor != null) {
            value.initializeWithDescriptor(descriptor);
        }
        
        // Storing the new value means later calls with the same name return this same object,
        // which callers can then fill in place.
        namesAndValues.put(name, value);
        
        return value;
    }
    
    /**
     * Only AbstractSimpleValue instances are initialized; other implementations, and names the
     * descriptor does not declare, are stored as given.
     */
    private void completeSimpleParameterValue(String name, SimpleParameterValue value) {
        SimpleDescriptor descriptor = mapDescriptor == null ? null : mapDescriptor.get(name);
        
        if (descriptor == null) {
            return;
        }
        
        if (value instanceof AbstractSimpleValue) {
            AbstractSimpleValue sValue = (AbstractSimpleValue) value;
            sValue.initializeWithDescriptor(descriptor);
        }
    }
    
    /**
     * Pairs names[i] with values[i] for each index of names, so values must be at least as long as
     * names; extra values are ignored and a repeated name keeps its later value.
     */
    private static Map<String, SimpleParameterValue> createMapFromArrays(String[] names, SimpleParameterValue[] values) {
        if (names == null) {
            throw new IllegalArgumentException("the names of the values mustn't be null");
        }
        
        if (values == null) {
            throw new IllegalArgumentException("the values mustn't be null");
        }
        
        Map<String, SimpleParameterValue> vs = new HashMap<String, SimpleParameterValue>(names.length);
        
        for (int i = 0; i < names.length; i++) {
            vs.put(names[i], values[i]);
        }
        
        return vs;
    }

}
