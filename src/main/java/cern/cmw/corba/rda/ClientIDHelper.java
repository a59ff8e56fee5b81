package cern.cmw.corba.rda;

import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;
import org.omg.CORBA.StructMember;
import org.omg.CORBA.TCKind;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

/**
 * Client IDL
 */
public final class ClientIDHelper
{
                // It is useful to cache the TypeCode value.
    private static TypeCode _type = null;

    // This method returns a TypeCode object that can be used to
    // describe the IDL type cern.cmw.corba.rda.ClientID.
    public static TypeCode type ()
    {
        if ( _type == null ) 
        { 
            // Built once and cached; the member order here must match the order used by read and
            // write.
            _type = ORB.init().create_struct_tc( 
                                                id(), "ClientID", new StructMember[]
			{ 
	                    new StructMember( "hostName", ORB.init ().create_string_tc (0), null),
 	                    new StructMember( "userName", ORB.init ().create_string_tc (0), null),
	                    new StructMember( "osName", ORB.init ().create_string_tc (0), null),
	                    new StructMember( "pid", ORB.init ().get_primitive_tc (TCKind.from_int(3)), null),
		            new StructMember( "ctx", cern.cmw.corba.cmw.DataHelper.type (), null)
			} 
                                               );
        } 
        return _type;
    } 

    // This method inserts the object that in the Any any.
    public static void insert (Any any, ClientID  that)
    {
        // The TypeCode is set before the value is marshalled so the Any describes what its stream
        // holds.
        any.type (type ());
        OutputStream out = any.create_output_stream ();
        write (out, that);
    } 

    // extract the object from the Any a
    public static ClientID extract (Any a)
    {
         return read (a.create_input_stream ());
    } 

    public static String id ()
    {
        return "IDL:rda/ClientID:1.0";
    } 

    // Read a value of this type
    public static ClientID read (InputStream in)
    {
        // Fields are read in the same order write emits them; reordering either side corrupts
        // every later field.
        ClientID that = new ClientID();
        that.hostName = in.read_string();
        that.userName = in.read_string();
        that.osName = in.read_string();
        // A CORBA long is 32 bits, so read_long fills the Java int pid exactly.
        that.pid = in.read_long();
        that.ctx = cern.cmw.corba.cmw.DataHelper.read (in);
        return that;
    } 

    // write the object
    public static void write (OutputStream out, ClientID  that)
    {
        out.write_string (that.hostName);
        out.write_string (that.userName);
        out.write_string (that.osName);
        out.write_long (that.pid);
        cern.cmw.corba.cmw.DataHelper.write (out, that.ctx);
    } 

}
