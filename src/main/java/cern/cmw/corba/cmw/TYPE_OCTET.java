/*
 * Discriminator char that selects the single-byte octet branch of _ValueHolder.
 */
package cern.cmw.corba.cmw;

/**
 * cern/cmw/corba/cmw/TYPE_OCTET.java
 */

public interface TYPE_OCTET {
	char value = '2';
}
