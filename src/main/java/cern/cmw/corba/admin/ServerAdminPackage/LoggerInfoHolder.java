/*
 * Streamable wrapper that carries a LoggerInfo as an out or inout parameter. Encoding, decoding
 * and the TypeCode are delegated to LoggerInfoHelper.
 */
package cern.cmw.corba.admin.ServerAdminPackage;

public final class LoggerInfoHolder
        implements org.omg.CORBA.portable.Streamable {
    public LoggerInfo value;

    public LoggerInfoHolder() {
    }

    public LoggerInfoHolder(
            LoggerInfo initial) {
        value = initial;
    }

    /**
     * Assigns a freshly read object to value, dropping any earlier one.
     */
    public void _read(org.omg.CORBA.portable.InputStream i) {
        value = LoggerInfoHelper.read(i);
    }

    public void _write(org.omg.CORBA.portable.OutputStream o) {
        LoggerInfoHelper.write(o, value);
    }

    public org.omg.CORBA.TypeCode _type() {
        return LoggerInfoHelper.type();
    }
}
