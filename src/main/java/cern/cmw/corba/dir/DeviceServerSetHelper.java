package cern.cmw.corba.dir;

/**
 * This class provides the helper method for DeviceServerSet type
 */
public final class DeviceServerSetHelper {
    private static org.omg.CORBA.TypeCode _type= null;
    
    /**
     * Insert a DeviceServerSet instance into an org.omg.CORBA.Any
     *
     * @param any The org.omg.CORBA.Any to insert in
     * @param s The instance of the DeviceServerSet to insert
     */
    public static void insert (org.omg.CORBA.Any any, DeviceServerEntry[] s) {
        any.type (type ());
        write (any.create_output_stream (), s);
    }
    
    /**
     * Extract a DeviceServerSet instance from a given org.omg.CORBA.Any
     *
     * @param any Contains the DeviceServerSet to extract
     *
     * @return the DeviceServerEntry array extracted
     */
    public static DeviceServerEntry[] extract (org.omg.CORBA.Any any) {
        return read (any.create_input_stream ());
    }
    
    /**
     * Returns the type code of the DeviceServerSet
     *
     * @return the type code of the DeviceServerSet
     */
    public static org.omg.CORBA.TypeCode type () {
        // Lazily created and cached in a static field, without synchronization.
        if (_type == null) {
            // An alias named DeviceServerSet over an unbounded sequence (bound 0) of
            // DeviceServerEntry.
            _type = org.omg.CORBA.ORB.init().create_alias_tc (DeviceServerSetHelper.id (),
                "DeviceServerSet",
                org.omg.CORBA.ORB.init().create_sequence_tc (0, DeviceServerEntryHelper.type ()));
        }
        return _type;
    }
    
    /**
     * Returns the IDL:cmw/dir/DeviceServerSet:1.0 id
     *
     * @return the IDL:cmw/dir/DeviceServerSet:1.0 id
     */
    public static String id () {
        return "IDL:cmw/dir/DeviceServerSet:1.0";
    }
    
    /**
     * Read the DeviceServerSet from the given input stream
     *
     * @param _in The input stream to read from
     *
     * @return the read DeviceServerSet
     */
    public static DeviceServerEntry[] read (org.omg.CORBA.portable.InputStream _in) {
        DeviceServerEntry[] _result;
        // The element count comes first; a negative count makes the array allocation throw, and a
        // very large one allocates before any element is checked.
        int length = _in.read_long ();
        _result = new DeviceServerEntry[length];
        // Each element is read in full, both names, before the next one starts.
        for (int i = 0; i < _result.length; ++i) {
            _result[i] = DeviceServerEntryHelper.read (_in);
        }
        return _result;
    }
    
    /**
     * Write the DeviceServerSet into a given output stream
     *
     * @param _out The output stream to write on
     * @param _s The DeviceServerSet to be written on the opened out stream
     */
    public static void write (org.omg.CORBA.portable.OutputStream _out, DeviceServerEntry[] _s) {
        // Writes the count and then each entry; a null array or a null element throws here partway
        // through, leaving a partial stream.
        _out.write_long (_s.length);
        for (int i = 0; i < _s.length; ++i) {
            DeviceServerEntryHelper.write (_out, _s[i]);
        }
    }
}
