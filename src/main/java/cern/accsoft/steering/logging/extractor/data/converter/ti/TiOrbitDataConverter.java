/*
 * Turns extracted timeseries values for a transfer line into single-beam orbit data.
 * convertTimeseriesData first obtains the header from buildHeader, then makes one Bpm per main
 * variable and files it under beam B1 in the plane read from its logging name. The header pairs a
 * TI header (accelerator mode, beam mode, fill number, TI momentum and the machine's intensity)
 * with an attached LHC header. Its timestamp comes from TimeTools unless forced extraction is
 * enabled. Missing or zero readings do not stop the conversion; they are flagged with status -2.
 */
package cern.accsoft.steering.logging.extractor.data.converter.ti;

import cern.accsoft.cals.extr.domain.core.timeseriesdata.TimeseriesData;
import cern.accsoft.steering.logging.extractor.commons.Enums;
import cern.accsoft.steering.logging.extractor.commons.TimeTools;
import cern.accsoft.steering.logging.extractor.commons.enums.Machine;
import cern.accsoft.steering.logging.extractor.commons.enums.Settings;
import cern.accsoft.steering.logging.extractor.commons.enums.beam.SingleBeamNumber;
import cern.accsoft.steering.logging.extractor.commons.enums.logging.LoggingVariable;
import cern.accsoft.steering.logging.extractor.data.converter.DataConverterTools;
import cern.accsoft.steering.logging.extractor.data.converter.lhc.LhcVectorNumericDataConverterTools;
import cern.accsoft.steering.logging.extractor.data.header.ExtractionDataHeader;
import cern.accsoft.steering.logging.extractor.data.header.impl.ExtractionDataHeaderImpl;
import cern.accsoft.steering.logging.extractor.data.header.impl.LhcHeaderImpl;
import cern.accsoft.steering.logging.extractor.data.header.impl.TiHeaderImpl;
import cern.accsoft.steering.logging.extractor.data.transferelement.Bpm;
import cern.accsoft.steering.logging.extractor.data.vectornumeric.impl.OrbitDataImpl;
import cern.accsoft.steering.logging.extractor.extraction.exceptions.DataConversionFailedException;

import java.sql.Timestamp;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Converter for the Transfer Lines (TL)
 *
 */
public class TiOrbitDataConverter {

    private static final Logger logger = LoggerFactory.getLogger(TiOrbitDataConverter.class);

    /**
     * Converts the given timeseries data to a {@link SingleBeamNumber} data object.
     * 
     * @param dataMap containing the {@link TimeseriesData}
     * @param mainVariables list containing the main data variables.
     * @param machine the machine
     * @return the converted data
     * @throws DataConversionFailedException in case data conversion failed.
     */
    public OrbitDataImpl<SingleBeamNumber> convertTimeseriesData(Map<LoggingVariable, TimeseriesData> dataMap,
	    List<LoggingVariable> mainVariables, Machine machine) throws DataConversionFailedException {
	// The header is built before any BPM, so a timestamp failure aborts the whole conversion
	// before any data is created.
	OrbitDataImpl<SingleBeamNumber> orbitData = new OrbitDataImpl<SingleBeamNumber>(
		buildHeader(dataMap, mainVariables, machine), SingleBeamNumber.class);

	for (LoggingVariable loggingVariable : mainVariables) {
	    Enums.Plane plane;

	    // ".H:" is tested first, so a name holding both markers counts as horizontal; a name with
	    // neither aborts the entire conversion, not just this BPM.
	    if (loggingVariable.getLoggingName().contains(".H:")) {
		plane = Enums.Plane.HORIZONTAL;
	    } else if (loggingVariable.getLoggingName().contains(".V:")) {
		plane = Enums.Plane.VERTICAL;
	    } else {
		throw new DataConversionFailedException("Unable to determine plane of BPM.");
	    }

	    // For example "TI8.BPMI.12345.H:POS_EXTR1" loses ":POS_EXTR1", then "TI8.", then ".H",
	    // giving "BPMI.12345".
	    String bpmName = TiVectorNumericDataConverterTools.convertBpmName(loggingVariable.getLoggingName());
	    double position = 0d;
	    // -1 is the status of a usable reading; it is changed to -2 below when the value is
	    // missing or exactly zero.
	    int statusBit = -1;
	    if (dataMap.containsKey(loggingVariable)) {
		try {
		    position = dataMap.get(loggingVariable).getDoubleValue();
		} catch (NoSuchMethodException e) {
		    throw new DataConversionFailedException("An expected datatype does not exist.", e);
		}
		// An exact zero is taken as no reading: the status becomes -2 but the zero is still stored
		// as the position.
		if (position == 0d) {
		    statusBit = -2;
		}
	    } else {
		statusBit = -2;
		logger.debug("The data for variable " + loggingVariable.getLoggingName()
			+ " was not successfully extracted.");
	    }

	    // Every BPM goes to beam B1, in the order of mainVariables.
	    orbitData.getOneBeamData(SingleBeamNumber.B1).getOnePlaneData(plane)
		    .addData(new Bpm(bpmName, position, statusBit, DataConverterTools.DEFAULT_BPM_MASK));
	}
	return orbitData;
    }

