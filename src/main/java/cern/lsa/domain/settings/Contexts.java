package cern.lsa.domain.settings;

import static cern.lsa.domain.settings.type.BeamProcessTypeCategory.DISCRETE;
import static cern.lsa.domain.settings.type.BeamProcessTypeCategory.FUNCTION_BEAM_IN;
import static cern.lsa.domain.settings.type.BeamProcessTypeCategory.FUNCTION_BEAM_OUT;

import cern.accsoft.commons.domain.Accelerator;
import cern.accsoft.commons.domain.particletransfers.ParticleTransfer;
import cern.accsoft.commons.util.Assert;
import cern.accsoft.commons.util.CollectionUtils;
import cern.accsoft.commons.util.Mappers;
import cern.accsoft.commons.util.Nameds;
import cern.accsoft.commons.value.Type;
import cern.lsa.domain.settings.spi.StandAloneBeamProcessImpl;
import cern.lsa.domain.settings.spi.StandAloneCycleImpl;
import cern.lsa.domain.settings.spi.SuperCycleImpl;
import cern.lsa.domain.settings.type.BeamProcessType;
import cern.lsa.domain.settings.type.BeamProcessTypeCategory;
import cern.lsa.domain.settings.type.BeamProcessTypeSegments;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Utility class for context operations
 */
public class Contexts {

	private static final String BEAM_PROCESS_ARGUMENT_NAME = "beamProcess";
	private static final String BEAM_PROCESSES_ARGUMENT_NAME = "beamProcesses";
	private static final String CONTEXT_ARGUMENT_NAME = "context";
	private static final String CONTEXTS_ARGUMENT_NAME = "contexts";
	private static final String DRIVABLE_CONTEXT_ARGUMENT_NAME = "drivableContext";
	private static final String PARAMETER_ARGUMENT_NAME = "parameter";
	private static final String PARTICLE_TRANSFER_ARGUMENT_NAME = "particleTransfer";

	public static final Mappers.Mapper<BeamProcess, ParticleTransfer> PARTICLE_TRANSFERS = new Mappers.Mapper<BeamProcess, ParticleTransfer>() {
		@Override
		public ParticleTransfer map(BeamProcess beamProcess) {
			return beamProcess.getParticleTransfer();
		}
	};

	public static final Mappers.Mapper<StandAloneContext, ContextCategory> CATEGORIES = new Mappers.Mapper<StandAloneContext, ContextCategory>() {
		@Override
		public ContextCategory map(StandAloneContext context) {
			return context.getContextCategory();
		}
	};

	private Contexts() {
	};

	public static final Comparator<SubContext> SUBCONTEXT_START_TIME_COMPARATOR = createSubContextStartTimeComparator();

	/**
	 * <code>SubContext</code>s sorting according to their start time. If the start times are equal the discrete beam
	 * process comes first and the function beam out process comes last; otherwise the names decide.
	 */
	private static Comparator<SubContext> createSubContextStartTimeComparator() {
		return new Comparator<SubContext>() {
			@Override
			public final int compare(SubContext ctx1, SubContext ctx2) {
				// Start times are subtracted rather than compared; the difference of two int
				// offsets can overflow only for values near the int limits, which the shown code
				// never produces.
				int cmp = ctx1.getStartTime() - ctx2.getStartTime();
				// Category tie-breaking applies only when both sides are beam processes; a cycle
				// tied with a beam process falls straight through to the name comparison.
				if (cmp == 0 && ctx1 instanceof BeamProcess && ctx2 instanceof BeamProcess) {
					BeamProcess bp1 = (BeamProcess) ctx1;
					BeamProcess bp2 = (BeamProcess) ctx2;
					// Exclusive-or makes this fire only when exactly one of the two is discrete;
					// two discrete processes with equal start are ordered by name instead.
					if (onlyOneBeamProcessIsOfCategory(bp1, bp2, DISCRETE)) {
						return bp1.getCategory() == DISCRETE ? -1 : 1;
					}
					// Checked after the discrete rule, so a discrete process tied with a
					// function-beam-out process still sorts first. Example: both start at 100, one
					// DISCRETE and one FUNCTION_BEAM_OUT, giving DISCRETE then FUNCTION_BEAM_OUT.
					if (onlyOneBeamProcessIsOfCategory(bp1, bp2, FUNCTION_BEAM_OUT)) {
						return bp1.getCategory() == FUNCTION_BEAM_OUT ? 1 : -1;
					}
				}
				if (cmp == 0) {
					// Final tie-break by name keeps the order total and repeatable for equal start
					// times; names are assumed non-null.
					cmp = ctx1.getName().compareTo(ctx2.getName());
				}
				return cmp;
			}

			private boolean onlyOneBeamProcessIsOfCategory(BeamProcess bp1, BeamProcess bp2, BeamProcessTypeCategory category) {
				return (bp1.getCategory() == category) ^ (bp2.getCategory() == category);
			}
		};
	}

	/**
	 * Modifies the provided list of {@link SubContext}s, sorting them according to their start time. <br/>
	 * For equal start times a discrete beam process comes first and a function beam out process comes last; other
	 * ties are ordered by name.
	 * 
	 * @param subContexts
	 *            list of SubContexts
	 */
	public static <T extends SubContext> void sortByStartTime(List<T> subContexts) {
		// A null list is silently ignored instead of rejected.
		if (subContexts != null) {
			Collections.sort(subContexts, SUBCONTEXT_START_TIME_COMPARATOR);
		}
	}

	/**
	 * @param contexts
	 *            the list of contexts
	 * @return the set of type names for given contexts
	 */
	public static Set<String> getTypeNames(Collection<? extends Context> contexts) {
		Assert.argNotNull(contexts, CONTEXTS_ARGUMENT_NAME);
		Set<String> typeNames = new HashSet<>();
		for (Context c : contexts) {
			typeNames.add(c.getTypeName());
		}
		return typeNames;
	}

	/**
	 * @param contexts
	 *            the list of standalone contexts
	 * @return the set of <b>distinct</b> particle transfers for given standalone contexts
	 */
	public static Set<ParticleTransfer> getParticleTransfers(Collection<StandAloneContext> contexts) {
		Assert.argNotNull(contexts, CONTEXTS_ARGUMENT_NAME);
		Set<ParticleTransfer> particleTransfers = new HashSet<>();
		for (StandAloneContext context : contexts) {
			particleTransfers.addAll(context.getParticleTransfers());
		}
		return particleTransfers;
	}

	/**
	 * 
	 * @param beamProcesses
	 *            collection of beam processes
	 * @return the set of <b>distinct</b> particle transfers referenced by given BPs
	 */
	public static Set<ParticleTransfer> getParticleTransfersFromBeamProcesses(Collection<? extends BeamProcess> beamProcesses) {
		Assert.argNotNull(beamProcesses, BEAM_PROCESSES_ARGUMENT_NAME);
		Set<ParticleTransfer> particleTransfers = new HashSet<>();
		return Mappers.map(beamProcesses).to(particleTransfers).of(PARTICLE_TRANSFERS);
	}

	/**
	 * 
	 * @param beamProcesses
	 * @return the set of beam process categories for given collection of beam processes
	 */
	public static Set<BeamProcessTypeCategory> getBeamProcessTypeCategories(Collection<? extends BeamProcess> beamProcesses) {
		Assert.argNotNull(beamProcesses, BEAM_PROCESSES_ARGUMENT_NAME);
		Set<BeamProcessTypeCategory> cats = new HashSet<>();
		for (BeamProcess bp : beamProcesses) {
			cats.add(bp.getCategory());
		}

		return cats;
	}

	/**
	 * Get the beam processes from given context which are compatible with the parameter provided.
	 * 
	 * @param context
	 *            context
	 * @param parameter
	 *            parameter
	 * @return the set of beam processes compatible with given parameter.
	 */
	public static Set<BeamProcess> getCompatibleBeamProcesses(StandAloneContext context, Parameter parameter) {
		Assert.argNotNull(context, CONTEXT_ARGUMENT_NAME);
		Assert.argNotNull(parameter, PARAMETER_ARGUMENT_NAME);

		Set<BeamProcess> result = new HashSet<>();
		for (BeamProcess bp : context.getBeamProcesses()) {
			if (isCompatible(bp, parameter)) {
				result.add(bp);
			}
		}
		return result;
	}

