package cern.lsa.domain.settings;

import cern.accsoft.commons.domain.particletransfers.ParticleTransfer;
import cern.accsoft.commons.util.Assert;
import cern.accsoft.commons.util.CollectionUtils;
import cern.accsoft.commons.value.DiscreteFunction;
import cern.accsoft.commons.value.DiscreteFunctions;
import cern.accsoft.commons.value.DiscreteFunctionsArray;
import cern.accsoft.commons.value.ImmutableDiscreteFunction;
import cern.accsoft.commons.value.ImmutableDiscreteFunctionsArray;
import cern.accsoft.commons.value.Type;
import cern.accsoft.commons.value.ValueFactory;
import cern.lsa.domain.settings.type.BeamProcessTypeCategory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Utility class for Intersection and Beam Processes.
 * It provides several utility functions for manipulating parameter settings (merge / concatenate functions, etc.) .
 *
 */
public final class Intersections {

    private static final String STAND_ALONE_CONTEXT_ARGUMENT_NAME = "stand alone context";

    /**
     * The tolerance is used to assess if a point is equal to another (or to zero).
     */
    public static final double TOLERANCE = 0.1d;

    /**
     * The error message thrown when a discontinuity is detected.
     */
    public static final String ERROR_MESSAGE_DISCONTINUITY = "Discontinuity found";

    /**
     * private constructor : only static method of this utility class.
     */
    private Intersections() {
    }

    /**
     * Gets the preceding beam process in a stand alone context between two beam processes (including also the
     * NOT_DEFINED beam processes if they are introduced by cutting the context).
     * The current beam process split the context in two and the function looks for the beam process just before it and
     * return it.
     *
     * @param ctx stand alone context
     * @param currentBP current beam process
     * @return the beam process just before current one
     */
    public static BeamProcess getPrecedingBeamProcess(StandAloneContext ctx, BeamProcess currentBP) {
        // Only supercycle and cycle contexts have intersections. Any other context family yields
        // null, so callers must handle a null result.
        if (ctx.getContextFamily() == ContextFamily.SUPERCYCLE) {
            return ((SuperCycle) ctx).getIntersections().getPrecedingBeamProcess(currentBP);
        }

        if (ctx.getContextFamily() == ContextFamily.CYCLE) {
            return ((StandAloneCycle) ctx).getIntersections().getPrecedingBeamProcess(currentBP);
        }

        return null;
    }

    /**
     * Insert NaN in two functions, one a mandatory and a correction. If the correction is null, then does nothing for it.
     *
     * @param target  the target function
     * @param correction the correction function (can be null, in that case nothing is done on it)
     * @param start x where the NaN starts
     * @param end x where the NaN ends
     */
    public static void insertNaN(DiscreteFunction target, DiscreteFunction correction, int start, int end) {
        // This is an integer midpoint, truncated toward zero: start 10 and end 15 give 12. Adding
        // half the difference avoids overflowing start + end.
        insertNaN(target, correction, start + (end - start) / 2);
    }

    /**
     * Insert NaN in two functions, one a mandatory and a correction. If the correction is null, then does nothing for it.
     *
     * @param target  the target function
     * @param correction the correction function (can be null, in that case nothing is done on it)
     * @param point x where the NaN must be inserted
     */
    public static void insertNaN(DiscreteFunction target, DiscreteFunction correction, int point) {
        // Target and correction are handled independently, and either may be null.
        if (target != null) {
            target.insert(point, Double.NaN);
        }
        if (correction != null) {
            correction.insert(point, Double.NaN);
        }
    }

    /**
     * Insert NaN in a function. If the function is null does nothing.
     *
     * @param fct to insert the NaN
     * @param start beginning of the parts where Nan to insert
     * @param end end of the parts where Nan to insert
     */
    public static void insertNaN(DiscreteFunction fct, double start, double end) {
        if (fct != null) {
            // The NaN marks a gap halfway between two points: 100 and 200 give 150.
            fct.insert(start + (end - start) / 2, Double.NaN);
        }
    }

