/*
 * Streamable wrapper that passes a LoggerInfo array as an out or inout parameter.
 * LoggerInfoSetHelper supplies the count-prefixed encoding and the alias TypeCode.
 */
package cern.cmw.corba.admin.ServerAdminPackage;

public final class LoggerInfoSetHolder
        implements org.omg.CORBA.portable.Streamable {
    public LoggerInfo[] value;

    public LoggerInfoSetHolder() {
    }

    public LoggerInfoSetHolder(
            LoggerInfo[] initial) {
        value = initial;
    }

    /**
     * Replaces the array reference with the newly decoded one.
     */
    public void _read(org.omg.CORBA.portable.InputStream i) {
        value = LoggerInfoSetHelper.read(i);
    }

    public void _write(org.omg.CORBA.portable.OutputStream o) {
        LoggerInfoSetHelper.write(o, value);
    }

    public org.omg.CORBA.TypeCode _type() {
        return LoggerInfoSetHelper.type();
    }
}
