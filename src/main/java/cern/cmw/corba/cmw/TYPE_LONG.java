/*
 * Discriminator char that selects the 32-bit int branch of _ValueHolder.
 */
package cern.cmw.corba.cmw;

/**
 * cern/cmw/corba/cmw/TYPE_LONG.java
 */

public interface TYPE_LONG {
	char value = '4';
}
