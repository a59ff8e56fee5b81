package cern.accsoft.steering.logging.extractor.data.converter.lhc;

import cern.accsoft.cals.extr.domain.core.timeseriesdata.TimeseriesData;
import cern.accsoft.steering.logging.extractor.commons.Enums;
import cern.accsoft.steering.logging.extractor.commons.Tools;
import cern.accsoft.steering.logging.extractor.commons.enums.Settings;
import cern.accsoft.steering.logging.extractor.commons.enums.logging.LhcVariables;
import cern.accsoft.steering.logging.extractor.commons.enums.logging.LoggingVariable;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Provides static tools for converting LHC vector numeric data.
 */
public class LhcVectorNumericDataConverterTools {

    private static final Logger logger = LoggerFactory
	    .getLogger(LhcVectorNumericDataConverterTools.class);

    /**
     * @param dataMap
     *            of all extracted {@link TimeseriesData} of the extraction.
     * @return the correct LHC AcceleratorMode by getting the corresponding
     *         timeseries data entry from the dataMap.
     */
    public static Enums.AcceleratorMode getAcceleratorMode(
	    final Map<LoggingVariable, TimeseriesData> dataMap) {
	final TimeseriesData acceleratorModeData = dataMap
		.get(LhcVariables.ACCELERATOR_MODE);
	// UNKNOWN is preset and reassigned in the catch, so the result is never null.
	Enums.AcceleratorMode accMode = Enums.AcceleratorMode.UNKNOWN;
	try {
	    // A missing variable gives a null here, and the resulting exception is caught below, so
	    // absent data yields UNKNOWN rather than an error.
	    accMode = Tools.getAcceleratorMode((int) acceleratorModeData
		    .getLongValue());
	} catch (final Exception e1) {
	    logger.warn("Unable to extract accelerator mode from logging", e1);
	    accMode = Enums.AcceleratorMode.UNKNOWN;
	}
	return accMode;
    }

    /**
     * @param dataMap
     *            of all extracted {@link TimeseriesData} of the extraction.
     * @return the correct BeamMode of the LHC beam, by getting the
     *         corresponding timeseries data entry from the dataMap.
     */
    public static Enums.BeamMode getBeamMode(
	    final Map<LoggingVariable, TimeseriesData> dataMap) {
	final TimeseriesData beamModeData = dataMap
		.get(LhcVariables.BEAM_MODE);
	Enums.BeamMode beamMode = Enums.BeamMode.UNKNOWN;
	try {
	    // The long value is narrowed to int before lookup, so a value outside int range wraps
	    // before it is mapped to a beam mode.
	    beamMode = Enums.BeamMode.getBeamMode((int) beamModeData.getLongValue());
	} catch (final Exception e1) {
	    logger.warn("Unable to extract beam mode from logging", e1);
	    beamMode = Enums.BeamMode.UNKNOWN;
	}
	return beamMode;
    }

    /**
     * @param dataMap
     *            of all extracted {@link TimeseriesData} of the extraction.
     * @return the current LHC Fill number, by getting the corresponding
     *         timeseries data entry from the dataMap.
     */
    public static int getFillNumber(
	    final Map<LoggingVariable, TimeseriesData> dataMap) {
	final TimeseriesData fillNumberData = dataMap
		.get(LhcVariables.FILL_NUMBER);
	int fillNumber;
	try {
	    // The fill number is read as a double and truncated toward zero, e.g. 1234.9 becomes 1234.
	    fillNumber = (int) fillNumberData.getDoubleValue();
	} catch (final Exception e1) {
	    logger.warn("Unable to extract fill number from logging");
	    // Zero marks a fill number that could not be read; this path logs without the exception.
	    fillNumber = 0;
	}
	return fillNumber;
    }

    /**
     * @param dataMap
     *            of all extracted {@link TimeseriesData} of the extraction.
     * @return the current LHC optics ID, by getting the corresponding
     *         timeseries data entry from the dataMap.
     */
    public static int getOpticsID(
	    final Map<LoggingVariable, TimeseriesData> dataMap) {
	final TimeseriesData opticsIDData = dataMap.get(LhcVariables.OPTICS_ID);
	int opticsID;
	try {
	    opticsID = (int) opticsIDData.getLongValue();
	} catch (final Exception e1) {
	    logger.warn("Unable to extract optics ID from logging");
	    // Zero marks an optics ID that could not be read.
	    opticsID = 0;
	}
	return opticsID;
    }

    /**
     * Extract the momentum of the LHC beams, by getting the corresponding
     * timeseries data entry from the dataMap.
     * 
     * @param dataMap
     *            of all extracted {@link TimeseriesData} of the extraction.
     * @return the current LHC momentum
     */
    public static double getMomentum(
	    final Map<LoggingVariable, TimeseriesData> dataMap) {
	final TimeseriesData momentumData = dataMap.get(LhcVariables.MOMENTUM);
	double momentum;
	try {
	    momentum = momentumData.getDoubleValue();
	} catch (Exception e1) {
	    logger.warn("Unable to extract momentum from logging", e1);
	    // One is used rather than zero so that any later division or scaling by the momentum stays
	    // finite.
	    momentum = 1d;
	}
	return momentum;
    }

    /**
     * Gets the correct status array for the given plane, from the given values
     * in the dataMap.
     * 
     * @param dataMap
     *            of all extracted {@link TimeseriesData} of the extraction.
     * @param horizontalVariable
     *            the horizontal {@link LhcVariables} containing the horizontal
     *            status array.
     * @param verticalVariable
     *            the vertical {@link LhcVariables} containing the vertical
     *            status array.
     * @param plane
     *            the plane (horizontal or vertical) determining which status
     *            array is chosen.
     * @return the status array, or null if the status values could not be read.
     */
    public static int[] getStatus(
	    final Map<LoggingVariable, TimeseriesData> dataMap,
	    final LhcVariables horizontalVariable,
	    final LhcVariables verticalVariable, final Enums.Plane plane) {
	// For a plane other than horizontal or vertical, data stays null and the array allocation
	// below throws a NullPointerException.
	long[] data = null;
	try {
	    switch (plane) {
	    case HORIZONTAL: {
		// A variable missing from dataMap throws a NullPointerException here, which is not caught
		// by the handler below.
		data = dataMap.get(horizontalVariable).getLongValues();
		break;
	    }
	    case VERTICAL: {
		data = dataMap.get(verticalVariable).getLongValues();
		break;
	    }
	    default:
		break;
	    }
	} catch (final NoSuchMethodException e) {
	    // Only a missing long-array accessor is handled, returning null as documented; callers
	    // must check for null.
	    e.printStackTrace();
	    return null;
	}

	final int[] status = new int[data.length];

	for (int i = 0; i < status.length; i++) {
	    // When status extraction is disabled, every entry is -1 but the array still has the length
	    // of the logged data.
	    if (Settings.ExtractStatusInformation.getValue()) {
		status[i] = (int) data[i];
	    } else {
		status[i] = -1;
	    }
	}
	return status;
    }

}
