/*
 * Splits a variable's requested time window into segments, each served either raw or through one
 * Derivation chosen by the configured DerivationSelection, and joins the results into one dataset.
 * getDerivatedDataSet drives this: it loads derivations if needed, gets the segment plan from
 * getDerivationsToBeAppliedForDates, and fetches raw segments through the subclass's
 * getRawDataInTimeWindow and derived ones through getDataSetForDerivation. A derivation pulls its
 * input data by applying its request functions to this controller, so inputs can go through the
 * same services. The name-based methods and replaceVirtualVariablesByDriving need the
 * MetaDataService set through setMetaDataService first.
 */
package cern.accsoft.cals.extr.client.service.internal;

import cern.accsoft.cals.extr.client.service.MetaDataService;
import cern.accsoft.cals.extr.client.service.RequestInfo;
import cern.accsoft.cals.extr.client.service.TimeseriesDataService;
import cern.accsoft.cals.extr.domain.core.constants.DerivationSelection;
import cern.accsoft.cals.extr.domain.core.constants.TimescalingProperties;
import cern.accsoft.cals.extr.domain.core.deriveddata.ApplicableDerivation;
import cern.accsoft.cals.extr.domain.core.deriveddata.Derivation;
import cern.accsoft.cals.extr.domain.core.deriveddata.DerivationSet;
import cern.accsoft.cals.extr.domain.core.deriveddata.DerivedData;
import cern.accsoft.cals.extr.domain.core.deriveddata.DerivedDataService;
import cern.accsoft.cals.extr.domain.core.deriveddata.TimeseriesDataRequestor;
import cern.accsoft.cals.extr.domain.core.metadata.Variable;
import cern.accsoft.cals.extr.domain.core.metadata.VariableSet;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.TimeseriesDataSet;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.spi.TimeseriesDataSetImpl;
import cern.accsoft.cals.extr.domain.exceptions.DataAccessException;
import cern.accsoft.cals.extr.domain.util.DateUtils;
import cern.accsoft.commons.util.CollectionUtils;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Subclasses supply raw data access; the selection and derivation time are fixed per instance when
 * it is built.
 */
abstract class DerivedDataController extends AbstractService implements DerivedDataService, TimeseriesDataService {

    private static final Logger LOGGER = LoggerFactory.getLogger(DerivedDataController.class);

    /**
     * Set after construction and null until setMetaDataService is called.
     */
    private MetaDataService metaDataService;

    /**
     * Decides how segments of a window are assigned to derivations.
     */
    private DerivationSelection derivationSelection;

    /**
     * Read only for BEST_AT_SPECIFIED_TIME, to keep derivations created before it.
     */
    private Timestamp derivationTime;

    protected DerivationSelection getDerivationSelection() {
        return derivationSelection;
    }

    protected Timestamp getDerivationTime() {
        return derivationTime;
    }

    protected DerivedDataController(RequestInfo info) {
        // Defaults to raw data and no derivation time.
        this(info, DerivationSelection.RAW, null);
    }

    protected DerivedDataController(RequestInfo info, DerivationSelection derivationSelection, Timestamp derivationTime) {
        super(info);
        setDerivationSelection(derivationSelection);
        setDerivationTime(derivationTime);
    }

