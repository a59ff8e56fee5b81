// A small working replacement for a library the project uses but does not hold (cern.cmw.data).
package cern.cmw.data;

/** Data that can't be serialized or read back; the project's own cern.cmw.serializer.SerializerException. */
public class SerializerException extends cern.cmw.serializer.SerializerException {

    private static final long serialVersionUID = 1L;

    public SerializerException(String message) {
        super(message);
    }

    public SerializerException(Throwable cause) {
        super(cause);
    }
}
