package cern.lsa.domain.cern.timing;

import cern.accsoft.commons.util.Named;
import cern.lsa.domain.cern.timing.enums.BEAM_TYPE;
import cern.lsa.domain.cern.timing.enums.RNGI;

/**
 *
 * Represents the parameter settings that are needed/produced by a LHC injection of one, or a consecutive series of PS batches to the LHC.
 *
 */
public interface LhcInjection extends Named {

    /**
     * @return Ring number
     */
    public RNGI getNextInjectionRing();

    /**
     * @return RF BUCKET
     */
    public int getNextInjectionRFBucket();

    /**
     * @return Bunch number
     */
    public int getNextInjectionBunchNumber();

    /**
     * @return Bunch spacing
     */
    public int getNextInjectionBunchSpacing();

    /**
     * @return particle type
     */
    public int getNextInjectionParticleType();

    /**
     * @return the number of PS batches ?
     */
    public int getNextInjectionPSbatchNbr();

    /**
     * @return the number of bunches per PS batches
     */
    public int getNextInjectionNbrOfBunchesPerPSBatch();

    /**
     * @return the number of bunch intensity
     */
    public int getNextInjectionBunchIntensity();

    /**
     * @return LhcInjectionBunchConfiguration
     */
    public LhcInjectionBunchConfiguration getBunchConfiguration();

    /**
     * @param nextInjectionBunchIntensity
     *            the bunch intensity to set
     */
    public void setNextInjectionBunchIntensity(int nextInjectionBunchIntensity);

    /**
     * @param lhcBunchConfiguration
     *            the bunch configuration to set
     */
    public void setBunchConfiguration(LhcInjectionBunchConfiguration lhcBunchConfiguration);

    /**
     * @param ring
     *            the ring number to set
     */
    public void setNextInjectionRing(int ring);

    /**
     * @param rngi
     *            the ring to set
     */
    public void setNextInjectionRing(RNGI rngi);

    /**
     * @param nextInjectionBeamType
     *            the beam type to set
     */
    public void setNextInjectionBeamType(BEAM_TYPE nextInjectionBeamType);

    /**
     * @param particleType
     *            the particle type to set
     */
    public void setNextInjectionParticleType(int particleType);

    /**
     * @return the beam type
     */
    public BEAM_TYPE getNextInjectionBeamType();

    /**
     * @param name
     *            the name to set
     */
    public void setName(String name);
}