    /**
     * Builds the list of segments covering startTime to endTime, each naming a Derivation or null
     * for raw data. Neighbouring segments are one millisecond apart (end + 1 = next start), so no
     * instant is read twice.
     */
    private List<ApplicableDerivation> getDerivationsToBeAppliedForDates(Variable variable, DerivationSet derivations,
            Timestamp startTime, Timestamp endTime) throws DataAccessException {

        // A derivation still in service (retiredIn null) is treated as retiring at this instant,
        // taken once per call.
        Timestamp now = new Timestamp(System.currentTimeMillis());
        List<ApplicableDerivation> list = new ArrayList<ApplicableDerivation>();
        DerivationSelection derivationSelectionAux = this.derivationSelection;
        // A virtual variable has no raw data, and a segment without a derivation makes
        // getDerivatedDataSet throw for it, so RAW is promoted to BEST_NOW.
        if (derivationSelection == DerivationSelection.RAW && variable.isVirtual()) {
            derivationSelectionAux = DerivationSelection.BEST_NOW;
        }

        switch (derivationSelectionAux) {
        case RAW:
            // Raw selection gives one segment for the whole window with no derivation.
            list.add(new ApplicableDerivation(variable.getVariableName(), null, startTime, endTime));
            break;
        case BEST_AT_SPECIFIED_TIME:
        case BEST_NOW:
            // Newest versions are tried first and the window is filled from its end backwards:
            // auxEndTime is the end of the part not yet covered and moves to just before each
            // accepted derivation's validFrom.
            derivations.sortByVersionNumberDescending();
            Timestamp auxEndTime = endTime;

            Iterator<Derivation> derivationIt = null;
            // Tests the configured field, not the promoted one, so a promoted RAW considers all
            // derivations; only an explicit BEST_AT_SPECIFIED_TIME keeps just those created before
            // derivationTime.
            if (derivationSelection.equals(DerivationSelection.BEST_AT_SPECIFIED_TIME)) {
                derivationIt = derivations.subSetCreatedBefore(derivationTime).iterator();
            } else {
                derivationIt = derivations.iterator();
            }
            while (derivationIt.hasNext()) {
                Derivation derivation = derivationIt.next();
                Timestamp safeRetiredIn = (derivation.retiredIn() == null) ? now : derivation.retiredIn();
                // Covers the window start: this derivation ends the search, with raw data filling
                // any tail after its retirement up to auxEndTime.
                if (derivation.isValidFor(startTime)) {
                    if (derivation.isValidFor(auxEndTime)) {
                        list.add(new ApplicableDerivation(variable.getVariableName(), derivation, startTime, auxEndTime));
                    } else {
                        list.add(new ApplicableDerivation(variable.getVariableName(), null,
                                new Timestamp(safeRetiredIn.getTime() + 1), auxEndTime));
                        list.add(new ApplicableDerivation(variable.getVariableName(), derivation, startTime, safeRetiredIn));
                    }
                    break;
                } else if (derivation.isValidFor(auxEndTime)) {
                    // Covers only the uncovered end: it takes validFrom to auxEndTime, and older
                    // versions are left the part before validFrom.
                    list.add(new ApplicableDerivation(variable.getVariableName(), derivation, derivation.validFrom(),
                            auxEndTime));
                    auxEndTime = new Timestamp(derivation.validFrom().getTime() - 1);

                } else if (derivation.validFrom().after(startTime) && safeRetiredIn.before(auxEndTime)) {
                    // Lies wholly inside the uncovered part: raw fills the gap after its
                    // retirement, it takes its own lifetime, and the search goes on before
                    // validFrom.
                    list.add(new ApplicableDerivation(variable.getVariableName(), null,
                            new Timestamp(safeRetiredIn.getTime() + 1), auxEndTime));
                    list.add(new ApplicableDerivation(variable.getVariableName(), derivation, derivation.validFrom(),
                            safeRetiredIn));
                    auxEndTime = new Timestamp(derivation.validFrom().getTime() - 1);
                } else if (derivation.validFrom().after(auxEndTime)) {
                    // Starts after the uncovered part, so it contributes nothing.
                    continue;
                } else if (safeRetiredIn.before(startTime)) {
                    // Retired before the window starts: the rest, startTime to auxEndTime, is
                    // taken raw and the search ends.
                    list.add(new ApplicableDerivation(variable.getVariableName(), null, startTime, auxEndTime));
                    break;
                } else {
                    // Any other mix of validity and bounds aborts with INTERNAL_ERROR, listing the
                    // plan built so far.
                    throw new DataAccessException(DataAccessException.INTERNAL_ERROR,
                            "This case was not expected! Please contact the BE/CO/DM section!  startTime:" + startTime
                                    + " endTime:" + endTime + " auxEndTime:" + auxEndTime + " Derivation" + derivation
                                    + " list " + list);
                }
            }
            // With no segments the whole window is raw; otherwise the earliest segment built, last
            // in the list, may start after startTime, and the gap before it is filled raw.
            if (list.size() == 0) {
                list.add(new ApplicableDerivation(variable.getVariableName(), null, startTime, endTime));
            } else {
                ApplicableDerivation appDerivation = list.get(list.size() - 1);
                if (appDerivation.getStartTime().after(startTime)) {
                    list.add(new ApplicableDerivation(variable.getVariableName(), null, startTime, new Timestamp(
                            appDerivation.getStartTime().getTime() - 1)));
                }
            }
            // Segments were built from the end backwards, so reversing puts them in time order.
            // Example: window 0..100, a newest version valid from 60 on and an older one valid
            // from 10 and retired at 30 give v2 60..100, raw 31..59, v1 10..30, then raw 0..9;
            // reversed: raw 0..9, v1 10..30, raw 31..59, v2 60..100.
            Collections.reverse(list);
            break;
        case AVAILABLE_AT_TIME_OF_DATA:
            // Oldest versions are tried first and the window is filled forwards: auxStartTime is
            // the start of the part not yet covered and moves to just after each retirement.
            derivations.sortByVersionNumberAscending();
            Timestamp auxStartTime = startTime;
            derivationIt = derivations.iterator();
            while (derivationIt.hasNext()) {
                Derivation derivation = derivationIt.next();
                Timestamp safeRetiredIn = (derivation.retiredIn() == null) ? now : derivation.retiredIn();
                // Covers the uncovered start: either through endTime, which ends the plan, or up
                // to its retirement, after which the next version continues from retirement + 1.
                if (derivation.isValidFor(auxStartTime)) {
                    if (derivation.isValidFor(endTime)) {
                        list.add(new ApplicableDerivation(variable.getVariableName(), derivation, auxStartTime, endTime));
                    } else {
                        list.add(new ApplicableDerivation(variable.getVariableName(), derivation, auxStartTime,
                                safeRetiredIn));
                        auxStartTime = new Timestamp(safeRetiredIn.getTime() + 1);
                        continue;
                    }
                } else if (derivation.isValidFor(endTime)) {
                    // Starts inside the uncovered part and reaches endTime: raw fills up to just
                    // before validFrom, then this derivation ends the plan.
                    list.add(new ApplicableDerivation(variable.getVariableName(), null, auxStartTime, new Timestamp(
                            derivation.validFrom().getTime() - 1)));
                    list.add(new ApplicableDerivation(variable.getVariableName(), derivation, derivation.validFrom(),
                            endTime));
                } else if (derivation.validFrom().after(auxStartTime) && safeRetiredIn.before(endTime)) {
                    // Lies wholly inside the uncovered part: raw before it, the derivation over
                    // its lifetime, then the search goes on after its retirement.
                    list.add(new ApplicableDerivation(variable.getVariableName(), null, auxStartTime, new Timestamp(
                            derivation.validFrom().getTime() - 1)));
                    list.add(new ApplicableDerivation(variable.getVariableName(), derivation, derivation.validFrom(),
                            safeRetiredIn));
                    auxStartTime = new Timestamp(safeRetiredIn.getTime() + 1);
                    continue;
                } else if (derivation.validFrom().after(endTime)) {
                    // Starts after endTime, so the rest of the window is raw and the loop ends.
                    list.add(new ApplicableDerivation(variable.getVariableName(), null, auxStartTime, endTime));
                    break;
                } else if (safeRetiredIn.before(auxStartTime)) {
                    // Retired before the uncovered part, so it contributes nothing.
                    continue;
                } else {
                    throw new DataAccessException(DataAccessException.INTERNAL_ERROR,
                            "This case was not expected! Please contact the BE/CO/DM section!  startTime:" + startTime
                                    + " endTime:" + endTime + " auxStartTim:" + auxStartTime + " Derivation"
                                    + derivation + " list " + list);
                }
                // Reached only from branches whose segment already runs to endTime, so the plan is
                // complete.
                break;
            }
            // With no segments the whole window is raw; otherwise the last derivation may have
            // retired inside the window, and raw fills the tail after it. The list is already in
            // time order; the example above gives the same raw 0..9, v1 10..30, raw 31..59, v2
            // 60..100.
            if (list.size() == 0) {
                list.add(new ApplicableDerivation(variable.getVariableName(), null, startTime, endTime));
            } else {
                ApplicableDerivation appDerivation = list.get(list.size() - 1);
                if (appDerivation.getEndTime().before(endTime)) {
                    list.add(new ApplicableDerivation(variable.getVariableName(), null, new Timestamp(appDerivation
                            .getEndTime().getTime() + 1), endTime));
                }
            }
            break;
        default:
            // Any other selection value is rejected as ILLEGAL_ARGUMENT.
            throw new DataAccessException(DataAccessException.ILLEGAL_ARGUMENT, derivationSelection + " not excpected!");
        }
        return list;
    }

