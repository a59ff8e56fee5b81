package cern.accsoft.commons.json;

import java.io.Closeable;
import java.util.Collection;

/**
 * @param <T> Object type to write.
 * 
 */
public interface JsonWriter<T> extends Closeable {

    /**
     * Writes single object as JSON into the output stream.
     *
     * @param value JSON representation of an object
     */
    void write(T value);

    /**
     * @param values Collection of object in JSON representation
     */
    void write(Collection<T> values);

    /**
     * Flushes the underlying generator
     */
    void flush();

    /**
     * Closes the writer implementation.
     */
    @Override
    void close();
}
