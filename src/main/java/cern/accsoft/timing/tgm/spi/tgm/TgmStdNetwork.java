package cern.accsoft.timing.tgm.spi.tgm;

import cern.accsoft.timing.tgm.TgmBcdHistory;
import cern.accsoft.timing.tgm.TgmBcdSet;
import cern.accsoft.timing.tgm.TgmEvent;
import cern.accsoft.timing.tgm.TgmIllegalParameterException;
import cern.accsoft.timing.tgm.TgmMachine;
import cern.accsoft.timing.tgm.spi.TgmEventSI;
import cern.accsoft.timing.tgm.spi.TgmMachineSI;
import cern.accsoft.timing.tgm.spi.TgmNetworkSI;
import cern.accsoft.timing.tgm.srv.SrvHistoryInterface;
import cern.accsoft.timing.tgm.srv.SrvManager;
import cern.accsoft.timing.tgm.util.Util;

import java.rmi.ConnectException;
import java.rmi.RemoteException;
import java.util.Iterator;
import java.util.Vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class implements network concept.
 * A network is composed of several machines.
 */
public class TgmStdNetwork implements TgmNetworkSI {

    private static final Logger logger = LoggerFactory.getLogger(TgmStdNetwork.class);

    static final long serialVersionUID = -5162343189133756561L;

    /**
     * The network name
     */
    private final String name;

    /**
     * Description
     */
    private String description;

    /**
     * network ID
     */
    private int id;

    /**
     * Contains all machines linked to this network
     */
    private TgmMachine[] machines;

    /**
     * Default Basic Period width for the current network
     */
    private int basicPeriodWidth;

    /** Number of different bcd sets to store in the cache */
    private final int BCDSET_CACHE_SIZE = 4;

    /** A cache with the last used BcdSets */
    private Vector<TgmBcdSet> bcdSetCache = new Vector<TgmBcdSet>(BCDSET_CACHE_SIZE);

    /**
     * Constructor.
     * @param aName The network name
     */
    public TgmStdNetwork(String aName) {
        super();
        name = aName;
    }

    /**
     * Method to set network readonly parameters(String description, int id,
     * int basicPeriodWidth)
     * @param aDesc The description
     * @param aId The network ID
     * @param aBPWidth default Basic Period width for the current network
     */
    public void setDescription(String aDesc, int aId, int aBPWidth) {
        description = aDesc;
        id = aId;
        basicPeriodWidth = aBPWidth;
    }

    /**
     * Gets the network description.
     * 
     * @return The network description.
     */
    @Override
    public String getComment() {
        return description;
    }

    /**
     * Method to know the basic period width for the current network.
     * 
     * @return Basic Period width.
     */
    @Override
    public int getBPWidth() {
        return basicPeriodWidth;
    }

    @Override
    public TgmMachine[] getMachines() {

        // Returns null, not an empty array, when no machine has been added yet.
        TgmMachine[] mchs = null;

        if (machines != null) {
            // Copying into a TgmStdMachine array means every stored machine must be a
            // TgmStdMachine, or arraycopy throws ArrayStoreException. Callers get a copy, so
            // changing it leaves the network's own list untouched.
            mchs = new TgmStdMachine[machines.length];
            System.arraycopy(machines, 0, mchs, 0, machines.length);
        }

        return mchs;

    }

    /**
     * Gets the operational machines included in that network.
     * 
     * @return The list of operational machine components
     */
    @Override
    public TgmMachine[] getOperMachines() {

        // Returns null when there are no machines or none is operational. An empty array is never
        // returned.
        TgmMachine[] mchs = null;
        int i;
        int length;
        int count;

        if (machines != null) {
            // Find the size of memory to store operational machine refs
            length = machines.length;
            count = 0;
            for (i = 0; i < length; i++) {
                if (machines[i].isOperational()) {
                    count++;
                }
            }

            if (count > 0) {
                mchs = new TgmMachine[count];
                // Walking backwards while pre-decrementing count fills the result from its end, so
                // operational machines keep their original order. For example, with machines
                // A(op), B, C(op), count is 2: C goes to index 1, then A to index 0.
                for (i = length - 1; i >= 0; i--) {
                    if (machines[i].isOperational()) {
                        // Store the current machine reference
                        mchs[--count] = machines[i];
                    }
                }
            }
        }

        return mchs;

    }

    /**
     * Gets the name of the network
     * 
     * @return Returns a String
     */
    @Override
    public String getName() {
        return name;
    }

    /**
     * Gets the network ID
     * 
     * @return Returns an int Id
     */
    @Override
    public int getId() {
        return id;
    }

