package cern.cmw.corba.dir;

/**
 * This class is used to pass by reference for 'out' and 'inout' parameters 
 */
public final class DirectoryHolder implements org.omg.CORBA.portable.Streamable {
    
    /**
     * The instance of the Directory being held
     */
    public Directory value;
    
    /**
     * Leaves value null until set or read.
     */
    public DirectoryHolder() {
    }
    
    /**
     * Construct a DirectoryHolder with an initial value
     *
     * @param initial the starting value of the Directory
     */
    public DirectoryHolder(Directory initial) {
        value = initial;
    }

    @Override
    public org.omg.CORBA.TypeCode _type() {
        return DirectoryHelper.type();
    }
    
    @Override
    public void _read(org.omg.CORBA.portable.InputStream in) {
        // Narrows the read reference, so a non-Directory object raises BAD_PARAM here.
        value = DirectoryHelper.read(in);
    }
    
    @Override
    public void _write(org.omg.CORBA.portable.OutputStream _out) {
        DirectoryHelper.write(_out, value);
    }
}
