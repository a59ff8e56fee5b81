package cern.lsa.domain.settings.spi;

import cern.accsoft.commons.domain.particletransfers.ParticleTransfer;
import cern.accsoft.commons.value.DiscreteFunction;
import cern.accsoft.commons.value.DiscreteFunctions;
import cern.accsoft.commons.value.ValueFactory;
import cern.lsa.domain.settings.BeamProcess;
import cern.lsa.domain.settings.BeamProcessIntersection;
import cern.lsa.domain.settings.ContextIntersections;
import cern.lsa.domain.settings.CycleBeamProcessIntersection;
import cern.lsa.domain.settings.Intersections;
import cern.lsa.domain.settings.ParameterSettings;
import cern.lsa.domain.settings.Setting;
import cern.lsa.domain.settings.SettingFactory;
import cern.lsa.domain.settings.SettingPartEnum;
import cern.lsa.domain.settings.type.BeamProcessTypeCategory;

import java.io.Serializable;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Abstract class pre-implementing common parts of the ContextIntersections implementations
 */
abstract class AbstractContextIntersectionsImpl implements ContextIntersections, Serializable {

    private static final long serialVersionUID = 1L;

    /** Class logger */
    protected static final Logger LOGGER = LoggerFactory.getLogger(SuperCycleIntersectionsImpl.class);

    /** Matcher using beam process name */
    protected static final IntersectionMatcher BEAMPROCESS_MATCHER = new IntersectionMatcher() {
        @Override
        public boolean matchIntersection(CycleBeamProcessIntersection intersection, Collection<String> contextNames) {
            // Matches when the intersection's BeamProcess name is one of the given context names.
            String beamProcessName = intersection.getBeamProcess().getName();
            return contextNames.contains(beamProcessName);
        }
    };

    /** Matcher using cycle name */
    protected static final IntersectionMatcher CYCLE_MATCHER = new IntersectionMatcher() {
        @Override
        public boolean matchIntersection(CycleBeamProcessIntersection intersection, Collection<String> contextNames) {
            String cycleName = intersection.getCycle().getName();
            return contextNames.contains(cycleName);
        }
    };

    /** Matcher using cycle name, for beam-in BeamProcesses */
    protected static final IntersectionMatcher CYCLE_BEAM_IN_MATCHER = new IntersectionMatcher() {
        @Override
        public boolean matchIntersection(CycleBeamProcessIntersection intersection, Collection<String> contextNames) {
            // The cycle name is checked first, so the category is only read for intersections of
            // named cycles.
            String cycleName = intersection.getCycle().getName();
            if (contextNames.contains(cycleName)) {
                BeamProcess beamProcess = intersection.getBeamProcess();
                // Inside a named cycle, only beam-in BeamProcesses match; other categories in that
                // cycle are rejected.
                return beamProcess.getCategory().isBeamIn();
            }
            return false;
        }
    };

    /** Sorted cycle BP intersections */
    protected final SortedSet<CycleBeamProcessIntersection> cycleBPIntersections;

    /** All particle transfers present in this context */
    protected final SortedSet<ParticleTransfer> particleTransfers;

    /** Matching context name */
    protected final String contextName;

    /**
     * Constructor
     * 
     * @param contextName context name
     * @param cycleBPIntersectionsComparator comparator to sort intersections
     */
    protected AbstractContextIntersectionsImpl(String contextName,
            Comparator<CycleBeamProcessIntersection> cycleBPIntersectionsComparator) {
        this.contextName = contextName;
        // All iteration order in this class comes from this comparator. Intersections it ranks as
        // equal count as duplicates, and TreeSet keeps only the first one added.
        cycleBPIntersections = new TreeSet<CycleBeamProcessIntersection>(cycleBPIntersectionsComparator);
        // Natural ordering, so ParticleTransfer values must be mutually comparable; equal
        // transfers collapse into one entry.
        particleTransfers = new TreeSet<ParticleTransfer>();
    }

