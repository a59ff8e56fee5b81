package cern.accsoft.steering.logging.extractor.extraction.extractor.lhc;

import cern.accsoft.cals.extr.domain.core.metadata.Variable;
import cern.accsoft.cals.extr.domain.core.metadata.VectornumericElements;
import cern.accsoft.cals.extr.domain.core.metadata.VectornumericElementsSet;
import cern.accsoft.cals.extr.domain.exceptions.DataAccessException;
import cern.accsoft.steering.logging.extractor.commons.enums.beam.LhcBeamNumber;
import cern.accsoft.steering.logging.extractor.commons.enums.logging.LhcVariables;
import cern.accsoft.steering.logging.extractor.commons.enums.logging.LoggingVariable;
import cern.accsoft.steering.logging.extractor.data.converter.lhc.LhcVectorNumericOptionalDataConverter;
import cern.accsoft.steering.logging.extractor.data.transferelement.TransferElement;
import cern.accsoft.steering.logging.extractor.data.vectornumeric.impl.GenericVectorNumericData;
import cern.accsoft.steering.logging.extractor.extraction.checker.ExtractionDataConsistencyChecker;
import cern.accsoft.steering.logging.extractor.extraction.extractor.AbstractVectorNumericDataExtractor;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Base of the LHC vector numeric extractors: the machine state for the data header (fill, modes,
 * optics, momentum, beam presence) is extracted with every dataset, and optional values can be
 * added to the transfer elements.
 *
 * @param <T> the extracted data
 * @param <TE> the transfer element of the data
 * @param <S> the consistency checker
 */
public abstract class LhcVectorNumericDataExtractor<T extends GenericVectorNumericData<LhcBeamNumber, TE>, TE extends TransferElement, S extends ExtractionDataConsistencyChecker<? super T>>
        extends AbstractVectorNumericDataExtractor<T, S> {

    /** Optional values read at the time of the data and written into its transfer elements. */
    protected List<LhcVectorNumericOptionalDataConverter<T, TE>> optionalExtractions = new ArrayList<LhcVectorNumericOptionalDataConverter<T, TE>>();

    protected LhcVectorNumericDataExtractor() {
        // The super constructor has already run when this executes, and subclass constructor
        // bodies run after it. So subclasses find these seven header variables present and add
        // their own after them.
        Collections.addAll(environmentVariables, LhcVariables.FILL_NUMBER, LhcVariables.OPTICS_ID,
                LhcVariables.BEAM_MODE, LhcVariables.ACCELERATOR_MODE, LhcVariables.BEAM1_PRESENCE,
                LhcVariables.BEAM2_PRESENCE, LhcVariables.MOMENTUM);
    }

    /**
     * Adds the variables of the optional extractions to the extracted ones; call it once all
     * optional extractions are registered, before initVariableSets.
     */
    protected void initLhcVariableSets() {
        for (LhcVectorNumericOptionalDataConverter<T, TE> optionalExtraction : optionalExtractions) {
            // The contains check stops a variable that is already a header variable, or was added
            // by an earlier optional extraction, from being extracted twice. It relies on equals
            // of the logging variable types.
            if (!environmentVariables.contains(optionalExtraction.getLoggingVariable())) {
                environmentVariables.add(optionalExtraction.getLoggingVariable());
            }
        }
    }

    /**
     * The element names of the vector variable valid at the given time.
     *
     * @throws DataAccessException if the variable is unknown or no names were valid at that time
     */
    protected VectornumericElements extractThisMetaData(LoggingVariable loggingVariable, Timestamp timestamp)
            throws DataAccessException {
        // Data variables are searched first, then header variables, by logging name. Both sets
        // must already be built by initVariableSets for the lookup to find anything.
        Variable variable = variableSet.getVariable(loggingVariable.getLoggingName());
        if (variable == null) {
            variable = environmentVariableSet.getVariable(loggingVariable.getLoggingName());
        }
        // An unknown variable, a missing element set and no names valid at the timestamp all end
        // in the same META_EXCEPTION below; null is never returned.
        VectornumericElementsSet elementsSet = variable != null ? metaDataService.getVectorElements(variable) : null;
        // Names are taken as valid at the data timestamp, not at the current time.
        VectornumericElements elements = elementsSet != null ? elementsSet.getVectornumericElements(timestamp) : null;
        if (elements == null) {
            throw new DataAccessException(DataAccessException.META_EXCEPTION, "No element names of "
                    + loggingVariable.getLoggingName() + " valid at " + timestamp);
        }
        return elements;
    }
}