	/**
	 * Get the beam process from given context which is compatible with the parameter provided.
	 * 
	 * @param context
	 *            context
	 * @param parameter
	 *            parameter
	 * @return the beam processes compatible with given parameter.
	 */
	public static BeamProcess getCompatibleBeamProcess(StandAloneContext context, Parameter parameter) {
		Set<BeamProcess> compatibleBPs = Contexts.getCompatibleBeamProcesses(context, parameter);
		Assert.isTrue(!compatibleBPs.isEmpty(), "No compatible beam process found for parameter '" + parameter.getName()
				+ "' in context '" + context.getName() + "'");
		Assert.isTrue(compatibleBPs.size() == 1, "Found more than 1 compatible beam process for parameter '"
				+ parameter.getName() + "' in context '" + context.getName() + "'");
		return compatibleBPs.iterator().next();
	}

	public static final String NON_MULTIPLEXED_PREFIX = "_NON_MULTIPLEXED_";
	public static final String NON_MULTIPLEXED_USER_SUFFIX = ".USER.ALL";

	/**
	 * @param accelerator
	 *            the accelerator
	 * @return the name of the auto-generated context for the accelerator
	 */
	public static String getNonMultiplexedContextName(Accelerator accelerator) {
		return NON_MULTIPLEXED_PREFIX + accelerator.getName();
	}

	/**
	 * @param context
	 * @return the valid {@link StandAloneContext} directly containing this context (may be this context itself), or
	 *         <code>null</code> if the context is not valid
	 */
	public static StandAloneContext getStandAloneContext(Context context) {
		Assert.argNotNull(context, CONTEXT_ARGUMENT_NAME);
		Context contextProcessed = context;
		// Walks up the parent chain until a stand-alone context is found; a chain that ends
		// without one gives null.
		while (contextProcessed != null) {
			if (contextProcessed instanceof StandAloneContext) {
				return (StandAloneContext) contextProcessed;
			}
			contextProcessed = contextProcessed.getParent();
		}
		// all contexts must have StandAloneContext parent
		return null;
	}

	/**
	 * @param contexts
	 * @return the StandAloneContexts for given Contexts.
	 */
	public static Set<StandAloneContext> getStandAloneContexts(Collection<? extends Context> contexts) {
		if (CollectionUtils.isEmpty(contexts)) {
			return Collections.emptySet();
		}
		Set<StandAloneContext> result = new LinkedHashSet<>();
		for (Context ctx : contexts) {
			// A context without a stand-alone parent adds null to the result.
			result.add(Contexts.getStandAloneContext(ctx));
		}
		return result;
	}

	/**
	 * Assert method for checking that all contexts specified belongs to same <code>StandAloneContext</code>.
	 * 
	 * @param contexts
	 *            context to check common parent
	 */
	public static void assertContextsBelongToSameStandAloneContext(Collection<? extends Context> contexts) {
		Set<StandAloneContext> standAloneContexts = getStandAloneContexts(contexts);
		// An empty or null input gives an empty set and passes this check.
		if (standAloneContexts.size() > 1) {
			throw new IllegalArgumentException("Specified contexts do not belong to a single StandAloneContext but: "
					+ standAloneContexts);
		}
	}

	/**
	 * Returns the function <code>BeamProcess</code> active at specified position in the given stand alone
	 * context and particle transfer, {@code null} if not found
	 * 
	 * @param context
	 *            the stand alone context
	 * @param particleTransfer
	 *            the particle transfer
	 * @param time
	 *            the time point
	 * @return the function beam process active at specified position, otherwise {@code null}
	 */
	public static BeamProcess getFunctionBeamProcessAt(StandAloneContext context, ParticleTransfer particleTransfer, double time) {
		Assert.argNotNull(context, CONTEXT_ARGUMENT_NAME);
		Assert.argNotNull(particleTransfer, PARTICLE_TRANSFER_ARGUMENT_NAME);
		Assert.isTrue((time >= 0) && (time <= context.getLength()), "X coordinate out of context range [0, "
				+ context.getLength() + "]");

		List<BeamProcess> bps = getBeamProcessesAt(context, Collections.singleton(particleTransfer), time);

		// A null particle transfer disables that filter; the list is already limited to one
		// transfer.
		bps = filterBeamProcesses(bps, null, FUNCTION_BEAM_IN, FUNCTION_BEAM_OUT);

		if (bps.isEmpty()) {
			return null;
		} else {
			// Only one BP should exist for given sc and particle transfers
			return bps.get(0);
		}
	}

	/**
	 * Returns the <code>BeamProcess</code>es active at specified position in the given stand alone
	 * context for the given particle transfers.
	 * 
	 * @param ctx
	 *            the stand alone context
	 * @param particleTransfers
	 *            the particle transfers
	 * @param time
	 *            the time point
	 * @return the beam processes active at specified position
	 */
	public static List<BeamProcess> getBeamProcessesAt(StandAloneContext ctx, Collection<ParticleTransfer> particleTransfers,
			double time) {
		List<BeamProcess> result = new LinkedList<>();
		for (ParticleTransfer pt : particleTransfers) {
			Collection<BeamProcess> bps = filterBeamProcesses(ctx, pt);
			for (BeamProcess bp : bps) {
				// Both ends of the beam process are inclusive, so at a boundary time two adjacent
				// processes can both match, and the caller takes the first.
				if ((time >= bp.getStartTime()) && (time <= bp.getStartTime() + bp.getLength())) {
					result.add(bp);
				}
			}
		}
		return result;
	}

	/**
	 * @param drivableContext
	 *            the context
	 * @param particleTransfer
	 *            the particle transfer
	 * @return the discrete beam process for specified context and particle transfer
	 */
	public static BeamProcess getDiscreteBeamProcess(DrivableContext drivableContext, ParticleTransfer particleTransfer) {
		Assert.argNotNull(drivableContext, DRIVABLE_CONTEXT_ARGUMENT_NAME);
		Assert.argNotNull(particleTransfer, PARTICLE_TRANSFER_ARGUMENT_NAME);
		// Callers must pass a context whose family matches its class, because the casts below
		// trust getContextFamily.
		if (drivableContext.getContextFamily() == ContextFamily.BEAMPROCESS) {
			StandAloneBeamProcess standAloneBP = (StandAloneBeamProcess) drivableContext;
			return standAloneBP.getCategory() == DISCRETE ? standAloneBP : null;
		}

		List<BeamProcess> discreteBPs = null;
		if (drivableContext.getContextFamily() == ContextFamily.CYCLE) {
			StandAloneCycle cycle = (StandAloneCycle) drivableContext;
			discreteBPs = filterBeamProcesses(cycle.getBeamProcesses(), particleTransfer, DISCRETE);
		} else {
			// Any family other than beam process or cycle is taken to be a cycle inside a super
			// cycle.
			SuperCycle superCycle = (SuperCycle) Contexts.getStandAloneContext(drivableContext);
			Set<BeamProcess> beamProcesses = superCycle.getIntersections().getIntersectedBeamProcesses(particleTransfer,
					drivableContext.getName());
			discreteBPs = filterBeamProcesses(beamProcesses, particleTransfer, DISCRETE);
		}
		// Zero matches gives null; more than one match is treated as an inconsistent model and
		// rejected.
		if (discreteBPs.size() == 1) {
			return discreteBPs.iterator().next();
		} else if (discreteBPs.isEmpty()) {
			return null;
		} else {
			// this should not happen
			throw new IllegalArgumentException("More than one discrete beam process found for given context '"
					+ drivableContext.getName() + "' and particle transfer '" + particleTransfer + "': "
					+ Nameds.getNames(discreteBPs));
		}
	}

