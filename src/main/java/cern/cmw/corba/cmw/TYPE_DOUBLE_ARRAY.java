/*
 * Discriminator char that selects the double array branch of _ValueHolder.
 */
package cern.cmw.corba.cmw;

/**
 * cern/cmw/corba/cmw/TYPE_DOUBLE_ARRAY.java
 */

public interface TYPE_DOUBLE_ARRAY {
	char value = 'g';
}
