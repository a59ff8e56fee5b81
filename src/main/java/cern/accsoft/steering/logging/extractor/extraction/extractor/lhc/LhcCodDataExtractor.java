package cern.accsoft.steering.logging.extractor.extraction.extractor.lhc;

import cern.accsoft.cals.extr.domain.core.metadata.VectornumericElements;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.TimeseriesData;
import cern.accsoft.cals.extr.domain.exceptions.DataAccessException;
import cern.accsoft.steering.logging.extractor.commons.Enums;
import cern.accsoft.steering.logging.extractor.commons.enums.Settings;
import cern.accsoft.steering.logging.extractor.commons.enums.beam.LhcBeamNumber;
import cern.accsoft.steering.logging.extractor.commons.enums.logging.LhcVariables;
import cern.accsoft.steering.logging.extractor.commons.enums.logging.LoggingVariable;
import cern.accsoft.steering.logging.extractor.data.converter.lhc.LhcCodDataConverter;
import cern.accsoft.steering.logging.extractor.data.converter.lhc.LhcVectorNumericDataWriter;
import cern.accsoft.steering.logging.extractor.data.converter.lhc.LhcVectorNumericOptionalDataConverter;
import cern.accsoft.steering.logging.extractor.data.transferelement.Cod;
import cern.accsoft.steering.logging.extractor.data.vectornumeric.impl.CodDataImpl;
import cern.accsoft.steering.logging.extractor.extraction.checker.CodExtractionChecker;
import cern.accsoft.steering.logging.extractor.extraction.exceptions.BeamPresenceFalseException;
import cern.accsoft.steering.logging.extractor.extraction.exceptions.ConsistencyCheckFailedException;
import cern.accsoft.steering.logging.extractor.extraction.exceptions.DataConversionFailedException;
import cern.accsoft.steering.logging.extractor.extraction.exceptions.DataExtractionFailedException;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * LHC specific CorrectorData extractor
 */
