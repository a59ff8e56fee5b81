package cern.cmw.corba.dir;

/**
 * This class is used to pass by reference for 'out' and 'inout' parameters
 */
public final class DeviceServerEntryHolder implements org.omg.CORBA.portable.Streamable {
    
    /**
     * The instance of the DeviceServerEntry being held
     */
    public DeviceServerEntry value;
    
    /**
     * Leaves value null; it must be set before _write or the helper will fail on the first field.
     */
    public DeviceServerEntryHolder() {
    }
    
    /**
     * Construct a DeviceServerEntryHolder with an initial value
     *
     * @param initial the starting value of the DeviceServerEntry
     */
    public DeviceServerEntryHolder(DeviceServerEntry initial) {
        value = initial;
    }

    @Override
    public org.omg.CORBA.TypeCode _type() {
        return DeviceServerEntryHelper.type();
    }
    
    @Override
    public void _read(org.omg.CORBA.portable.InputStream _in) {
        // Replaces value with a fresh entry rather than filling the existing one.
        value = DeviceServerEntryHelper.read(_in);
    }
    
    @Override
    public void _write(org.omg.CORBA.portable.OutputStream _out) {
        DeviceServerEntryHelper.write(_out, value);
    }
}