    /**
     * Concatenates two Functions array, copied by value.
     * If the destination array is empty, then it is replaced by the source.
     * If the source array is empty, then nothing happens.
     *  @param dest
     *            destination functions array
     * @param src
     *            source functions array
     * @param xOffset
     */
    public static void concatenateFunctions(DiscreteFunctionsArray dest, DiscreteFunctionsArray src, double xOffset) {
        // Functions are paired by index over dest's count, so src must hold at least as many
        // functions.
        for (int i = 0; i < dest.getFunctionsCount(); i++) {
            concatenateFunctions(dest.getFunction(i), src.getFunction(i), xOffset);
        }
    }

    /**
     * Concatenates two Functions, copied by value. <br>
     * If the source function is empty, or its first value is NaN it is erased. <br>
     * If the destination function is empty, then it is replaced by the source. <br>
     * If the destination function even at its last value is empty, then the source is appended. <br>
     * If the destination function even at its last value is not NaN and source is not NaN,then a smooth transition is done between them.<br>
     * If the source functions is concatenated to the middle, then an exception is thrown.
     *  @param dest
     * destination Function.
     * @param src
     * Source Function.
     * @param xOffset
     */
    public static void concatenateFunctions(DiscreteFunction dest, DiscreteFunction src, double xOffset) {
        //Source is empty: trivial
        if (DiscreteFunctions.isEmpty(src)) {
            return;
        }

        //Destination is empty: trivial
        if (DiscreteFunctions.isEmpty(dest)) {
            dest.insertAll(src, xOffset);
            return;
        }

        // Source is beyond the last dest point, inserting nan
        if (xOffset + src.getX(0) > dest.getX(dest.size() - 1)) {
            insertNaN(dest, dest.getX(dest.size() - 1), xOffset + src.getX(0));
            dest.insertAll(src, xOffset);
            return;
        }

        // There is an overlap
        if (xOffset + src.getX(0) < dest.getX(dest.size() - 1)) {
            throw new IllegalStateException("Functions overlap, problems with merging them");
        }

        // Same point exist in the source and destination
        if (Double.isNaN(dest.getY(dest.size() - 1))) {
            dest.insertAll(src, xOffset);
            return;
        } else if (Double.isNaN(src.getY(0))) {
            // This drops src's leading NaN without moving the other points. For x [0,10,20] with
            // xDelta 10, the shift gives [0,10], which lands at xOffset+10 and xOffset+20 as
            // before. src itself is modified and must hold at least two points.
            double xDelta = src.getX(1) - src.getX(0);
            src.remove(src.getX(0));
            src.translate(-xDelta);
            dest.insertAll(src, xOffset + xDelta);
        } else {
            // Both joint values are numbers, and src's first point falls on dest's last x.
            dest.insertAll(src, xOffset);
        }
    }

    /**
     * Merge two Functions array, copied by value.
     * If the destination array is empty, then it is replaced by the source.
     * If the source array is empty, then nothing happens.
     *
     * @param dest
     *            destination functions array
     * @param src
     *            source functions array
     */
    public static void mergeFunctions(DiscreteFunctionsArray dest, DiscreteFunctionsArray src) {
        // Functions are paired by index over dest's count, so src must hold at least as many
        // functions.
        for (int i = 0; i < dest.getFunctionsCount(); i++) {
            mergeFunctions(dest.getFunction(i), src.getFunction(i));
        }
    }