	/**
	 * @param drivableContext
	 *            the context
	 * @param particleTransfer
	 *            the particle transfer
	 * @return the function beam in beam process for specified context and particle transfer
	 */
	public static BeamProcess getFunctionBeamInBeamProcess(DrivableContext drivableContext, ParticleTransfer particleTransfer) {
		Assert.argNotNull(drivableContext, DRIVABLE_CONTEXT_ARGUMENT_NAME);
		Assert.argNotNull(particleTransfer, PARTICLE_TRANSFER_ARGUMENT_NAME);
		if (drivableContext.getContextFamily() == ContextFamily.BEAMPROCESS) {
			StandAloneBeamProcess standAloneBP = (StandAloneBeamProcess) drivableContext;
			return (standAloneBP.getCategory() == FUNCTION_BEAM_IN) ? standAloneBP : null;
		}

		List<BeamProcess> functionBPs = null;
		if (drivableContext.getContextFamily() == ContextFamily.CYCLE) {
			StandAloneCycle cycle = (StandAloneCycle) drivableContext;
			functionBPs = filterBeamProcesses(cycle.getBeamProcesses(), particleTransfer, FUNCTION_BEAM_IN);
		} else {
			SuperCycle superCycle = (SuperCycle) Contexts.getStandAloneContext(drivableContext);
			Set<BeamProcess> beamProcesses = superCycle.getIntersections().getIntersectedBeamProcesses(particleTransfer,
					drivableContext.getName());
			functionBPs = filterBeamProcesses(beamProcesses, particleTransfer, FUNCTION_BEAM_IN);
		}
		// The message here says discrete although this method looks for function-beam-in
		// processes.
		if (functionBPs.size() == 1) {
			return functionBPs.iterator().next();
		} else if (functionBPs.isEmpty()) {
			return null;
		} else {
			// this should not happen
			throw new IllegalArgumentException("More than one discrete beam process found for given context '"
					+ drivableContext.getName() + "' and particle transfer '" + particleTransfer + "': "
					+ Nameds.getNames(functionBPs));
		}
	}

	/**
	 * Returns all <code>BeamProcess</code>s intersected by at least one of given <code>Context</code>.
	 */
	public static Set<BeamProcess> getIntersectedBeamProcesses(Collection<? extends Context> contexts) {
		Assert.argNotNull(contexts, CONTEXTS_ARGUMENT_NAME);
		Set<BeamProcess> result = new LinkedHashSet<>();
		for (Context ctx : contexts) {
			result.addAll(getBeamProcessestIntersectedByContext(ctx));
		}
		return result;
	}

	/**
	 * @param context
	 *            the context
	 * @return the beam processes which are intersected by the context
	 * @see #getIntersectedBeamProcesses(Collection)
	 */
	public static Set<BeamProcess> getIntersectedBeamProcesses(Context context) {
		Assert.argNotNull(context, CONTEXT_ARGUMENT_NAME);
		return getIntersectedBeamProcesses(Arrays.asList(context));
	}

	private static List<BeamProcess> getBeamProcessestIntersectedByContext(Context ctx) {
		if (ctx == null) {
			return Collections.emptyList();
		}
		if (ctx instanceof StandAloneContext) {
			return ((StandAloneContext) ctx).getBeamProcesses();
		}
		if (ctx instanceof BeamProcess) {
			return Arrays.asList((BeamProcess) ctx);
		}

		// Anything that is neither stand-alone nor a beam process is treated as a cycle inside a
		// super cycle; any other kind fails the casts with ClassCastException.
		SuperCycle superCycle = (SuperCycle) Contexts.getStandAloneContext(ctx);
		Cycle cycle = (Cycle) ctx;

		int scLength = superCycle.getLength();
		Set<BeamProcess> result = new LinkedHashSet<>();

		for (BeamProcess bp : superCycle.getBeamProcesses()) {
			int bpStart = bp.getStartTime();
			int bpEnd = bpStart + bp.getLength();

			// A beam process with a negative start wraps round to the end of the super cycle.
			// Example: scLength 1000, bpStart -200 tests the cycle against [800, 1000].
			if (bpStart < 0 && intersects(cycle, (scLength + bpStart), scLength)) {
				// BP starts before the beginning of SuperCycle
				result.add(bp);
			} else if (bpEnd > scLength && intersects(cycle, 0, bpEnd - scLength)) {
				// BP ends after the end of SuperCycle
				result.add(bp);
			} else if (intersects(cycle, Math.max(bpStart, 0), Math.min(bpEnd, scLength))) {
				result.add(bp);
			}
		}

		// The LinkedHashSet removes duplicates and keeps super cycle order before the result is
		// copied into a list.
		return new ArrayList<>(result);
	}

	/**
	 * Returns all <code>Cycle</code>s intersected by at least one of given <code>BeamProcess</code>.
	 */
	public static Set<Cycle> getIntersectedCycles(Collection<BeamProcess> beamProcesses) {
		Assert.argNotNull(beamProcesses, BEAM_PROCESSES_ARGUMENT_NAME);
		Set<Cycle> result = new LinkedHashSet<>();
		for (BeamProcess bp : beamProcesses) {
			result.addAll(getCyclesIntersectedByBeamProcess(bp));
		}
		return result;
	}

	/**
	 * Returns <code>List</code> of <code>Cycle</code>s intersected by given <code>BeamProcess</code>.
	 */
	private static List<Cycle> getCyclesIntersectedByBeamProcess(BeamProcess beamProcess) {
		// A stand-alone beam process has no cycles, so the result is empty instead of it being
		// treated as a sub-context.
		if (beamProcess == null || beamProcess instanceof StandAloneContext) {
			return Collections.emptyList();
		}

		// A beam process in a stand-alone cycle maps to that one cycle, with no time check.
		if (beamProcess.getContextFamily() == ContextFamily.CYCLE) {
			return Arrays.asList((Cycle) Contexts.getStandAloneContext(beamProcess));
		}

		SuperCycle superCycle = (SuperCycle) Contexts.getStandAloneContext(beamProcess);
		int scLength = superCycle.getLength();
		Set<Cycle> result = new LinkedHashSet<>();

		for (Cycle c : superCycle.getCycles()) {
			int bpStart = beamProcess.getStartTime();
			int bpEnd = bpStart + beamProcess.getLength();

			// The wrap handling matches getBeamProcessestIntersectedByContext, with the roles
			// swapped: each cycle of the super cycle is tested against the one beam process.
			if (bpStart < 0 && intersects(c, (scLength + bpStart), scLength)) {
				// BP starts before the beginning of SuperCycle
				result.add(c);
			} else if (bpEnd > scLength && intersects(c, 0, bpEnd - scLength)) {
				// BP ends after the end of SuperCycle
				result.add(c);
			} else if (intersects(c, Math.max(bpStart, 0), Math.min(bpEnd, scLength))) {
				result.add(c);
			}
		}

		return new ArrayList<>(result);
	}

	/**
	 * The cycle is half-open [start, start+length): a touching edge does not intersect. Example: a
	 * cycle at [0, 100] and a span [100, 200] give an intersection of 100 to 100, which is false.
	 */
	private static boolean intersects(Cycle cycle, int bpStart, int bpEnd) {
		// if start and end is the same - beam process is in a point
		if (bpStart == bpEnd) {
			// A zero-length span is a point and counts if it lies in [cycle start, cycle end), so
			// a point on the cycle end belongs to the next cycle.
			return (cycle.getStartTime() <= bpStart) && (cycle.getStartTime() + cycle.getLength() > bpEnd);
		}

		int intersectionStart = Math.max(cycle.getStartTime(), bpStart);
		int intersectionEnd = Math.min(cycle.getStartTime() + cycle.getLength(), bpEnd);

		return intersectionStart < intersectionEnd;
	}

	/**
	 * @param beamProcess
	 *            reference beam process
	 * @return a <b>cyclic</b> preceding beam process for given beam process. This is the previous discrete beam
	 *         process for a discrete one, otherwise the previous function beam process.
	 */
	public static BeamProcess getPrecedingBeamProcess(BeamProcess beamProcess) {
		return getNeighborBeamProcess(beamProcess, false);
	}

	/**
	 * @param beamProcess
	 *            reference beam process
	 * @return a <b>cyclic</b> following (i.e. next) beam process for given beam process. This is the next discrete
	 *         beam process for a discrete one, otherwise the next function beam process.
	 */
	public static BeamProcess getFollowingBeamProcess(BeamProcess beamProcess) {
		return getNeighborBeamProcess(beamProcess, true);
	}