    /**
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Only the context name and the intersection set take part; particleTransfers does not,
        // matching equals below.
        result = prime * result + ((contextName == null) ? 0 : contextName.hashCode());
        result = prime * result + ((cycleBPIntersections == null) ? 0 : cycleBPIntersections.hashCode());
        return result;
    }

    /**
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Exact class comparison, so instances of two different subclasses are never equal, even
        // with the same name and intersections.
        if (getClass() != obj.getClass()) {
            return false;
        }
        AbstractContextIntersectionsImpl other = (AbstractContextIntersectionsImpl) obj;
        if (contextName == null) {
            if (other.contextName != null) {
                return false;
            }
        } else {
            if (!contextName.equals(other.contextName)) {
                return false;
            }
        }
        if (cycleBPIntersections == null) {
            if (other.cycleBPIntersections != null) {
                return false;
            }
        } else if (!cycleBPIntersections.equals(other.cycleBPIntersections)) {
            return false;
        }
        return true;
    }

    /**
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("Intersections for ");
        builder.append(contextName);
        Iterator<CycleBeamProcessIntersection> iter = cycleBPIntersections.iterator();
        while (iter.hasNext()) {
            // Each intersection goes on its own line, using the platform line separator.
            builder.append(System.getProperty("line.separator"));
            builder.append(iter.next());
        }
        return builder.toString();
    }

    /**
     * Adds an intersection and registers the particle transfer of its BeamProcess.
     * 
     * @param intersection the intersection to add
     */
    public void addIntersection(CycleBeamProcessIntersection intersection) {
        // If the comparator ranks this as a duplicate, the set is unchanged, but the transfer
        // below is still registered.
        cycleBPIntersections.add(intersection);
        // Transfers are only ever added here, never removed, so this set lists every transfer seen
        // by addIntersection.
        particleTransfers.add(intersection.getBeamProcess().getParticleTransfer());
    }

    /**
     * @return the number of intersections
     */
    public int size() {
        return cycleBPIntersections.size();
    }

    /**
     * @return all particle transfers present in this context
     */
    public SortedSet<ParticleTransfer> getParticleTransfers() {
        return particleTransfers;
    }

    /**
     * Finds the non-discrete BeamProcess following the given one in the same particle transfer.
     * 
     * @param beamProcess the reference BeamProcess
     * @return the following BeamProcess, or the first one if none follows
     */
    public BeamProcess getFollowingBeamProcess(BeamProcess beamProcess) {
        // Set once an intersection with the reference name has been seen. Later same-name
        // intersections keep it set, so the result is the next BeamProcess with a different name.
        boolean found = false;
        // First candidate (same transfer, not discrete) in comparator order. With candidates A, B,
        // C, the following of C is A. If the name is not found at all, the result is also A. With
        // no candidates, the result is null.
        BeamProcess first = null; // returned when nothing follows, wrapping around to the start
        Iterator<CycleBeamProcessIntersection> iter = cycleBPIntersections.iterator();
        while (iter.hasNext()) {
            CycleBeamProcessIntersection intersection = iter.next();
            // Candidates are restricted to the reference's particle transfer, and discrete
            // BeamProcesses are skipped.
            if (!intersection.getParticleTransfer().equals(beamProcess.getParticleTransfer())) {
                continue;
            }
            if (intersection.getBeamProcess().getCategory() == BeamProcessTypeCategory.DISCRETE) {
                continue;
            }
            if (first == null) {
                first = intersection.getBeamProcess();
            }
            // BeamProcesses are compared by name, not by equals.
            if (intersection.getBeamProcess().getName().equals(beamProcess.getName())) {
                found = true;
            } else if (found) {
                return intersection.getBeamProcess();
            }
        }
        return first;
    }

