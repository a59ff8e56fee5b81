/*
 * Discriminator char that _ValueHolderHelper marshals with no payload after it.
 */
package cern.cmw.corba.cmw;

/**
 * cern/cmw/corba/cmw/TYPE_NULL.java
 */

public interface TYPE_NULL {
	char value = '0';
}