    /**
     * Returns the data of the given variable in the time window, with each part of the window taken either raw or
     * from the derivation applicable to it.
     */
    protected TimeseriesDataSet getDerivatedDataSet(Variable variable, Timestamp startTime, Timestamp endTime) {
        // Derivations are fetched once and kept on the variable, so later calls reuse them.
        if (!variable.areDerivationsSet()) {
            DerivationUtils.setVariableDerivations(variable, info);
        }
        TimeseriesDataSetImpl dataSet = new TimeseriesDataSetImpl();
        DerivationSet derivations = variable.getDerivations();

        List<ApplicableDerivation> applicableDerivations = getDerivationsToBeAppliedForDates(variable, derivations,
                startTime, endTime);

        // Segments arrive in time order and are appended in that order, so the parts follow each
        // other in time.
        for (ApplicableDerivation d : applicableDerivations) {
            TimeseriesDataSet tmp = null;

            if (d.getDerivation() == null) {
                if (variable.isVirtual()) {
                    // A virtual variable has only derived data, so a segment with no derivation
                    // fails with code 98; for example, BEST_AT_SPECIFIED_TIME with no derivation
                    // created before derivationTime leaves the whole window raw and ends here.
                    throw new DataAccessException(98,
                            "There are no derivations for this variable created before the specified time.");
                } else {
                    tmp = getRawDataInTimeWindow(variable, d.getStartTime(), d.getEndTime());
                }
            } else {
                tmp = getDataSetForDerivation(d.getDerivation(), variable, d.getStartTime(), d.getEndTime());
                LOGGER.info("Correcting data for {} with {} between {} and {}", d.getVariableName(), d.getDerivation()
                        .getClassName(), DateUtils.formatAsUTCTime(d.getStartTime()),
                        DateUtils.formatAsUTCTime(d.getEndTime()));
            }
            dataSet.append(tmp);
        }
        // The full segment plan is recorded under the variable's name alongside the data.
        dataSet.addDerivationsApplied(variable.getVariableName(), applicableDerivations);
        dataSet.setVariable(variable);
        return dataSet;
    }

