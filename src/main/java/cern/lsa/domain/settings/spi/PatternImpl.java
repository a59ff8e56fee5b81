/*
 * Represents a context of the pattern family that schedules sub-contexts, keeping them in a list
 * sorted by start time, along with resident and multiplexed flags. Within this class,
 * setSubContexts is the only method that changes the list. When the pattern is standalone, it
 * links each sub-context back to this pattern before storing a sorted copy. The attribute
 * accessors return fixed empty results.
 */
package cern.lsa.domain.settings.spi;

import cern.accsoft.commons.domain.particletransfers.ParticleTransfer;
import cern.lsa.domain.commons.Attribute;
import cern.lsa.domain.settings.BeamProcess;
import cern.lsa.domain.settings.BeamProductionChain;
import cern.lsa.domain.settings.ContextFamily;
import cern.lsa.domain.settings.Contexts;
import cern.lsa.domain.settings.DrivableBeamProcess;
import cern.lsa.domain.settings.Pattern;
import cern.lsa.domain.settings.SubContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PatternImpl extends ContextImpl implements Pattern {

	private static final long serialVersionUID = 1L;

	private static final String NOT_YET_IMPLEMENTED = "Not yet implemented.";

	/**
	 * Starts empty, and null input to setSubContexts resets it to empty, so the field is never
	 * null.
	 */
	private List<SubContext> scheduledSubContexts = Collections.emptyList();

	private boolean resident;
	private boolean multiplexed;

	public void setSubContexts(Collection<SubContext> subContexts) {
		if (subContexts == null) {
			this.scheduledSubContexts = Collections.emptyList();
		} else {
			// Only a standalone pattern checks types and sets itself as parent; otherwise the
			// sub-contexts are stored as given. Parents are set during the loop, so if a later
			// element has an unsupported type, the exception leaves earlier elements already
			// pointing at this pattern while the stored list stays unchanged.
			if (this.isStandAlone()) {
				for (SubContext subContext : subContexts) {
					// The instanceof test is on the interface but the cast is to the
					// implementation class, so another DrivableBeamProcess implementation fails
					// with ClassCastException.
					if (subContext instanceof DrivableBeamProcess) {
						((BeamProcessImpl) subContext).setParent(this);
					} else if (subContext instanceof BeamProductionChain) {
						((BeamProductionChainImpl) subContext).setParent(this);
					} else {
						throw new IllegalStateException(
								"SubContext must be of type DrivableBeamProcess or BeamProductionChain, unsupported type was used: "
										+ subContext.getClass());
					}
				}
			}

			// Copies the collection before sorting, so the caller's collection is neither
			// reordered nor shared.
			this.scheduledSubContexts = new ArrayList<>(subContexts);
			Collections.sort(this.scheduledSubContexts, Contexts.SUBCONTEXT_START_TIME_COMPARATOR);
		}
	}

	@Override
	public List<BeamProcess> getBeamProcesses() {
		throw new UnsupportedOperationException(NOT_YET_IMPLEMENTED);
	}

	@Override
	public List<DrivableBeamProcess> getDrivableBeamProcesses() {
		throw new UnsupportedOperationException(NOT_YET_IMPLEMENTED);
	}

	@Override
	public Set<ParticleTransfer> getParticleTransfers() {
		Set<ParticleTransfer> particleTransfers = new HashSet<>();
		for (BeamProcess bp : this.getBeamProcesses()) {
			particleTransfers.add(bp.getParticleTransfer());
		}
		return particleTransfers;
	}

	@Override
	public ContextFamily getContextFamily() {
		return ContextFamily.PATTERN;
	}

	public void setResident(boolean resident) {
		this.resident = resident;
	}

	@Override
	public boolean isResident() {
		return this.resident;
	}

	public void setMultiplexed(boolean multiplexed) {
		this.multiplexed = multiplexed;
	}

	@Override
	public boolean isMultiplexed() {
		return multiplexed;
	}

	@Override
	public Set<Attribute> getAttributes() {
		return Collections.emptySet();
	}

	@Override
	public Attribute getAttribute(String attributeName) {
		return null;
	}

}
