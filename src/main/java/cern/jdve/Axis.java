package cern.jdve;

import cern.jdve.event.AxisEvent;
import cern.jdve.event.AxisListener;
import cern.jdve.interactor.ZoomInteractor;
import cern.jdve.utils.AssertUtils;
import cern.jdve.utils.DataRange;
import cern.jdve.utils.FlagsUtils;

import java.util.LinkedHashSet;
import java.util.Set;

import javax.swing.event.EventListenerList;

/**
 * Class <code>Axis</code> represents an x, y or z axis of a <code>chart</code>.
 * <p>
 * Class <code>Axis</code> contains minimum and maximum (logical) values that
 * are displayed on a axis, together with the currently visible range.
 *
 */
public class Axis {

	public final static int X_AXIS = 1;

	public final static int Y_AXIS = 2;

	public final static int Z_AXIS = 3;

	/** Type of this axis, for example X_AXIS or Y_AXIS. */
	private int type = 0;

	/**
	 * The range of values on this axis.
	 */
	private final DataRange range;

	private static final String AUTO_MIN = "autoMin";

	private static final String AUTO_MAX = "autoMax";
	/**
	 * The visible range of values for this axis.
	 */
	private final DataRange visibleRange;

	private static final String VISIBLE_AUTO_RANGE = "visibleAutoRange";

	/**
	 * The visible range of this axis after applying the axis transformer.
	 */
	private DataRange transformedVisibleRange;

	/**
	 * Zoom flag. Indicates whether the user can zoom this axis. Enabled by default.
	 */
	private boolean zoomable = true;
	

	/**
	 * Flags to be set on the axis.
	 */
	private final FlagsUtils flags;
	
	/**
	 * List of listeners which will be notified about changes.
	 */
	private final EventListenerList listeners = new EventListenerList();

	/**
	 * Flag indicates whether the set of changes is in progress. It prevents
	 * from informing listeners about every change, and inform only about
	 * overall result.
	 */
	private boolean adjusting = false;

	private AxisTransformer transformer;

	private AxisSynchronizer axisSynchronizer;

	private boolean reversed = false;

	private final Chart chart;

	private final int index;

	//---------------------------------------------

	Axis(final int type, final Chart chart, final int index) {
		// Only the three axis constants are accepted; any other type fails here, so type is never
		// left at its default of 0.
		if (type != X_AXIS && type != Y_AXIS && type != Z_AXIS) {
			throw new IllegalArgumentException("Incorrect axis type!");
		}
		
		this.type = type;
		this.range = new DataRange();
		this.visibleRange = new DataRange();
		this.transformedVisibleRange = new DataRange();
		this.flags = new FlagsUtils();
		// A new axis starts with automatic min, max and visible range, so the first range set
		// through setupRange without flag changes is also copied into the visible range.
		this.flags.setFlag(AUTO_MIN, true);
		this.flags.setFlag(AUTO_MAX, true);
		this.flags.setFlag(VISIBLE_AUTO_RANGE, true);
		this.chart = chart;
		this.index = index;
	}

	int getIndex() {
		return index;
	}

	
	/** Returns type of this axis. Possible types are X_AXIS, Y_AXIS or Z_AXIS. */
	public int getType() {
		return type;
	}

	public boolean isBounded() {
		return range.isDefined() && visibleRange.isDefined();
	}
	
	
	public AxisTransformer getTransformer() {
		return transformer;
	}

	public void setTransformer(final AxisTransformer newTransformer) {
		final boolean fireEvent = transformer != newTransformer;
		transformer = newTransformer;
		if (fireEvent) {
			// transformer changed
			fireAxisChanged(3);
		}
	}

	/**
	 * Adds an axis listener.
	 * 
	 * @param listener
	 *            chart will be informed about changes in this axis
	 */
	public void addAxisListener(final AxisListener listener) {
		listeners.add(AxisListener.class, listener);
	}

