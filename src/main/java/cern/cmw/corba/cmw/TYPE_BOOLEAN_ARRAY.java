/*
 * Discriminator char that selects the boolean array branch of _ValueHolder.
 */
package cern.cmw.corba.cmw;

/**
 * cern/cmw/corba/cmw/TYPE_BOOLEAN_ARRAY.java
 */

public interface TYPE_BOOLEAN_ARRAY {
	char value = 'a';
}