    /**
     * Each entry maps a key to a function; applying it to this controller fetches that input,
     * which may be raw or itself derived, and the result is stored back under the same key.
     */
    private void fillRequests(DerivedData derivedData) throws DataAccessException {
        final TimeseriesDataRequestor dataRequestor = derivedData.getDataRequests();

        dataRequestor.getRequests().forEach((k, v) -> {
            dataRequestor.addData(k, v.apply(this));
        });
    }

    /**
     * Copies the derivations recorded on each input into the output, so the caller sees
     * derivations applied at every level. Inputs and output are cast to TimeseriesDataSetImpl, so
     * other implementations fail with ClassCastException; inputs with no recorded derivations are
     * skipped.
     */
    private void setAppliedDerivationsIfNeeded(TimeseriesDataSet dataSet, DerivedData derived) {
        for (TimeseriesDataSet set : derived.getDataRequests().getData()) {
            Map<String, List<ApplicableDerivation>> derivations = ((TimeseriesDataSetImpl) set).getDerivationsApplied();
            if (CollectionUtils.isEmpty(derivations)) {
                continue;
            }

            for (String name : derivations.keySet()) {
                ((TimeseriesDataSetImpl) dataSet).addDerivationsApplied(name, derivations.get(name));
            }
        }
    }

    /**
     * Returns the derived dataset for the given derivation.
     */
    private TimeseriesDataSet getDataSetForDerivation(Derivation derivation, Variable variable, Timestamp startTime,
            Timestamp endTime) {
        // A fresh DerivedData instance for each segment.
        DerivedData derivedData = DerivationUtils.getDerivedDataInstance(derivation);

        // Initialized with the variable, this segment's bounds, and the derivation's input
        // variable names and constant, each obtained through a separate service lookup.
        derivedData.initialize(variable, startTime, endTime, getDerivationExtractionService()
                .getDerivationVariableNames(variable), getDerivationExtractionService().getDerivationConstant(variable));

        // Resolves the driving variable on first use; one already set is kept.
        if (variable.isVirtual() && variable.getDrivingVariable() == null) {
            variable.setDrivingVariable(derivedData.getDrivingVariable(variable));
        }

        // derive runs only after every requested input has been fetched into the requestor.
        fillRequests(derivedData);

        TimeseriesDataSet dataSet = derivedData.derive();

        setAppliedDerivationsIfNeeded(dataSet, derivedData);

        return dataSet;
    }

