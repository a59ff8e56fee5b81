package cern.accsoft.steering.logging.extractor.commons.enums.beam;

/**
 * One beam of a machine, with the index YASP uses for it.
 */
public interface BeamNumber {

    String getName();

    /**
     *
     * @return The index which represents this beam in YASP
     */
    int getYaspBeamIndex();
}
