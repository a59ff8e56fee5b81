/*
 * Discriminator char that selects the String array branch of _ValueHolder.
 */
package cern.cmw.corba.cmw;

/**
 * cern/cmw/corba/cmw/TYPE_STRING_ARRAY.java
 */

public interface TYPE_STRING_ARRAY {
	char value = 'h';
}