	/**
	 * Removes the axis listener.
	 * 
	 * @param listener
	 *            this axis listener will be removed
	 */
	public void removeAxisListener(final AxisListener listener) {
		listeners.remove(AxisListener.class, listener);
	}

	
	/**
	 * Sets the range for this axis. If the flag "Auto range" is set to true, it will be switched to false.
	 * 
	 * @param range
	 *            the range to be set for this axis
	 */
	public void setRange(final DataRange range) {
		AssertUtils.assertRangeDefined(range);
		setRange(range.getMin(), range.getMax());
	}

	
	/**
	 * Sets the range for this axis. If the flag "Auto range" is set to true, it will be switched to false.
	 * 
	 * @param min
	 *            minimum value of the range
	 * @param max
	 *            maximum value of the range
	 */
	public void setRange(final double min, final double max) {
		setupRange(min, max, true);
	}


	/**
	 * Fires event type 1 only when min or max really changed, or when modifyFlags clears both auto
	 * flags; with modifyFlags the event fires even if the values were equal.
	 */
	void setupRange(final double min, final double max, final boolean modifyFlags) {
		boolean fireEvent=false;
		if (this.range.getMin() != min) {
			this.range.setMin(min);
			fireEvent = true;
		}
		if (this.range.getMax() != max) {
			this.range.setMax(max);
			fireEvent = true;
		}
		
		if (modifyFlags) {
			// Disable all auto-range flags
			this.flags.setFlag(AUTO_MIN, false);
			this.flags.setFlag(AUTO_MAX, false);
			fireEvent = true;
		}
		
		if (fireEvent) {
			// range changed
			fireAxisChanged(1);
		}
		
		// This runs after the range event, so listeners see the new range first; passing false
		// keeps the visible auto flag set and later range changes keep following.
		if (isAutoVisibleRange()) {
			// Forward the new range also as visual range
			setupVisibleRange(min, max, false);
		}
	}


	/** Returns the range of values for this axis. */
	public DataRange getRange() {
		return range;
	}

	/**
	 * Returns the visible range after applying the transformer, if any.
	 */
	public DataRange getTransformedVisibleRange() {
		// The cached range is reset from visibleRange on every call before the transformer is
		// applied, so results never build on an earlier transformed value.
		transformedVisibleRange.set(visibleRange.getMin(), visibleRange.getMax());

		if (transformer != null && transformedVisibleRange.isDefined()) {
			// The field is replaced by the transformer result, so later calls call set on whatever
			// object the transformer returned.
			transformedVisibleRange = transformer.apply(transformedVisibleRange);
		}

		return transformedVisibleRange;
	}

	/**
	 * Sets the minimal value for this axis.
	 * 
	 * @param min
	 *            value to be set
	 */
	public void setMin(final double min) {
		// Disable automin
		this.flags.setFlag(AUTO_MIN, false);
		// Set the min
		setupRange(min, getMax(), false);
	}

	/** return the minimal value for this axis. */
	public double getMin() {
		return range.getMin();
	}

	/**
	 * Sets the maximal value for this axis.
	 * 
	 * @param max
	 *            value to be set
	 */
	public void setMax(final double max) {
		// Disable automax
		this.flags.setFlag(AUTO_MAX, false);
		// Set max
		setupRange(getMin(), max,false);
	}

	/** Returns the maximal value for this axis. */
	public double getMax() {
		return range.getMax();
	}

	/**
	 * Returns a value of the flag "auto max".
	 * @return true if max value should be automatically determined
	 */
	public boolean isAutoMax() {
		return this.flags.getFlag(AUTO_MAX);
	}

	/**
	 * Sets the value of the flag "auto max".
	 * Setting it to true can change the value of the range.max value of this axis.
	 * @param autoMax true for auto max to be set
	 */
	public void setAutoMax(final boolean autoMax) {
		if (this.flags.setFlag(AUTO_MAX, autoMax)) {
			fireAxisChanged(1);
		}
	}

	/**
	 * Returns a value of the flag "auto min".
	 * @return the flag for automatically determine min value.
	 */
	public boolean isAutoMin() {
		return this.flags.getFlag(AUTO_MIN);
	}