    /**
     * Returns a BCD set currently assigned to the machine.
     * @param aMachine The machine whose BCD set name is required
     * @param bcsSetName The bcd set name
     * @return TgmBcdSet The BCD set object, null if input machine or set name is null.
     */
    public TgmBcdSet getBcdSet(TgmMachine aMachine, String bcsSetName) {
        if (bcsSetName != null) {
            // The name is turned into its numeric id so that name lookups and id lookups share the
            // same cache.
            int bcdSetId = Util.convertNameToId(bcsSetName);
            return getBcdSet(aMachine, bcdSetId);
        }
        return null;
    }

    /**
     * Returns a BCD set currently assigned to the machine linked to event the source.
     * @param aEvent TGM event received from the machine.
     * @return TgmBcdSet The BCD set object, null if input event is null;
     */
    public TgmBcdSet getBcdSet(TgmEvent aEvent) {
        if (aEvent != null) {
            // The event must be a TgmEventSI whose source is a TgmMachine, or these casts throw
            // ClassCastException.
            return getBcdSet((TgmMachine) aEvent.getSource(), ((TgmEventSI) aEvent).getBcdSetId());
        }
        return null;
    }

    /**
     * Returns a BCD set currently assigned to the machine.
     * @param aMachine The machine whose BCD set is required
     * @param aBcdSetId ID of the bcd set
     * @return the BCD set object, null if input machine is null.
     */
    public TgmBcdSet getBcdSet(TgmMachine aMachine, int aBcdSetId) {
        return getBcdSet(aMachine, aBcdSetId, 0);
    }

    /**
     * Returns the BCD set content, retrieved from the history server. The
     * content is stored in a small cache, each time a set is required, this
     * cache is searched first before a look-up on the server. The cache is
     * not refreshed or erased automatically.
     * @param aMachine The machine name for which the BCD set id is required
     * @param aBcdSetId ID of the bcd set to retrieve data for
     * @param tryCount Number of retries already done after a connection failure
     * (retries are done while it is lower than 2)
     * @return the BCD set object, null if input machine is null.
     */
    private TgmBcdSet getBcdSet(TgmMachine aMachine, int aBcdSetId, int tryCount) {

        SrvHistoryInterface srvHis;
        TgmBcdSet bcdSet = null;
        String serverName;

        // A null machine always gives null, without touching the cache or the server.
        if (aMachine != null) {
            // First check in cache if it contains the set
            synchronized (bcdSetCache) {
                // The cache is keyed by set id only, not by machine or history server, so the same
                // id asked for through two machines returns the first cached set.
                if (bcdSetCache.size() > 0) {
                    Iterator iterator = bcdSetCache.iterator();
                    TgmBcdSet tmpSet;

                    while (iterator.hasNext()) {
                        tmpSet = (TgmBcdSet) iterator.next();
                        if (tmpSet.getId() == aBcdSetId) {
                            bcdSet = tmpSet;
                            break;
                        }
                    }

                    if (bcdSet != null) {
                        return bcdSet;
                    }
                }

                // Set not found in the cache get it from the history server
                try {
                    // Everything below runs while holding the cache lock, so a slow or retried
                    // server call blocks every other BCD set lookup on this network.
                    serverName = ((TgmMachineSI) aMachine).getSrvHistName();

                    srvHis = SrvManager.getSrvManager().getSrvHis(serverName);
                    if (srvHis == null) {
                        return null;
                    }

                    try {
                        bcdSet = srvHis.getBcdSetById(aBcdSetId);

                        // Push result in the cache
                        if (bcdSet != null) {
                            // This lock is already held by the outer block, and Java monitors are
                            // reentrant, so this nested lock adds no extra guarding.
                            synchronized (bcdSetCache) {
                                // Remove the oldest element to keep the cache with a fixed size
                                if (bcdSetCache.size() >= BCDSET_CACHE_SIZE) {
                                    bcdSetCache.remove(0);
                                }

                                bcdSetCache.addElement(bcdSet);
                            }
                        }

                        return bcdSet;
                    } catch (ConnectException ex1) {
                        // After a connection failure, the cached server handle is freed so the
                        // retry asks SrvManager for a new one. With tryCount starting at 0, this
                        // allows at most three attempts in total.
                        SrvManager.getSrvManager().freeServer(serverName);
                        if (tryCount < 2) {
                            return getBcdSet(aMachine, aBcdSetId, tryCount + 1);
                        }
                        logger.error(ex1.getMessage(), ex1);
                    } catch (RemoteException ex1) {
                        logger.error(ex1.getMessage(), ex1);
                    }
                } catch (Exception ex) {
                    // Any other failure, including a ClassCastException when the machine is not a
                    // TgmMachineSI, is logged and leads to null.
                    logger.error(ex.getMessage(), ex);
                }
            }
        }

        return null;
    }

