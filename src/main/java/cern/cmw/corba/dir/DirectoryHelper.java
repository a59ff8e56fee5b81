/*
 * Moves Directory object references through Any containers and CORBA streams, and turns generic
 * references into typed Directory references. read and extract both pass through narrow. If the
 * object already implements Directory, narrow returns it as is; otherwise it wraps the object's
 * ORB delegate in a _DirectoryStub. unchecked_narrow does the same wrapping without first asking
 * the remote object whether it supports the Directory repository id.
 */
package cern.cmw.corba.dir;

/**
 * This class provides the helper method for the Directory
 */
public final class DirectoryHelper {
    public static void insert (org.omg.CORBA.Any any, Directory s) {
        any.insert_Object (s);
    }
    
    public static Directory extract (org.omg.CORBA.Any any) {
        return narrow (any.extract_Object ());
    }
    
    /**
     * Unlike the struct helpers, this builds a new interface TypeCode on every call instead of
     * caching one.
     */
    public static org.omg.CORBA.TypeCode type () {
        return org.omg.CORBA.ORB.init ().create_interface_tc (id (), "Directory");
    }
    
    public static String id () {
        return "IDL:cmw/dir/Directory:1.0";
    }
    
    public static Directory read (org.omg.CORBA.portable.InputStream in) {
        return narrow (in.read_Object ());
    }
    
    public static void write (org.omg.CORBA.portable.OutputStream _out, Directory s) {
        _out.write_Object (s);
    }
    
    /**
     * A null argument matches neither instanceof test and so ends in BAD_PARAM, whereas the
     * CORBA.Object overload returns null for null.
     */
    public static Directory narrow (java.lang.Object obj) {
        if (obj instanceof Directory)
            return (Directory)obj;
        else if (obj instanceof org.omg.CORBA.Object)
            return narrow ((org.omg.CORBA.Object)obj);
        throw new org.omg.CORBA.BAD_PARAM ("Failed to narrow in helper");
    }
    
    public static Directory narrow (org.omg.CORBA.Object obj) {
        if (obj == null)
            return null;
        try {
            return (Directory)obj;
        } catch (ClassCastException c) {}
        // _is_a may contact the remote object. If it confirms the id, the stub shares the original
        // reference's delegate, so calls go to the same target.
        if (obj._is_a(id())) {
            _DirectoryStub stub = new _DirectoryStub();
            stub._set_delegate(((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate());
            return stub;
        }
        throw new org.omg.CORBA.BAD_PARAM ("Narrow failed");
    }
    
    public static Directory unchecked_narrow (org.omg.CORBA.Object obj) {
        if (obj == null)
            return null;
        try {
            return (Directory)obj;
        } catch (ClassCastException c) {}
        _DirectoryStub stub = new _DirectoryStub();
        stub._set_delegate(((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate());
        return stub;
    }
}