	/**
	 * @param following
	 *            if <code>false</code> then preceding beam process is searched, otherwise - following
	 * @return the preceding or following beam process for given reference beam process
	 */
	private static BeamProcess getNeighborBeamProcess(BeamProcess beamProcess, boolean following) {
		StandAloneContext ctx = Contexts.getStandAloneContext(beamProcess);
		List<BeamProcess> bps = null;
		// Neighbours are looked for only among processes of the same particle transfer and of the
		// same discrete or function kind.
		if (beamProcess.getCategory().isDiscrete()) {
			bps = filterBeamProcesses(ctx, beamProcess.getParticleTransfer(), BeamProcessTypeCategory.DISCRETE);
		} else {
			bps = filterBeamProcesses(ctx, beamProcess.getParticleTransfer(), FUNCTION_BEAM_IN, FUNCTION_BEAM_OUT);
		}
		// A single process has no distinct neighbour, so null is returned instead of the process
		// itself. An empty list is not handled here.
		if (bps.size() == 1) {
			// a preceding/following BP does not exist
			return null;
		}
		int idx = -1;
		for (int i = 0; i < bps.size(); i++) {
			if (bps.get(i).equals(beamProcess)) {
				idx = i;
				break;
			}
		}
		if (following) {
			// The search wraps round: after the last process comes the first. Example: with 3
			// processes, index 2 gives (2+1)%3 = 0.
			idx = (idx + 1) % bps.size();
		} else {
			// Index 0 wraps to the last one. If the beam process is not in the list, idx stays -1,
			// so this branch yields index -2 and the following branch yields index 0.
			idx = (idx == 0) ? bps.size() - 1 : idx - 1;
		}
		return bps.get(idx);
	}

	/**
	 * @param beamProcess
	 *            the beam process which is contained in a {@link Cycle}s belonging to the super cycle
	 * @return the cycle containing specified beam process
	 */
	public static Cycle getCycle(BeamProcess beamProcess) {
		Set<Cycle> cycles = getIntersectedCycles(Arrays.asList(beamProcess));
		if (cycles.isEmpty()) {
			return null;
		}

		for (Cycle c : cycles) {
			// Among intersected cycles, the owner is the one whose half-open span holds the beam
			// process start time; a process spanning several cycles belongs to the one it starts
			// in.
			if (c.getStartTime() <= beamProcess.getStartTime()
					&& beamProcess.getStartTime() < c.getStartTime() + c.getLength()) {
				return c;
			}
		}

		return null;
	}

	/**
	 * @param beamProcess
	 *            the beam process
	 * @return the super cycle containing the beam process
	 */
	public static SuperCycle getSuperCycle(BeamProcess beamProcess) {
		if (beamProcess.getContextFamily() == ContextFamily.SUPERCYCLE) {
			return (SuperCycle) Contexts.getStandAloneContext(beamProcess);
		}

		return null;
	}

	/**
	 * @param contexts
	 *            A list of contexts
	 * @return the list of users (sorted in "natural order") inferred by the specified list of contexts
	 */
	public static List<String> getUsersForContexts(Collection<? extends Context> contexts) {
		Assert.argNotNull(contexts, CONTEXTS_ARGUMENT_NAME);
		Set<String> users = new HashSet<String>();
		for (Context context : contexts) {
			users.addAll(getUsers(getStandAloneContext(context)));
		}

		List<String> mappedUsers = new ArrayList<String>(users);
		Collections.sort(mappedUsers);

		return mappedUsers;
	}

	/**
	 * @param contexts
	 * @return the categories for the contexts
	 */
	public static <T extends StandAloneContext> Set<ContextCategory> getCategories(Collection<T> contexts) {
		return Mappers.map(contexts).to(new TreeSet<ContextCategory>()).of(CATEGORIES);
	}

	/**
	 * @param contexts
	 * @param multiplexed
	 * @return the contexts identified by the multiplexing criteria
	 */
	public static <T extends StandAloneContext> List<T> filterByMultiplexingCriteria(Collection<T> contexts,
			boolean multiplexed) {
		Assert.argNotNull(contexts, CONTEXTS_ARGUMENT_NAME);
		List<T> filtered = new LinkedList<T>();
		for (T ctx : contexts) {
			if (ctx.isMultiplexed() == multiplexed) {
				filtered.add(ctx);
			}
		}
		return filtered;
	}

	/**
	 * Filters the list of {@link StandAloneContext}s for residents if the resident argument is set to true, otherwise
	 * for non-resident contexts.
	 * 
	 * @param contexts
	 *            the provided list of {@link StandAloneContext}s to be filtered.
	 * @param resident
	 *            true, if only resident contexts should be returned, false otherwise.
	 * @return the filtered list of {@link StandAloneContext}s
	 */
	public static <T extends StandAloneContext> List<T> filterResidentContexts(Collection<T> contexts, boolean resident) {
		Assert.argNotNull(contexts, CONTEXTS_ARGUMENT_NAME);
		List<T> filtered = new LinkedList<T>();
		for (T ctx : contexts) {
			if (ctx.isResident() == resident) {
				filtered.add(ctx);
			}
		}
		return filtered;
	}

	/**
	 * @param contexts
	 * @param categories
	 * @return the contexts in a given category from a specified list.
	 */
	public static <T extends StandAloneContext> List<T> filterByCategories(Collection<T> contexts,
			ContextCategory... categories) {
		Assert.argNotNull(contexts, CONTEXTS_ARGUMENT_NAME);
		// Passing no categories at all disables category filtering and keeps every context.
		Set<ContextCategory> categorySet = new HashSet<ContextCategory>(Arrays.asList(categories));
		List<T> filtered = new LinkedList<T>();
		for (T ctx : contexts) {
			if (categorySet.isEmpty() || categorySet.contains(ctx.getContextCategory())) {
				filtered.add(ctx);
			}
		}
		return filtered;
	}

	/**
	 * Filters the given list of {@link DrivableContext} based on the user associated to them.
	 * 
	 * @param contexts
	 *            the list of {@link DrivableContext} to filter
	 * @param users
	 *            the list of users to filter on
	 * @return a filtered set of {@link DrivableContext}
	 */
	public static <T extends DrivableContext> Set<T> filterDrivableContextsByUsers(Collection<T> contexts,
			Collection<String> users) {
		Assert.notNullElements(contexts, "Drivable contexts can't be null or have null elements.");
		Assert.notNullElements(users, "Users can't be null or have null elements.");
		Set<String> usersSet = new LinkedHashSet<String>(users);
		Set<T> resultSet = new LinkedHashSet<T>();

		for (T ctx : contexts) {
			if (usersSet.contains(ctx.getUser())) {
				resultSet.add(ctx);
			}
		}

		return resultSet;
	}

	public static <T extends StandAloneContext> Set<StandAloneContext> filterStandAloneContextsByClass(
			Collection<StandAloneContext> contexts, Class<T> clasz) {
		Assert.argNotNull(contexts, CONTEXTS_ARGUMENT_NAME);
		Assert.argNotNull(clasz, "clasz");

		Set<StandAloneContext> result = new HashSet<StandAloneContext>();

		for (StandAloneContext context : contexts) {
			if (clasz.isAssignableFrom(context.getClass())) {
				result.add(context);
			}
		}

		return result;
	}

	public static <T extends BeamProcess> List<T> filterCompatibleBeamProcesses(Collection<T> bps, Parameter parameter) {
		if (CollectionUtils.isEmpty(bps)) {
			return Collections.emptyList();
		}
		// A single process is handled without looping; the one-element result is a new copy.
		if (bps.size() == 1) {
			return isCompatible(bps.iterator().next(), parameter) ? new ArrayList<T>(bps) : Collections.<T> emptyList();
		}

		List<T> result = new LinkedList<T>();
		for (T bp : bps) {
			if (isCompatible(bp, parameter)) {
				result.add(bp);
			}
		}
		return result;
	}

	/**
	 * @param particleTransfers
	 *            the particle transfers to filter BPs
	 * @return the given beam processes belonging to one of given particle transfers
	 */
	public static <T extends BeamProcess> List<T> filterBeamProcessesByParticleTransfers(Collection<T> beamProcesses,
			Collection<ParticleTransfer> particleTransfers) {
		Assert.argNotNull(beamProcesses, BEAM_PROCESSES_ARGUMENT_NAME);
		Assert.argNotNull(particleTransfers, "particleTransfers");
		List<T> result = new LinkedList<>();
		for (T bp : beamProcesses) {
			if (particleTransfers.contains(bp.getParticleTransfer())) {
				result.add(bp);
			}
		}
		return result;
	}

	/**
	 * @param particleTransfer
	 *            the particle transfer to filter BPs
	 * @param categories
	 *            accepted beam process categories
	 * @return the beam processes from given context belonging to given particle transfer
	 */
	public static List<BeamProcess> filterBeamProcesses(StandAloneContext ctx, ParticleTransfer particleTransfer,
			BeamProcessTypeCategory... categories) {
		List<BeamProcessTypeCategory> cats = null;
		if (categories != null) {
			cats = Arrays.asList(categories);
		}
		return filterBeamProcesses(ctx, particleTransfer, cats);
	}

