/*
 * An ArrayList of derivations with in-place sorting by version number and a filter on creation
 * time. It does not reject duplicates, and both sort methods reorder this list itself.
 */
package cern.accsoft.cals.extr.domain.core.deriveddata;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;

/**
 * This is a collection of Derivation objects. It does not check for duplicates.
 *
 */
public class DerivationSet extends ArrayList<Derivation> implements Serializable, Collection<Derivation> {

	private static final long serialVersionUID = -4303648122074731210L;

	private static final Comparator<Derivation> VERSION_NUMBER_ASCENDING = 
				Comparator.comparing(Derivation::getVersion);
	
	/**
	 * Derived from the ascending order so that both orders agree on ties; Collections.sort is
	 * stable, so equal versions keep their insertion order.
	 */
	private static final Comparator<Derivation> VERSION_NUMBER_DESCENDING =
				VERSION_NUMBER_ASCENDING.reversed();
	
	public void sortByVersionNumberAscending() {
		Collections.sort(this, VERSION_NUMBER_ASCENDING);
	}
	
	public void sortByVersionNumberDescending() {
		Collections.sort(this, VERSION_NUMBER_DESCENDING);
	}
	
	public DerivationSet subSetCreatedBefore(Timestamp stamp) {
	
		DerivationSet derivations = new DerivationSet();
		
		for (Derivation derivation : this) {
			// The test is strict, so a derivation created exactly at stamp is left out. The result
			// is a new set in this list's order, and this list is unchanged.
			if (derivation.createdOn().before(stamp)) {
				derivations.add(derivation);
			}
		}
		
		return derivations;
	}
}