    /**
     * Merges two Functions, copied by value. <br>
     * If the source is empty, then nothing happens.<br>
     * If the destination is empty, then it is replaced by the source.<br>
     * If the source functions is concatenated to the middle, then the "hole" in the middle of destination function is
     * filled with Nan
     *
     * @param dest
     * destination Function.
     * @param src
     * Source Function.
     */
    public static void mergeFunctions(DiscreteFunction dest, ImmutableDiscreteFunction src) {
        //Source is empty: trivial
        if (DiscreteFunctions.isEmpty(src)) {
            return;
        }

        //Destination is empty: trivial
        if (DiscreteFunctions.isEmpty(dest)) {
            dest.insertAll(src, 0.0d);
            return;
        }

        // Source is beyond the last dest point, insert Nan and append source (=concatenate)
        if (src.getX(0) > dest.getX(dest.size() - 1)) {
            // A disjoint src after dest is appended behind a NaN gap marker. A dest ending at 100
            // and a src starting at 200 give a NaN at 150.
            insertNaN(dest, dest.getX(dest.size() - 1), src.getX(0));
            dest.insertAll(src, 0.0d);
            return;
        }

        // Source is before the first dest point, insert Nan and prepend
        if (src.getX(src.size() - 1) < dest.getX(0)) {
            // In the mirror case, a src wholly before dest is prepended behind a NaN placed
            // between src's end and dest's start.
            insertNaN(dest, src.getX(src.size() - 1), dest.getX(0));
            dest.insertAll(src, 0.0d);
            return;
        }

        // Source is in the middle of dest: we need to merge
        // We go through the source and cut out when we meet nan on a point
        int srcSize = src.size();
        // This walks src in runs of consecutive non-NaN points and replaces dest over each run's x
        // span. NaN points in src only separate the runs. With y [1,2,NaN,3] at x [0,10,20,30],
        // the runs are [0,10] and [30,30].
        double startX = Double.NaN;
        for (int i = 0; i < srcSize; i++) {
            if (!Double.isNaN(src.getY(i))) {
                startX = src.getX(i);
            } else {
                continue;
            }
            // This leaves i on the NaN that ended the run, or at srcSize. The for loop's increment
            // then steps past it.
            while ((i < srcSize) && (!Double.isNaN(src.getY(i)))) {
               i++;
            }
            double endX;

            endX = src.getX(i - 1);

            DiscreteFunction subFunToInsert = src.subFunction(startX, endX);

            //Create Nan at the interior of the function if the source start / ends have Nan
            DiscreteFunction subFuncToRemove = dest.subFunction(startX, endX);
            // A NaN gap marker in dest lying exactly at startX would be removed along with the
            // run. A new one is placed halfway between the previous dest point and startX, so the
            // gap survives. With no previous point (index -1), nothing is added.
            if (Double.isNaN(subFuncToRemove.getY(0)) && (subFuncToRemove.getX(0) == startX)) {
                int index = getPreviousXIndex(dest, startX);
                if (index >= 0) {
                    insertNaN(dest, dest.getX(index), startX);
                }
            }

            // The same applies to a NaN marker exactly at endX. It is moved halfway towards the
            // next dest point, if one exists.
            if (Double.isNaN(subFuncToRemove.getY(subFuncToRemove.size() - 1)) &&
                    subFuncToRemove.getX(subFuncToRemove.size() - 1) == endX) {
                int index = getNextXIndex(dest, endX);
                if (index < dest.size()) {
                    insertNaN(dest, endX, dest.getX(index));
                }
            }

            // We remove the Function points corresponding with the source
            dest.removeAll(subFuncToRemove.toXArray());

            // Insertion of the source
            dest.insertAll(subFunToInsert, 0d);
        }
        // Some Nan at the left side of source
        if (Double.isNaN(src.getY(0)) && src.getX(0) < dest.getX(0)) {
            dest.insert(src.getX(0), Double.NaN);
        }

        // Some Nan at the right side of source
        if (Double.isNaN(src.getY(src.size() - 1)) && src.getX(src.size() - 1) > dest.getX(dest.size() - 1)) {
            dest.insert(src.getX(src.size() - 1), Double.NaN);
        }
    }

    /**
     * @param dest the destination function
     * @param x the x coordinate we are looking for
     * @return the index where we will find the next bigger x if there exists
     * or the index where we should insert an x after the exiting on
     */
    private static int getNextXIndex(DiscreteFunction dest, double x) {
        // indexOf is decoded like Arrays.binarySearch: a negative result -(p)-1 gives insertion
        // point p. For x [0,10,20], x 15 gives 2, x 10 gives 2, and x 25 gives 3. A result equal
        // to size means no next point exists.
        int index = dest.indexOf(x);
        if (index < 0) {
            return -index - 1;
        } else {
            index++;
            return index;
        }

    }

    /**
     * @param dest the destination function
     * @param x the x coordinate we are looking for
     * @return the index where we will find the previous smaller x if there exists
     * or the index where we should insert an x before the one following
     */
    private static int getPreviousXIndex(DiscreteFunction dest, double x) {
        // For x [0,10,20], x 15 gives 1 and x 10 gives 0. x -5 gives -1, meaning no previous point
        // exists.
        int index = dest.indexOf(x);
        if (index < 0) {
            index = -index - 1;
        }
        index = index - 1;
        return index;
    }