	/**
	 * @param particleTransfer
	 *            the particle transfer to filter BPs
	 * @param categories
	 *            accepted beam process categories
	 * @return the beam processes from given context belonging to given particle transfer
	 */
	public static List<BeamProcess> filterBeamProcesses(StandAloneContext context, ParticleTransfer particleTransfer,
			Collection<BeamProcessTypeCategory> categories) {
		Assert.argNotNull(context, CONTEXT_ARGUMENT_NAME);
		return filterBeamProcesses(context.getBeamProcesses(), particleTransfer, categories);
	}

	/**
	 * @param particleTransfer
	 *            the particle transfer to filter BPs
	 * @return the function beam processes from given context belonging to given particle transfer
	 */
	public static List<BeamProcess> filterFunctionBeamProcesses(StandAloneContext ctx, ParticleTransfer particleTransfer) {
		return filterBeamProcesses(ctx, particleTransfer, FUNCTION_BEAM_IN, FUNCTION_BEAM_OUT);
	}

	/**
	 * @param beamProcesses
	 *            the collection of {@link BeamProcess}s to filter
	 * @param partTrans
	 *            the particle transfer to filter BPs
	 * @param categories
	 *            accepted beam process categories
	 * @return the filtered beam processes
	 */
	public static <T extends BeamProcess> List<T> filterBeamProcesses(Collection<T> beamProcesses,
			ParticleTransfer partTrans, BeamProcessTypeCategory... categories) {
		return filterBeamProcesses(beamProcesses, partTrans, Arrays.asList(categories));
	}

	/**
	 * @param beamProcesses
	 *            the collection of {@link BeamProcess}s to filter
	 * @param partTrans
	 *            the particle transfer to filter BPs
	 * @param categories
	 *            accepted beam process categories
	 * @return the filtered beam processes
	 */
	public static <T extends BeamProcess> List<T> filterBeamProcesses(Collection<T> beamProcesses,
			ParticleTransfer partTrans, Collection<BeamProcessTypeCategory> categories) {
		Assert.argNotNull(beamProcesses, BEAM_PROCESSES_ARGUMENT_NAME);
		Set<BeamProcessTypeCategory> categoriesSet = new HashSet<BeamProcessTypeCategory>();
		// A null or empty category collection means all categories.
		if (CollectionUtils.isEmpty(categories)) {
			categoriesSet.addAll(Arrays.asList(BeamProcessTypeCategory.values()));
		} else {
			categoriesSet.addAll(categories);
		}
		List<T> result = new ArrayList<T>(beamProcesses.size());
		for (T bp : beamProcesses) {
			// A null particle transfer matches every process.
			if ((partTrans == null || partTrans.equals(bp.getParticleTransfer()))
					&& categoriesSet.contains(bp.getCategory())) {
				result.add(bp);
			}
		}
		return result;
	}