    /**
     * Finds the non-discrete BeamProcess preceding the given one in the same particle transfer.
     * 
     * @param beamProcess the reference BeamProcess
     * @return the preceding BeamProcess, or the last other one if none precedes
     */
    public BeamProcess getPrecedingBeamProcess(BeamProcess beamProcess) {
        // Last candidate with a different name seen so far. With candidates A, B, C, the preceding
        // of B is A. The preceding of A is C, because nothing precedes A and the loop runs to the
        // end. If only the reference itself is a candidate, the result is null.
        BeamProcess precedingBp = null;
        Iterator<CycleBeamProcessIntersection> iter = cycleBPIntersections.iterator();
        while (iter.hasNext()) {
            CycleBeamProcessIntersection intersection = iter.next();
            if (!intersection.getParticleTransfer().equals(beamProcess.getParticleTransfer())) {
                continue;
            }
            if (intersection.getBeamProcess().getCategory() == BeamProcessTypeCategory.DISCRETE) {
                continue;
            }
            if (intersection.getBeamProcess().getName().equals(beamProcess.getName())) {
                // At the first candidate nothing precedes yet, so the loop goes on and ends
                // returning the last other candidate.
                if (precedingBp != null) {
                    return precedingBp;
                }
            } else {
                precedingBp = intersection.getBeamProcess();
            }
        }
        return precedingBp;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public SortedSet<CycleBeamProcessIntersection> getCycleBeamProcessIntersections() {
        // Returns the internal set itself, not a copy, so changes made through it affect this
        // object.
        return cycleBPIntersections;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public SortedSet<CycleBeamProcessIntersection> getParticleTransferCycleBeamProcessIntersections(
            ParticleTransfer particleTransfer) {
        // The result uses the same comparator as the full set, so it keeps the same order.
        SortedSet<CycleBeamProcessIntersection> result = new TreeSet<CycleBeamProcessIntersection>(
                cycleBPIntersections.comparator());
        Iterator<CycleBeamProcessIntersection> iter = cycleBPIntersections.iterator();
        while (iter.hasNext()) {
            CycleBeamProcessIntersection intersection = iter.next();
            if (intersection.getParticleTransfer().equals(particleTransfer)) {
                result.add(intersection);
            }
        }
        return result;
    }

    /**
     * Helper method for computeSetting
     * 
     * @param settings parameter settings
     * @param target target function use to compute the setting
     * @param correction correction function use to compute the setting
     * @return FunctionSetting the computed setting
     */
    protected static FunctionSetting createFunctionSetting(ParameterSettings settings, DiscreteFunction target,
            DiscreteFunction correction) {
        FunctionSetting resultSetting = new FunctionSetting();
        // The joint setting can span several BeamProcesses, so it is bound to none. Its creation
        // date is the time of computation.
        resultSetting.setBeamProcess(null);
        resultSetting.setParameter(settings.getParameter());
        resultSetting.setCreationDate(new Date());
        resultSetting.setCorrectionValue(correction);
        resultSetting.setTargetValue(target);
        return resultSetting;
    }

    /**
     * Computes the joint function setting of the intersections complying to the matcher.
     * 
     * @param settings parameter settings
     * @param matcher used to match intersections
     * @param contextNames used to match items
     * @param settingPart read (target, correction or value) part of the setting
     * @return FunctionSetting the computed setting
     */
    protected abstract FunctionSetting computeFunctionSetting(ParameterSettings settings, IntersectionMatcher matcher,
            Collection<String> contextNames, SettingPartEnum settingPart);

    /**
     * Helper method for computeSetting.
     * 
     * This implementation looks over all settings and particle transfers, and
     * concatenates them using NaN among them, to create a joint setting. Throws an exception if adjacent surfaces have
     * discontinuities among them.
     * 
     * @param settings parameter settings
     * @param matcher used to match intersections
     * @param contextNames used to match items
     * @param settingPart read (target, correction or value) part of the setting
     * @param contextIsSC specifies the context is a SC
     * @return FunctionSetting the computed setting
     */
    protected FunctionSetting computeFunctionSetting(ParameterSettings settings, IntersectionMatcher matcher,
            Collection<String> contextNames, SettingPartEnum settingPart, boolean contextIsSC) {

        Set<ParticleTransfer> settingsParticleTransfers = settings.getParticleTransfers();

        // With no transfers in the settings, the per-transfer variant is called with a null
        // transfer.
        if (settingsParticleTransfers.isEmpty()) {
            return computeFunctionSetting(settings, matcher, contextNames, settingPart, contextIsSC, null);
        } else if (settingsParticleTransfers.size() == 1) {
            return computeFunctionSetting(settings, matcher, contextNames, settingPart, contextIsSC,
                    settingsParticleTransfers.iterator().next());
        } else {
            // Empty accumulators: the first per-transfer result is copied in, and later ones are
            // merged into it.
            DiscreteFunction target = ValueFactory.createFunction(new double[0], new double[0]);
            DiscreteFunction correction = ValueFactory.createFunction(new double[0], new double[0]);
            boolean firstTime = true;
            for (ParticleTransfer pt : settingsParticleTransfers) {
                try {
                    Setting setting = computeFunctionSetting(settings, matcher, contextNames, settingPart, contextIsSC,
                            pt);
                    if (firstTime) {
                        // Inserted at index 0 of the empty function, so this is a plain copy of
                        // the first transfer's result.
                        target.insertAll(setting.getTargetFunctionValue(), 0);
                        correction.insertAll(setting.getCorrectionFunctionValue(), 0);
                        firstTime = false;
                    } else {
                        Intersections.mergeFunctions(target, (DiscreteFunction) setting.getTargetFunctionValue());
                        Intersections.mergeFunctions(correction, (DiscreteFunction) setting.getCorrectionFunctionValue());
                    }
                } catch (IllegalStateException ex) {
                    // Only discontinuity errors are rewrapped. The transfer is added as a ";;" +
                    // transfer + ";" prefix so the message says which transfer failed. Other
                    // IllegalStateExceptions pass through unchanged.
                    if (ex.getMessage().startsWith("Discontinuity found")) {
                        throw new IllegalStateException(";;" + pt + ";" + ex.getMessage());
                    } else {
                        throw ex;
                    }
                }
            }
            return createFunctionSetting(settings, target, correction);
        }
    }

    /**
     * Helper method for computeSetting.
     * 
     * This implementation looks for intersections complying to the matcher, and makes the joint setting using them. If
     * there is an empty space between two intersections, it is filled up using NaN values to pad the target and
     * correction functions. In the case that two intersections have a discontinuity among them an exception is thrown.
     * The 'contextIsSC' tells whether the context intersections are for an SC (no Cycles). In that case, the SC
     * coordinates are used to compute the insertion points in the final setting.
     * 
     * @param settings parameter settings
     * @param matcher used to match intersections
     * @param contextNames used to match items
     * @param settingPart read (target, correction or value) part of the setting
     * @param contextIsSC tells whether the context intersections are of SC. In that case, the SC coordinates are used
     *            to compute the insertion points in the final setting
     * @param particleTransfer only intersections of this particle transfer are used
     * @return FunctionSetting the computed setting
     */
    protected FunctionSetting computeFunctionSetting(ParameterSettings settings, IntersectionMatcher matcher,
            Collection<String> contextNames, SettingPartEnum settingPart, boolean contextIsSC,
            ParticleTransfer particleTransfer) {
        // Only CORRECTION, TARGET and VALUE can be read
        AbstractSetting.checkReadSettingPart(settingPart);
        DiscreteFunction target = null;
        DiscreteFunction correction = null;
        // VALUE builds both parts; TARGET and CORRECTION build only their own. The unused part
        // stays null and is passed as null to the Intersections helpers and to the result.
        if ((settingPart == SettingPartEnum.TARGET) || (settingPart == SettingPartEnum.VALUE)) {
            target = ValueFactory.createFunction(new double[0], new double[0]);
        }
        if ((settingPart == SettingPartEnum.CORRECTION) || (settingPart == SettingPartEnum.VALUE)) {
            correction = ValueFactory.createFunction(new double[0], new double[0]);
        }
        boolean firstOne = true;
        // -1 means no intersection has been used yet, so no gap padding happens before the first
        // one.
        int previousEndInContext = -1;
        CycleBeamProcessIntersection lastInsertedIntesection = null;

        Iterator<CycleBeamProcessIntersection> iter = cycleBPIntersections.iterator();
        while (iter.hasNext()) {
            CycleBeamProcessIntersection intersection = iter.next();
            // Filters run in this order: same transfer, not discrete, then the matcher.
            if (!intersection.getParticleTransfer().equals(particleTransfer)) {
                continue;
            }
            if (intersection.getBeamProcess().getCategory() == BeamProcessTypeCategory.DISCRETE) {
                continue;
            }
            if (!matcher.matchIntersection(intersection, contextNames)) {
                continue;
            }

            lastInsertedIntesection = intersection;

            int startInBP = intersection.getStartInBeamProcess();
            int endInBP = intersection.getEndInBeamProcess();
            // For a supercycle the coordinates relative to the supercycle are used, otherwise
            // those relative to the cycle.
            int startInContext = contextIsSC ? intersection.getStartInSuperCycle() : intersection.getStartInCycle();
            int endInContext = contextIsSC ? intersection.getEndInSuperCycle() : intersection.getEndInCycle();
            // if there is an uncovered part between the two intersections, insert NaN
            if ((previousEndInContext != -1) && (startInContext > previousEndInContext)) {
                Intersections.insertNaN(target, correction, previousEndInContext, startInContext);
            }
            // No stored setting for this BeamProcess: its whole span becomes NaN instead of
            // failing.
            Setting setting = settings.getSetting(intersection.getBeamProcess());
            if (setting == null) {
                // if we never found anything, insert some NaN from the start of the context
                if (firstOne) {
                    // Only for the first used intersection, a NaN point is placed at its start.
                    Intersections.insertNaN(target, correction, startInContext);
                }
                // add NaN vals to cover at least the surface of this intersection
                Intersections.insertNaN(target, correction, startInContext, endInContext);
                // add NaN at the end of this intersection for safety, otherwise we will get discontinuity problems
                // in the function concatenation
                Intersections.insertNaN(target, correction, endInContext);
            } else {
                try {
                    if (target != null) {
                        DiscreteFunction targetFunction = setting.getTargetFunctionValue().subFunction(startInBP,
                                endInBP);
                        // The offset moves BeamProcess coordinates into context coordinates.
                        // Example: a BeamProcess part 200..500 starting at context time 1200 gets
                        // offset 1000 and lands at 1200..1500.
                        Intersections.concatenateFunctions(target, targetFunction, startInContext - startInBP);
                    }
                    if (correction != null) {
                        DiscreteFunction correctionFunction = setting.getCorrectionFunctionValue().subFunction(
                                startInBP, endInBP);
                        // Must always return a function, it might be empty if the correction is null,
                        // however setting to 0 in this case seems preferable
                        if (DiscreteFunctions.isEmpty(correctionFunction)) {
                            // Zero correction over the same span, shifted by the same offset as a
                            // real one, so the correction still covers this intersection.
                            correctionFunction = ValueFactory.createFunction(new double[] { startInBP, endInBP },
                                    new double[] { 0d, 0d });
                        }
                        Intersections.concatenateFunctions(correction, correctionFunction, startInContext - startInBP);
                    }
                } catch (IllegalStateException ex) {
                    // Discontinuity messages get the BeamProcess name appended. Any other
                    // IllegalStateException is rethrown as is.
                    if (ex.getMessage().startsWith("Discontinuity found")) {
                        throw new IllegalStateException(ex.getMessage()
                                + "Error while inserting intersection with BeamProcess "
                                + intersection.getBeamProcess().getName());
                    } else {
                        throw ex;
                    }
                }
            }
            // Updated for used intersections with and without a setting, so gaps are always
            // measured from the last one used.
            previousEndInContext = contextIsSC ? intersection.getEndInSuperCycle() : intersection.getEndInCycle();
            firstOne = false;
        }
        // The result may contain NaN where the context has no matching intersection or no setting.
        return createFunctionSetting(settings, target, correction);
    }

    /**
     * Finds the setting of the first intersection complying to the matcher.
     * 
     * @param settings parameter settings
     * @param matcher used to match intersections
     * @param contextNames used to match items
     * @param settingPart read (target, correction or value) part of the setting
     * @return the found setting, or null if there is none
     */
    protected Setting findDiscreteSetting(ParameterSettings settings, IntersectionMatcher matcher,
            Collection<String> contextNames, SettingPartEnum settingPart) {
        // Transfers are visited in the settings' set order, and the first match in any transfer
        // ends the search.
        for (ParticleTransfer particleTransfer : settings.getParticleTransfers()) {
            Iterator<CycleBeamProcessIntersection> iter = cycleBPIntersections.iterator();
            while (iter.hasNext()) {
                CycleBeamProcessIntersection intersection = iter.next();
                if (!intersection.getParticleTransfer().equals(particleTransfer)) {
                    continue;
                }
                // Unlike the function path, discrete BeamProcesses are not skipped here; only the
                // matcher decides.
                if (!matcher.matchIntersection(intersection, contextNames)) {
                    continue;
                }
                Setting setting = settings.getSetting(intersection.getBeamProcess());
                if (setting != null) {
                    // TARGET and CORRECTION return a new setting holding only that part. VALUE
                    // returns the stored setting itself.
                    if (settingPart == SettingPartEnum.TARGET) {
                        // returning only the target, and ensuring it is not null!
                        Setting returnTarget = SettingFactory.newSetting(setting.getBeamProcess(),
                                setting.getParameter(), setting.getValueType());
                        // A missing target becomes 0 for scalar types. For other types the search
                        // stops and null is returned, without trying later intersections.
                        if (setting.getTargetValue() == null) {
                            if (setting.getValueType().isScalar()) {
                                returnTarget.updateValue(ValueFactory.createScalar(0), SettingPartEnum.TARGET);
                            } else {
                                return null;
                            }
                        } else {
                            returnTarget.updateValue(setting.getTargetValue(), SettingPartEnum.TARGET);
                        }
                        return returnTarget;
                    } else if (settingPart == SettingPartEnum.CORRECTION) {
                        // returning only the correction, and ensuring it is not null!
                        Setting returnCorrection = SettingFactory.newSetting(setting.getBeamProcess(),
                                setting.getParameter(), setting.getValueType());
                        // Same rule as for the target: a scalar becomes 0, any other type gives
                        // null.
                        if (setting.getCorrectionValue() == null) {
                            if (setting.getValueType().isScalar()) {
                                returnCorrection
                                        .updateValue(ValueFactory.createScalar(0), SettingPartEnum.CORRECTION);
                            } else {
                                return null;
                            }
                        } else {
                            returnCorrection.updateValue(setting.getCorrectionValue(), SettingPartEnum.CORRECTION);
                        }
                        return returnCorrection;
                    } else {
                        return setting;
                    }
                }
            }
        }
        // Null when no intersection of any settings transfer matches and has a setting.
        return null;
    }

    /**
     * Matcher that looks for a point in an intersection. It is used by the getSetting method
     */
    protected static final class TimeIntersectionMatcher implements IntersectionMatcher {

        private final double xCoordinate;

        /**
         * Constructor
         * 
         * @param xCoordinate specifies the x coordinate to look for
         */
        public TimeIntersectionMatcher(double xCoordinate) {
            this.xCoordinate = xCoordinate;
        }

        @Override
        public boolean matchIntersection(CycleBeamProcessIntersection intersection, Collection<String> contextNames) {
            // Always uses supercycle coordinates and ignores the context names.
            int start = intersection.getStartInSuperCycle();
            int end = intersection.getEndInSuperCycle();
            // Both ends are inclusive, so a point on a shared border matches both neighbouring
            // intersections. Example: with 100..200 and 200..300, x = 200 matches both.
            return (xCoordinate >= start) && (xCoordinate <= end)
                    && (intersection.getBeamProcess().getCategory() != BeamProcessTypeCategory.DISCRETE);
        }
    }

    /**
     * Simple BeamProcess intersection bean.
     */
    public static class BeamProcessIntersectionImpl implements BeamProcessIntersection {

        private final BeamProcess beamProcess;
        private final double coordinate;

        /**
         * Constructor
         * 
         * @param beamProcess the BeamProcess
         * @param coordinate intersection point in a context's timing
         */
        public BeamProcessIntersectionImpl(BeamProcess beamProcess, double coordinate) {
            // Holds the pair as given; nothing is checked.
            this.beamProcess = beamProcess;
            this.coordinate = coordinate;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public BeamProcess getBeamProcess() {
            return beamProcess;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public double getIntersectionCoordinate() {
            return coordinate;
        }
    }

    /** Matcher interface */
    protected static interface IntersectionMatcher {
        /**
         * Decides whether an intersection belongs to the requested context names; each
         * implementation sets its own rule.
         */
        boolean matchIntersection(CycleBeamProcessIntersection intersection, Collection<String> contextNames);
    }
}