    /**
     * Get the appropriate part of the setting given the SettingPartEnum
     *
     * @param setting the setting
     * @param settingPart the part enum we want
     * @return the functionValue we ask for (this is a copy of it)
     */
    public static DiscreteFunction mutateSettingPart(Setting setting, SettingPartEnum settingPart) {
        // settingPart must not be null. UPDATE_TARGET_NO_CORRECTION reads the target, and every
        // part not tested here reads the setting's plain function value. The function getters assume a
        // function-valued setting.
        if (settingPart.equals(SettingPartEnum.CORRECTION)) {
            return setting.getCorrectionFunctionValue().makeMutable();
        }
        if (settingPart.equals(SettingPartEnum.TARGET) || settingPart.equals(SettingPartEnum.UPDATE_TARGET_NO_CORRECTION)) {
            return setting.getTargetFunctionValue().makeMutable();
        }
        return setting.getFunctionValue().makeMutable();
    }

    /**
     * Gets the set of {@link CycleBeamProcessIntersection} of a stand alone context independently of the type of
     * the context. It returns an empty set of each BP is the full trivial intersection.
     *
     * @param ctx : the stand alone context
     * @return the sorted set of Intersection
     */
    public static SortedSet<CycleBeamProcessIntersection> getCycleBeamProcessIntersections(StandAloneContext ctx) {
        // Other context families yield a new empty set on each call.
        Assert.notNull(ctx, "StandAloneContext must not be null");

        if (ctx.getContextFamily() == ContextFamily.SUPERCYCLE) {
            return ((SuperCycle) ctx).getIntersections().getCycleBeamProcessIntersections();
        }

        if (ctx.getContextFamily() == ContextFamily.CYCLE) {
            return ((StandAloneCycle) ctx).getIntersections().getCycleBeamProcessIntersections();
        }

        return new TreeSet<CycleBeamProcessIntersection>();
    }

    /**
     * Computes a beamprocess function start at it's own start time.
     * From a function supposed to be the function view, only the parts related to the beamprocess will be picked up
     * and translated such that the new function starts at the beamprocess's start. It make sense only in the cycle
     * and supercycle context.
     *
     * @param ctx the stand alone context
     * @param beamprocess the beamprocess we are interested in
     * @param function the function view at the stand alone context
     * @return a function with all the part belonging to this beamprocess translated to start at starttime.
     */
    public static DiscreteFunction computeBeamProcessFunction(StandAloneContext ctx, BeamProcess beamprocess,
            ImmutableDiscreteFunction function) {

        // Special case if the beamprocess is not a part of this context
        if ((beamprocess.getContextFamily() == ContextFamily.BEAMPROCESS)
                || (beamprocess.getCategory() == BeamProcessTypeCategory.FUNCTION_BEAM_IN)) {
            // A beam process context, or a beam-in process, is cut directly from its own span
            // [start, start + length] without any intersection mapping.
            return function.subFunction(beamprocess.getStartTime(),
                    beamprocess.getStartTime() + beamprocess.getLength());
        }

        // Supercycle contexts read the supercycle positions of intersections, and every other
        // family reads the cycle positions.
        boolean contextIsSC = (ctx.getContextFamily() == ContextFamily.SUPERCYCLE);
        // The result function: starting at the beginning of the beamprocess
        DiscreteFunction result = ValueFactory.createFunction(new double[0], new double[0]);

        // We try to find the Intersections of this beamprocess in this cycle
        for (CycleBeamProcessIntersection intersection : getCycleBeamProcessIntersections(ctx)) {

            if (!intersection.getBeamProcess().equals(beamprocess)) {
                continue;
            }

            int startInBP = intersection.getStartInBeamProcess();
            int startInContext;
            int endInContext;

            if (contextIsSC) {
                startInContext = intersection.getStartInSuperCycle();
                endInContext = intersection.getEndInSuperCycle();
            } else {
                startInContext = intersection.getStartInCycle();
                endInContext = intersection.getEndInCycle();
            }

            // Each piece is shifted to 0, reinserted at its offset within the beam process, and
            // the whole result is then moved to the beam process start time. For example, take
            // piece [1000,1500], startInBP 200 and start time 50: it becomes [0,500], then
            // [200,700], then [250,750]. Pieces with fewer than two points or any NaN are dropped,
            // leaving that span empty.
            DiscreteFunction intersectionFunction = function.subFunction(startInContext, endInContext);

            // At least two points and not Nan
            if ((intersectionFunction != null) && (intersectionFunction.size() > 1)
                    && !DiscreteFunctions.containsNaN(intersectionFunction)) {

                // Translation of the intersectionFunction
                intersectionFunction.translate(-startInContext);

                // Inserting the intersectionFunction at the new place (where the beamprocess is supposed to starts in
                // cycle view)
                result.insertAll(intersectionFunction, startInBP);
            }
        }

        result.translate(beamprocess.getStartTime());

        return result;
    }