	/**
	 * Checks whether all given <code>Context</code>s belong to the same <code>StandaloneContext</code>.
	 * 
	 * @param contexts
	 *            the non-empty collection of contexts to check
	 * @return true, if the given contexts belong to one standalone context
	 */
	public static boolean belongSameStandAloneContext(Collection<? extends Context> contexts) {
		Assert.notEmpty(contexts, "Contexts should not be empty.");

		// A single context passes without being looked up, even if it has no stand-alone parent.
		if (contexts.size() == 1) {
			return true;
		}

		StandAloneContext referenceContext = null;

		// Check that other contexts are on the same standAloneContext.
		for (Context context : contexts) {
			if (referenceContext == null) {
				referenceContext = Contexts.getStandAloneContext(context);
				continue;
			} else if (!Contexts.getStandAloneContext(context).equals(referenceContext)) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Checks that all specified <code>Context </code> are resident and have a user.
	 * 
	 * @param contexts
	 *            a collection of valid <code>Context</code>
	 * @return true if all contexts are resident and have a user, otherwise (or if empty) - false
	 */
	public static boolean areResident(Collection<? extends DrivableContext> contexts) {
		Assert.argNotNull(contexts, CONTEXTS_ARGUMENT_NAME);
		// An empty collection counts as not resident.
		if (contexts.isEmpty()) {
			return false;
		}

		for (DrivableContext ctx : contexts) {
			StandAloneContext cycle = getStandAloneContext(ctx);
			// Residency is taken from the stand-alone context, while the user is taken from the
			// drivable context itself.
			if (!(cycle.isResident() && ctx.getUser() != null)) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Get the {@link DrivableContext}s associated to the given {@link Context}s. If the {@link Context}s are
	 * {@link DrivableContext}s, they are returned as is. If they are not, the {@link DrivableContext}s are extracted
	 * from the given context.
	 * 
	 * @param contexts
	 *            the given contexts to extract drivable contexts from
	 * @return a set of {@link DrivableContext}s extracted from the given {@link Context}s
	 */
	public static Set<DrivableContext> getDrivableContexts(Collection<? extends Context> contexts) {
		Assert.argNotNull(contexts, CONTEXTS_ARGUMENT_NAME);
		Set<DrivableContext> result = new LinkedHashSet<DrivableContext>(contexts.size());
		for (Context ctx : contexts) {
			result.addAll(getDrivableContexts(ctx));
		}
		return result;
	}

	/**
	 * Get the {@link DrivableContext}s associated to the given {@link Context}. If the {@link Context} is a
	 * {@link DrivableContext}, it returned as a single instance. If it's not, the {@link DrivableContext}s are
	 * extracted from the given context.
	 * 
	 * @param context
	 *            the given context to extract drivable contexts from
	 * @return a set of {@link DrivableContext}s extracted from the given {@link Context}
	 */
	public static Set<DrivableContext> getDrivableContexts(Context context) {
		Assert.argNotNull(context, CONTEXT_ARGUMENT_NAME);
		ContextFamily family = context.getContextFamily();
		// In a super cycle the drivable units are cycles: a super cycle expands to all its cycles
		// and a beam process to the cycles it intersects.
		if (family == ContextFamily.SUPERCYCLE) {
			if (context instanceof StandAloneContext) {
				return new LinkedHashSet<DrivableContext>(((SuperCycle) context).getCycles());
			} else if (context instanceof Cycle) {
				return Collections.<DrivableContext> singleton((DrivableContext) context);
			} else {
				return new LinkedHashSet<DrivableContext>(Contexts.getIntersectedCycles(Collections
						.<BeamProcess> singleton((BeamProcess) context)));
			}
		} else {
			// Outside super cycles the stand-alone context is the drivable context itself.
			return Collections.<DrivableContext> singleton((DrivableContext) getStandAloneContext(context));
		}
	}

	/**
	 * Get the drivable {@link Context}s from the given {@link StandAloneContext}s and filters only the ones associated
	 * to the given users.
	 * 
	 * @param contexts
	 *            the given contexts to extract drivables contexts from
	 * @param users
	 *            the given users to filter
	 * @return the set of drivable {@link Context}s
	 */
	public static Set<DrivableContext> getDrivableContextsByUsers(Collection<? extends StandAloneContext> contexts,
			Collection<String> users) {
		Assert.notNullElements(contexts, "Stand alone contexts can't be null or have null elements.");
		Assert.notNullElements(users, "Users can't be null or have null elements.");

		Set<DrivableContext> drivableContexts = new LinkedHashSet<DrivableContext>();

		for (Context ctx : contexts) {
			drivableContexts.addAll(getDrivableContexts(ctx));
		}

		return filterDrivableContextsByUsers(drivableContexts, users);
	}

	/**
	 * Get the unique drivable {@link Context} from the given {@link StandAloneContext}s that matches the given user. If
	 * no context is found, <code>null</code> is returned.
	 * 
	 * @param contexts
	 *            the list of contexts to extract the drivable context from.
	 * @param user
	 *            the user associated to the drivable context
	 * @return the {@link DrivableContext}, if founded. <code>null</code> otherwise.
	 */
	public static DrivableContext getDrivableContextByUser(Collection<? extends StandAloneContext> contexts, String user) {
		// If several cycles share the user, the first in insertion order is returned.
		Set<DrivableContext> drivableContexts = getDrivableContextsByUsers(contexts, Arrays.asList(user));
		if (drivableContexts.isEmpty()) {
			return null;
		} else {
			return drivableContexts.iterator().next();
		}
	}

	/**
	 * Get the unique drivable {@link Context} from the given {@link StandAloneContext} that matches the given user. If
	 * no context is found, <code>null</code> is returned.
	 * 
	 * @param context
	 *            the context to extract the drivable context from.
	 * @param user
	 *            the user associated to the drivable context
	 * @return the {@link DrivableContext}, if founded. <code>null</code> otherwise.
	 */
	public static DrivableContext getDrivableContextByUser(StandAloneContext context, String user) {
		return getDrivableContextByUser(Arrays.asList(context), user);
	}

	/**
	 * Checks if given <code>Context</code> contains given time offset. Both the start point and the end point of the
	 * <code>Context</code> are considered to lie in it. A negative time is counted back from the end of the stand
	 * alone context; a <code>Context</code> exceeding the end of its stand alone context wraps around to its start.
	 * 
	 * @param context
	 *            the <code>Context</code> to check
	 * @param time
	 *            the time offset to check
	 * @return true if given <code>Context</code> contains given time offset, otherwise - false
	 */
	public static boolean contains(Context context, int time) {
		Assert.argNotNull(context, CONTEXT_ARGUMENT_NAME);

		int timeToCheck = time;
		StandAloneContext standAloneContext = getStandAloneContext(context);
		int standAloneCtxLenght = standAloneContext.getLength();

		int startTime = 0;
		int length = context.getLength();

		if (context instanceof SubContext) {
			startTime = ((SubContext) context).getStartTime();
		}

		// A negative time counts back from the end. Example: length 1000 and time -100 check
		// offset 900.
		if (timeToCheck < 0) {
			timeToCheck = standAloneCtxLenght + timeToCheck;
		}

		// Both ends are inclusive when the context fits inside the stand-alone context.
		if ((startTime + length) <= standAloneCtxLenght) {
			if ((timeToCheck >= startTime) && (timeToCheck <= (startTime + length))) {
				return true;
			}
		} else {
			// For a context running past the end, the overrun part is taken modulo the stand-alone
			// length. Example: start 900, length 200, stand-alone length 1000 accept times of 900
			// and above or of 100 and below.
			if ((timeToCheck >= startTime) || (timeToCheck <= ((startTime + length) % standAloneCtxLenght))) {
				return true;
			}
		}

		return false;
	}

	public static boolean isLastPoint(Context context, int time) {
		Assert.argNotNull(context, CONTEXT_ARGUMENT_NAME);

		StandAloneContext standAloneContext = getStandAloneContext(context);
		int startTime = 0;

		if (context instanceof SubContext) {
			startTime = ((SubContext) context).getStartTime();
		}

		// The end point is taken modulo the stand-alone length, so a context ending exactly at the
		// end has its last point at 0. Example: start 800, length 200, stand-alone length 1000
		// gives last point 0.
		return time == (startTime + context.getLength()) % standAloneContext.getLength();
	}

	/**
	 * Checks if given {@link StandAloneBeamProcess} can become resident in given {@link HyperCycle}.
	 * 
	 * @param beamProcess
	 *            the {@link StandAloneBeamProcess} to check
	 * @param activeHyperCycle
	 *            the {@link HyperCycle} to check
	 * @return true if given {@link StandAloneBeamProcess} can become resident in given {@link HyperCycle},
	 *         otherwise - false
	 */
	public static boolean canBecomeResident(StandAloneBeamProcess beamProcess, HyperCycle activeHyperCycle) {
		// Needs a user and must not already be resident before the hyper cycle is asked at all.
		if (beamProcess.getUser() == null || beamProcess.isResident()) {
			return false;
		}
		if (activeHyperCycle == null) {
			return false;
		}
		StandAloneBeamProcess standAloneBP = activeHyperCycle.getBeamProcessByUser(beamProcess.getUser());
		// Resident only if the hyper cycle's process for this user is this very process, compared
		// with equals.
		return (standAloneBP != null) && standAloneBP.equals(beamProcess);
	}

	/**
	 * @param context
	 *            the context to be cloned
	 * @return the cloned context of same type as given context
	 */
	public static StandAloneContext cloneStandAloneContext(StandAloneContext context) {
		Assert.argNotNull(context, CONTEXT_ARGUMENT_NAME);

		// The copy constructors take the implementation classes, so an implementation other than
		// these fails the cast with ClassCastException.
		if (context instanceof SuperCycle) {
			return new SuperCycleImpl((SuperCycleImpl) context);
		}
		if (context instanceof StandAloneCycle) {
			return new StandAloneCycleImpl((StandAloneCycleImpl) context);
		}
		if (context instanceof StandAloneBeamProcess) {
			return new StandAloneBeamProcessImpl((StandAloneBeamProcessImpl) context);
		}
		throw new IllegalArgumentException(context.getContextFamily() + " not supported");
	}

	/**
	 * @param context
	 *            a valid stand alone context
	 * @return the users contained by given stand alone context
	 */
	public static Set<String> getUsers(StandAloneContext context) {
		Assert.argNotNull(context, CONTEXT_ARGUMENT_NAME);

		if (context instanceof DrivableContext) {
			return getUsers((DrivableContext) context);
		} else if (context instanceof SuperCycle) {
			return getUsers((SuperCycle) context);
		} else {
			throw new IllegalArgumentException(context.getContextFamily() + " not supported");
		}
	}

	/**
	 * @param drivableContext
	 *            a valid drivable context
	 * @return the user of given drivable context, if any
	 */
	private static Set<String> getUsers(DrivableContext drivableContext) {
		String user = drivableContext.getUser();
		return user == null ? Collections.<String> emptySet() : Collections.singleton(user);
	}

	/**
	 * @param superCycle
	 *            a valid super cycle
	 * @return the users contained by given super cycle
	 */
	public static Set<String> getUsers(SuperCycle superCycle) {
		List<Cycle> cycles = superCycle.getCycles();
		Set<String> users = new LinkedHashSet<String>();
		for (Cycle cycle : cycles) {
			if (cycle.getUser() != null) {
				users.add(cycle.getUser());
			}
		}
		return users;
	}

	/**
	 * Checks, if the beam process type contains any segment with given name pattern.
	 * 
	 * @param bpType
	 *            the beam process type.
	 * @param segmentNamePattern
	 *            the segment name pattern in a regex format.
	 * @return <code>true</code> if the beam process type contains any segment with given name patter.
	 */
	public static boolean containsSegmentWithName(BeamProcessType bpType, String segmentNamePattern) {
		Assert.argNotNull(bpType, "bpType");
		Assert.hasText(segmentNamePattern, "Segment name pattern must be specified");
		BeamProcessTypeSegments segments = bpType.getSegments();
		int segmentsCnt = segments.getSegmentCount();
		for (int i = 0; i < segmentsCnt; i++) {
			String segmentName = segments.getSegmentName(i);
			if (segmentName != null && segmentName.matches(segmentNamePattern)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * This method returns a list of all beam processes inside a context. If sub-context are provided as a non-empty
	 * input, the list of beam processes is scoped to them.
	 * 
	 * @param context
	 *            the stand alone context to extract all the beam processes from.
	 * @param subContexts
	 *            the list of sub-context to extract beam processes from or null to get all the beam processes inside the
	 *            given stand alone context.
	 * 
	 * @return the list of beam processes
	 * 
	 * @throws IllegalArgumentException
	 *             if the context of a not supported family is given
	 */
	public static List<BeamProcess> getBeamProcesses(StandAloneContext context, Collection<? extends SubContext> subContexts) {
		Assert.argNotNull(context, CONTEXT_ARGUMENT_NAME);

		ContextFamily contextFamily = context.getContextFamily();

		switch (contextFamily) {
			case BEAMPROCESS:
				return new LinkedList<BeamProcess>(Arrays.asList((BeamProcess) context));
			case CYCLE:
				return getCycleBeamProcesses((StandAloneCycle) context, subContexts);
			case SUPERCYCLE:
				return getSuperCycleBeamProcesses((SuperCycle) context, subContexts);
			default:
				throw new IllegalArgumentException("Unsupported context family: " + contextFamily);
		}
	}

	/**
	 * Get the list of beam processes from cycle. If sub-contexts are provided, the beam processes list is scoped to
	 * them.
	 * 
	 * @param cycle
	 *            the cycle containing all the beam processes.
	 * @param subContexts
	 *            the sub-context to filter the beam processes or null, if the list of beam processes should not be
	 *            scoped.
	 * 
	 * @return the list of beam processes.
	 */
	private static List<BeamProcess> getCycleBeamProcesses(StandAloneCycle cycle, Collection<? extends SubContext> subContexts) {
		Set<BeamProcess> beamProcesses = null;

		// A null or empty subContexts means no scoping; non-beam-process sub-contexts are
		// otherwise ignored in a cycle.
		if ((subContexts == null) || subContexts.isEmpty()) {
			beamProcesses = new LinkedHashSet<BeamProcess>(cycle.getBeamProcesses());
		} else {
			beamProcesses = new LinkedHashSet<BeamProcess>();

			for (SubContext subContext : subContexts) {
				if (subContext instanceof BeamProcess) {
					beamProcesses.add((BeamProcess) subContext);
				}
			}
		}

		return new LinkedList<BeamProcess>(beamProcesses);
	}

	/**
	 * Get the list of beam processes from super cycle. If sub-contexts are provided, the beam processes list is scoped
	 * to them.
	 * 
	 * @param superCycle
	 *            the super cycle containing all the beam processes.
	 * @param subContexts
	 *            the sub-context to filter the beam processes or null, if the list of beam processes should not be
	 *            scoped.
	 * 
	 * @return the list of beam processes.
	 */
	private static List<BeamProcess> getSuperCycleBeamProcesses(SuperCycle superCycle,
			Collection<? extends SubContext> subContexts) {
		Set<BeamProcess> beamProcesses = null;

		if ((subContexts == null) || subContexts.isEmpty()) {
			beamProcesses = new LinkedHashSet<BeamProcess>(superCycle.getBeamProcesses());
		} else {
			beamProcesses = new LinkedHashSet<BeamProcess>();
			SuperCycleIntersections intersections = superCycle.getIntersections();

			for (SubContext subContext : subContexts) {
				if (subContext instanceof BeamProcess) {
					beamProcesses.add((BeamProcess) subContext);
				} else {
					// In a super cycle a cycle sub-context is expanded to the beam processes it
					// intersects.
					if (subContext instanceof Cycle) {
						Collection<BeamProcess> cycleBeamProcesses = intersections.getIntersectedBeamProcesses(Arrays
								.asList(subContext.getName()));
						beamProcesses.addAll(cycleBeamProcesses);
					}
				}
			}
		}

		return new LinkedList<BeamProcess>(beamProcesses);
	}

	/**
	 * Returns a list of beam processes for given list of DrivableContexts from same SuperCycle, and the beam processes
	 * are sorted by their occurrence in the SuperCycle. In case DrivableContexts belong to a standalone Cycle -
	 * beamProcesses are returned sorted. Only contexts which belong to one and the same stand alone context are
	 * accepted.
	 * 
	 * @param contexts
	 *            the valid collection of DrivableContext's from same SuperCycle
	 * @return the beam processes shared by the contexts, which are sorted by their occurrence in the SuperCycle, or an
	 *         empty list if <code>contexts</code> is empty
	 * @throws IllegalArgumentException
	 *             if <code>contexts</code> is null or the contexts do not belong to one stand alone context.
	 */
	public static List<BeamProcess> getBeamProcesses(Collection<DrivableContext> contexts) {
		Assert.argNotNull(contexts, CONTEXTS_ARGUMENT_NAME);
		if (contexts.isEmpty()) {
			return Collections.emptyList();
		}
		assertContextsBelongToSameStandAloneContext(contexts);
		DrivableContext oneDrivableContext = contexts.iterator().next();
		StandAloneContext standAloneContext = getStandAloneContext(oneDrivableContext);
		if (standAloneContext.getContextFamily() == ContextFamily.SUPERCYCLE) {
			SuperCycle superCycle = (SuperCycle) standAloneContext;
			// The shared processes come from the super cycle intersections, looked up by the
			// context names.
			return new ArrayList<BeamProcess>(superCycle.getIntersections().getIntersectedBeamProcesses(
					Nameds.getNames(contexts)));
		} else {
			return new ArrayList<>(standAloneContext.getBeamProcesses());
		}

	}

	/**
	 * Get the list of beam processes intersected by the given beam process, filtered by the given categories and
	 * particle transfers.
	 * 
	 * @param beamProcess
	 *            the beam process to get the intersected one in the given category.
	 * @param particleTransfers
	 *            the particuleTransfer of the beamProcesses to be returned
	 * @param category
	 *            the beam process category to filter the returned beam processes
	 * @return the list of intersected beam processes
	 */
	public static List<BeamProcess> getIntersectedBeamProcesses(BeamProcess beamProcess,
			Collection<ParticleTransfer> particleTransfers, BeamProcessTypeCategory... category) {

		Assert.argNotNull(beamProcess, BEAM_PROCESS_ARGUMENT_NAME);

		Collection<BeamProcess> beamProcesses = null;

		StandAloneContext standAloneContext = getStandAloneContext(beamProcess);

		// In a super cycle, the candidates are the processes of every cycle the beam process
		// intersects; in the other listed families all processes of the stand-alone context are
		// candidates.
		if (beamProcess.getContextFamily() == ContextFamily.SUPERCYCLE) {
			SuperCycle superCycle = (SuperCycle) standAloneContext;
			List<Cycle> cycles = superCycle.getIntersections().getIntersectedCycles(Arrays.asList(beamProcess.getName()));
			beamProcesses = superCycle.getIntersections().getIntersectedBeamProcesses(Nameds.getNames(cycles));
		} else {
			if (beamProcess.getContextFamily() == ContextFamily.CYCLE) {
				beamProcesses = standAloneContext.getBeamProcesses();
			} else {
				if (beamProcess.getContextFamily() == ContextFamily.BEAM_PRODUCTION_CHAIN) {
					beamProcesses = standAloneContext.getBeamProcesses();
				} else {
					if (beamProcess.getContextFamily() == ContextFamily.PATTERN) {
						beamProcesses = standAloneContext.getBeamProcesses();
					} else {
						beamProcesses = Arrays.asList(beamProcess);
					}
				}
			}
		}

		// The categories are applied first, then the parameter's particle transfers; an empty
		// category list keeps all categories.
		List<BeamProcess> bpsList = Contexts.filterBeamProcesses(beamProcesses, null, category);
		bpsList = Contexts.filterBeamProcessesByParticleTransfers(bpsList, particleTransfers);
		return bpsList;
	}

	/**
	 * Get the beam process that corresponds to the specified parameter. E.g.:<br/>
	 * if parameter is a function, then a function beam process corresponding to the given parameter must be found<br/>
	 * if parameter is not a function, then discrete beam process from specified context and corresponding to the given
	 * parameter must be found
	 * 
	 * @param beamProcess
	 *            the beam process to get the corresponding one
	 * @param parameter
	 *            the parameter act as the key for corresponding beam process search
	 * @return the corresponding beam process. If a compatible one (in terms of
	 *         {@link #isCompatible(BeamProcess, Parameter)}) is found, it's returned. Otherwise a beam process
	 *         belonging to the same standalone context, beam process type and compatible with given parameter.
	 * @throws IllegalArgumentException
	 *             if not found or more than one corresponding beam process found respecting described logic
	 */
	public static BeamProcess getCorrespondingBeamProcess(BeamProcess beamProcess, Parameter parameter) {
		Assert.argNotNull(beamProcess, BEAM_PROCESS_ARGUMENT_NAME);
		Assert.argNotNull(parameter, PARAMETER_ARGUMENT_NAME);

		if (isCompatible(beamProcess, parameter)) {
			// the given beam process is already compatible
			return beamProcess;
		}

		List<BeamProcess> bps = getCorrespondingBeamProcesses(beamProcess, parameter);
		Assert.isTrue(!bps.isEmpty(), "Not found corresponding beam process for source beam process '"
				+ beamProcess.getName() + "' and parameter '" + parameter.getName() + "'");
		Assert.isTrue(bps.size() == 1, "Found more than 1 corresponding beam process for source beam process '"
				+ beamProcess.getName() + "' and parameter '" + parameter.getName() + "'");
		return bps.iterator().next();
	}

	/**
	 * Get the beam processes that correspond to the specified parameter. E.g.:<br/>
	 * if parameter is a function, then function beam processes corresponding to the given parameter are searched<br/>
	 * if parameter is not a function, or the beam process is actual, then discrete beam processes corresponding to
	 * the given parameter are searched
	 * 
	 * @param beamProcess
	 *            the beam process to get the corresponding one
	 * @param parameter
	 *            the parameter act as the key for corresponding beam process search
	 * @return the corresponding beam processes
	 */
	public static List<BeamProcess> getCorrespondingBeamProcesses(BeamProcess beamProcess, Parameter parameter) {
		Assert.argNotNull(beamProcess, BEAM_PROCESS_ARGUMENT_NAME);
		Assert.argNotNull(parameter, PARAMETER_ARGUMENT_NAME);

		if (isCompatible(beamProcess, parameter)) {
			// the given beam process is already compatible
			return Arrays.asList(beamProcess);
		}

		Type valueType = parameter.getValueType();
		if (valueType.isFunction() || parameter.belongsToFunctionBeamProcess()) {
			// An actual beam process takes function parameters through discrete processes, not
			// function ones.
			if (!isActual(beamProcess)) {
				return getIntersectedBeamProcesses(beamProcess, parameter.getParticleTransfers(),
						BeamProcessTypeCategory.FUNCTION_BEAM_IN, BeamProcessTypeCategory.FUNCTION_BEAM_OUT);
			} else {
				return getIntersectedBeamProcesses(beamProcess, parameter.getParticleTransfers(),
						BeamProcessTypeCategory.DISCRETE);
			}
		} else {
			return getIntersectedBeamProcesses(beamProcess, parameter.getParticleTransfers(),
					BeamProcessTypeCategory.DISCRETE);
		}
	}

	/**
	 * Checks if given {@link BeamProcess} is a {@link StandAloneBeamProcess} which is actual
	 * ({@link StandAloneBeamProcess#isActual()}).
	 * 
	 * @param beamProcess
	 *            the beam process to check
	 * @return true if given beam process is actual, false otherwise
	 */
	public static boolean isActual(BeamProcess beamProcess) {
		Assert.argNotNull(beamProcess, BEAM_PROCESS_ARGUMENT_NAME);
		return (beamProcess instanceof StandAloneBeamProcess) && ((StandAloneBeamProcess) beamProcess).isActual();
	}

	public static boolean isActualBeamProcess(Context context) {
		Assert.argNotNull(context, CONTEXT_ARGUMENT_NAME);
		return (context.getContextFamily() == ContextFamily.BEAMPROCESS)
				&& ((StandAloneBeamProcess) context).isActual();
	}

	/**
	 * Checks if the specified beam process is compatible with the given parameter. I.e. the following criteria is
	 * applied:
	 * <ul>
	 * <li>parameter belongs to the beam process's particle transfer</li>
	 * <li>beam process's parent has the same multiplexing as parameter</li>
	 * <li>if beam process is {@link StandAloneBeamProcess} then the following criteria is applied:
	 * <ul>
	 * <li>the parameter value type is not function, or the beam process category is function, or the beam process is
	 * actual</li>
	 * </ul>
	 * </li>
	 * </ul>
	 * if beam process is not {@link StandAloneBeamProcess} then:
	 * <ul>
	 * <li>if parameter value type is function:</li>
	 * <ul>
	 * <li>if parameter.getParameterType().isLinkRuleApplicable() --> beamProcess.getCategory() != DISCRETE</li>
	 * <li>else beamProcess.getCategory() == BeamProcessTypeCategory.FUNCTION_BEAM_IN</li>
	 * </ul>
	 * <li>else:</li>
	 * <ul>
	 * <li>if parameter.belongsToFunctionBeamProcess(): beamProcess.getCategory() != BeamProcessTypeCategory.DISCRETE</li>
	 * <li>else beamProcess.getCategory() == BeamProcessTypeCategory.DISCRETE</li>
	 * </ul>
	 * </ul>
	 * 
	 * @param beamProcess
	 *            the beam process (either stand alone,or non-standalone)
	 * @param parameter
	 *            the parameter to check for compatibility
	 * @return true if specified beam process is compatible with the given parameter, otherwise - false
	 */
	public static boolean isCompatible(BeamProcess beamProcess, Parameter parameter) {
		Assert.argNotNull(beamProcess, BEAM_PROCESS_ARGUMENT_NAME);
		Assert.argNotNull(parameter, PARAMETER_ARGUMENT_NAME);

		if (!Parameters.belongsToParticleTransfer(parameter, beamProcess.getParticleTransfer())) {
			return false;
		}

		StandAloneContext stdCtx = getStandAloneContext(beamProcess);
		// A null stand-alone context skips the multiplexing check instead of failing.
		if (stdCtx != null && stdCtx.isMultiplexed() != parameter.isMultiplexed()) {
			// multiplexing of context and parameter must match
			return false;
		}

		BeamProcessTypeCategory bpCategory = beamProcess.getCategory();
		Type valueType = parameter.getValueType();

		if (beamProcess instanceof StandAloneBeamProcess) {
			// function parameters need a function or actual beam process
			return !valueType.isFunction() || bpCategory.isFunction() || isActual(beamProcess);

		} else {
			if (valueType.isFunction()) {
				// beam synchronous corrector parameter (CIR.MO.C.M01.W2:CURRENT)
				if (parameter.getParameterType().isLinkRuleApplicable()) {
					return beamProcess.getCategory() != BeamProcessTypeCategory.DISCRETE;
				}
				// normal function (CIR.UWCCB.SY.11:VOLTAGE)
				return beamProcess.getCategory() == BeamProcessTypeCategory.FUNCTION_BEAM_IN;
			} else {
				// function beam process parameter (CIR.UWCCB.SY.11:PULSE)
				if (parameter.belongsToFunctionBeamProcess()) {
					return beamProcess.getCategory() != BeamProcessTypeCategory.DISCRETE;
				} else {
					// discrete a/v (CIR.PA:DIRECTLOAD)
					return beamProcess.getCategory() == BeamProcessTypeCategory.DISCRETE;
				}
			}
		}
	}

	/**
	 * @param srcBeamProcess
	 *            original parent beam process
	 * @param timeInBeamProcess
	 *            the offset in beam process, between 0 and its length
	 * @return the actual beam process name. It has the form <code>&lt;source name&gt;@&lt;time&gt;</code>, where the
	 *         time is counted in the stand alone context, followed by <code>_[START]</code> or <code>_[END]</code>
	 *         at the boundaries of the stand alone context
	 */
	public static String createActualBeamProcessName(BeamProcess srcBeamProcess, int timeInBeamProcess) {
		Assert.argNotNull(srcBeamProcess, "srcBeamProcess");
		Assert.isTrue(timeInBeamProcess >= 0 && timeInBeamProcess <= srcBeamProcess.getLength(), "Specified time ("
				+ timeInBeamProcess + ") out of beam process range (0, " + srcBeamProcess.getLength() + ")");
		StandAloneContext standAloneContext = getStandAloneContext(srcBeamProcess);
		// A stand-alone process starts at 0, so the time already counts in the stand-alone
		// context; for a sub-context the start time is added.
		int timeInStandAloneContext = (srcBeamProcess instanceof StandAloneBeamProcess) ? timeInBeamProcess
				: srcBeamProcess.getStartTime() + timeInBeamProcess;

		StringBuilder name = new StringBuilder();
		name.append(srcBeamProcess.getName()); // name source
		name.append('@').append(timeInStandAloneContext);
		// The END check comes first, so for a zero-length stand-alone context the name ends in
		// _[END] and not _[START].
		if (timeInStandAloneContext == standAloneContext.getLength()) {
			name.append("_[END]");
		} else {
			if (timeInStandAloneContext == 0) {
				name.append("_[START]");
			}
		}

		return name.toString();
	}

	/**
	 * Assert the provided context is non archived.
	 * 
	 * @param context
	 *            the provided context to check if non archived.
	 */
	public static void assertContextIsNonArchived(StandAloneContext context) {
		final ContextCategory contextCategory = context.getContextCategory();
		Assert.notNull(contextCategory, "The context category is not defined");
		Assert.isTrue(!contextCategory.isArchived(), "The context provided (" + context.getName() + ") is archived!");
	}

	/**
	 * Assert all provided contexts are non archived.
	 * 
	 * @param contexts
	 *            the provided contexts
	 */
	public static void assertContextsAreNonArchived(final Collection<StandAloneContext> contexts) {
		// Stops at the first archived context and throws; a null collection throws
		// NullPointerException.
		contexts.stream().forEach(Contexts::assertContextIsNonArchived);
	}
}
