package cern.accsoft.steering.logging.extractor.extraction.extractor.lhc;

import cern.accsoft.cals.extr.domain.core.metadata.VectornumericElements;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.TimeseriesData;
import cern.accsoft.cals.extr.domain.exceptions.DataAccessException;
import cern.accsoft.steering.logging.extractor.commons.enums.Settings;
import cern.accsoft.steering.logging.extractor.commons.enums.beam.LhcBeamNumber;
import cern.accsoft.steering.logging.extractor.commons.enums.logging.LhcVariables;
import cern.accsoft.steering.logging.extractor.commons.enums.logging.LoggingVariable;
import cern.accsoft.steering.logging.extractor.data.converter.lhc.LhcOrbitDataConverter;
import cern.accsoft.steering.logging.extractor.data.transferelement.Bpm;
import cern.accsoft.steering.logging.extractor.data.vectornumeric.impl.OrbitDataImpl;
import cern.accsoft.steering.logging.extractor.extraction.checker.OrbitExtractionChecker;
import cern.accsoft.steering.logging.extractor.extraction.exceptions.BeamPresenceFalseException;
import cern.accsoft.steering.logging.extractor.extraction.exceptions.ConsistencyCheckFailedException;
import cern.accsoft.steering.logging.extractor.extraction.exceptions.DataConversionFailedException;
import cern.accsoft.steering.logging.extractor.extraction.exceptions.DataExtractionFailedException;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * LHC specific {@link OrbitData} extractor
 * 
 */
public class LhcOrbitDataExtractor extends
        LhcVectorNumericDataExtractor<OrbitDataImpl<LhcBeamNumber>, Bpm, OrbitExtractionChecker> {

    /**
     * Extractor for {@link OrbitData} for LHC using the given {@link OrbitExtractionChecker}s
     * 
     * @throws DataAccessException if something goes wrong during data extraction
     */
    public LhcOrbitDataExtractor(List<OrbitExtractionChecker> consistencyCheckerList) throws DataAccessException {
        super();
        // The checkers are set before any variables are registered.
        setCheckerList(consistencyCheckerList);
        /* adding environmentVariables and Variables for data extraction */
        environmentVariables.add(LhcVariables.BPM_STATUS_H);
        environmentVariables.add(LhcVariables.BPM_STATUS_V);
        // Reference orbits are extracted if either subtracting or extracting the reference is
        // configured.
        if (Settings.SubtractReference.getValue() || Settings.ExtractReference.getValue()) {
            environmentVariables.add(LhcVariables.ORBIT_REF_H);
            environmentVariables.add(LhcVariables.ORBIT_REF_V);
        }
        // BPM masks become environment variables only when mask extraction is configured.
        if (Settings.ExtractMask.getValue()) {
            environmentVariables.add(LhcVariables.BPM_MASK_H);
            environmentVariables.add(LhcVariables.BPM_MASK_V);
        }
        variables.add(LhcVariables.ORBIT_H);
        variables.add(LhcVariables.ORBIT_V);
        // This runs after all variables are registered, so the sets include the optional reference
        // and mask variables.
        initVariableSets();
    }

    /**
     * Extracts the {@link OrbitData} as close to the given timestamp as possible. If optional extractions are
     * necessary, further transfer elements, which were stored in the logging DB to the same {@link Timestamp} are
     * added.<br>
     * If optional values are missing for the exact timestamp, those values are kept basically in two ways (depending on
     * the configuration object):
     * <ol>
     * <li>kept empty
     * <li>a zero value is patched for the value of the transfer element.
     * </ol>
     * 
     * @param timeStamp the timeStamp for which the {@link OrbitData} should be extracted
     * @param usePreviousData defines, whether exactly the requested data should be extracted (false) or the first data
     *            previous to the timestamp (true)
     * @param exactTime defines whether the hardware data must be available at the exact timestamp requested
     * @return the extracted OrbitData
     * @throws DataExtractionFailedException in case of any errors during the data extraction
     * @throws BeamPresenceFalseException if the Data cannot be extracted, as the configuration of this
     *             {@link AbstractDataExtractor} object doesn't allow the use of unmatched beam presences and the
     *             extracted data doesn't have matching beam presence flags
     * @throws ConsistencyCheckFailedException if the consistency checks of the extracted data fail
     */
    @Override
    public OrbitDataImpl<LhcBeamNumber> getData(Timestamp timeStamp, boolean usePreviousData, boolean exactTime)
            throws DataExtractionFailedException, BeamPresenceFalseException, ConsistencyCheckFailedException {
        // This empty map is replaced by the result of extractVariablesData.
        Map<LoggingVariable, TimeseriesData> dataMap = new HashMap<LoggingVariable, TimeseriesData>();
        Map<LoggingVariable, VectornumericElements> metaDataMap = new HashMap<LoggingVariable, VectornumericElements>();
        try {
            dataMap = extractVariablesData(timeStamp, usePreviousData);
            // A plane missing from the extracted data gets no metadata entry. The converter then
            // receives maps without that plane instead of this method failing.
            if (dataMap.get(LhcVariables.ORBIT_H) != null) {
                metaDataMap.put(LhcVariables.ORBIT_H,
                        extractThisMetaData(LhcVariables.ORBIT_H, dataMap.get(LhcVariables.ORBIT_H).getStamp()));
            }
            if (dataMap.get(LhcVariables.ORBIT_V) != null) {
                metaDataMap.put(LhcVariables.ORBIT_V,
                        extractThisMetaData(LhcVariables.ORBIT_V, dataMap.get(LhcVariables.ORBIT_V).getStamp()));
            }
        } catch (DataAccessException e) {
            // The DataAccessException is annotated and wrapped, so callers only see
            // DataExtractionFailedException.
            e.appendMessage("Raw data extraction from logging database failed.");
            throw new DataExtractionFailedException(e);
        }
        OrbitDataImpl<LhcBeamNumber> orbitData;
        try {
            LhcOrbitDataConverter converter = new LhcOrbitDataConverter();
            orbitData = converter.convertTimeseriesData(dataMap, variables, metaDataMap, optionalExtractions);
        } catch (DataConversionFailedException e) {
            // The converter's message is repeated in the new message, and the exception is also
            // kept as the cause.
            throw new DataExtractionFailedException("Unable to interpret raw data from logging database: "
                    + e.getMessage(), e);
        }
        /* Check the data for consistency. */
        checkDataConsistency(orbitData);
        return (orbitData);
    }

}
