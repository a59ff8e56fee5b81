package cern.japc.ext.tgm;

import cern.accsoft.commons.util.Assert;
import cern.accsoft.timing.tgm.Tgm;
import cern.accsoft.timing.tgm.TgmBcd;
import cern.accsoft.timing.tgm.TgmBcdSet;
import cern.accsoft.timing.tgm.TgmEvent;
import cern.accsoft.timing.tgm.TgmEventListener;
import cern.accsoft.timing.tgm.TgmException;
import cern.accsoft.timing.tgm.TgmMachine;
import cern.accsoft.timing.tgm.TgmNetwork;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A singleton instance for each TGM machine and filter setting. Useful for receiving updates about the currently
 * loaded TGM cycles per group and monitoring the current BCD.
 */
public class TgmLineNamesUpdater implements TgmEventListener, ChangeListener {

    // Class attributes
    private static final Logger LOGGER = LoggerFactory.getLogger(TgmLineNamesUpdater.class);

    private static HashMap<String, TgmLineNamesUpdater> machineListenersHMap = new HashMap<String, TgmLineNamesUpdater>();

    private static final int CAT_MONITOROFF = -1;
    private static final int CAT_SYNC = 2056;
    private static final int CAT_NORMAL = 2496;

    // Instance attributes
    private int categories;
    private TgmMachine tgmMachine;
    private TgmBcdSet tgmBcdSet = null;
    private TgmBcd activeBcd = null;
    private HashMap<String, Set<TgmLineNamesListener>> tgmLineNamesGroupListeners = new HashMap<String, Set<TgmLineNamesListener>>();
    private EventListenerList beamListenerList = new EventListenerList();
    private int selectionMode = TgmLineNamesUpdater.CAT_MONITOROFF;
    private HashMap<String, String> lsaContextMappingValues;
    private boolean filterALL;
    private LsaContextMappingMonitor lsaContextMappingMonitor;

    /**
     * Constructs a new instance for the given TGM machine.
     *
     * @param tgmMachineName
     *            The name of the TGM machine for which to monitor the active BCD.
     * @param filterALLArg
     *            See {@link TgmUtil#getActiveCycles(String, String, TgmBcd, boolean)}.
     */
    private TgmLineNamesUpdater(String tgmMachineName, boolean filterALLArg) {
        this.filterALL = filterALLArg;

        // For an asynchronous PLS machine name, neither a TGM machine nor a mapping monitor is
        // created. getTgmMachineName then returns null, and monitoring registers nothing.
        if (!TgmUtil.isAsyncPLS(tgmMachineName)) {
            // Get TGM machine from the tgmMachineName
            try {
                this.tgmMachine = Tgm.getTgm().getMachine(tgmMachineName);
            } catch (Exception ex) {
                LOGGER.error("Problem while getting TGM machine for [{}]", tgmMachineName, ex);
            }

            try {
                this.lsaContextMappingMonitor = LsaContextMappingMonitor.getInstance(tgmMachineName);
            } catch (Throwable ex) {
                LOGGER.error("Problem while creating LsaContextMappingMonitor for [{}]", tgmMachineName, ex);
            }
        }

    }