public class LhcCodDataExtractor extends
        LhcVectorNumericDataExtractor<CodDataImpl<LhcBeamNumber>, Cod, CodExtractionChecker> {

    /**
     * Extractor for {@link CodData} for LHC using the given {@link CodExtractionChecker}s
     * 
     * @throws DataAccessException if something goes wrong during data extraction
     */
    public LhcCodDataExtractor(List<CodExtractionChecker> codConsistencyCheckerList) throws DataAccessException {
        // The checkers are set before any variables are registered.
        super();
        setCheckerList(codConsistencyCheckerList);
        /* variables only necessary for the calculation of environments */
        environmentVariables.add(LhcVariables.COD_STATUS_H);
        environmentVariables.add(LhcVariables.COD_STATUS_V);
        /* add variables for data extraction */
        variables.add(LhcVariables.COD_H);
        variables.add(LhcVariables.COD_V);
        /* add RT trim varaiables if configured */
        if (Settings.ExtractRtTrims.getValue()) {
            // One writer serves both planes. The plane is given to each converter, and the writer
            // only stores the value as RT deflection.
            LhcVectorNumericDataWriter<Cod> rtDataWriter = new LhcVectorNumericDataWriter<Cod>() {
                @Override
                public void setData(Cod transferElement, double value) {
                    transferElement.setRtDeflection(value);
                }
            };
            optionalExtractions.add(new LhcVectorNumericOptionalDataConverter<CodDataImpl<LhcBeamNumber>, Cod>(
                    rtDataWriter, LhcVariables.RT_COD_H, Enums.Plane.HORIZONTAL));
            optionalExtractions.add(new LhcVectorNumericOptionalDataConverter<CodDataImpl<LhcBeamNumber>, Cod>(
                    rtDataWriter, LhcVariables.RT_COD_V, Enums.Plane.VERTICAL));

        }
        /* add COD current variables if configured */
        if (Settings.ExtractCodCurrent.getValue()) {
            // This writer stores values as the corrector current, separate from the RT deflection
            // written above.
            LhcVectorNumericDataWriter<Cod> codCurrentDataWriter = new LhcVectorNumericDataWriter<Cod>() {
                @Override
                public void setData(Cod transferElement, double value) {
                    transferElement.setCurrent(value);
                }
            };
            optionalExtractions.add(new LhcVectorNumericOptionalDataConverter<CodDataImpl<LhcBeamNumber>, Cod>(
                    codCurrentDataWriter, LhcVariables.COD_CURRENT_H, Enums.Plane.HORIZONTAL));
            optionalExtractions.add(new LhcVectorNumericOptionalDataConverter<CodDataImpl<LhcBeamNumber>, Cod>(
                    codCurrentDataWriter, LhcVariables.COD_CURRENT_V, Enums.Plane.VERTICAL));
        }
        // These must run after every variable and optional extraction is registered, with the
        // LHC-specific sets first. Otherwise the added variables are left out of the sets.
        initLhcVariableSets();
        initVariableSets();
    }

    /**
     * Extracts the {@link CodData} as close to the given timestamp as possible. If required, further transfer elements,
     * which were stored in the logging DB to the same {@link Timestamp} are added. For missing values in the transfer
     * elements either zero is filled in or the element is kept empty, depending on the configuration.
     * 
     * @param timeStamp the timeStamp for which the {@link CodData} should be extracted
     * @param usePreviousData defines, whether exactly the requested data should be extracted (false) or the first data
     *            previous to the timestamp (true)
     * @param exactTime defines whether the hardware data must be available at the exact timeStamp requested
     * @return the extracted CodData
     * @throws DataExtractionFailedException in case of any errors during the data extraction
     * @throws BeamPresenceFalseException if the Data cannot be extracted, as the configuration of this
     *             {@link AbstractDataExtractor} object doesn't allow the use of unmatched beam presences and the
     *             extracted data doesn't have matching beam presence flags
     * @throws ConsistencyCheckFailedException if the consistency checks of the extracted data fail
     */
    @Override
    public CodDataImpl<LhcBeamNumber> getData(Timestamp timeStamp, boolean usePreviousData, boolean exactTime)
            throws DataExtractionFailedException, BeamPresenceFalseException, ConsistencyCheckFailedException {
        // This empty map is replaced by the result of extractVariablesData.
        Map<LoggingVariable, TimeseriesData> dataMap = new HashMap<LoggingVariable, TimeseriesData>();
        Map<LoggingVariable, VectornumericElements> metaDataMap;
        try {
            dataMap = extractVariablesData(timeStamp, usePreviousData);
            metaDataMap = extractMetaData(dataMap);
        } catch (DataAccessException e) {
            // The DataAccessException is annotated with a COD-specific message and wrapped, so
            // callers only see DataExtractionFailedException.
            e.appendMessage("Raw data extraction (COD data) from logging database failed.");
            throw new DataExtractionFailedException(e);
        }
        CodDataImpl<LhcBeamNumber> codData;
        try {
            LhcCodDataConverter converter = new LhcCodDataConverter();
            // Optional extractions are passed along so the converter can fill RT deflection or
            // current into each Cod.
            codData = converter.convertTimeseriesData(dataMap, variables, metaDataMap, optionalExtractions);
        } catch (DataConversionFailedException e) {
            throw new DataExtractionFailedException("Unable to interpret raw data from loggin database.", e);
        }
        /* Check the data for consistency. */
        checkDataConsistency(codData);
        return (codData);
    }

    /**
     * The precondition is that dataMap holds an entry for COD_H, COD_V and every optional
     * variable. Any missing entry throws NullPointerException here, because nothing checks for
     * null. The metadata is taken at each variable's own logged timestamp.
     */
    private Map<LoggingVariable, VectornumericElements> extractMetaData(Map<LoggingVariable, TimeseriesData> dataMap)
            throws DataAccessException {
        Map<LoggingVariable, VectornumericElements> metaDataMap = new HashMap<LoggingVariable, VectornumericElements>();
        /* extract meta-data for the standard variables */
        metaDataMap.put(LhcVariables.COD_H,
                extractThisMetaData(LhcVariables.COD_H, dataMap.get(LhcVariables.COD_H).getStamp()));
        metaDataMap.put(LhcVariables.COD_V,
                extractThisMetaData(LhcVariables.COD_V, dataMap.get(LhcVariables.COD_V).getStamp()));
        /* extract meta-data for the optional variables */
        for (LhcVectorNumericOptionalDataConverter<CodDataImpl<LhcBeamNumber>, Cod> thisDataConverter : optionalExtractions) {
            LoggingVariable loggingVariable = thisDataConverter.getLoggingVariable();
            metaDataMap.put(loggingVariable,
                    extractThisMetaData(loggingVariable, dataMap.get(loggingVariable).getStamp()));
        }
        return (metaDataMap);
    }
}
