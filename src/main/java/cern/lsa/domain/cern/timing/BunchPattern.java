package cern.lsa.domain.cern.timing;

/**
 * Represents all the available information regarding the filling pattern of the proton accelerators.
 */

public interface BunchPattern {

    /**
     * @return the filled buckets
     */
    public int[] getBunchesPosition();

    /**
     * @return the bunch pattern name
     */
    public String getBunchPatternName();

    /**
     * @return the description of the bunch pattern
     */
    public String getBunchPatternDescription();

    /**
     * @return the number of bunches
     */
    public int getNbrOfBunches();

    /**
     * @return the spacing between bunches in BeamSynchronousTacts
     */
    public int getBunchSpacing();

    /**
     * @return the number of PS batches
     */
    public int getNbrOfPSBatches();

    /**
     * @return the number of bunches inside each batch
     */
    public int getNbrOfBunchesPerPSBatch();

    /**
     * Add a position for a bunch
     * 
     * @param bunchPosition
     *            the bunch postition to add
     */
    public void addBunchPosition(int bunchPosition);

    /**
     * @param nbrOfBunches
     *            the number of bunches to set
     */
    public void setNbrOfBunches(int nbrOfBunches);

    /**
     * @param nbrOfPSBatches
     *            the number of PS batches to set
     */
    public void setNbrOfPSBatches(int nbrOfPSBatches);

    /**
     * @param nbrOfBunchesPerPSBatch
     *            the number of bunches to set
     */
    public void setNbrOfBunchesPerPSBatch(int nbrOfBunchesPerPSBatch);

    /**
     * @param bunchSpacing
     *            the spacing between bunches to set
     */
    public void setBunchSpacing(int bunchSpacing);

    /**
     * @return the spacing between PS batches in BeamSynchronousTacts
     */
    public int getBatchSpacing();

    /**
     * @param bunchPositions
     *            the positions of the bunches to set
     */
    public void setBunchPositions(int[] bunchPositions);

    /**
     * @return true if the beam is constructed as doublets
     */
    public boolean isDoubletsBeam();

    /**
     * Set whether the requested particles for the cycle should be filled in doublets
     * 
     * @param isDoublets
     *            true for a doublets beam
     */
    public void setDoubletsBeam(boolean isDoublets);
}
