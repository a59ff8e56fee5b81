package cern.accsoft.commons.json;

/**
 * @param <S> JSON container that holds information
 * @param <T> Object type
 * 
 */
public interface JsonDeserializer<S, T> {

    /**
     * Reads the source and constructs the object.
     * 
     * @param source The container from which the object will be constructed
     * @return Instance, which was created from the content of the source
     */
    T deserializeFromSource(S source);

}