    /**
     * Returns a set that keeps each non-virtual variable and replaces each virtual one by its
     * driving variable, fetched in one metadata query. Derivations are loaded on demand, and a
     * missing driving variable name is taken from the first derivation's DerivedData.
     */
    protected VariableSet replaceVirtualVariablesByDriving(VariableSet variables) throws DataAccessException {
        // replace virtual variables by their driving variables
        VariableSet variablesFiltered = new VariableSet();
        ArrayList<String> drivingVariableNames = new ArrayList<String>();
        for (Variable variable : variables) {
            if (!variable.isVirtual()) {
                variablesFiltered.addVariable(variable);
            } else {
                if (!variable.areDerivationsSet()) {
                    DerivationUtils.setVariableDerivations(variable, info);
                }
                DerivedData derivedData = DerivationUtils.getDerivedDataInstance(variable.getDerivations().iterator()
                        .next());
                if (variable.getDrivingVariable() == null) {
                    variable.setDrivingVariable(derivedData.getDrivingVariable(variable));
                }

                // Only the name is collected here; the driving Variable objects are fetched
                // together below.
                drivingVariableNames.add(variable.getDrivingVariable());
            }
        }

        // Skipped when no virtual variable was given, so no lookup is made.
        if (drivingVariableNames.size() > 0) {
            VariableSet drivingVariables = metaDataService.getVariablesWithNameInListofStrings(drivingVariableNames);
            for (Variable drivingVariable : drivingVariables) {
                // A driving variable must itself be non-virtual; chained virtual variables are
                // rejected with DERIVATION_ERROR.
                if (!drivingVariable.isVirtual()) {
                    variablesFiltered.addVariable(drivingVariable);
                } else {
                    throw new DataAccessException(DataAccessException.DERIVATION_ERROR,
                            "Not expecting a virtual variable here!!! But Found: "
                                    + drivingVariable.getVariableName());
                }
            }
        }

        return variablesFiltered;
    }

    /**
     * A null argument leaves the field unchanged.
     */
    private void setDerivationSelection(DerivationSelection derivationSelection) {
        if (derivationSelection != null) {
            this.derivationSelection = derivationSelection;
        }
    }

    /**
     * A null argument leaves the field unchanged.
     */
    private void setDerivationTime(Timestamp derivationTime) {
        if (derivationTime != null) {
            this.derivationTime = derivationTime;
        }
    }

    /**
     * Must be called before any name-based method or replaceVirtualVariablesByDriving, which both
     * use this service.
     */
    public void setMetaDataService(MetaDataService metaDataService) {
        this.metaDataService = metaDataService;
    }

    /**
     * Supplies the data for each raw segment planned by getDerivatedDataSet.
     */
    protected abstract TimeseriesDataSet getRawDataInTimeWindow(Variable variable, Timestamp startTime,
            Timestamp endTime);

    public abstract TimeseriesDataSet getRawDataInTimeWindowAndLastDataPriorToTimeWindowWithinDefaultInterval(
            Variable variable,
            Timestamp startTime, Timestamp endTime);

    /**
     * Each name-based overload resolves the name to a Variable and passes it on with the same
     * bounds.
     */
    @Override
    public TimeseriesDataSet getDataInTimeWindow(String name, Timestamp from, Timestamp to) {
        return getDataInTimeWindow(getVariableFor(name), from, to);
    }

    @Override
    public TimeseriesDataSet getRawDataInTimeWindow(String name, Timestamp from, Timestamp to) {
        return getRawDataInTimeWindow(getVariableFor(name), from, to);
    }

    @Override
    public TimeseriesDataSet getRawDataInTimeWindowAndLastDataPriorToTimeWindowWithinDefaultInterval(
            String name, Timestamp from, Timestamp to) {
        return getRawDataInTimeWindowAndLastDataPriorToTimeWindowWithinDefaultInterval(getVariableFor(name), from, to);
    }

    @Override
    public TimeseriesDataSet getDataInFixedIntervals(String name, Timestamp from, Timestamp to,
            TimescalingProperties props) {
        return getDataInFixedIntervals(getVariableFor(name), from, to, props);
    }

    /**
     * Looks the name up as a one-element list; no match raises RuntimeException, and with several
     * matches the first in the set is used.
     */
    private Variable getVariableFor(String name) {
        VariableSet variables = metaDataService.getVariablesWithNameInListofStrings(Arrays.asList(name));
        if (CollectionUtils.isEmpty(variables)) {
            throw new RuntimeException("No variables can be found for pattern " + name);
        }
        return variables.getVariable(0);

    }
}
