package cern.accsoft.commons.json;

import java.io.Closeable;
import java.util.List;

/**
 * @param <T> Object type to read.
 * 
 */
public interface JsonReader<T> extends Closeable {

    /**
     * Reads the whole value specified by the input stream and returns the object instance which was constructed
     * from the read value.
     *
     * @return Constructed instance or null if no object could be created
     */
    T read();

    /**
     * @return A list of all instances found in the input stream or an empty list if no instances were found
     */
    List<T> readAll();

    /**
     * @return True, if there is any instance in the input stream, or False otherwise
     */
    boolean hasNext();

    /**
     * Closes the read implementation. Underlying parser or stream will be closed
     */
    @Override
    void close();
}
