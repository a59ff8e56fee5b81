/*
 * Discriminator char that selects the boolean branch of _ValueHolder.
 */
package cern.cmw.corba.cmw;

/**
 * cern/cmw/corba/cmw/TYPE_BOOLEAN.java
 */

public interface TYPE_BOOLEAN {
	char value = '1';
}