    /**
     * Returns the instance for that particular TGM machine given by the <code>tgmMachineName</code> parameter. If no
     * {@link TgmLineNamesUpdater} was initialised for that machine, a new instance will be created.
     *
     * @param tgmMachineName
     *            Name of the machine to return the instance for.
     * @param filterALLArg
     *            If true, removes the ALL end addressing mode from the
     *            {@link TgmLineNames#getActiveCycle(String, String, String)} and the
     *            {@link TgmLineNames#getActiveCycles(String, String)} of the returned {@link TgmLineNames} object.
     * @return The {@link TgmLineNamesUpdater} instance used to retrieve the active BCD for a particular TGM machine.
     * @throws IllegalArgumentException
     *             If the TGM machine provided as parameter is not valid.
     */
    public static TgmLineNamesUpdater getInstance(String tgmMachineName, boolean filterALLArg) {
        // The whole lookup-or-create runs under the map lock, so concurrent callers get the same
        // instance for a key.
        synchronized (machineListenersHMap) {
            Assert.notNull(tgmMachineName, "tgmMachineName cannot be null.");

            // Checking for valid TGM machine passed to the 'tgmMachineName' parameter
            if ((!TgmUtil.isTgmMachineExisting(tgmMachineName)) && (!TgmUtil.isAsyncPLS(tgmMachineName))) {
                throw new IllegalArgumentException(
                        "Cannot initialise TgmLineNamesUpdater: invalid TGM machine name given: [" + tgmMachineName
                                + "]");
            }

            TgmLineNamesUpdater tgmLineNamesUpdater;
            // Updaters are cached per machine and filter flag. For example, "CPS_true" and
            // "CPS_false" are two independent instances, each with its own listeners and TGM
            // subscription.
            String machineListenersHMapKey = tgmMachineName + "_" + filterALLArg;
            if ((tgmLineNamesUpdater = machineListenersHMap.get(machineListenersHMapKey)) == null) {
                // No listener for the current tgmMachineName exists, so create a new one.
                tgmLineNamesUpdater = new TgmLineNamesUpdater(tgmMachineName, filterALLArg);
                machineListenersHMap.put(machineListenersHMapKey, tgmLineNamesUpdater);
            }
            return tgmLineNamesUpdater;
        }
    }

    /**
     * Registers a listener for the cycles currently loaded in the given TGM group and sends it a first update.
     *
     * @param tgmGroupName
     *            The name of the TGM group for which to detect the currently loaded cycles. This must be one of the
     *            names existing on the TGM network.
     * @param tgmLineNamesListenerArg
     *            A valid implementation for the {@link TgmLineNamesListener} interface.
     * @throws IllegalArgumentException
     *             If the TGM group provided as parameter is not valid.
     */
    public synchronized void addTgmLineNamesListener(String tgmGroupName,
            TgmLineNamesListener tgmLineNamesListenerArg) {
        LOGGER.debug("addTgmLineNamesListener [{} / {}] {}", getTgmMachineName(), tgmGroupName,
                tgmLineNamesListenerArg);

        Assert.notNull(tgmGroupName, "tgmGroupName cannot be null.");
        Assert.notNull(tgmLineNamesListenerArg, "tgmLineNamesListener cannot be null.");

        // Checking for valid TGM group name
        if (!TgmUtil.isTgmGroupExisting(getTgmMachineName(), tgmGroupName)) {
            throw new IllegalArgumentException(
                    "Cannot initialise TgmLineNamesUpdater: invalid TGM group name given: [" + tgmGroupName + "]");
        }

        // Adding the new listener
        Set<TgmLineNamesListener> tgmLineNamesListenerSet = tgmLineNamesGroupListeners.get(tgmGroupName);
        if (tgmLineNamesListenerSet == null) {
            tgmLineNamesListenerSet = new HashSet<TgmLineNamesListener>();
            tgmLineNamesGroupListeners.put(tgmGroupName, tgmLineNamesListenerSet);
        }
        tgmLineNamesListenerSet.add(tgmLineNamesListenerArg);

        // Start monitoring if this is the first group with listeners
        if (tgmLineNamesGroupListeners.size() == 1) {
            startMonitoring();
        }

        // Trigger the very first update for this listener
        fireTgmLineNamesListener(tgmLineNamesListenerArg);
    }

