/*
 * Streamable wrapper for one Connection object reference. Reads, writes and the type code delegate
 * to ConnectionHelper, which handles narrowing.
 */
package cern.cmw.corba.rda;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

/**
 * Holder for the Connection interface
 */
public final class ConnectionHolder implements Streamable
{
    /**
     * No initialiser, so null until assigned or read.
     */
    public Connection value;

    // The default constructor.
    public ConnectionHolder ()
    {
    } 

    // constructor to perform initialisation
    public ConnectionHolder (Connection initial)
    {
        this.value = initial;
    } 

    public void _read ( InputStream _in) {
        // ConnectionHelper.read narrows the reference from the stream. It returns null for a null
        // reference and throws BAD_PARAM if the object is not a Connection.
        value = ConnectionHelper.read (_in);
    }

    public void _write (OutputStream _out){
        ConnectionHelper.write (_out, value);
    }

    // Type info
    public TypeCode _type () {
        return ConnectionHelper.type ();
    }

}
