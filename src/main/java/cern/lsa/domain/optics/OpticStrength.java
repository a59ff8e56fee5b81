package cern.lsa.domain.optics;

/**
 * The strength that an optic gives to one logical hardware for one beam.
 */
public interface OpticStrength {

    /**
     * The beam is a plain String here, not a BeamEnum.
     */
    String getBeam();

    String getLogicalHardwareName();

    double getStrength();

    double getStrengthL();
}
