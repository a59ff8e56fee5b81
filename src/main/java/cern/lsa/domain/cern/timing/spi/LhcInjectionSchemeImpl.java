/*
 * Groups the injections of an LHC injection scheme with its descriptive data: name, group,
 * description, creation date, collision counts per IP, pilot positions and flags. Injections live
 * in a sorted set and are added or removed one at a time. The aggregate methods then walk that
 * set. They produce predicted filled buckets for a ring, bunch counts per beam and the minimum
 * bunch spacing, and can apply one intensity to every injection. The per-ring methods dereference
 * each matching injection's bunch configuration, so those configurations must be set.
 */
package cern.lsa.domain.cern.timing.spi;

import cern.lsa.domain.cern.timing.LhcInjection;
import cern.lsa.domain.cern.timing.LhcInjectionScheme;
import cern.lsa.domain.cern.timing.enums.RNGI;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class LhcInjectionSchemeImpl implements LhcInjectionScheme, Serializable {

    /**
     * Starting value for the minimum search in getMinBunchSpacing, returned unchanged when no
     * injection reports a non-zero spacing.
     */
    private static final int BUNCH_SPACING_DEFAULT = 35640;

    private static final long serialVersionUID = 1L;
    
    /**
     * A TreeSet orders its elements and treats any element that compares equal to an existing one
     * as a duplicate, which is then not added.
     */
    private final Set<LhcInjection> injectionSet = new TreeSet<LhcInjection>();

    private String injectionSchemeName;
    private String description;
    private Date creationDate;
    private int nbCollisionIP1;
    private int nbCollisionIP2;
    private int nbCollisionIP5;
    private int nbCollisionIP8;
    private String group;
    private int pilotPositionB1;
    private int pilotPositionB2;
    private boolean withOverInjection;
    private boolean InjectionCleaningEnabled;

    
    @Override
    public int getPilotPositionB1() {
	return pilotPositionB1;
    }

    @Override
    public void setPilotPositionB1(int pilotPositionB1) {
	this.pilotPositionB1 = pilotPositionB1;
    }

    @Override
    public int getPilotPositionB2() {
	return pilotPositionB2;
    }

    @Override
    public void setPilotPositionB2(int pilotPositionB2) {
	this.pilotPositionB2 = pilotPositionB2;
    }

    @Override
    public boolean isWithOverInjection() {
	return this.withOverInjection;
    }

    @Override
    public boolean isInjectionCleaningEnabled() {
    	return this.InjectionCleaningEnabled;
    }
    
    @Override
    public void setIsInjectionCleaningEnabled(boolean injectionCleaningEnabled) {
    	this.InjectionCleaningEnabled = injectionCleaningEnabled;
    }
    
    @Override
    public void setIsWithOverInjection(boolean withOverInjection) {
	this.withOverInjection = withOverInjection;
    }

    public LhcInjectionSchemeImpl(String injectionSchemeName) {
	this.injectionSchemeName = injectionSchemeName;
    }

    @Override
    public String getDescription() {
	return this.description;
    }

    @Override
    public void setDescription(String description) {
	this.description = description;
    }

    public void setCreationDate(Date date) {
	this.creationDate = date;
    }

    @Override
    public Date getCreationDate() {
	return creationDate;
    }

    @Override
    public int getNbCollisionIP1() {
	return this.nbCollisionIP1;
    }

    @Override
    public void setNbCollisionIP1(int nbCollisionIP1) {
	this.nbCollisionIP1 = nbCollisionIP1;
    }

    @Override
    public int getNbCollisionIP2() {
	return this.nbCollisionIP2;
    }

    @Override
    public void setNbCollisionIP2(int nbCollisionIP2) {
	this.nbCollisionIP2 = nbCollisionIP2;
    }

    @Override
    public int getNbCollisionIP5() {
	return this.nbCollisionIP5;
    }

    @Override
    public void setNbCollisionIP5(int nbCollisionIP5) {
	this.nbCollisionIP5 = nbCollisionIP5;
    }

    @Override
    public int getNbCollisionIP8() {
	return this.nbCollisionIP8;
    }

    @Override
    public void setNbCollisionIP8(int nbCollisionIP8) {
	this.nbCollisionIP8 = nbCollisionIP8;
    }

    @Override
    public void setInjectionSchemeName(String injectionSchemeName) {
	this.injectionSchemeName = injectionSchemeName;
    }

    @Override
	public Set<LhcInjection> getInjections() {
	// Hands out the live set, so changes made by the caller change this scheme.
	return this.injectionSet;
    }

    @Override
	public String getInjectionSchemeName() {
	return this.injectionSchemeName;
    }

    @Override
    public String getInjectionSchemeGroup() {
	return this.group;
    }

    @Override
    public void setInjectionSchemeGroup(String group) {
	this.group = group;
    }

    @Override
	public void addInjection(LhcInjection anInjection) {
	this.injectionSet.add(anInjection);
    }

    @Override
	public String toString() {
	return this.injectionSchemeName;
    }

    /**
     * Merges the filled buckets of all injections on the given ring into one ascending array,
     * keeping duplicates. For example, buckets {101, 111} and {1, 11} give {1, 11, 101, 111}. An
     * empty set, or no match on the ring, gives an empty array.
     */
    @Override
    public int[] getPredictedBunchConfiguration(RNGI ringNbr) {
	List<Integer> bucketList = new ArrayList<Integer>();
	
	// loop on injections
	for (LhcInjection injection : injectionSet) {
		// if ring concerned...
		if (injection.getNextInjectionRing() == ringNbr) {
		    // fill list of integers
		    int[] buckets = injection.getBunchConfiguration().getFilledBuckets();

		    for (int j = 0; j < buckets.length; j++) {
				bucketList.add(Integer.valueOf(buckets[j]));
			}
		}
	}

	// Sorting is needed because each injection's buckets follow its own pattern order, and the
	// injections are merged in set order rather than bucket order.
	Collections.sort(bucketList);

	// convert to array of primitives
	int[] predictedBuckets = new int[bucketList.size()];
	for (int j = 0; j < bucketList.size(); j++) {
	    predictedBuckets[j] = bucketList.get(j).intValue();
	}

	return predictedBuckets;
    }

    @Override
    public void setBunchIntForAllRequests(int newIntensity) {
		// Works on an array copy of the set and sets the same intensity on every injection.
		LhcInjection[] injections = this.injectionSet.toArray(new LhcInjection[this.injectionSet.size()]);
        for (LhcInjection injection : injections) {
            injection.setNextInjectionBunchIntensity(newIntensity);
        }
    }

    @Override
    public int getMinBunchSpacing() {
		LhcInjection[] injections = this.injectionSet.toArray(new LhcInjection[this.injectionSet.size()]);
		int bunchSpacing = BUNCH_SPACING_DEFAULT;
        for (LhcInjection injection : injections) {
            int injectionBunchSpacing = injection.getNextInjectionBunchSpacing();
			// Zero spacings are ignored. For example, spacings 0, 50 and 25 give 25. If every
			// injection reports 0, the default 35640 is returned.
			if (injectionBunchSpacing < bunchSpacing && injectionBunchSpacing != 0) {
				bunchSpacing = injectionBunchSpacing;
			}
        }
		return bunchSpacing;
    }

    @Override
    public int getNumberOfBunchesB1() {
		LhcInjection[] injections = this.injectionSet.toArray(new LhcInjection[this.injectionSet.size()]);
		int nbrBunches = 0;
        for (LhcInjection injection : injections) {
            if (injection.getNextInjectionRing() == RNGI.RING_1) {
                // Each injection contributes its filled-bucket count, which is 0 when its
                // configuration has no pattern.
                int nbrB = injection.getBunchConfiguration().getFilledBuckets().length;
                nbrBunches = nbrB + nbrBunches;
            }
        }
		return nbrBunches;
    }

    @Override
    public int getNumberOfBunchesB2() {
		LhcInjection[] injections = this.injectionSet.toArray(new LhcInjection[this.injectionSet.size()]);
		int nbrBunches = 0;
        for (LhcInjection injection : injections) {
            if (injection.getNextInjectionRing() == RNGI.RING_2) {
                // Same as getNumberOfBunchesB1, but counts only injections whose ring is RING_2.
                int nbrB = injection.getBunchConfiguration().getFilledBuckets().length;
                nbrBunches = nbrB + nbrBunches;
            }
        }
		return nbrBunches;
    }

    @Override
	public void removeInjection(LhcInjection injectionToRemove) {
	// Removes only the first injection whose name equals the given one. Stopping right after the
	// removal matters: continuing the for-each loop over a set just modified would throw
	// ConcurrentModificationException.
	for (LhcInjection injection : injectionSet) {
	    if (injection.getName().equals(injectionToRemove.getName())){
	    	injectionSet.remove(injection);
			break;
	    }
	}
    }
}
