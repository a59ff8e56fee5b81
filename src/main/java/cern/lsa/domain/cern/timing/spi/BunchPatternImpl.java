/*
 * Mutable description of a bunch pattern: a name and description fixed at construction, counts and
 * spacings set afterwards, a doublets flag, and a list of bucket positions. Each method that
 * changes the positions re-sorts them, and the getter sorts once more before copying them into an
 * int array, so callers see ascending order. equals and hashCode compare all of these except the
 * doublets flag.
 */
package cern.lsa.domain.cern.timing.spi;

import cern.lsa.domain.cern.timing.BunchPattern;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BunchPatternImpl implements BunchPattern, Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Relative bucket numbers kept in ascending order; duplicates are kept, so adding 4 twice
	 * gives [4, 4].
	 */
	private final List<Integer> bunchPositionList;
	private final String bunchPatterName;
	private final String bunchPatternDescription;
	/**
	 * These counts and spacings stay 0 until their setters are called, and nothing checks them
	 * against each other or against the size of the position list.
	 */
	private int nbrOfBunches;
	private int nbrOfPSBatches;
	private int nbrOfBunchesPerPSBatch;
	private int bunchSpacing;
	private int batchSpacing;

	private boolean doubletsBeam;

	/**
	 * Basic constructor
	 * 
	 * @param bunchPatternName
	 *            the name of the bunchPattern
	 * @param bunchPatternDescription
	 *            a short description of the bunchPattern.
	 */
	public BunchPatternImpl(String bunchPatternName, String bunchPatternDescription) {

		this.bunchPatterName = bunchPatternName;
		this.bunchPatternDescription = bunchPatternDescription;
		this.bunchPositionList = new ArrayList<Integer>();
	}

	@Override
	public void setNbrOfBunches(int nbrOfBunches) {
		this.nbrOfBunches = nbrOfBunches;
	}

	@Override
	public void setNbrOfPSBatches(int nbrOfPSBatches) {
		this.nbrOfPSBatches = nbrOfPSBatches;
	}

	@Override
	public void setNbrOfBunchesPerPSBatch(int nbrOfBunchesPerPSBatch) {
		this.nbrOfBunchesPerPSBatch = nbrOfBunchesPerPSBatch;
	}

	@Override
	public void setBunchSpacing(int bunchSpacing) {
		this.bunchSpacing = bunchSpacing;
	}

	public void setBatchSpacing(int batchSpacing) {
		this.batchSpacing = batchSpacing;
	}

	@Override
	public void addBunchPosition(int relativeBucketNbr) {
		bunchPositionList.add(relativeBucketNbr);
		// Sorting after every single add keeps the ascending order; for example adding 7 then 3
		// leaves [3, 7].
		Collections.sort(bunchPositionList);
	}

	@Override
	public void setBunchPositions(int[] buketNumbers) {

		// Clearing first makes this a replacement rather than a merge; a null array throws in the
		// loop after the list has already been emptied.
		bunchPositionList.clear();

		for (int i = 0; i < buketNumbers.length; i++) {
			bunchPositionList.add(buketNumbers[i]);
		}

		Collections.sort(bunchPositionList);
	}

	@Override
	public String getBunchPatternName() {
		return bunchPatterName;
	}

	@Override
	public int[] getBunchesPosition() {
		Collections.sort(bunchPositionList);
		// Unboxing into a new array means changes to the returned array leave the pattern
		// untouched; an empty list gives a zero-length array.
		Integer[] bucketsAsInteger = bunchPositionList.toArray(new Integer[bunchPositionList.size()]);
		int[] buckets = new int[bucketsAsInteger.length];
		for (int i = 0; i < bucketsAsInteger.length; i++) {
			buckets[i] = bucketsAsInteger[i].intValue();
		}
		return buckets;
	}

	@Override
	public String getBunchPatternDescription() {
		return bunchPatternDescription;
	}

	@Override
	public String toString() {
		return bunchPatterName;
	}

	@Override
	public int getBunchSpacing() {
		return bunchSpacing;
	}

	@Override
	public int getNbrOfBunches() {
		return nbrOfBunches;
	}

	@Override
	public int getNbrOfBunchesPerPSBatch() {
		return nbrOfBunchesPerPSBatch;
	}

	@Override
	public int getNbrOfPSBatches() {
		return nbrOfPSBatches;
	}

	@Override
	public int getBatchSpacing() {
		return batchSpacing;
	}

	@Override
	public int hashCode() {
		// Every field except doubletsBeam feeds the hash, matching equals; since most of them have
		// setters the hash changes with them, so an instance should not be changed while it is a
		// key in a hash-based collection.
		final int prime = 31;
		int result = 1;
		result = prime * result + batchSpacing;
		result = prime * result + ((bunchPatterName == null) ? 0 : bunchPatterName.hashCode());
		result = prime * result + ((bunchPatternDescription == null) ? 0 : bunchPatternDescription.hashCode());
		result = prime * result + ((bunchPositionList == null) ? 0 : bunchPositionList.hashCode());
		result = prime * result + bunchSpacing;
		result = prime * result + nbrOfBunches;
		result = prime * result + nbrOfBunchesPerPSBatch;
		result = prime * result + nbrOfPSBatches;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		BunchPatternImpl other = (BunchPatternImpl) obj;
		// doubletsBeam is never compared, so two patterns differing only in that flag are equal.
		// Position lists are compared element by element after sorting, so the order positions
		// were added in does not matter.
		if (batchSpacing != other.batchSpacing)
			return false;
		if (bunchPatterName == null) {
			if (other.bunchPatterName != null)
				return false;
		} else if (!bunchPatterName.equals(other.bunchPatterName))
			return false;
		if (bunchPatternDescription == null) {
			if (other.bunchPatternDescription != null)
				return false;
		} else if (!bunchPatternDescription.equals(other.bunchPatternDescription))
			return false;
		if (bunchPositionList == null) {
			if (other.bunchPositionList != null)
				return false;
		} else if (!bunchPositionList.equals(other.bunchPositionList))
			return false;
		if (bunchSpacing != other.bunchSpacing)
			return false;
		if (nbrOfBunches != other.nbrOfBunches)
			return false;
		if (nbrOfBunchesPerPSBatch != other.nbrOfBunchesPerPSBatch)
			return false;
		if (nbrOfPSBatches != other.nbrOfPSBatches)
			return false;
		return true;
	}

	@Override
	public boolean isDoubletsBeam() {
		return doubletsBeam;
	}

	@Override
	public void setDoubletsBeam(boolean doubletsBeam) {
		this.doubletsBeam = doubletsBeam;
	}

}
