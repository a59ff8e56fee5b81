/*
 * Discriminator char that selects the byte array branch of _ValueHolder.
 */
package cern.cmw.corba.cmw;

/**
 * cern/cmw/corba/cmw/TYPE_OCTET_ARRAY.java
 */

public interface TYPE_OCTET_ARRAY {
	char value = 'b';
}
