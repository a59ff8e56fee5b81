/*
 * Builds single-beam orbit data for one transfer line. The constructor registers each NUMERIC
 * logging variable whose name matches a given pattern as an orbit variable, then adds the line's
 * BCT, the momentum and LHC fill and mode variables as environment variables, and only then builds
 * the variable sets. getData extracts every variable at one time, converts the map with
 * TiOrbitDataConverter and runs the consistency checkers before returning the result.
 */
package cern.accsoft.steering.logging.extractor.extraction.extractor.ti;

import cern.accsoft.cals.extr.domain.core.constants.VariableDataType;
import cern.accsoft.cals.extr.domain.core.metadata.Variable;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.TimeseriesData;
import cern.accsoft.cals.extr.domain.exceptions.DataAccessException;
import cern.accsoft.steering.logging.extractor.commons.enums.Machine;
import cern.accsoft.steering.logging.extractor.commons.enums.beam.SingleBeamNumber;
import cern.accsoft.steering.logging.extractor.commons.enums.logging.LhcVariables;
import cern.accsoft.steering.logging.extractor.commons.enums.logging.LoggingVariable;
import cern.accsoft.steering.logging.extractor.commons.enums.logging.NamedVariable;
import cern.accsoft.steering.logging.extractor.commons.enums.logging.TiBctVariable;
import cern.accsoft.steering.logging.extractor.commons.enums.logging.TiVariables;
import cern.accsoft.steering.logging.extractor.data.converter.ti.TiOrbitDataConverter;
import cern.accsoft.steering.logging.extractor.data.vectornumeric.impl.OrbitDataImpl;
import cern.accsoft.steering.logging.extractor.extraction.checker.OrbitExtractionChecker;
import cern.accsoft.steering.logging.extractor.extraction.exceptions.BeamPresenceFalseException;
import cern.accsoft.steering.logging.extractor.extraction.exceptions.ConsistencyCheckFailedException;
import cern.accsoft.steering.logging.extractor.extraction.exceptions.DataConversionFailedException;
import cern.accsoft.steering.logging.extractor.extraction.exceptions.DataExtractionFailedException;
import cern.accsoft.steering.logging.extractor.extraction.extractor.AbstractVectorNumericDataExtractor;

import java.sql.Timestamp;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Orbit extractor of a transfer line: every BPM of the line is a logging variable of its own,
 * found by its name pattern; the line's BCT, the momentum and the LHC state go into the header.
 */
abstract class TiOrbitExtractor extends AbstractVectorNumericDataExtractor<OrbitDataImpl<SingleBeamNumber>, OrbitExtractionChecker> {

    /**
     * Names the line in the error text of a failed extraction, and the converter receives it as
     * well.
     */
    private final Machine machine;

    TiOrbitExtractor(List<OrbitExtractionChecker> consistencyCheckerList, Machine machine, TiBctVariable bct,
            String... bpmNamePatterns) throws DataAccessException {
        this.machine = machine;
        setCheckerList(consistencyCheckerList);
        for (String pattern : bpmNamePatterns) {
            // The patterns are taken in the given order and then the matches in the order the
            // metadata service returns them; getData passes this same order to the converter.
            for (Variable bpm : metaDataService.getVariablesOfDataTypeWithNameLikePattern(pattern,
                    VariableDataType.NUMERIC)) {
                variables.add(new NamedVariable(bpm.getVariableName()));
            }
        }
        Collections.addAll(environmentVariables, bct, TiVariables.MOMENTUM, LhcVariables.FILL_NUMBER,
                LhcVariables.BEAM_MODE, LhcVariables.ACCELERATOR_MODE);
        // Runs last, once both variable lists are filled, so the sets it builds include the BPMs
        // and all environment variables.
        initVariableSets();
    }

    @Override
    public OrbitDataImpl<SingleBeamNumber> getData(Timestamp timeStamp, boolean usePreviousData, boolean exactTime)
            throws DataExtractionFailedException, BeamPresenceFalseException, ConsistencyCheckFailedException {
        Map<LoggingVariable, TimeseriesData> dataMap;
        try {
            // Fetches every BPM and environment variable for timeStamp, keyed by variable.
            dataMap = extractVariablesData(timeStamp, usePreviousData);
        } catch (DataAccessException e) {
            // The appended text names the machine, so the message shows which transfer line
            // failed.
            e.appendMessage("Raw data extraction (" + machine + " orbit) from logging database failed.");
            throw new DataExtractionFailedException(e);
        }
        OrbitDataImpl<SingleBeamNumber> orbitData;
        try {
            // A fresh converter for each call turns the raw map into orbit data, using the
            // variables list to find the BPMs.
            orbitData = new TiOrbitDataConverter().convertTimeseriesData(dataMap, variables, machine);
        } catch (DataConversionFailedException e) {
            // Conversion errors become extraction failures; the converter's message goes into the
            // text and the exception is kept as the cause.
            throw new DataExtractionFailedException("Unable to interpret raw data from logging database: "
                    + e.getMessage(), e);
        }
        // Runs the checkers set in the constructor; a rejection leaves as
        // ConsistencyCheckFailedException and no data is returned.
        checkDataConsistency(orbitData);
        return orbitData;
    }
}
