package cern.accsoft.steering.logging.extractor.data.converter.ti;

import cern.accsoft.cals.extr.domain.core.timeseriesdata.TimeseriesData;
import cern.accsoft.steering.logging.extractor.commons.enums.Machine;
import cern.accsoft.steering.logging.extractor.commons.enums.logging.LoggingVariable;
import cern.accsoft.steering.logging.extractor.commons.enums.logging.TiBctVariable;
import cern.accsoft.steering.logging.extractor.commons.enums.logging.TiVariables;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Provides static tools for converting TI vector numeric data.
 *
 */
public class TiVectorNumericDataConverterTools {

    private static final Logger logger = LoggerFactory.getLogger(TiVectorNumericDataConverterTools.class);

    /**
     * @param dataMap of all extracted {@link TimeseriesData} of the extraction.
     * @return the current momentum, by getting the corresponding timeseries data entry from the dataMap.
     */
    public static double getMomentum(Map<LoggingVariable, TimeseriesData> dataMap) {
	TimeseriesData momentumData = dataMap.get(TiVariables.MOMENTUM);
	double momentum;
	try {
	    momentum = momentumData.getDoubleValue();
	} catch (Exception e1) {
	    logger.warn("Unable to extract momentum from logging");
	    // One is the fallback, matching the LHC momentum default, so later scaling by momentum
	    // stays finite.
	    momentum = 1d;
	}
	return momentum;
    }

    /**
     * @param dataMap of all extracted {@link TimeseriesData} of the extraction.
     * @return the current intensity by getting the corresponding timeseries data entry from the dataMap.
     * @param machine of the corresponding BCT Variable.
     */
    public static double getIntensity(Map<LoggingVariable, TimeseriesData> dataMap, Machine machine) {
	TimeseriesData intensityData = null;
	// Only TI2 and TI8 have a BCT variable; for any other machine intensityData stays null and the
	// catch returns -1.
	switch (machine) {
	case TI2:
	    intensityData = dataMap.get(TiBctVariable.TI2_BCT);
	    break;
	case TI8:
	    intensityData = dataMap.get(TiBctVariable.TI8_BCT);
	    break;
	default:
	    break;
	}
	double intensity;
	try {
	    intensity = intensityData.getDoubleValue();
	} catch (Exception e1) {
	    logger.warn("Unable to extract intensity from logging");
	    // A value of -1 marks an intensity that could not be read.
	    intensity = -1d;
	}
	return intensity;
    }

    /**
     * Converts the given logging BPM name to an acceptable BPM name.
     * 
     * @param loggingBpmName the logging BPM name.
     * @return the converted BPM name.
     */
    public static String convertBpmName(String loggingBpmName) {
	// Replacements run in order and replace every occurrence, not just prefixes or suffixes.
	loggingBpmName = loggingBpmName.replace(":POS_EXTR1", "");
	loggingBpmName = loggingBpmName.replace("TT60.", "");
	loggingBpmName = loggingBpmName.replace("TT40.", "");
	loggingBpmName = loggingBpmName.replace("TI2.", "");
	loggingBpmName = loggingBpmName.replace("TI8.", "");
	// ".H" and ".V" are removed before the "H." and "V." replacements; reordering changes the
	// result, e.g. "A.BPMH.1.H" becomes "A.BPM.1".
	loggingBpmName = loggingBpmName.replace(".H", "");
	loggingBpmName = loggingBpmName.replace(".V", "");
	// Any other "H." or "V." inside the name is also reduced to ".", e.g. "BPCKH.2" becomes
	// "BPCK.2".
	loggingBpmName = loggingBpmName.replace("H.", ".");
	loggingBpmName = loggingBpmName.replace("V.", ".");
	return loggingBpmName;
    }

}
