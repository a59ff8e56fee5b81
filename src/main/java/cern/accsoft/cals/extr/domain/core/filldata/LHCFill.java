package cern.accsoft.cals.extr.domain.core.filldata;

import cern.accsoft.cals.extr.domain.core.constants.BeamModeValue;
import cern.accsoft.cals.extr.domain.core.constants.LoggingTimeZone;
import cern.accsoft.cals.extr.domain.util.DateUtils;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.Iterator;

/**
 * <p>
 * Basic class to model an LHC-Fill.
 * </p>
 * 
 * <p>
 * Every fill has an unique ID (#fillNumber), a start and an end-time,
 * and a set of BeamModes that specify what in the machine was done in the time
 * between.
 * </p>
 */
public class LHCFill implements Serializable {

    private static final long serialVersionUID = -1339024449356522100L;

    /** the number of the LHC fill */
    private final int fillNumber;

    /** start-time of the fill */
    private Timestamp startTime;

    /** end-time of the fill */
    private Timestamp endTime;

    /**
     * the set of {@link BeamMode}s associated to this fill
     */
    private BeamModeSet beamModes;

    /**
     * instantiate an LHC fill with all details.
     * 
     * @param fillNumber the number of the fill (unique ID)
     * @param startTime start-time of the fill
     * @param endTime end-time of the fill
     * @param beamModes the beam-mode ranges that occurred during the fill
     */
    public LHCFill(final int fillNumber, final Timestamp startTime, final Timestamp endTime,
	    final BeamModeSet beamModes) {
	// The mode set is stored as given, not copied, so later additions to it through getBeamModes
	// or the caller's reference show up in this fill.
	this.fillNumber = fillNumber;
	this.startTime = startTime;
	this.endTime = endTime;
	this.beamModes = beamModes;
    }

    /**
     * @return the fill number
     */
    public int getFillNumber() {
	return this.fillNumber;
    }

    public Timestamp getStartTime() {
	return startTime;
    }

    /**
     * @return the end-time of the fill
     */
    public Timestamp getEndTime() {
	return endTime;
    }

    /**
     * check if this LHC fill contains the given beam mode.
     * 
     * @param beamMode the beam mode to check.
     * @return true if the given beam mode is in this lhc-fill.
     */
    public boolean containsBeamMode(final BeamModeValue beamMode) {
	// Throws NullPointerException if no mode set was supplied, unlike print, which checks for
	// null.
	return this.beamModes.containsBeamModeValue(beamMode);
    }

    /**
     * @return the {@link BeamModeSet} associated to this {@link LHCFill}
     */
    public BeamModeSet getBeamModes() {
	return this.beamModes;
    }

    public void setBeamModes(BeamModeSet beamModes) {
	this.beamModes = beamModes;
    }
    
    public void print(final LoggingTimeZone timezone) {
	// Prints the fill line first, then one indented line per beam mode, only when the set is
	// non-null and non-empty.
	System.out.println("FillNumber: " + this.fillNumber + " startTime: "
		+ DateUtils.getFormattedStamp(this.startTime, timezone) + " endTime: "
		+ DateUtils.getFormattedStamp(this.endTime, timezone));
	if (this.beamModes != null && this.beamModes.size() > 0) {
	    System.out.println("Beam Modes count: " + this.beamModes.size());
	    Iterator<BeamMode> bm = this.beamModes.iterator();
	    while (bm.hasNext()) {
		System.out.print(" ");
		bm.next().print(timezone);
	    }
	}
    }

    /**
     * Throws NullPointerException when the mode set is null; otherwise returns a new set that
     * holds only the matching modes in their original order.
     */
    public BeamModeSet getBeamModes(BeamModeValue beamMode) {
	return this.beamModes.getBeamModes(beamMode);
    }

    /**
     * Allows the end time to be moved after construction; nothing here keeps it after the start
     * time.
     */
    public void setEndTime(Timestamp endTime) {
	this.endTime = endTime;
    }

    public void setStartTime(Timestamp startTime) {
	this.startTime = startTime;
    }
}
