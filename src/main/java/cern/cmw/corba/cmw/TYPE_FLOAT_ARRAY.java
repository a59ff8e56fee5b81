/*
 * Discriminator char that selects the float array branch of _ValueHolder.
 */
package cern.cmw.corba.cmw;

/**
 * cern/cmw/corba/cmw/TYPE_FLOAT_ARRAY.java
 */

public interface TYPE_FLOAT_ARRAY {
	char value = 'f';
}
