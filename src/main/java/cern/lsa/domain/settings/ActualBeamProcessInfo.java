package cern.lsa.domain.settings;

/**
 * <p>
 * Properties of a actual beam process, as well of those of its source
 * {@link BeamProcess}.
 * </p>
 */
public interface ActualBeamProcessInfo {

    /**
     * Source beam process and point that an actual beam process was taken from.
     */
    BeamProcess getSourceBeamProcess();

    int getSourcePoint();

}
