/*
 * Converts DeviceServerEntry values to and from CORBA streams and Any containers, and supplies the
 * struct's repository id and TypeCode. insert and extract go through write and read, which marshal
 * the two string fields in a fixed order. The TypeCode is built on first request and then kept in
 * a static field.
 */
package cern.cmw.corba.dir;

/**
 * This class provides the helper method for the DeviceServerEntry
 */
public final class DeviceServerEntryHelper {
    private static org.omg.CORBA.TypeCode _type = null;
    
    public static void insert (org.omg.CORBA.Any any, DeviceServerEntry s) {
        any.type (type ());
        write (any.create_output_stream (), s);
    }
    
    public static DeviceServerEntry extract (org.omg.CORBA.Any any) {
        return read (any.create_input_stream ());
    }
    
    public static org.omg.CORBA.TypeCode type () {
        // Built lazily with the singleton ORB. Both members are unbounded strings, since a string
        // TypeCode bound of zero means no limit.
        if (_type == null) {
            _type = org.omg.CORBA.ORB.init().create_struct_tc (DeviceServerEntryHelper.id (),
                "DeviceServerEntry",
                new org.omg.CORBA.StructMember[] {
                    new org.omg.CORBA.StructMember ("deviceName", org.omg.CORBA.ORB.init ().create_string_tc(0), null),
                    new org.omg.CORBA.StructMember ("deviceServer", org.omg.CORBA.ORB.init ().create_string_tc(0), null),
                }
            );
        }
        return _type;
    }
    
    public static String id () {
        return "IDL:cmw/dir/DeviceServerEntry:1.0";
    }
    
    public static DeviceServerEntry read (org.omg.CORBA.portable.InputStream in) {
        DeviceServerEntry result = new DeviceServerEntry ();
        // Fields must be read in the order write emits them, deviceName first, or the two values
        // end up swapped.
        result.deviceName = in.read_string ();
        result.deviceServer = in.read_string ();
        return result;
    }
    
    public static void write (org.omg.CORBA.portable.OutputStream out, DeviceServerEntry s) {
        out.write_string (s.deviceName);
        out.write_string (s.deviceServer);
    }
}