    /**
     * Computes a beamprocess function start at it's own start time.
     * From a functions array supposed to be the function view, only the parts related to the beamprocess will be picked up
     * and translated such that the new function starts at the beamprocess's start. It make sense only in the cycle
     * and supercycle context.
     *
     * @param ctx the stand alone context
     * @param beamprocess the beamprocess we are interested in
     * @param functionsArray the functions array view at the stand alone context
     * @return a function with all the part belonging to this beamprocess translated to start at starttime.
     */
    public static DiscreteFunctionsArray computeBeamProcessFunction(StandAloneContext ctx, BeamProcess beamprocess,
            ImmutableDiscreteFunctionsArray functionsArray) {

        // Special case if the beamprocess is not a part of this context
        if ((beamprocess.getContextFamily() == ContextFamily.BEAMPROCESS)
                || (beamprocess.getCategory() == BeamProcessTypeCategory.FUNCTION_BEAM_IN)) {
            // This is the same direct cut as in the single-function overload. The subview is cast
            // to a mutable array.
            return (DiscreteFunctionsArray) functionsArray.subView(beamprocess.getStartTime(),
                    beamprocess.getStartTime() + beamprocess.getLength());
        }

        boolean contextIsSC = (ctx.getContextFamily() == ContextFamily.SUPERCYCLE);

        List<DiscreteFunction> resultFunctions = new ArrayList<DiscreteFunction>();
        // Each function of the array is mapped independently, using the same intersections as the
        // single-function overload.
        for (ImmutableDiscreteFunction function : functionsArray.getFunctions()) {

            // The result function: starting at the beginning of the beamprocess
            DiscreteFunction result = ValueFactory.createFunction(new double[0], new double[0]);

            // We try to find the Intersections of this beamprocess in this cycle
            for (CycleBeamProcessIntersection intersection : getCycleBeamProcessIntersections(ctx)) {

                if (!intersection.getBeamProcess().equals(beamprocess)) {
                    continue;
                }

                int startInBP = intersection.getStartInBeamProcess();
                int startInContext;
                int endInContext;

                if (contextIsSC) {
                    startInContext = intersection.getStartInSuperCycle();
                    endInContext = intersection.getEndInSuperCycle();
                } else {
                    startInContext = intersection.getStartInCycle();
                    endInContext = intersection.getEndInCycle();
                }

                DiscreteFunction intersectionFunction = function.subFunction(startInContext, endInContext);

                // At least two points and not Nan
                if ((intersectionFunction != null) && (intersectionFunction.size() > 1)
                        && !DiscreteFunctions.containsNaN(intersectionFunction)) {
                    // Translation of the intersectionFunction
                    intersectionFunction.translate(-startInContext);

                    // Inserting the intersectionFunction at the new place (where the beamprocess is supposed to starts in
                    // cycle view)
                    result.insertAll(intersectionFunction, startInBP);
                }
            }

            result.translate(beamprocess.getStartTime());
            resultFunctions.add(result);
        }
        DiscreteFunctionsArray result = ValueFactory.createDiscreteFunctionsArray(
                resultFunctions.toArray(new DiscreteFunction[resultFunctions.size()]));
        // The rebuilt array keeps the input's value descriptor.
        result.setValueDescriptor(functionsArray.getValueDescriptor());
        return result;
    }