	/**
	 * Sets the value of the flag "auto min".
	 * Setting it to true can change the value of range.min value of this axis.
	 * @param autoMin
	 */
	public void setAutoMin(final boolean autoMin) {
		if (this.flags.setFlag(AUTO_MIN, autoMin)) {
			fireAxisChanged(1);
		}
	}

	/** Sets the value of the flag "auto range" for min and max.
	 * Setting this flag can change the range of this axis.
	 * @param autoRange
	 */
	public void setAutoRange(final boolean autoRange) {
		boolean fireEvent = false;
		// Non-short-circuit OR so both flags are always set, even when the first call already
		// reports a change.
		fireEvent |= this.flags.setFlag(AUTO_MIN, autoRange);
		fireEvent |= this.flags.setFlag(AUTO_MAX, autoRange);
		
		if (fireEvent) {
			fireAxisChanged(1);
		}
	}
	
	/**
	 * Returns true only if both the min and max flags are set to true.
	 */
	public boolean isAutoRange() {
		return isAutoMin() && isAutoMax();
	}

	
	/**
	 * Sets the flag for automatic change of the view range. I.e. if set to true
	 * and new range for the axis is set then visible area will be
	 * automatically extended.
	 * 
	 * @param autoVisibleRange
	 * <code>true</code>, if the axis can be automatically extended
	 */
	public void setAutoVisibleRange(final boolean autoVisibleRange) {
		if (this.flags.setFlag(VISIBLE_AUTO_RANGE, autoVisibleRange)) {
			// visible range changed
			fireAxisChanged(2);
		}
	}
	

	/**
	 * Returns the value of the flag automatic change of the view range.
	 * @return a value of the {@link #isAutoVisibleRange} flag
	 */
	public boolean isAutoVisibleRange() {
		return this.flags.getFlag(VISIBLE_AUTO_RANGE);
	}

	
	/**
	 * Returns the range of visible values of this axis.
	 * 
	 * @return visible range of values for this axis
	 */
	public DataRange getVisibleRange() {
		return this.visibleRange;
	}

	public void setVisibleRange(final DataRange newVisibleRange) {
		AssertUtils.assertRangeDefined(newVisibleRange);
		this.setVisibleRange(newVisibleRange.getMin(), newVisibleRange.getMax());
	}
	
	/** set the view range to these from the parameter. */
	public void setVisibleRange(final double min, final double max) {
		// Undefined ranges are rejected even when the axis is not zoomable; when zoomable is
		// false, a valid call is silently ignored.
		AssertUtils.assertRangeDefined(new DataRange(min,max));
		
		// Set visible range only if zoomable.
		if(zoomable){
			setupVisibleRange(min, max, true);
		}
	}


	/** Set lower visible range value. */
	public void setVisibleMin(final double min) {
		// Goes through setVisibleRange, so it is also ignored when the axis is not zoomable and
		// clears the visible auto-range flag when it applies.
		setVisibleRange(min, getVisibleRange().getMax());		
	}
	
	/** Set upper visible range value. */
	public void setVisibleMax(final double max) {
		setVisibleRange(getVisibleRange().getMin(), max);		
	}
	
	/**
	 * Synchronizes view range of this axis with view range of another axis.
	 * The views are first union of both ranges.
	 * 
	 * @param axis Other axis
	 * @param sync Synchronize / desynchronize
	 */
	public void synchronizeWith(final Axis axis, final boolean sync) {
		AssertUtils.notNull("axis", axis);
		if (axis == this) {
			throw new IllegalArgumentException("Cannot synchronize axis with itself!");
		}
		// Checks both directions, so linking B to A after A to B is rejected. Unlinking does not
		// check, and removing an unknown axis only runs the reverse-unlink logic.
		if (sync && isSynchronizedWith(axis)) {
			throw new IllegalArgumentException("The axis is already synchronized!");
		}
		
		if (sync) {
			getSynchronizer().synchronizeWith(axis);
		} else {
			getSynchronizer().unsynchronizeWith(axis);
		}
	}

