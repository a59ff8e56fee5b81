package cern.cmw.corba.rda;

import org.omg.CORBA.Any;
import org.omg.CORBA.BAD_PARAM;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.ObjectImpl;
import org.omg.CORBA.portable.OutputStream;

/**
 * Helper for the Connection interface
 */
public final class ConnectionHelper
{
    // This method inserts the object that in the Any any.
    public static void insert (Any any, Connection that)
    {
        // Object references go into the Any as generic objects; extract narrows them back.
        any.insert_Object (that);
    } 

    // extract the object from the Any a
    public static Connection extract (Any a)
    {
        return narrow (a.extract_Object ());
    } 
        
		// This method returns a TypeCode object that can be used to
		// describe the IDL type cern.cmw.corba.rda.Connection.
    public static TypeCode type ()
    {
        // Unlike ClientIDHelper, the TypeCode is built again on every call rather than cached.
        return org.omg.CORBA.ORB.init().create_interface_tc( id (), "Connection" );
    } 

    public static String id ()
    {
        return "IDL:rda/Connection:1.0";
    } 

    // Read a value of this type
    public static Connection read (InputStream in)
    {
        return narrow (in.read_Object());
    } 

    // Write a value of this type
    public static void write (OutputStream _out, Connection that)
    {
        _out.write_Object (that);
    } 

    // Narrow methods
    public static Connection narrow (org.omg.CORBA.Object that)
    {
        // A null reference narrows to null instead of failing.
        if( that == null ) 
        { 
            return null; 
        } 
        if (that instanceof Connection) 
        { 
            return (Connection)that ; 
        } 

        Connection result;
        try 
        { 
            // When that is not a Connection this cast throws, so the remote check below in the
            // catch block always runs.
            result = (Connection) that ; 
        } 
        catch (ClassCastException c) 
        { 
            // _is_a may contact the remote object to confirm it supports this repository id.
            if (that._is_a( id () )) 
            { 
                _ConnectionStub stub = new _ConnectionStub ();
                // The new stub shares the delegate of the original reference, so both reach the
                // same remote object.
                stub._set_delegate (((ObjectImpl) that)._get_delegate());
                result = stub ; 
            } 
            else 
            { 
                // Raised when the object reports it does not support the Connection interface.
                throw new BAD_PARAM("Narrow failed");
            } 
        } 
        return result;
    } 

    public static Connection narrow (Object that)
    {
        // A null argument is not an instance of either type, so this overload throws BAD_PARAM for
        // null.
        if (that instanceof Connection) 
        { 
            return (Connection)that ; 
        } 
        if (that instanceof org.omg.CORBA.Object) 
        { 
            return narrow ((org.omg.CORBA.Object) that); 
        } 
        throw new BAD_PARAM("Failed to narrow in helper");
    } 

    public static Connection unchecked_narrow (org.omg.CORBA.Object that)
    {
        if( that == null ) 
        { 
            return null; 
        } 
        if (that instanceof Connection) 
        { 
            return (Connection)that ; 
        } 

        // Skips the _is_a check, so a wrong object type only surfaces when an operation is
        // invoked.
        _ConnectionStub result = new _ConnectionStub ();
        result._set_delegate (((ObjectImpl) that)._get_delegate());
        return result;
    } 
}
