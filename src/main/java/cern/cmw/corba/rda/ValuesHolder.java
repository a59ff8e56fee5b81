/*
 * Holds a Values array in a mutable Streamable so it can travel as an out or inout argument, with
 * all marshalling and the TypeCode delegated to ValuesHelper.
 */
package cern.cmw.corba.rda;

import cern.cmw.corba.cmw._ValueHolder;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

/**
 * cern/cmw/corba/rda/ValuesHolder.java
 * Holder class for : Values
 *  
 * Generated from IDL definition of alias "Values"
 */
public final class ValuesHolder implements Streamable {
    public _ValueHolder[] value = null;

    public ValuesHolder() {
    }

    public ValuesHolder(final _ValueHolder[] initial) {
        value = initial;
    }

    public TypeCode _type() {
        return ValuesHelper.type();
    }

    public void _read(final InputStream in) {
        value = ValuesHelper.read(in);
    }

    public void _write(final OutputStream out) {
        // value must be non-null here, since ValuesHelper.write reads its length.
        ValuesHelper.write(out, value);
    }
}
