package cern.lsa.domain.optics;

/**
 * One row of an {@link OpticsTable}: the optic that holds from a time in a beam process type on.
 */
public interface OpticsTableItem {

    String getBeamProcessTypeName();

    /** time in the beam process type, in ms */
    int getTime();

    double getEnergy();

    String getOpticName();

    /**
     * The optic is given both by name and by id.
     */
    long getOpticId();
}
