/*
 * Discriminator char that selects the 64-bit long branch of _ValueHolder.
 */
package cern.cmw.corba.cmw;

/**
 * cern/cmw/corba/cmw/TYPE_LONG_LONG.java
 */

public interface TYPE_LONG_LONG {
	char value = '5';
}
