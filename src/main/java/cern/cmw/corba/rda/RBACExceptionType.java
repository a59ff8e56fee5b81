/*
 * Object reference type that combines the RBACExceptionTypeOperations constants with CORBA Object
 * behaviour.
 */
package cern.cmw.corba.rda;

import org.omg.CORBA.portable.IDLEntity;

public interface RBACExceptionType extends RBACExceptionTypeOperations, org.omg.CORBA.Object, IDLEntity {
} //RBACExceptionType
