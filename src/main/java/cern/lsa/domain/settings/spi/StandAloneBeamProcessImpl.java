/*
 * Extends BeamProcessImpl into a stand-alone beam process with a name-keyed attribute map, an
 * optional actual-info object, and resident and multiplexed flags. The process reports itself as
 * the single entry in its own list of beam processes and belongs to the BEAMPROCESS family. Its
 * copy constructor passes every one of these values through the public setters, so the copy gets
 * its own attribute map.
 */
package cern.lsa.domain.settings.spi;

import cern.accsoft.commons.domain.particletransfers.ParticleTransfer;
import cern.accsoft.commons.util.Assert;
import cern.accsoft.commons.util.CollectionUtils;
import cern.accsoft.commons.util.Nameds;
import cern.lsa.domain.commons.Attribute;
import cern.lsa.domain.commons.AttributeWritableAware;
import cern.lsa.domain.settings.ActualBeamProcessInfo;
import cern.lsa.domain.settings.BeamProcess;
import cern.lsa.domain.settings.ContextFamily;
import cern.lsa.domain.settings.StandAloneBeamProcess;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class StandAloneBeamProcessImpl extends BeamProcessImpl implements StandAloneBeamProcess, AttributeWritableAware {

	private static final long serialVersionUID = 1L;

	/**
	 * Keyed by attribute name; the TreeMap sorts the keys, but getAttributes hands the values back
	 * in an unordered HashSet.
	 */
	private final Map<String, Attribute> attributes;

	private ActualBeamProcessInfo actualBeamProcessInfo;

	private boolean resident;

	private boolean multiplexed;

	public StandAloneBeamProcessImpl(String name) {
		super(name);
		this.attributes = new TreeMap<>();
	}

	public StandAloneBeamProcessImpl(StandAloneBeamProcessImpl copy) {
		super(copy);
		// The map must exist before setAttributes runs, since that setter clears and refills it.
		this.attributes = new TreeMap<>();
		setActualBeamProcessInfo(copy.getActualBeamProcessInfo());
		setMultiplexed(copy.isMultiplexed());
		setResident(copy.isResident());
		setAttributes(copy.getAttributes());
	}

	@Override
	public ActualBeamProcessInfo getActualBeamProcessInfo() {
		return actualBeamProcessInfo;
	}

	/**
	 * sets the actual-info
	 * 
	 * @param actualBeamProcessInfo
	 *            the actual-info (or null, if none is set)
	 */
	public void setActualBeamProcessInfo(ActualBeamProcessInfo actualBeamProcessInfo) {
		this.actualBeamProcessInfo = actualBeamProcessInfo;
	}

	@Override
	public boolean isActual() {
		// True exactly when an actual-info object is present; passing null to
		// setActualBeamProcessInfo makes the process non-actual again.
		return actualBeamProcessInfo != null;
	}

	@Override
	public Set<ParticleTransfer> getParticleTransfers() {
		// Turns the optional single particle transfer into a set with zero or one element.
		return getParticleTransfer() == null ? Collections.emptySet()
				: CollectionUtils.toSet(getParticleTransfer());
	}

	@Override
	public List<BeamProcess> getBeamProcesses() {
		// The process lists itself as its only beam process.
		return Collections.singletonList((BeamProcess) this);
	}

	public void setResident(boolean resident) {
		this.resident = resident;
	}

	@Override
	public boolean isResident() {
		return resident;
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
		// A new set is built on every call, so adding to or removing from it leaves the stored
		// attributes unchanged.
		return new HashSet<>(attributes.values());
	}

	@Override
	public Attribute getAttribute(String attributeName) {
		return attributes.get(attributeName);
	}

	@Override
	public void setAttributes(Collection<? extends Attribute> attributes) {
		// Replaces the attributes instead of merging: any earlier attribute is dropped, even when
		// the new collection lacks its name.
		this.attributes.clear();
		/*
		 * We assume that all the attribute names are unique. If they are not
		 * than we have a bug!
		 */
		this.attributes.putAll(Nameds.mapByName(attributes));
	}

	@Override
	public void addAttribute(Attribute attribute) {
		Assert.argNotNull(attribute, "attribute");

		// An attribute whose name is already present overwrites the earlier entry.
		attributes.put(attribute.getName(), attribute);
	}

	@Override
	public ContextFamily getContextFamily() {
		return ContextFamily.BEAMPROCESS;
	}
}
