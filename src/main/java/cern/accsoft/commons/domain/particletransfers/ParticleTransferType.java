package cern.accsoft.commons.domain.particletransfers;

/**
 * Kind of a {@link ParticleTransfer}: a transfer line, the ring of an accelerator, or an experiment.
 */
public enum ParticleTransferType {
    /**
     * Every transfer enum sets one of these per constant in its constructor.
     */
    TRANSFER,
    RING,
    EXPERIMENT
}