    /**
     * Unregisters a listener for the cycles currently loaded in the given TGM group.
     *
     * @param tgmGroupName
     *            The name of the TGM group for which to detect the currently loaded cycles. This must be one of the
     *            names existing on the TGM network.
     * @param tgmLineNamesListenerArg
     *            A valid implementation for the {@link TgmLineNamesListener} interface.
     * @throws IllegalArgumentException
     *             If the TGM group provided as parameter is not valid.
     */
    public synchronized void removeTgmLineNamesListener(String tgmGroupName,
            TgmLineNamesListener tgmLineNamesListenerArg) {
        LOGGER.debug("removeTgmLineNamesListener [{} / {}] {}", getTgmMachineName(), tgmGroupName,
                tgmLineNamesListenerArg);

        Assert.notNull(tgmGroupName, "tgmGroupName cannot be null.");
        Assert.notNull(tgmLineNamesListenerArg, "tgmLineNamesListener cannot be null.");

        // Checking for valid TGM group name
        if (!TgmUtil.isTgmGroupExisting(getTgmMachineName(), tgmGroupName)) {
            throw new IllegalArgumentException(
                    "Cannot initialise TgmLineNamesUpdater: invalid TGM group name given: [" + tgmGroupName + "]");
        }

        // Removing listener for this particular TGM group
        Set<TgmLineNamesListener> tgmLineNamesListenerSet = tgmLineNamesGroupListeners.get(tgmGroupName);
        if (tgmLineNamesListenerSet != null) {
            // Removing a listener that is not registered, or one from a group with no listeners,
            // changes nothing.
            if (tgmLineNamesListenerSet.contains(tgmLineNamesListenerArg)) {
                tgmLineNamesListenerSet.remove(tgmLineNamesListenerArg);
            }

            if (tgmLineNamesListenerSet.isEmpty()) {
                tgmLineNamesGroupListeners.remove(tgmGroupName);
                // Stop monitoring only when no group has listeners left
                if (tgmLineNamesGroupListeners.isEmpty()) {
                    stopMonitoring();
                }
            }
        }
    }

    /**
     * Add a new listener for changes in the detect the BCD, BCDSET or of the active selection mode. See
     * {@link TgmLineNamesUpdater#getSelectionMode()}.
     *
     * @param l
     *            The new listener.
     */
    public void addBeamChangeListener(BeamChangeListener l) {
        beamListenerList.add(BeamChangeListener.class, l);
    }

    /**
     * Remove a listener for the detection of BCD, BCDSET or the change of the selection mode changes in the TGM
     * network. See {@link TgmLineNamesUpdater#getSelectionMode()}.
     *
     * @param l
     *            The listener to remove.
     */
    public void removeBeamChangeListener(BeamChangeListener l) {
        beamListenerList.remove(BeamChangeListener.class, l);
    }

    /**
     * Get the selection mode used for the detection of the active BCD.
     *
     * @return -1 if no selection mode was set yet, otherwise 1 or 2.
     */
    public int getSelectionMode() {
        return this.selectionMode;
    }

    /**
     * Set the selection mode in order to control the monitor for the updates of the BCD or BCDSET of the TGM machine.
     *
     * @param selectionModeArg
     *            Valid values for this parameter are 1 and 2; any other value is treated as 1.
     */
    public void setSelectionMode(int selectionModeArg) {
        int selectionModeLocal = selectionModeArg;
        // Out-of-range values fall back to 1, for example 0 or 5 give 1. Listeners are notified
        // only when the stored mode actually changes, and the initial mode is -1.
        if ((selectionModeLocal < BeamChangeEvent.SEL_TYPE_CYCLE) || (selectionModeLocal > BeamChangeEvent.SEL_TYPE_BEAM)) {
            selectionModeLocal = BeamChangeEvent.SEL_TYPE_CYCLE;
        }
        if (this.selectionMode != selectionModeLocal) {
            this.selectionMode = selectionModeLocal;
            fireSelectionModeChanged();
        }
    }

    /**
     * Access the BCDSET of this TGM machine.
     *
     * @return The last BCDSET used on the TGM machine or <code>null</code> if no BCDSET was was yet applied to the TGM
     *         machine.
     */
    public TgmBcdSet getActiveBcdSet() {
        return tgmBcdSet;
    }

