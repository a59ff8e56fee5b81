package cern.cmw.corba.dir;

/**
 * This class is used to pass by reference for 'out' and 'inout' parameters
 */
public final class DeviceServerSetHolder implements org.omg.CORBA.portable.Streamable {
    
    /**
     * The DeviceServerEntry[] instance being held
     */
    public DeviceServerEntry[] value;
    
    /**
     * Leaves value null until set or read.
     */
    public DeviceServerSetHolder() {
    }
    
    /**
     * Construct a DeviceServerSetHolder with an initial value
     *
     * @param initial the starting value of the DeviceServerEntry[]
     */
    public DeviceServerSetHolder(DeviceServerEntry[] initial) {
        value = initial;
    }

    @Override
    public org.omg.CORBA.TypeCode _type() {
        return DeviceServerSetHelper.type();
    }
    
    @Override
    public void _read(org.omg.CORBA.portable.InputStream in) {
        // Replaces value with a new array sized from the stream.
        value = DeviceServerSetHelper.read(in);
    }
    
    @Override
    public void _write(org.omg.CORBA.portable.OutputStream out) {
        DeviceServerSetHelper.write(out, value);
    }
}
