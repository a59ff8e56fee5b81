/*
 * Discriminator char that selects the float branch of _ValueHolder.
 */
package cern.cmw.corba.cmw;

/**
 * cern/cmw/corba/cmw/TYPE_FLOAT.java
 */

public interface TYPE_FLOAT {
	char value = '6';
}
