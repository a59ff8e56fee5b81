/*
 * Discriminator char that selects the String branch of _ValueHolder.
 */
package cern.cmw.corba.cmw;

/**
 * cern/cmw/corba/cmw/TYPE_STRING.java
 */

public interface TYPE_STRING {
	char value = '8';
}