    /**
     * Update the target of a specific beam process and parameter setting with a new one.
     * The function given is the cycle view of the context so it start at date 0.
     *
     * @param ctx the stand alone context containing the beam process
     * @param settings the parameter from which we want to update the target
     * @param newFunction the new function replacing the old cycle/cycleSC view of the target
     * @param settingPart the part of the setting we want to modify
     */
    public static void updateFunctionSetting(StandAloneContext ctx, ParameterSettings settings,
            ImmutableDiscreteFunction newFunction, SettingPartEnum settingPart) {

        Assert.argNotNull(ctx, STAND_ALONE_CONTEXT_ARGUMENT_NAME);
        Assert.argNotNull(settings, "parameter settings");
        Assert.argNotNull(newFunction, "function");
        Assert.argNotNull(settingPart, "setting part");

        Parameter parameter = settings.getParameter();

        // The context view is split into per-beam-process functions starting at 0. A beam process
        // with no share of the function gets no update.
        Map<BeamProcess, ImmutableDiscreteFunction> bp2Function = toBeamProcessFunctionsMap(ctx,
                parameter.getParticleTransfers(),
                newFunction);

        for (Map.Entry<BeamProcess, ImmutableDiscreteFunction> entry : bp2Function.entrySet()) {
            settings.updateSetting(entry.getKey(), entry.getValue(), settingPart);
        }
    }

    /**
     * Map the {@link BeamProcess} to the corresponding {@link Collection} of {@link ImmutableDiscreteFunction} using
     * the given function trim, the stand alone context and particle transfer.
     *
     * @param ctx the stand alone context
     * @param particleTransfers the particle transfers, at least one
     * @param function trim function for the whole context defined on the particle transfer
     * @return a map transfer / function
     */
    public static Map<BeamProcess, ImmutableDiscreteFunction> toBeamProcessFunctionsMap(StandAloneContext ctx,
            Collection<ParticleTransfer> particleTransfers, ImmutableDiscreteFunction function) {

        Assert.argNotNull(ctx, STAND_ALONE_CONTEXT_ARGUMENT_NAME);
        Assert.isTrue(!CollectionUtils.isEmpty(particleTransfers), "At least one particle transfer must be specified");
        Assert.argNotNull(function, "function");

        Map<BeamProcess, ImmutableDiscreteFunction> resultsMap = new HashMap<>();

        for (ParticleTransfer partTrans : particleTransfers) {

            List<BeamProcess> bps = Contexts.filterBeamProcesses(ctx, partTrans,
                    Arrays.asList(BeamProcessTypeCategory.FUNCTION_BEAM_IN, BeamProcessTypeCategory.FUNCTION_BEAM_OUT));

            // A single beam-in or beam-out process keeps the whole function, unchanged and
            // unshifted, when the function is a function list or the context is itself a beam
            // process. Otherwise it takes the general path below.
            if (bps.size() == 1) {
                // special case: function list or a beam process context with a single beam process, we make no change
                if (function.getType() == Type.FUNCTION_LIST || ctx.getContextFamily() == ContextFamily.BEAMPROCESS) {
                    resultsMap.put(bps.iterator().next(), function);
                    continue;
                }
            }

            // For each Beam Process, invokes the equivalent function to fill the Map
            for (BeamProcess bp : bps) {
                DiscreteFunction subFunction = computeBeamProcessFunction(ctx, bp, function);

                // Not adding to the result the function that does not belong to this beam process (from its own start
                // to its stop)
                if (belongsToBeamProcess(bp, function, subFunction)) {
                    // computeBeamProcessFunction returns the piece placed at the beam process
                    // start time, and shifting by -start makes it local: [250,750] with start 50
                    // becomes [200,700].
                    subFunction.translate(-bp.getStartTime()); //Put the function to start at 0
                    // A beam process reached through several particle transfers keeps the function
                    // from the last of them.
                    resultsMap.put(bp, subFunction);
                }
            }
        }

        return resultsMap;
    }

