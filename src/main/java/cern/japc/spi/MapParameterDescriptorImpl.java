package cern.japc.spi;

import cern.japc.MapParameterDescriptor;
import cern.japc.SimpleParameterDescriptor;
import cern.japc.Type;

import java.util.HashMap;
import java.util.Map;

/**
 * Description of a Parameter which contain a Map of 'Simple Parameter'. <p>
 * Parameters of this type look as follows: <p>
 *
 * <pre>
 * Parameter1 = [
 * 	Field1=SimpleDescriptor1, <br>
 * Field2=SimpleDescriptor2, <br>
 * FieldN=SimpleDescriptorN, <br>
 * ]
 * </pre>
 *
 * @see MapParameterDescriptor
 */
public class MapParameterDescriptorImpl extends ParameterDescriptorImpl implements MapParameterDescriptor {
    private static final long serialVersionUID = 1053052959771572608L;

    /** Field names and the descriptors of their simple values */
    private Map<String, SimpleParameterDescriptor> namesAndValues = null;

    /**
     * Create a new instance of a Descriptor.
     */
    public MapParameterDescriptorImpl() {
        // Starts with an empty mutable map, so put and remove work on the default instance.
        this(new HashMap<String, SimpleParameterDescriptor>());
    }

    /**
     * Create a map descriptor with the given field descriptors.
     *
     * @param namesAndValues Name and readers of all parameter simple value fields.
     */
    public MapParameterDescriptorImpl(final Map<String, SimpleParameterDescriptor> namesAndValues) {

        super(Type.MAP);

        if (namesAndValues == null) {
            throw new IllegalArgumentException("the values mustn't be null");
        }

        // The caller's map is kept by reference, not copied, so changes to it by the caller show
        // up in this descriptor and the other way round.
        this.namesAndValues = namesAndValues;
    }

    //
    // Inherited methods
    //

    @Override
    public Type getType() {
        return Type.MAP;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(super.toString());

        sb.append("Fields= [\n");
        for (Map.Entry<String, SimpleParameterDescriptor> entry : namesAndValues.entrySet()) {
            sb.append("  ");
            sb.append(entry.getKey());
            sb.append(" --> ");
            SimpleParameterDescriptor reader = entry.getValue();
            if (reader != null) {
                String readerStr = reader.toString();
                // Indents every line after the first of a nested descriptor's text, so multi-line
                // readers stay under their field name.
                sb.append(readerStr.replaceAll("\n", "\n    "));
                sb.append("\n");
            } else {
                sb.append("No SimpleParameterDescriptor found\n");
            }
        }
        sb.append("]\n");
        return sb.toString();
    }

    // ----------------------------------------------------
    // MapParameterDescriptor implementation
    // ----------------------------------------------------

    @Override
    public int size() {
        return namesAndValues.size();
    }

    @Override
    public String[] getNames() {
        // Order follows the HashMap iteration and is not sorted.
        return namesAndValues.keySet().toArray(new String[namesAndValues.size()]);
    }

    @Override
    public SimpleParameterDescriptor get(final String name) {
        return namesAndValues.get(name);
    }

    /**
     * Adds the descriptor for the field in the name map.
     *
     * @param fieldName Name of the field
     * @param descriptor The descriptor of the field
     */
    public void put(final String fieldName, final SimpleParameterDescriptor descriptor) {
        namesAndValues.put(fieldName, descriptor);
    }

    /**
     * Removes the descriptor for the specified field
     *
     * @param fieldName The name of the field whose descriptor must be removed
     * @return The descriptor that was removed from the map descriptor
     */
    public SimpleParameterDescriptor remove(final String fieldName) {
        return namesAndValues.remove(fieldName);
    }

    @Override
    public boolean equals(final Object o) {

        if (this == o) {
            return true;
        }

        if (o == null) {
            return false;
        }

        if (!(o instanceof MapParameterDescriptorImpl)) {
            return false;
        }

        final MapParameterDescriptorImpl ampv = (MapParameterDescriptorImpl) o;

        // The sizes are compared first so that a map holding extra fields fails before the
        // per-entry loop.
        if (ampv.namesAndValues.size() != this.namesAndValues.size()) {
            return false;
        }

        for (Map.Entry<String, SimpleParameterDescriptor> entry : this.namesAndValues.entrySet()) {
            SimpleParameterDescriptor spv = ampv.get(entry.getKey());
            // A field stored with a null descriptor in the other map counts as missing, so two
            // maps with null entries never compare equal.
            if (spv == null) {
                return false;
            }
            // A null descriptor stored in this map makes this call throw NullPointerException.
            if (!entry.getValue().equals(spv)) {
                return false;
            }
        }

        return true;
    }

    @Override
    public int hashCode() {
        int hashCode = 17;

        // Adds up the entries, so the result does not depend on the map's iteration order.
        for (Map.Entry<String, SimpleParameterDescriptor> entry : this.namesAndValues.entrySet()) {
            hashCode += 47 * entry.getKey().hashCode();
            // Throws NullPointerException when a field's descriptor is null.
            hashCode += 31 * entry.getValue().hashCode();
        }

        return hashCode;
    }
}
