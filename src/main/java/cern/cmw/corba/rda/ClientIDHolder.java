/*
 * Streamable wrapper for one ClientID, so ORB stream code can fill or send it in place. Reading,
 * writing and the type code all delegate to ClientIDHelper.
 */
package cern.cmw.corba.rda;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

/**
 * Client IDL
 */
public final class ClientIDHolder implements Streamable
{
                /**
                 * Stays null until assigned or filled by _read.
                 */
                public ClientID value = null;

    // The default constructor.
    public ClientIDHolder ()
    {
    } 

    // constructor to perform initialisation
    public ClientIDHolder (ClientID initial)
    {
        this.value = initial;
    } 

    public void _read ( InputStream _in) {
        // Replaces any previous value with a fresh ClientID built from the stream.
        value = ClientIDHelper.read (_in);
    }

    public void _write (OutputStream _out){
        ClientIDHelper.write (_out, value);
    }

    // Type info
    public TypeCode _type () {
        return ClientIDHelper.type ();
    }

}