    /**
     * Builds the {@link ExtractionDataHeader} from the given data
     * 
     * @param dataMap containing the {@link TimeseriesData}
     * @param mainVariables list containing the main data variables.
     * @param machine the machine
     * @return the build header
     * @throws DataConversionFailedException in case data conversion failed.
     */
    protected ExtractionDataHeader buildHeader(Map<LoggingVariable, TimeseriesData> dataMap,
	    List<LoggingVariable> mainVariables, Machine machine) throws DataConversionFailedException {
	// The mode and fill getters are each called twice, once per header, so a missing value logs
	// its warning twice; the LHC header gets -1 for the optics ID and -1.0 for the momentum.
	TiHeaderImpl tiHeader = new TiHeaderImpl(
		LhcVectorNumericDataConverterTools.getAcceleratorMode(dataMap),
		LhcVectorNumericDataConverterTools.getBeamMode(dataMap),
		LhcVectorNumericDataConverterTools.getFillNumber(dataMap),
		TiVectorNumericDataConverterTools.getMomentum(dataMap),
		TiVectorNumericDataConverterTools.getIntensity(dataMap, machine));
	LhcHeaderImpl lhcHeader = new LhcHeaderImpl(
		LhcVectorNumericDataConverterTools.getAcceleratorMode(dataMap),
		LhcVectorNumericDataConverterTools.getBeamMode(dataMap),
		LhcVectorNumericDataConverterTools.getFillNumber(dataMap), -1, -1.d);

	Timestamp headerTimestamp;
	try {
	    headerTimestamp = TimeTools.getTimestamp(dataMap, mainVariables, true);

	} catch (DataConversionFailedException e) {
	    // Without forced extraction the timestamp failure is rethrown, wrapped with the same
	    // message.
	    if (!Settings.ForceExtraction.getValue()) {
		throw new DataConversionFailedException(e.getMessage(), e);
	    } else {
		TimeseriesData stampData = null;
		String stampName = mainVariables.get(0).getLoggingName();
		// Searches for the first main variable that has an entry in dataMap; stampName keeps the
		// first variable's name only until a match is found.
		for (LoggingVariable variable : mainVariables) {
		    stampData = dataMap.get(variable);
		    if (stampData != null) {
			stampName = variable.getLoggingName();
			break;
		    }
		}
		// If no main variable has data, there is no stamp to fall back on, so the original failure
		// is rethrown even in forced mode.
		if (stampData == null) {
		    throw new DataConversionFailedException(e.getMessage(), e);
		}
		logger.warn(e.getMessage() + " Extraction Forced to continue, using timestamp of "
			+ stampName + ".");
		// Forced mode uses the stamp of the first main variable present in dataMap, so
		// mainVariables must be non-empty.
		headerTimestamp = stampData.getStamp();
	    }
	}
	// The header's machine is the given argument, and the LHC header is attached only after the
	// header is created.
	ExtractionDataHeader header = new ExtractionDataHeaderImpl(headerTimestamp, machine, tiHeader);
	header.addLhcHeader(lhcHeader);

	return header;
    }
}
