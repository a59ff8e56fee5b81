/*
 * A beam process sub-context that adds a category, a purpose and a particle transfer to the state
 * kept by SubContextImpl. New instances pass id 0 and the given name to the base; category starts
 * as FUNCTION_BEAM_IN, while purpose and particle transfer start as null. The copy constructor
 * lets the base copy its own state, then moves the three extra fields across through their
 * setters. The context family is derived from the stand-alone context that Contexts finds for this
 * process.
 */
package cern.lsa.domain.settings.spi;

import cern.accsoft.commons.domain.particletransfers.ParticleTransfer;
import cern.lsa.domain.settings.BeamProcess;
import cern.lsa.domain.settings.ContextFamily;
import cern.lsa.domain.settings.Contexts;
import cern.lsa.domain.settings.Pattern;
import cern.lsa.domain.settings.StandAloneCycle;
import cern.lsa.domain.settings.type.BeamProcessPurpose;
import cern.lsa.domain.settings.type.BeamProcessTypeCategory;

/**
 * {@link BeamProcess} implementation
 * 
 */
public class BeamProcessImpl extends SubContextImpl implements BeamProcess {
	private static final long serialVersionUID = 1L;

	/**
	 * the default category
	 */
	private BeamProcessTypeCategory category = BeamProcessTypeCategory.FUNCTION_BEAM_IN;

	/**
	 * Unlike category, this has no default and stays null until set.
	 */
	private BeamProcessPurpose purpose;

	private ParticleTransfer particleTransfer;

	/**
	 * Constructs a new {@link BeamProcess} instance
	 * 
	 * @param name
	 */
	public BeamProcessImpl(String name) {
		super(0, name);
	}

	/**
	 * Copy constructor
	 * 
	 * @param src
	 */
	public BeamProcessImpl(final BeamProcessImpl src) {
		super(src);
		// The setters store the references as given, so the copy shares the source's
		// ParticleTransfer object.
		setParticleTransfer(src.getParticleTransfer());
		setCategory(src.getCategory());
		setPurpose(src.getPurpose());
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see cern.lsa.domain.settings.BeamProcess#getParticleTransfer()
	 */
	@Override
	public ParticleTransfer getParticleTransfer() {
		return particleTransfer;
	}

	/**
	 * @param particleTransfer - {@link ParticleTransfer} object associated with this {@link BeamProcess}
	 */
	public void setParticleTransfer(ParticleTransfer particleTransfer) {
		this.particleTransfer = particleTransfer;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see cern.lsa.domain.settings.BeamProcess#getCategory()
	 */
	@Override
	public BeamProcessTypeCategory getCategory() {
		return category;
	}

	/**
	 * @param category
	 */
	public void setCategory(BeamProcessTypeCategory category) {
		this.category = category;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see cern.lsa.domain.settings.BeamProcess#getPurpose()
	 */
	@Override
	public BeamProcessPurpose getPurpose() {
		return purpose;
	}

	/**
	 * @param purpose
	 */
	public void setPurpose(BeamProcessPurpose purpose) {
		this.purpose = purpose;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see cern.lsa.domain.settings.BeamProcess#getContextFamily()
	 */
	@Override
	public ContextFamily getContextFamily() {
		// The cycle test runs before the pattern test; a stand-alone context that is neither, or
		// is null (instanceof is false for null), falls through to SUPERCYCLE.
		if (Contexts.getStandAloneContext(this) instanceof StandAloneCycle) {
			return ContextFamily.CYCLE;
		} else if (Contexts.getStandAloneContext(this) instanceof Pattern) {
			return ContextFamily.PATTERN;
		}
		return ContextFamily.SUPERCYCLE;
	}

}