    /**
     * Access the TGM Basic Cycle (BCD) activated in the timing hierarchy of machine. This method will return the
     * <b>last</b> BCD active on the TGM machine.
     *
     * @return The <b>last</b> active BCD on the TGM machine or <code>null</code> if no BCD was yet applied to the TGM
     *         machine.
     */
    public TgmBcd getActiveBcd() {
        return activeBcd;
    }

    /*****************************************************************************
     ** TGM event listener methods
     *****************************************************************************/
    public void tgmTimeOut(TgmMachine machine) {
        LOGGER.debug("tgmTimeOut [{}] ", machine);
        try {
            // After a timeout the listener is re-registered in sync mode, so the next event
            // triggers a full BCD re-read.
            changeListenerCategories(CAT_SYNC);
        } catch (Exception ex) {
            LOGGER.error("Error detected", ex);
        }
    }

    public void tgmNewEvent(TgmEvent tgmEvent) {
        LOGGER.debug("tgmEvent [{}] {} {}", getTgmMachineName(), tgmEvent.getEventCategories(),
                tgmEvent.getEventCategoriesAsString());

        int rcvCat = tgmEvent.getEventCategories();

        try {
            // In CAT_SYNC mode the first event received switches the subscription to CAT_NORMAL
            // and reads the BCD once, so the state is resynchronised after a start or a timeout.
            if (categories == CAT_SYNC) {
                changeListenerCategories(CAT_NORMAL);

                // Read the current BCD
                updateLastExecBcd(tgmEvent);
            }

            // Bit 0x800 of the received categories sends the listener back to CAT_SYNC, so the
            // next event of any kind takes the branch above and re-reads the BCD.
            if ((rcvCat & 0x800) != 0) {
                changeListenerCategories(CAT_SYNC);
            }
        } catch (Exception ex) {
            LOGGER.error("Error detected.", ex);
        }

        // Any of bits 0x1c0 in the received categories makes the BCD be re-read. This runs outside
        // the try above, so an exception here reaches the caller of tgmNewEvent. On the same event
        // the BCD may be read twice, and the second read fires nothing if the BCD is unchanged.
        if ((rcvCat & 0x1c0) != 0) {
            updateLastExecBcd(tgmEvent);
        }
    }

    /*****************************************************************************
     ** LSA Context mapping change listener methods
     *****************************************************************************/

