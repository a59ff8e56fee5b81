/*
 * Discriminator char that selects the short branch of _ValueHolder.
 */
package cern.cmw.corba.cmw;

/**
 * cern/cmw/corba/cmw/TYPE_SHORT.java
 */

public interface TYPE_SHORT {
	char value = '3';
}
