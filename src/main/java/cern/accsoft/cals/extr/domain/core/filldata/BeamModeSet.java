package cern.accsoft.cals.extr.domain.core.filldata;

import cern.accsoft.cals.extr.domain.core.constants.BeamModeValue;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Vector;

/**
 * <p>
 * Class to hold a set of {@link BeamMode}s.
 * </p>
 */
public class BeamModeSet extends ArrayList<BeamMode> implements Serializable, Collection<BeamMode> {

    private static final long serialVersionUID = -1949126889036948444L;

    /** A vector with the beamModes values */
    private Vector<BeamModeValue> beamModesValues = null;

    /**
     * Creates an empty {@link BeamModeSet}.
     */
    public BeamModeSet() {
	super();
	// Kept index-aligned with the list itself: entry i here is the value of the BeamMode at list
	// index i.
	this.beamModesValues = new Vector<BeamModeValue>();
    }

    /**
     * Method to add a {@link BeamMode} to the {@link BeamModeSet}.
     * 
     * @param beamMode
     */
    public void addBeamMode(final BeamMode beamMode) {
	// The list add and the value add must happen together; calling the inherited add or remove
	// directly breaks the index alignment that the lookup methods rely on.
	add(beamMode);
	// Get the beamMode value
	this.beamModesValues.add(beamMode.getBeamModeValue());
    }

    /**
     * @return the set of modes contained in this {@link BeamModeSet}.
     */
    public BeamModeValue[] getBeamModeValues() {
	// One entry per added BeamMode, so a value that occurs twice appears twice.
	return this.beamModesValues.toArray(new BeamModeValue[this.beamModesValues.size()]);
    }

    /**
     * @param beamModeValue beam mode to be checked if it is contained in this set
     * @return <b>TRUE</b> if the mode passed as argument is contained in this
     *         set <b>FALSE</b> otherwise
     */
    public Boolean containsBeamModeValue(final BeamModeValue beamModeValue) {

	return this.beamModesValues.contains(beamModeValue);
    }

    /**
     * @return the BeamModes contained in this {@link BeamModeSet}
     * @param beamMode the beam mode to be checked for in the set.
     */
    public BeamModeSet getBeamModes(final BeamModeValue beamMode) {
	BeamModeSet beamModes = new BeamModeSet();

	// Walks the parallel value list and uses its index to fetch the matching BeamMode; results
	// keep insertion order and an unmatched value gives an empty set.
	for (int i = 0; i < this.beamModesValues.size(); ++i) {
	    // Calls equals on the stored value, so a BeamMode added with a null value throws here.
	    if (this.beamModesValues.get(i).equals(beamMode)) {
		beamModes.addBeamMode(get(i));
	    }
	}

	return beamModes;

    }

    /**
     * @param beamModeOccurence index of the beam mode to be returned
     * @return the beam mode specified by the index passed as argument
     */
    public BeamMode getBeamMode(final int beamModeOccurence) {
	// Index is the position in insertion order; an out-of-range index throws
	// IndexOutOfBoundsException.
	return get(beamModeOccurence);
    }
}
