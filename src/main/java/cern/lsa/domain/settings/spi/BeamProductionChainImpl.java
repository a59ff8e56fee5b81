/*
 * A beam production chain context that holds its drivable beam processes in a list sorted with the
 * start-time comparator from Contexts. The list starts as the empty list taken from the nested
 * Scheduling stub. setBeamProcesses replaces it with a sorted copy and, for a stand-alone chain,
 * first re-parents every process into this chain. The copy constructor rebuilds each source
 * process as a new StandAloneBeamProcessImpl and feeds the copies through the same setter, and
 * readers get an unmodifiable view.
 */
package cern.lsa.domain.settings.spi;

import cern.lsa.domain.commons.IdentifiedEntity;
import cern.lsa.domain.settings.BeamProcess;
import cern.lsa.domain.settings.BeamProductionChain;
import cern.lsa.domain.settings.ContextFamily;
import cern.lsa.domain.settings.Contexts;
import cern.lsa.domain.settings.DrivableBeamProcess;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * In-memory implementation of LSA {@link BeamProductionChain}.
 * 
 */
public class BeamProductionChainImpl extends SubContextImpl implements BeamProductionChain {

	private static final long serialVersionUID = 1L;

	/**
	 * A stub that always reports id 0 and an empty list; here it serves only to give the process
	 * list its initial value.
	 */
	static class Scheduling implements IdentifiedEntity {
		@Override
		public long getId() {
			return 0;
		}

		public List<DrivableBeamProcess> getScheduledBeamProcesses() {
			return Collections.emptyList();
		}
	}

	private final Scheduling scheduling = new Scheduling();

	/**
	 * Until setBeamProcesses runs, the chain holds the immutable empty list, so it reports no beam
	 * processes.
	 */
	private List<DrivableBeamProcess> scheduledBeamProcesses = scheduling.getScheduledBeamProcesses();

	/**
	 * Constructs new {@link BeamProductionChainImpl}
	 * 
	 * @param name
	 */
	public BeamProductionChainImpl(String name) {
		super(0, name);
	}

	/**
	 * Copy constructor
	 * 
	 * @param src
	 */
	public BeamProductionChainImpl(BeamProductionChainImpl src) {
		super(src);

		final List<DrivableBeamProcess> beamProcesses = new ArrayList<>(src.scheduledBeamProcesses.size());
		for (BeamProcess beamProcess : src.scheduledBeamProcesses) {
			// Every source process must be a StandAloneBeamProcessImpl, or the cast throws
			// ClassCastException.
			beamProcesses.add(new StandAloneBeamProcessImpl((StandAloneBeamProcessImpl) beamProcess));
		}
		// Going through the setter means the copies are re-parented to this new chain and sorted,
		// not left pointing at the source.
		setBeamProcesses(beamProcesses);
	}

	public void setBeamProcesses(final Collection<DrivableBeamProcess> drivableBeamProcesses) {
		if (drivableBeamProcesses == null) {
			// A null argument is stored as the empty list, so getBeamProcesses never wraps null.
			this.scheduledBeamProcesses = Collections.emptyList();
		} else {
			// for a stand-alone beam production chain, "re-parent" beam processes into this object
			if (isStandAlone()) {
				// This mutates the caller's objects before copying, and requires every element to
				// be a BeamProcessImpl or the cast fails.
				for (DrivableBeamProcess beamProcess : drivableBeamProcesses) {
					((BeamProcessImpl) beamProcess).setParent(this);
				}
			}
			// Copying first means later changes to the caller's collection do not reach this
			// chain, and sorting the copy leaves the caller's order untouched.
			this.scheduledBeamProcesses = new ArrayList<>(drivableBeamProcesses);
			Collections.sort(this.scheduledBeamProcesses, Contexts.SUBCONTEXT_START_TIME_COMPARATOR);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see cern.lsa.domain.settings.BeamProductionChain#getBeamProcesses()
	 */
	@Override
	public List<DrivableBeamProcess> getBeamProcesses() {
		// The view wraps whichever list is current; a later setBeamProcesses swaps in a new list,
		// so views taken earlier keep showing the old one.
		return Collections.unmodifiableList(this.scheduledBeamProcesses);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see cern.lsa.domain.settings.BeamProductionChain#getContextFamily()
	 */
	@Override
	public ContextFamily getContextFamily() {
		return ContextFamily.BEAM_PRODUCTION_CHAIN;
	}

}
