/*
 * Converts the Values alias, a sequence of _ValueHolder structures, between Java arrays and CORBA
 * streams or Any values. The wire form is a long count followed by each element, encoded by
 * _ValueHolderHelper, so read consumes exactly what write produced.
 */
package cern.cmw.corba.rda;

import cern.cmw.corba.cmw._ValueHolder;
import cern.cmw.corba.cmw._ValueHolderHelper;

import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

/**
 * cern/cmw/corba/rda/ValuesHelper.java
 * Helper class for : Values
 *  
 * Generated from IDL definition of alias "Values"
 */
public final class ValuesHelper {
    private static TypeCode _type = null;

    public ValuesHelper() {
    }

    public static void insert(Any any, _ValueHolder[] value) {
        any.type(type());
        write(any.create_output_stream(), value);
    }

    public static _ValueHolder[] extract(final Any any) {
        return read(any.create_input_stream());
    }

    public static TypeCode type() {
        // Built lazily and cached; the element TypeCode comes from _ValueHolderHelper, and bound 0
        // makes the sequence unbounded.
        if (_type == null) {
            _type = ORB.init().create_alias_tc(id(), "Values", ORB.init().create_sequence_tc(0, _ValueHolderHelper.type()));
        }
        return _type;
    }

    public static String id() {
        return "IDL:rda/Values:1.0";
    }

    public static _ValueHolder[] read(InputStream in) {
        // A count of 2, for example, yields a two-slot array filled by two successive element
        // reads.
        final _ValueHolder[] value = new _ValueHolder[in.read_long()];
        for (int i = 0; i < value.length; i++) {
            value[i] = _ValueHolderHelper.read(in);
        }
        return value;
    }

    public static void write(final OutputStream out, final _ValueHolder[] value) {
        out.write_long(value.length);
        for (int i = 0; i < value.length; i++) {
            _ValueHolderHelper.write(out, value[i]);
        }
    }
}