    /**
     * Run on EDT the {@code fireTgmLineNamesListener(null)} when a new asynchronous mapping is received.
     *
     * @param e
     *            {@link LsaContextMappingChangedEvent} change event.
     */
    public void stateChanged(ChangeEvent e) {

        // The mapping lookup and the listener update are posted to the Swing event thread.
        // Listeners are therefore called there rather than on the thread that raised the change.
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                // This cast assumes the monitor only ever raises LsaContextMappingChangedEvent.
                // Any other ChangeEvent would throw ClassCastException on the event thread.
                LsaContextMappingChangedEvent mappingChangedEvent = (LsaContextMappingChangedEvent) e;

                LOGGER.debug("New LSA mapping received {} for {}", new Date(mappingChangedEvent.getUpdateTime()),
                        getTgmMachineName());

                if (lsaContextMappingMonitor != null) {
                    lsaContextMappingValues = lsaContextMappingMonitor
                            .getLocalHistoryEntryForTimeStamp(mappingChangedEvent.getUpdateTime());
                }
                fireTgmLineNamesListener(null); // null means send the update to all listeners

            }
        });

    }

    /*****************************************************************************
     ** Private methods
     *****************************************************************************/
    private void updateLastExecBcd(TgmEvent tgmEvent) {
        LOGGER.debug("updateLastExecBcd [{}] {} {}", getTgmMachineName(), tgmEvent.getEventCategories(),
                tgmEvent.getEventCategoriesAsString());

        if (tgmMachine != null) {
            TgmBcdSet currentTgmBcdSet = null;

            // No BCDSET is fetched when the network is unavailable or RMI calls are disabled. In
            // that case the active BCD never changes.
            if ((getNetwork() != null) && (!TgmUtil.DISABLE_RMI_CALLS)) {
                currentTgmBcdSet = getNetwork().getBcdSet(tgmEvent);
            }

            if (currentTgmBcdSet != null) {

                // The BCDSET is replaced and announced only when it differs by equals() from the
                // current one. A null from the network keeps the previous BCDSET and BCD
                // unchanged.
                if ((getActiveBcdSet() == null) || (!getActiveBcdSet().equals(currentTgmBcdSet))) {
                    LOGGER.debug(" New active BCDSET received = [{}] ", currentTgmBcdSet.getName());

                    tgmBcdSet = currentTgmBcdSet;

                    fireBcdSetChanged();
                }

                // The BCD is looked up in the active BCDSET, which is the one just stored when it
                // changed. The result may be null, and a change to null is still announced.
                TgmBcd tgmBcd = getActiveBcdSet().getBcd(tgmEvent);

                if ((getActiveBcd() == null) || (!getActiveBcd().equals(tgmBcd))) {
                    LOGGER.debug(" New active BCD received = [{}] ", (tgmBcd != null) ? tgmBcd.getName() : "null");

                    activeBcd = tgmBcd;

                    fireActiveBcdChanged();
                }
            }
        }
    }

    /**
     * @return The name of the {@link TgmMachine#getName()}, or <code>null</code> if no TGM machine is known.
     */
    private String getTgmMachineName() {
        if (this.tgmMachine != null) {
            return this.tgmMachine.getName();
        }
        return null;
    }

    /**
     * update the data set and call the listeners
     */
    private synchronized void fireTgmLineNamesListener(TgmLineNamesListener tgmLineNamesListenerToUpdate) {
        LOGGER.debug("fireTgmLineNamesListener(s) {}", tgmLineNamesListenerToUpdate);

        try {
            // The group names are copied, so the loop does not iterate the live key set.
            Set<String> groupNames = new HashSet<String>(tgmLineNamesGroupListeners.keySet());
            for (String groupName : groupNames) {
                try {
                    TgmLineNames tgmLineNames = TgmUtil.getActiveCycles(getTgmMachineName(), groupName,
                            getActiveBcd(), filterALL);
                    LOGGER.debug("TgmLineNames created {}", tgmLineNames);

                    // The LSA context mapping is attached only to the "USER" group, and only after
                    // a mapping has been received.
                    if ("USER".equals(groupName) && lsaContextMappingValues != null) {
                        tgmLineNames.setLsaContextMapping(lsaContextMappingValues);
                    }

                    Set<TgmLineNamesListener> tgmLineNamesListeners = tgmLineNamesGroupListeners.get(groupName);
                    if (tgmLineNamesListeners != null) {
                        for (Iterator<TgmLineNamesListener> iterator = tgmLineNamesListeners.iterator(); iterator
                                .hasNext();) {
                            TgmLineNamesListener tgmLineNamesListener = iterator.next();
                            if ((tgmLineNamesListener != null) && ((tgmLineNamesListenerToUpdate == null)
                                    || (tgmLineNamesListener == tgmLineNamesListenerToUpdate))) {
                                // Each listener gets its own clone, so changes made by one
                                // listener are not seen by the others.
                                tgmLineNamesListener.lineNamesChanged(tgmLineNames.clone());
                            }
                        }
                    }
                } catch (Exception ex) {
                    LOGGER.error("Problem while calling fireTgmLineNamesListener()", ex);
                }

            }

        } catch (Exception e) {
            LOGGER.error("Problem while calling fireTgmLineNamesListener()", e);
        }
    }

    private void fireBcdSetChanged() {
        LOGGER.debug("fireBcdSetChanged() for {}", getTgmMachineName());
        Object[] listeners = beamListenerList.getListenerList();

        BeamChangeEvent beamChangeEvent = null;
        // EventListenerList stores pairs of class and listener. Walking backwards by 2 notifies
        // the most recently added listener first, and the event is created once, only if a
        // listener exists.
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == BeamChangeListener.class) {
                if (beamChangeEvent == null) {
                    beamChangeEvent = new BeamChangeEvent(this, selectionMode);
                }

                ((BeamChangeListener) listeners[i + 1]).bcdSetChanged(beamChangeEvent);
            }
        }
    }

    private void fireActiveBcdChanged() {
        LOGGER.debug("fireActiveBcdChanged() for {}", getTgmMachineName());
        // Line-name listeners are refreshed before the beam listeners hear about the new BCD.
        fireTgmLineNamesListener(null);

        Object[] listeners = beamListenerList.getListenerList();

        BeamChangeEvent beamChangeEvent = null;
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == BeamChangeListener.class) {
                if (beamChangeEvent == null) {
                    beamChangeEvent = new BeamChangeEvent(this, selectionMode);
                }

                ((BeamChangeListener) listeners[i + 1]).activeBcdChanged(beamChangeEvent);
            }
        }
    }

    private void fireSelectionModeChanged() {
        LOGGER.debug("fireSelectionModeChanged()");
        Object[] listeners = beamListenerList.getListenerList();

        BeamChangeEvent beamChangeEvent = null;
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == BeamChangeListener.class) {
                if (beamChangeEvent == null) {
                    beamChangeEvent = new BeamChangeEvent(this, selectionMode);
                }

                ((BeamChangeListener) listeners[i + 1]).selectionModeChanged(beamChangeEvent);
            }
        }
    }

    private TgmNetwork getNetwork() {
        try {
            return Tgm.getTgm().getNetwork(tgmMachine);
        } catch (TgmException ex) {
            LOGGER.error("Problem while getting Tgm Network", ex);
        }
        return null;
    }

    /**
     * Re-registers this listener on the TGM machine for the given event categories; CAT_MONITOROFF only unregisters.
     */
    private void changeListenerCategories(int cat) throws Exception {
        if (tgmMachine != null) {
            LOGGER.debug("Removing TGM event listener for {}", categories);
            this.tgmMachine.removeEventListener(this);
        }

        if (LOGGER.isDebugEnabled()) {
            if (cat == CAT_MONITOROFF) {
                LOGGER.debug("Changing category to CAT_MONITOROFF ({})", cat);
            } else if (cat == CAT_SYNC) {
                LOGGER.debug("Changing category to CAT_SYNC ({})", cat);
            } else {
                LOGGER.debug("Changing category to CAT_NORMAL ({})", cat);
            }
        }

        // tgmNewEvent reads this field to decide whether a resync is pending, so it must match the
        // categories registered on the machine.
        categories = cat;

        if (tgmMachine != null && categories != TgmLineNamesUpdater.CAT_MONITOROFF) {
            LOGGER.debug("Adding TGM event listener for {} category.", cat);
            this.tgmMachine.addEventListener(this, categories);
        }
    }

    private void startMonitoring() {
        // Mapping changes are subscribed to alongside TGM events, and monitoring begins in sync
        // mode so that the first event loads the BCD.
        LOGGER.debug("Starting monitoring for machine {}", getTgmMachineName());
        if (this.lsaContextMappingMonitor != null) {
            this.lsaContextMappingMonitor.addChangeListener(this);
        }
        try {
            changeListenerCategories(CAT_SYNC);
        } catch (Exception ex) {
            LOGGER.error("Problem while STARTING TGM monitoring for TGM machine [{}]", getTgmMachineName(), ex);
        }

    }

    private void stopMonitoring() {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Stopping monitoring for machine {}", getTgmMachineName());
        }

        // The mapping listener is removed before TGM events are switched off. Errors are logged,
        // not thrown, so removing a listener never fails because of this step.
        if (this.lsaContextMappingMonitor != null) {
            this.lsaContextMappingMonitor.removeChangeListener(this);
        }

        try {
            changeListenerCategories(TgmLineNamesUpdater.CAT_MONITOROFF);
        } catch (Exception ex) {
            LOGGER.error("Problem while STOPPING TGM monitoring for TGM machine [{}]", getTgmMachineName(), ex);
        }
    }
}
