/*
 * Answers LHC fill queries. Each method builds a fresh fill specification, sets its selectors in a
 * chain, and passes it to the data extraction service inherited from AbstractService. Methods
 * returning a single fill take the first element of the returned set and give null when the set is
 * empty; the other methods return the set as it comes. The class itself holds no fields.
 */
package cern.accsoft.cals.extr.client.service.internal;

import cern.accsoft.cals.extr.client.service.RequestInfo;
import cern.accsoft.cals.extr.domain.core.constants.BeamModeValue;
import cern.accsoft.cals.extr.domain.core.filldata.LHCFill;
import cern.accsoft.cals.extr.domain.core.filldata.LHCFillSet;
import cern.accsoft.cals.extr.domain.service.spec.SpecificationBuilder;

import java.sql.Timestamp;
import java.util.Iterator;

class InternalLHCFillDataServiceImpl extends AbstractService implements InternalLHCFillDataService {
    
    /**
     * The RequestInfo is only passed up to AbstractService; nothing is stored here.
     */
    InternalLHCFillDataServiceImpl(RequestInfo requestInfo){
        super(requestInfo);
    }

   
    /*
     * Convenience method for commonly used fills
     */

    /**
     * Convenience method to return the current {@link LHCFill} along with associated beam mode data.
     * 
     * @return The current {@link LHCFill}, or <code>null</code> if there is currently no ongoing fill.
     */
    @Override
    public LHCFill getCurrentLHCFillAndBeamModes() {

        SpecificationBuilder.LHCFillSpecification lhcFillSpec = SpecificationBuilder.newLHCFillSpecificationInstance();
        // Selects the ongoing fill and asks for its beam modes in the same query, with each setter
        // returning the specification so the calls chain.
        lhcFillSpec.setCurrentFill().setReturnBeamModes();

        LHCFillSet lhcFillSet = getDataExtractionService().getLHCFillDataForSpec(lhcFillSpec);
        // The iterator is raw, so the element is cast to LHCFill. Only the first element is read;
        // any further fills in the set are ignored.
        Iterator iterator = lhcFillSet.iterator();
        if (iterator.hasNext()) {
            return (LHCFill) iterator.next();
        }

        // An empty set is how "no ongoing fill" reaches the caller as null.
        return null;
    }

   
    @Override
    public LHCFillSet getLHCFillsAndBeamModesInTimeWindow(Timestamp from, Timestamp to) {
        SpecificationBuilder.LHCFillSpecification lhcFillSpec = SpecificationBuilder.newLHCFillSpecificationInstance();
        // Requests beam modes but sets no beam-mode filter, unlike the method below.
        lhcFillSpec.setTimeWindow(from, to).setReturnBeamModes();
        return getDataExtractionService().getLHCFillDataForSpec(lhcFillSpec);
    }

    @Override
    public LHCFillSet getLHCFillsAndBeamModesInTimeWindowContainingBeamModes(Timestamp from, Timestamp to,
            BeamModeValue[] beamModes) {
        SpecificationBuilder.LHCFillSpecification lhcFillSpec = SpecificationBuilder.newLHCFillSpecificationInstance();
        // Same query as the window read plus setBeamModeFilter. The array is passed through as
        // given, so a null or empty array is left to the specification.
        lhcFillSpec.setTimeWindow(from, to).setReturnBeamModes().setBeamModeFilter(beamModes);
        return getDataExtractionService().getLHCFillDataForSpec(lhcFillSpec);
    }

   
    @Override
    public LHCFill getLastCompletedLHCFillAndBeamModes() {
        SpecificationBuilder.LHCFillSpecification lhcFillSpec = SpecificationBuilder.newLHCFillSpecificationInstance();
        // Same first-element-or-null extraction as getCurrentLHCFillAndBeamModes, with setLastFill
        // in place of setCurrentFill.
        lhcFillSpec.setReturnBeamModes().setLastFill();
        LHCFillSet lhcFillSet = getDataExtractionService().getLHCFillDataForSpec(lhcFillSpec);
        Iterator iterator = lhcFillSet.iterator();
        if (iterator.hasNext()) {
            return (LHCFill) iterator.next();
        }
        return null;
    }

    @Override
    public LHCFill getLHCFillAndBeamModesByFillNumber(int number) {
        SpecificationBuilder.LHCFillSpecification lhcFillSpec = SpecificationBuilder.newLHCFillSpecificationInstance();
        // A fill number that matches nothing gives an empty set, and so null below.
        lhcFillSpec.setReturnBeamModes().setFillNumber(number);
        LHCFillSet lhcFillSet = getDataExtractionService().getLHCFillDataForSpec(lhcFillSpec);
        Iterator iterator = lhcFillSet.iterator();
        if (iterator.hasNext()) {
            return (LHCFill) iterator.next();
        }
        return null;
    }

    @Override
    public LHCFillSet getLHCFillsInTimeWindow(Timestamp from, Timestamp to) {
        SpecificationBuilder.LHCFillSpecification lhcFillSpec = SpecificationBuilder.newLHCFillSpecificationInstance();
        // No setReturnBeamModes call here, unlike getLHCFillsAndBeamModesInTimeWindow.
        lhcFillSpec.setTimeWindow(from, to);
        return getDataExtractionService().getLHCFillDataForSpec(lhcFillSpec);
    }

    @Override
    public LHCFillSet getLHCFillsInTimeWindowContainingBeamModes(Timestamp from, Timestamp to, BeamModeValue[] beamModes) {
        SpecificationBuilder.LHCFillSpecification lhcFillSpec = SpecificationBuilder.newLHCFillSpecificationInstance();
        lhcFillSpec.setBeamModeFilter(beamModes).setTimeWindow(from, to);
        return getDataExtractionService().getLHCFillDataForSpec(lhcFillSpec);
    }
}
