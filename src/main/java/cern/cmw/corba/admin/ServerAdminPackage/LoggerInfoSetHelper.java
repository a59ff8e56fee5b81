/*
 * Marshals LoggerInfo arrays as the LoggerInfoSet sequence: an integer count, then each element
 * written by LoggerInfoHelper. The TypeCode is an alias over an unbounded sequence (bound 0) of
 * the LoggerInfo struct, cached after first use.
 */
package cern.cmw.corba.admin.ServerAdminPackage;

public final class LoggerInfoSetHelper {
    public LoggerInfoSetHelper() {
    }

    public static void insert(org.omg.CORBA.Any any, LoggerInfo[] s) {
        any.type(type());
        write(any.create_output_stream(), s);
    }

    public static LoggerInfo[] extract(org.omg.CORBA.Any any) {
        return read(any.create_input_stream());
    }

    private static org.omg.CORBA.TypeCode _type = null;

    public static org.omg.CORBA.TypeCode type() {
        if (_type == null) {
            _type = org.omg.CORBA.ORB.init().create_alias_tc(
                    LoggerInfoSetHelper.id(),
                    "LoggerInfoSet",
                    org.omg.CORBA.ORB.init().create_sequence_tc(
                            0,
                            LoggerInfoHelper.type()));
        }
        return _type;
    }

    public static java.lang.String id() {
        return "IDL:admin/ServerAdmin/LoggerInfoSet:1.0";
    }

    public static LoggerInfo[] read(org.omg.CORBA.portable.InputStream istream) {
        LoggerInfo[] infos = null;
        // The count sizes the array before any element is read. A count of 2 reads two name and
        // level pairs, and 0 gives an empty array.
        int max = istream.read_long();
        infos = new LoggerInfo[max];
        for (int i = 0; i < infos.length; ++i) {
            infos[i] = LoggerInfoHelper.read(istream);
        }
        return infos;
    }

    public static void write(org.omg.CORBA.portable.OutputStream ostream, LoggerInfo[] infos) {
        // Takes the count from the array length so that read can size its array before decoding
        // the elements.
        ostream.write_long(infos.length);
        for (int i = 0; i < infos.length; ++i) {
            LoggerInfoHelper.write(ostream, infos[i]);
        }
    }
}
