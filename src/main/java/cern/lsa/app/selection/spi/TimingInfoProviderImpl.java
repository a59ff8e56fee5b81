/*
 * Single shared tracker of which timing users are currently played on each accelerator, used to
 * answer whether contexts and cycles are active. update loads a TGM utility class by reflection
 * and calls its getSuperCycle method for each mapped machine name. It keeps the first row of the
 * returned table as that accelerator's active users. When any accelerator gains a new non-empty
 * user set, the whole map is replaced and listeners are told on the Swing event thread. Updates
 * run from a Timer that the first listener starts, and from refresh calls made through
 * RefreshClientAction. The class also translates between accelerator names and TGM machine names.
 */
package cern.lsa.app.selection.spi;

import cern.lsa.app.actions.RefreshClientAction;
import cern.lsa.app.selection.Refreshable;
import cern.lsa.app.selection.TimingInfoListener;
import cern.lsa.app.selection.TimingInfoProvider;
import cern.lsa.domain.settings.Contexts;
import cern.lsa.domain.settings.Cycle;
import cern.lsa.domain.settings.StandAloneContext;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TimingInfoProviderImpl implements TimingInfoProvider, Refreshable {

    /**
     * Accelerator name to TGM machine name. Its keys are the accelerators polled in update and
     * announced to new listeners.
     */
    private static final Map<String, String> ACCELERATOR_NAME_MAPPING = new HashMap<String, String>();

    private static final Logger LOGGER;

    /**
     * 5 * 60 * 1000 ms = 300000 ms, i.e. five minutes.
     */
    private static final long DEFAULT_UPDATE_PERIOD = 5 * 60 * 1000;

    private final List<TimingInfoListener> listeners = new ArrayList<TimingInfoListener>();

    /**
     * A single task instance. The timer that schedules it is created only while timer is null, so
     * it is scheduled at most once.
     */
    private final UpdateListeners timerTask = new UpdateListeners();

    private Timer timer;

    /**
     * Accelerator name to the users last read from the TGM. update replaces its whole content at
     * once.
     */
    private final Map<String, Set<String>> accToActiveUsers = new HashMap<String, Set<String>>();

    static {
        ACCELERATOR_NAME_MAPPING.put("AD", "ADE");
        ACCELERATOR_NAME_MAPPING.put("LEIR", "LEI");
        ACCELERATOR_NAME_MAPPING.put("SPS", "SPS");
        ACCELERATOR_NAME_MAPPING.put("LHC", "LHC");
        ACCELERATOR_NAME_MAPPING.put("PS", "CPS");
        ACCELERATOR_NAME_MAPPING.put("PSB", "PSB");

        LOGGER = LoggerFactory.getLogger(TimingInfoProviderImpl.class);
    }

    private static TimingInfoProviderImpl daProvider;

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized TimingInfoProviderImpl getInstance() {
        if (daProvider == null) {
            daProvider = new TimingInfoProviderImpl();
        }
        return daProvider;
    }

    private TimingInfoProviderImpl() {
        // Lets the refresh action trigger an immediate update.
        RefreshClientAction.getDefaultInstance().addRefreshable(this);
    }

    private void fireTimingInfoChanged(String accelerator) {
        // Listeners are notified from a copied array, so a listener may add or remove listeners
        // during notification without breaking the loop.
        TimingInfoListener[] listenersArray = this.listeners.toArray(new TimingInfoListener[listeners
                .size()]);
        for (TimingInfoListener l : listenersArray) {
            l.activeUsersChanged(accelerator);
        }
    }

    @Override
    public void refresh() {
        update();
    }

    @Override
    public void addTimingInfoListener(TimingInfoListener listener) {
        synchronized (this) {
            listeners.add(listener);
            // Adding the first listener creates the timer, which runs the update task after one
            // second and then once per update period.
            if (timer == null) {
                timer = new Timer();
                timer.schedule(timerTask, 1000L, getUpdatePeriod());
            }
            // A listener added after data has been read gets a catch-up notification for every
            // mapped accelerator.
            if (!accToActiveUsers.isEmpty()) {
                for (String acc : ACCELERATOR_NAME_MAPPING.keySet()) {
                    listener.activeUsersChanged(acc);
                }
            }
        }
    }

    @Override
    public void removeTimingInfoListener(TimingInfoListener listener) {
        listeners.remove(listener);
    }

    /**
     * Period in milliseconds from a system property, read only when the timer is created. For
     * example, "60000" gives one minute, while "0", "-5", text, or a value beyond int range falls
     * back to five minutes.
     */
    private long getUpdatePeriod() {
        String period = System
                .getProperty("lsa.selection.timing.updateperiod");
        if (period != null) {
            int periodValue;
            try {
                periodValue = Integer.parseInt(period);
                if (periodValue <= 0) {
                    return DEFAULT_UPDATE_PERIOD;
                }
            } catch (Exception ex) {
                return DEFAULT_UPDATE_PERIOD;
            }
            return periodValue;
        }
        return DEFAULT_UPDATE_PERIOD;
    }

    /**
     * Removes a registered user info listener.
     * 
     * @param listener
     *            the listener to remove
     */
    public void removeUserInfoListener(TimingInfoListener listener) {
        synchronized (this) {
            listeners.remove(listener);
        }
    }

    /**
     * Timer task that updates the active users from the TGM.
     */
    private class UpdateListeners extends TimerTask {

        @Override
        public void run() {
            update();
        }

    }

    private void update() {
        Class<?> tgmInfoClass = null;
        Method getPlayedContextsMethod = null;
        try {
            // The class is loaded by name, so this code builds without the TGM library. Any lookup
            // failure ends the update and leaves the stored map as it was.
            tgmInfoClass = Class.forName("cern.japc.ext.tgm.TgmUtil");
            getPlayedContextsMethod = tgmInfoClass.getMethod(
                    "getSuperCycle", String.class);
        } catch (final ClassNotFoundException cnfEx) {
            LOGGER.info("TGM library missing, no TGM info available ");
            return;
        } catch (final NoSuchMethodException e) {
            LOGGER.error("TGM method TGMUtil.getSuperCycle(String) not found!",
                    e);
            return;
        } catch (final SecurityException e) {
            LOGGER.error("TGM method " + getPlayedContextsMethod
                    + " cannot be invoked!", e);
            return;
        }
        final Set<String> changedAccelerators = new HashSet<String>();
        final Map<String, Set<String>> newMapping = new HashMap<String, Set<String>>();
        for (Iterator<Map.Entry<String, String>> it = ACCELERATOR_NAME_MAPPING
                .entrySet().iterator(); it.hasNext();) {
            Map.Entry<String, String> entry = it.next();
            final Set<String> users = new LinkedHashSet<String>();
            try {
                // getSuperCycle is called as a static method, and Method.invoke ignores the object
                // argument for static methods.
                Object tgmTimingInfoObject = getPlayedContextsMethod
                        .invoke((Object) tgmInfoClass, entry.getValue());
                if (tgmTimingInfoObject == null) {
                    // skip --> users will be empty which is correct
                } else {
                    String[][] tgmTimingInfo = (String[][]) tgmTimingInfoObject;
                    if (tgmTimingInfo == null || tgmTimingInfo.length == 0) {
                        // skip --> users will be empty which is correct
                    } else {
                        // The first row is taken as the user names. The LinkedHashSet keeps their
                        // order and drops duplicates.
                        users.addAll(Arrays.asList(tgmTimingInfo[0]));
                    }
                }
            } catch (Exception ex) {
                // A failure for one machine leaves that accelerator with an empty set, and the
                // remaining accelerators are still read.
                LOGGER.warn("Could not get active cycles from the TGM: "
                        + entry.getValue());
            }
            newMapping.put(entry.getKey(), users);
            // An empty set never counts as a change on its own. It is stored only when some other
            // accelerator has changed.
            if (!users.isEmpty()
                    && !users.equals(accToActiveUsers.get(entry.getKey()))) {
                changedAccelerators.add(entry.getKey());
            }
        }
        if (changedAccelerators.size() > 0) {
            synchronized (accToActiveUsers) {
                accToActiveUsers.clear();
                accToActiveUsers.putAll(newMapping);
            }
            // Listeners are called on the event thread, after the map has been replaced.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    for (String acc : changedAccelerators) {
                        fireTimingInfoChanged(acc);
                    }
                }

            });

        }
    }

    @Override
    public boolean isActive(StandAloneContext context) {
        // Resident non-multiplexed contexts are always active. Multiplexed ones are active only
        // when one of their users is played. Non-resident ones are never active.
        if (context.isResident()) {
            if (!context.isMultiplexed()) {
                return true;
            }
            return checkIfUsersContainPlayedUsers(context.getAccelerator()
                    .getName(), Contexts.getUsers(context));
        }
        return false;
    }

    @Override
    public boolean isActive(Cycle cycle) {
        // Residency is not checked for cycles, and the cycle's single user is compared.
        return checkIfUsersContainPlayedUsers(cycle.getAccelerator().getName(),
                Collections.singleton(cycle.getUser()));
    }

    private boolean checkIfUsersContainPlayedUsers(String accelerator,
            Collection<String> assignedUsers) {
        Set<String> timingUsers = accToActiveUsers.get(accelerator);

        // Before the first successful update, or without the TGM, every check made here is false.
        if (timingUsers == null || timingUsers.isEmpty()) {
            return false;
        }

        for (String assignedUser : assignedUsers) {
            // only take the part of the user name after the last dot
            String lsaTgmUser = assignedUser.substring(assignedUser
                    .lastIndexOf('.') + 1);
            if (timingUsers.contains(lsaTgmUser)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Set<String> getActiveUsers(String accelerator) {
        // this is not a copy but the actual set, but only read it and thus set
        // modification will not occur
        return accToActiveUsers.get(accelerator);
    }

    @Override
    public String getTGMNameForAccelerator(String accelerator) {
        if (accelerator == null || accelerator.length() == 0) {
            throw new IllegalArgumentException(
                    "Accelerator may not be null or empty");
        }
        // For example, "PS" gives "CPS", while an unmapped name is returned unchanged.
        String machine = ACCELERATOR_NAME_MAPPING.get(accelerator);
        if (machine == null) {
            return accelerator;
        }
        return machine;
    }

    @Override
    public String getAcceleratorForTGMName(String machineName) {
        if (machineName == null || machineName.length() == 0) {
            throw new IllegalArgumentException(
                    "Machine name may not be null or empty");
        }
        // Reverse lookup through the mapping, where every value is distinct. For example, "CPS"
        // gives "PS", and an unknown machine name is returned unchanged.
        for (Iterator<Map.Entry<String, String>> it = ACCELERATOR_NAME_MAPPING
                .entrySet().iterator(); it.hasNext();) {
            Map.Entry<String, String> entry = it.next();
            if (entry.getValue().equals(machineName)) {
                return entry.getKey();
            }
        }
        return machineName;
    }

}