	private boolean isSynchronizedWith(final Axis axis) {
		return getSynchronizer().isSynchronizedWith(axis) || axis.getSynchronizer().isSynchronizedWith(this);
	}
	
	private void setupVisibleRange(final double min, final double max, final boolean modifyFlag) {
		setupVisibleRange(min, max, modifyFlag, this);
	}
	
	/**
	 * srcAxis travels in the event so synchronizers can tell which axis started a change and skip
	 * echoing it back to that axis.
	 */
	private void setupVisibleRange(final double min, final double max, final boolean modifyFlag, final Axis srcAxis) {
		boolean fireEvent = false;
		if (this.visibleRange.getMin() != min) {
			this.visibleRange.setMin(min);
			fireEvent = true;
		}
		if (this.visibleRange.getMax() != max) {
			this.visibleRange.setMax(max);
			fireEvent = true;
		}

		// Clearing the visible auto flag counts as a change on its own, so an explicit set to the
		// same values still fires event type 2.
		if (modifyFlag && this.flags.setFlag(VISIBLE_AUTO_RANGE, false)) {
			fireEvent = true;
		}

		if (fireEvent) {
			fireAxisChanged(2, srcAxis);
		}
	}
	
	public boolean isAdjusting() {
		return adjusting;
	}

	public void setAdjusting(final boolean adjusting) {
		if (this.adjusting != adjusting) {
			this.adjusting = adjusting;
			// Events are dropped while adjusting is true; leaving adjusting fires one type 4 event
			// instead of the ones that were skipped. Entering adjusting fires nothing.
			if (! adjusting) {
				// adjusting finished
				fireAxisChanged(4);
			}
		}
	}
	
	
	public boolean isXAxis() {
		return getType() == X_AXIS;
	}
	
	public boolean isYAxis() {
		return getType() == Y_AXIS;
	}

	public boolean isZAxis() {
		return getType() == Z_AXIS;
	}
	
	public boolean isReversed() {
		return reversed;
	}

	public void setReversed(final boolean reversed) {
		if (this.reversed != reversed) {
			this.reversed = reversed;
			// reversed flag changed
			fireAxisChanged(5);
		}
	}
	
	//--------------------------------------------------------
	
	protected void fireAxisChanged(final int eventType) {
		fireAxisChanged(eventType, this);
	}

	protected void fireAxisChanged(final int eventType, final Axis srcAxis) {
		// Returns before the synchronizer runs too, so synchronized axes are not updated while
		// this axis is adjusting.
		if (isAdjusting()) {
			return;
		}

		if (listeners.getListenerCount(AxisListener.class) > 0 && !isAdjusting()) {
			final AxisEvent evt = new SyncAxisEvent(this, eventType, srcAxis);
			for (final AxisListener l : listeners.getListeners(AxisListener.class)) {
				l.axisChanged(evt);
			}
		}

		// Synchronize views
		if (eventType == 2 && axisSynchronizer != null) {
			axisSynchronizer.synchronize();
		}
	}
	
	private AxisSynchronizer getSynchronizer() {
		if (axisSynchronizer == null) {
			axisSynchronizer = new AxisSynchronizer();
		}
		return axisSynchronizer;
	}

	//--------------------------------------------------------


	/** AxisListener that keeps the visible ranges of synchronized axes equal. */
	private class AxisSynchronizer implements AxisListener {

		private final Set<Axis> axices = new LinkedHashSet<Axis>();

		AxisSynchronizer() {
		}

		/**
		 * Both axes get the union of their visible ranges. For example, 0..5 and 3..10 both become
		 * 0..10. Each update names the other axis as the source, so its listener does not bounce
		 * the change back. The link is only one way: this axis listens to the other.
		 */
		void synchronizeWith(final Axis axis) {
			axices.add(axis);

			// Set the views to match
			final DataRange visibleRange = axis.getVisibleRange();
			final DataRange sumRange = new DataRange(visibleRange);
			sumRange.add(Axis.this.getVisibleRange());
					
			if (sumRange.isDefined()) {
				Axis.this.setupVisibleRange(sumRange.getMin(), sumRange.getMax(), true, axis);
				axis.setupVisibleRange(sumRange.getMin(), sumRange.getMax(), true, Axis.this);
			}
				
			// Register listener
			axis.addAxisListener(this);
			
			// Synchronize zoom interactors
			synchronizeZoomInteractors(axis);
		}
		