    /**
     * Map the {@link BeamProcess} to the corresponding {@link Collection} of {@link ImmutableDiscreteFunctionsArray} using
     * the given function trim, the stand alone context and particle transfer.
     *
     * @param ctx the stand alone context
     * @param particleTransfers the particle transfers, at least one
     * @param functionsArray trim functions for the whole context defined on the particle transfer
     * @return a map transfer / function
     */
    public static Map<BeamProcess, ImmutableDiscreteFunctionsArray> toBeamProcessFunctionsArrayMap(
            StandAloneContext ctx,
            Collection<ParticleTransfer> particleTransfers, ImmutableDiscreteFunctionsArray functionsArray) {
        Assert.argNotNull(ctx, STAND_ALONE_CONTEXT_ARGUMENT_NAME);
        Assert.isTrue(!CollectionUtils.isEmpty(particleTransfers), "At least one particle transfer must be specified");
        Assert.argNotNull(functionsArray, "functions array");

        Map<BeamProcess, ImmutableDiscreteFunctionsArray> resultsMap = new HashMap<>();

        for (ParticleTransfer particleTransfer : particleTransfers) {
            List<BeamProcess> bps = Contexts.filterBeamProcesses(ctx, particleTransfer,
                    Arrays.asList(BeamProcessTypeCategory.FUNCTION_BEAM_IN, BeamProcessTypeCategory.FUNCTION_BEAM_OUT));

            // Unlike the single-function overload, there is no shortcut for a single beam process.
            for (BeamProcess bp : bps) {
                DiscreteFunctionsArray subFunctionsArray = computeBeamProcessFunction(ctx, bp, functionsArray);

                // Not adding to the result the function that does not belong to this beam process (from its own start
                // to its stop)
                if (belongsToBeamProcess(bp, functionsArray, subFunctionsArray)) {
                    subFunctionsArray.translate(-bp.getStartTime()); //Put the function to start at 0
                    resultsMap.put(bp, subFunctionsArray);
                }
            }
        }
        return resultsMap;
    }

    /**
     * Checks if one of the resulting from this beam process has points (other than start and stop) which are inside
     * the beam process. This will be used for beam in / out function, we have to deal with them differently. Does not
     * verify if the part of it which belong to this beam process is similar to the function, that is would be possible.
     * If there is Nan inside the function obviously it at least one is cut.
     *
     * @param beamprocess beamprocess to verify
     * @param trimFunction the trim function
     * @param subFunction a subfunction of trimFunction
     * @return true if some points are only inside the beamprocess
     */
    private static boolean belongsToBeamProcess(BeamProcess beamprocess, ImmutableDiscreteFunction trimFunction,
            DiscreteFunction subFunction) {
        // An empty sub-function or one containing NaN does not belong. Two or more points do
        // belong.
        int size = subFunction.size();

        // Empty function
        if (size == 0) {
            return false;
        }

        // containsNaN works only if at least one point
        if (DiscreteFunctions.containsNaN(subFunction)) {
            return false;
        }

        // Two or more points inside one BP
        if (size > 1) {
            return true;
        }

        // A lone point cut from a longer trim function only touches this beam process, so it does
        // not count.
        if (trimFunction.size() > 1) {
            return false;
        }

        double xCoord = subFunction.getX(0);

        // The double x is compared exactly with the int times. A lone trim point away from both
        // edges belongs, while one at the start or end belongs only to a beam-in process.
        if ((xCoord != beamprocess.getStartTime())
                && (xCoord != beamprocess.getStartTime() + beamprocess.getLength())) {
            return true;
        }

        // A single point at the start or end only belongs to a beam in process
        return beamprocess.getCategory().isBeamIn();

    }

    /**
     * Overload of belongsToBeamProcess(BeamProcess beamprocess, final DiscreteFunction trimFunction)
     * for functions array. Returns true if all functions of this functions array does so.
     *
     * @param beamprocess beamprocess to verify
     * @param trimFunctionsArray the functions array corresponding to a trim
     * @param subFunctionsArray the result of the trim function in the the given beam process
     * @return true if each value of the functions array belongs to the beamprocess
     */
    private static boolean belongsToBeamProcess(BeamProcess beamprocess,
            ImmutableDiscreteFunctionsArray trimFunctionsArray, DiscreteFunctionsArray subFunctionsArray) {
        // Functions are paired by index, and every one must belong. An array with no functions
        // yields true.
        for (int i = 0; i < trimFunctionsArray.getFunctionsCount(); i++) {
            if (!belongsToBeamProcess(beamprocess, trimFunctionsArray.getFunction(i), subFunctionsArray.getFunction(i))) {
                return false;
            }
        }
        return true;
    }

}
