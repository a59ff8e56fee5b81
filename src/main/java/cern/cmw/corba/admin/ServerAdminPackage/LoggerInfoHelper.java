/*
 * Marshals LoggerInfo as a struct of name then level, with the level encoded and typed by
 * LogLevelHelper. type builds the struct TypeCode once and caches it. insert and extract wrap
 * write and read around an Any's streams.
 */
package cern.cmw.corba.admin.ServerAdminPackage;

public final class LoggerInfoHelper {
    public LoggerInfoHelper() {
    }

    /**
     * Shared cache, filled by the first type call.
     */
    private static org.omg.CORBA.TypeCode _type = null;

    public static org.omg.CORBA.TypeCode type() {
        if (_type == null) {
            _type = org.omg.CORBA.ORB.init().create_struct_tc(
                    LoggerInfoHelper.id(),
                    "LoggerInfo",
                    new org.omg.CORBA.StructMember[]{
                            new org.omg.CORBA.StructMember("name", org.omg.CORBA.ORB.init().create_string_tc(0), null),
                            new org.omg.CORBA.StructMember("level", cern.cmw.corba.admin.ServerAdminPackage.LogLevelHelper.type(), null)
                    });
        }
        return _type;
    }

    public static void insert(org.omg.CORBA.Any any, LoggerInfo s) {
        any.type(type());
        write(any.create_output_stream(), s);
    }

    public static LoggerInfo extract(
            org.omg.CORBA.Any any) {
        return read(any.create_input_stream());
    }

    public static java.lang.String id() {
        return "IDL:admin/ServerAdmin/LoggerInfo:1.0";
    }

    /**
     * If the received level code is outside LogLevel's range, LogLevelHelper throws BAD_PARAM, and
     * no partially read LoggerInfo is returned.
     */
    public static LoggerInfo read(org.omg.CORBA.portable.InputStream istream) {
        final LoggerInfo info = new LoggerInfo();
        info.name = istream.read_string();
        info.level = cern.cmw.corba.admin.ServerAdminPackage.LogLevelHelper.read(istream);
        return info;
    }

    /**
     * Writes name first and level second, the same order in which read consumes them and the
     * TypeCode lists them.
     */
    public static void write(org.omg.CORBA.portable.OutputStream ostream, LoggerInfo s) {
        ostream.write_string(s.name);
        cern.cmw.corba.admin.ServerAdminPackage.LogLevelHelper.write(ostream, s.level);
    }
}
