package cern.lsa.domain.cern.settings.lktim;

/**
 * Status of a {@link LktimTree}.
 * 
 * 
 */
public enum LktimTreeStatus {
	/** The tree is used by at least one cycle */
	IN_USE,
	/** The tree exists and is usable but not referenced by any cycle */
	NOT_IN_USE, /** The tree exists but can't be used e.g. for weak consistency issues */
	/**
	 * Unlike ERROR, this tree has no errors as such but still cannot be used.
	 */
	NOT_USABLE, /** The tree has errors and cannot be used */
	ERROR;

}
