package cern.accsoft.cals.extr.domain.core.filldata;

import cern.accsoft.cals.extr.domain.core.constants.BeamModeValue;
import cern.accsoft.cals.extr.domain.core.constants.LoggingTimeZone;
import cern.accsoft.cals.extr.domain.util.DateUtils;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * <p>
 * This class represents a period of time when the LHC machine had a specific
 * BeamMode. It contains the specific time-range and also the BeamMode.
 * </p>
 * 
 * @see BeamModeValue
 */
public class BeamMode implements Serializable {

    private static final long serialVersionUID = -8576006414339421103L;

    /** the start-time the BeamMode was defined */
    private Timestamp startTime;

    /** the end-time the BeamMode was defined */
    private Timestamp endTime;

    /** the BeamMode value */
    private BeamModeValue beamModeValue;

    /**
     * Instantiates a new beam mode.
     * 
     * @param startTime the start date of the period.
     * @param endTime the end date of the period.
     * @param beamModeValue the beam mode value of the period.
     */
    public BeamMode(final Timestamp startTime, final Timestamp endTime,
	    final BeamModeValue beamModeValue) {
	// Stores the timestamps as given, without copying or checking, so callers that later mutate a
	// Timestamp change this period, and an end before the start is accepted.
	this.startTime = startTime;
	this.endTime = endTime;
	this.beamModeValue = beamModeValue;
    }

    /**
     * Gets the start time.
     * 
     * @return the start time of the period.
     */
    public Timestamp getStartTime() {
	// Returns the stored Timestamp itself, so a caller can alter this period through it.
	return this.startTime;
    }

    /**
     * Gets the end time.
     * 
     * @return the end time of the period.
     */
    public Timestamp getEndTime() {
	return this.endTime;
    }

    /**
     * Gets the LHC beam mode.
     * 
     * @return the current beam mode.
     */
    public BeamModeValue getBeamModeValue() {
	return this.beamModeValue;
    }

    /**
     * Method to print the Beam Mode.
     * 
     * @param timezone the time zone used to format the start and end time
     */
    public void print(final LoggingTimeZone timezone) {

	// Both times pass through the same time zone, so START and END are formatted consistently; the
	// mode value is appended after the quoted range.
	System.out.println("START: \""
		+ DateUtils.getFormattedStamp(this.startTime, timezone)
		+ "\" END: \""
		+ DateUtils.getFormattedStamp(this.endTime, timezone) + "\" "
		+ this.beamModeValue);
    }
}
