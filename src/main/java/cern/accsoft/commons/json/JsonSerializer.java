package cern.accsoft.commons.json;

/**
 * @param <S> Object type to serialize
 * @param <T> Target JSON container
 * 
 */
public interface JsonSerializer<S, T> {

    /**
     * Serializes the source to a Json container.
     *
     * @param source Object to be serialized
     * @param target Serialized object will be store in the target object
     */
    void serializeToTarget(S source, T target);
}