		void unsynchronizeWith(final Axis axis) {
			axices.remove(axis);
			axis.removeAxisListener(this);
			
			// Unsynchronize zoom interactors
			unsynchronizeZoomInteractors(axis);
			
			// Remove the reverse synchronization as well
			if (axis.isSynchronizedWith(Axis.this)) {
				axis.getSynchronizer().unsynchronizeWith(Axis.this);
			}
		}
		
		boolean isSynchronizedWith(final Axis axis) {
			return axices.contains(axis);
		}
		
		@Override
		public void axisChanged(final AxisEvent evt) {
			// The cast holds because only SyncAxisEvent is created in fireAxisChanged. Events that
			// came from this axis are ignored, which stops an endless back-and-forth between two
			// linked axes.
			if (evt.getType() == 2) {
				final Axis srcAxis = ((SyncAxisEvent) evt).getSrcAxis();
				if (srcAxis != Axis.this) {
					final DataRange visibleRange = evt.getAxis().getVisibleRange();
					Axis.this.setupVisibleRange(visibleRange.getMin(), visibleRange.getMax(), true, srcAxis);
				}
			}
		}
		
		void synchronize() {
			for (final Axis axis : axices) {
				// visibleRange here is the outer axis's field. The Axis.this source stops each
				// target's synchronizer from pushing the range back to this axis.
				axis.setupVisibleRange(visibleRange.getMin(), visibleRange.getMax(), true, Axis.this);
			}
		}
		
		private void synchronizeZoomInteractors(final Axis axis) {
			final ZoomInteractor zoom1 = (ZoomInteractor)chart.getInteractorOfType(ChartInteractor.ZOOM);
			// Zoom linking is skipped when either chart has no zoom interactor; the axis link
			// still holds.
			if (zoom1 == null) return;
			final ZoomInteractor zoom2 = (ZoomInteractor)axis.chart.getInteractorOfType(ChartInteractor.ZOOM);
			if (zoom2 == null) return;
			zoom1.synchronizeWith(zoom2, true);
		}
		
		private void unsynchronizeZoomInteractors(final Axis axis) {
			final ZoomInteractor zoom1 = (ZoomInteractor)chart.getInteractorOfType(ChartInteractor.ZOOM);
			if (zoom1 == null) return;
			final ZoomInteractor zoom2 = (ZoomInteractor)axis.chart.getInteractorOfType(ChartInteractor.ZOOM);
			if (zoom2 == null) return;
			zoom1.synchronizeWith(zoom2, false);
		}
	}

	//--------------------------------------------------------

	
	private static class SyncAxisEvent extends AxisEvent {

		private static final long serialVersionUID = 3199760505170154590L;

		private final Axis srcAxis;
		
		/** Creates a new <code>AxisEvent</code> */
		public SyncAxisEvent(final Axis axis, final int type, final Axis srcAxis) {
			super(axis, type);
			this.srcAxis = srcAxis;
		}

		
		public Axis getSrcAxis() {
			return srcAxis;
		}
	}


	public static Axis getInstance(final int type, final Chart chart, final int index) {
		return new Axis(type, chart, index);
	}

	/**
	 * Whether the plot is allowed to be zoomed by this axis.
	 * This doesn't affect automatic scaling.
	 */
	public boolean isZoomable() {
		return zoomable;
	}

	/**
	 * Sets whether the plot is allowed to be zoomed by this axis.
	 * This doesn't affect automatic scaling.
	 */
	public void setZoomable(boolean zoomable) {
		this.zoomable = zoomable;
	}
}
