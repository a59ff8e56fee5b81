package cern.accsoft.steering.logging.extractor.data.converter.lhc;

import cern.accsoft.cals.extr.domain.core.metadata.VectornumericElements;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.TimeseriesData;
import cern.accsoft.steering.logging.extractor.commons.TimeTools;
import cern.accsoft.steering.logging.extractor.commons.enums.Machine;
import cern.accsoft.steering.logging.extractor.commons.enums.Settings;
import cern.accsoft.steering.logging.extractor.commons.enums.beam.LhcBeamNumber;
import cern.accsoft.steering.logging.extractor.commons.enums.logging.LoggingVariable;
import cern.accsoft.steering.logging.extractor.data.header.ExtractionDataHeader;
import cern.accsoft.steering.logging.extractor.data.header.impl.ExtractionDataHeaderImpl;
import cern.accsoft.steering.logging.extractor.data.header.impl.LhcHeaderImpl;
import cern.accsoft.steering.logging.extractor.data.transferelement.TransferElement;
import cern.accsoft.steering.logging.extractor.data.vectornumeric.impl.GenericVectorNumericData;
import cern.accsoft.steering.logging.extractor.extraction.exceptions.DataConversionFailedException;

import java.sql.Timestamp;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Converter from {@link TimeseriesData} to {@link GenericVectorNumericData}. Converting the generic part of the data.
 *
 */
public abstract class LhcVectorNumericDataConverter<T extends GenericVectorNumericData<LhcBeamNumber, TE>, TE extends TransferElement> {

    protected static final Logger logger = LoggerFactory.getLogger(LhcVectorNumericDataConverter.class);
    
    /**
     * Converts the given {@link TimeseriesData} to {@link GenericVectorNumericData}.
     *
     * @param dataMap containing the {@link TimeseriesData}
     * @param dataVariables list containing the main data variables.
     * @param metaDataMap containing the {@link VectornumericElements}
     * @param optionalExtractions list of {@link LhcVectorNumericOptionalDataConverter} converting the optional read data.
     * @return the converted data
     * @throws DataConversionFailedException in case data conversion failed.
     */
    public abstract T convertTimeseriesData(Map<LoggingVariable, TimeseriesData> dataMap,
	    List<LoggingVariable> dataVariables, Map<LoggingVariable, VectornumericElements> metaDataMap,
	    List<LhcVectorNumericOptionalDataConverter<T, TE>> optionalExtractions) throws DataConversionFailedException;

    /**
     * Builds the {@link ExtractionDataHeader} from the given data
     * 
     * @param dataMap containing the {@link TimeseriesData}
     * @param dataVariables list containing the main data variables.
     * @return the build header
     * @throws DataConversionFailedException in case data conversion failed.                                   
     */
    protected ExtractionDataHeader buildHeader(Map<LoggingVariable, TimeseriesData> dataMap,
	    List<LoggingVariable> dataVariables) throws DataConversionFailedException{
	
	// Each header field is read independently, and each getter falls back to a default (UNKNOWN, 0
	// or 1) instead of throwing, so a missing machine-mode variable never aborts the conversion.
	LhcHeaderImpl lhcHeader = new LhcHeaderImpl(LhcVectorNumericDataConverterTools.getAcceleratorMode(dataMap),
					LhcVectorNumericDataConverterTools.getBeamMode(dataMap),
					LhcVectorNumericDataConverterTools.getFillNumber(dataMap),
					LhcVectorNumericDataConverterTools.getOpticsID(dataMap),
					LhcVectorNumericDataConverterTools.getMomentum(dataMap));
	
	Timestamp headerTimestamp;
	try{
	    // The false flag is passed where the transfer-line converter passes true; both call sites
	    // share the same fallback handling around it.
	    headerTimestamp = TimeTools.getTimestamp(dataMap, dataVariables, false);

	}catch(DataConversionFailedException e){
	    // Without forced extraction, a timestamp inconsistency among the main variables fails the
	    // whole conversion; the original exception is kept as the cause.
	    if(!Settings.ForceExtraction.getValue()){
		throw new DataConversionFailedException(e.getMessage(), e);
	    }else{
		// Forced mode takes the stamp of the first main variable, so dataVariables must be
		// non-empty and that variable must be present in dataMap, or this throws instead of
		// recovering.
		logger.warn(e.getMessage() + " Extraction Forced to continue, using timestamp of " + dataVariables.get(0).getLoggingName() + ".");
		headerTimestamp = dataMap.get(dataVariables.get(0)).getStamp();
	    }
	}

	// The header is always tagged as LHC here, whatever machine the data came from.
	return new ExtractionDataHeaderImpl(
        		headerTimestamp,
        		Machine.LHC,
        		lhcHeader);                     
    }
    

    /**
     * Converts and adds the optional extracted {@link TimeseriesData} to the converted {@link GenericVectorNumericData}.
     * 
     * @param allDataObject the {@link GenericVectorNumericData}
     * @param dataMap containing the {@link TimeseriesData}
     * @param metaDataMap containing the {@link VectornumericElements}
     * @param optionalExtractions list of {@link LhcVectorNumericOptionalDataConverter} converting the optional read data.
     */
    protected void convertOptionalExtractionData(T allDataObject,
	    Map<LoggingVariable, TimeseriesData> dataMap, Map<LoggingVariable, VectornumericElements> metaDataMap,
	    List<LhcVectorNumericOptionalDataConverter<T, TE>> optionalExtractions) {

	// Optional converters run in list order against the same data object, so a later converter
	// writing the same element overwrites an earlier one.
	for (LhcVectorNumericOptionalDataConverter<T, TE> thisOptionalDataConverter : optionalExtractions) {
	    try {
		thisOptionalDataConverter.convertOptionalExtractionData(allDataObject, dataMap, metaDataMap);
	    } catch (NoSuchMethodException e) {
		logger.error("An error occured while trying to convert the extracted data for " + thisOptionalDataConverter.getLoggingVariable().getLoggingName() + ".", e);
	    } catch (DataConversionFailedException e) {
		logger.error("Unable to convert the data for " + thisOptionalDataConverter.getLoggingVariable().getLoggingName() + ". " + e.getMessage(), e);
	    }
	}
    }
}