    /**
     * Returns the names of the BCD sets currently assigned to the machine
     * linked to event the source during a time interval.
     * @param aMachine The machine whose BCD set names are required
     * @param startDate Start date (GMT Epoch)
     * @param endDate End date (GMT Epoch)
     * @return the names of the BCD sets or null if no sets were found.
     */
    public String[] getBcdSetNames(TgmMachine aMachine, int startDate, int endDate) {

        TgmBcdHistory[] h = getBcdMachineHistory(aMachine, startDate, endDate);

        if ((h != null) && (h.length > 0)) {

            String[] names = new String[h.length];
            // Names keep the same order as the history entries returned by the server.
            for (int i = names.length - 1; i >= 0; i--) {
                names[i] = Util.convertIdToName(h[i].getBcdSetId());
            }

            return names;
        }

        return null;
    }

    /**
     * Returns the names of all the BCD sets in use for the machine
     * @param aMachine The machine whose BCD set names are required
     * @return the names of the BCD sets. Null if not BCD is assigned to machine
     */
    public String[] getBcdSetNames(TgmMachine aMachine) {
        // Check among all existing BCD in use for the machine
        return getBcdSetNames(aMachine, 1, (int) (System.currentTimeMillis() / 1000));
    }

    /**
     * Returns the name of the current BCD set assigned to the machine linked to
     * event the source.
     * @param aMachine The machine whose BCD set names is required
     * @return the BCD sets name. Null if not BCD is assigned to machine
     */
    public String getLastBcdSetName(TgmMachine aMachine) {
        // Check the BCD in use for the machine at the current time
        int time = (int) (System.currentTimeMillis() / 1000);

        // A zero-length interval at the current second asks only for the set in force now. Only
        // the first name is used.
        String[] ret = getBcdSetNames(aMachine, time, time);
        if (ret == null) {
            return null;
        }

        return ret[0];
    }

    /**
     * Returns a the content of the BCD set history between two dates.
     * @param aMachine The machine name for which the BCD set id is required
     * @param startDate Start date (GMT Epoch)
     * @param endDate End date (GMT Epoch)
     * @return the Bcd history object, null if no history found.
     */
    public TgmBcdHistory[] getBcdMachineHistory(TgmMachine aMachine, int startDate, int endDate) {
        return getBcdMachineHistory(aMachine, startDate, endDate, 0);
    }

    /**
     * Returns the BCD set history between two dates.
     * @param aMachine The machine name for which the BCD set id is required
     * @param startDate Start date (GMT Epoch)
     * @param endDate End date (GMT Epoch)
     * @param tryCount Number of retries already done after a connection failure
     * (retries are done while it is lower than 2)
     * @return the Bcd history object, null if no history found.
     */
    public TgmBcdHistory[] getBcdMachineHistory(TgmMachine aMachine, int startDate, int endDate, int tryCount) {

        String serverName;
        SrvHistoryInterface srv;

        // An inverted interval (startDate > endDate) or a null machine returns null without
        // contacting the server.
        if ((aMachine != null) && (startDate <= endDate)) {
            // This cast is outside the try, so a machine that is not a TgmMachineSI throws
            // ClassCastException to the caller.
            serverName = ((TgmMachineSI) aMachine).getSrvHistName();
            try {
                srv = SrvManager.getSrvManager().getSrvHis(serverName);
                if (srv == null) {
                    return null;
                }

                return srv.getBcdMachineHistory(aMachine.getName(), startDate, endDate);
            } catch (ConnectException ex1) {
                // As in getBcdSet, the server handle is freed and the call is retried until
                // tryCount reaches 2.
                SrvManager.getSrvManager().freeServer(serverName);
                if (tryCount < 2) {
                    return getBcdMachineHistory(aMachine, startDate, endDate, tryCount + 1);
                }
                logger.error(ex1.getMessage(), ex1);
            } catch (Exception ex) {
                logger.error(ex.getMessage(), ex);
            }
        }

        return null;
    }

    /**
     * Adds a machine to the list if it is not already contained
     * @param aMachine The machine to add
     * @exception TgmIllegalParameterException Machine already exists or invalid
     */
    @Override
    public void addMachine(TgmMachine aMachine) throws TgmIllegalParameterException {

        if (aMachine == null) {
            throw new TgmIllegalParameterException(this, 1, "Null for machine parameter");
        }

        if (machines != null) {
            int length = machines.length;
            for (int i = 0; i < length; i++) {
                // Duplicates are detected with equals, not identity. The list grows by one element
                // per add, so adding many machines costs time proportional to the square of their
                // number.
                if (machines[i].equals(aMachine)) {
                    throw new TgmIllegalParameterException(this, 1, "Machine already exists.");
                }
            }

            TgmMachine[] arr = new TgmMachine[length + 1];
            System.arraycopy(machines, 0, arr, 0, length);
            arr[length] = aMachine;
            machines = arr;

        } else {

            machines = new TgmMachine[1];
            machines[0] = aMachine;
        }
    }
}
