/*
 * Discriminator char that selects the IOFailed error branch of _ValueHolder.
 */
package cern.cmw.corba.cmw;

/**
 * cern/cmw/corba/cmw/TYPE_ERROR.java
 */

public interface TYPE_ERROR {
	char value = 'E';
}
