/*
 * Discriminator char that selects the double branch of _ValueHolder.
 */
package cern.cmw.corba.cmw;

/**
 * cern/cmw/corba/cmw/TYPE_DOUBLE.java
 */

public interface TYPE_DOUBLE {
	char value = '7';
}
