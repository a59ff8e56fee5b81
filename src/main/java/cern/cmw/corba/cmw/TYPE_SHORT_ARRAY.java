/*
 * Discriminator char that selects the short array branch of _ValueHolder.
 */
package cern.cmw.corba.cmw;

/**
 * cern/cmw/corba/cmw/TYPE_SHORT_ARRAY.java
 */

public interface TYPE_SHORT_ARRAY {
	char value = 'c';
}
