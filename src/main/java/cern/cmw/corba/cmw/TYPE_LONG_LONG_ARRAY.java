/*
 * Discriminator char that selects the long array branch of _ValueHolder.
 */
package cern.cmw.corba.cmw;

/**
 * cern/cmw/corba/cmw/TYPE_LONG_LONG_ARRAY.java
 */

public interface TYPE_LONG_LONG_ARRAY {
	char value = 'e';
}
