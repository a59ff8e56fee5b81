package cern.japc.ext.tgm;

import cern.accsoft.commons.util.Assert;
import cern.accsoft.commons.util.StringUtils;
import cern.japc.AcquiredParameterValue;
import cern.japc.MapParameterValue;
import cern.japc.Parameter;
import cern.japc.ParameterException;
import cern.japc.ParameterValueListener;
import cern.japc.Parameters;
import cern.japc.Selector;
import cern.japc.SubscriptionHandle;
import cern.japc.factory.ParameterFactory;
import cern.japc.factory.SelectorFactory;
import cern.japc.spi.util.JapcExecutor;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.event.ChangeListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keeps one monitor per TGM machine name, each subscribed to the LsaContextMapping property of
 * that machine's info device. It keeps a history of the distinct mappings it receives, keyed by
 * reception time, and notifies ChangeListeners when a new mapping arrives.
 */
public class LsaContextMappingMonitor {

    private static Logger LOGGER = LoggerFactory.getLogger(LsaContextMappingMonitor.class);

    private static final String MAPPING_PROPERTY = "LsaContextMapping";

    private static final String TGM_USERS_PROPERTY_FIELD = "users";
    /** Name of the lsa cycles field in the parameter value (as string array). */
    private static final String LSA_CTX_PROPERTY_FIELD = "drivableContexts";

    public static final String UNDEFINED_VALUE = "UNDEFINED";

    /***************************************************************************************************************************
     * General mapping per domain
     **************************************************************************************************************************/
    /**
     * Enumerator of LSA subscription supported
     */
    public enum LsaSubscriptionEnum {

        /**
         * devices without an info device to monitor
         */
        ASYNC(null, "ASYNC", null, null, null, new String[] {}),
        /**
         * Each constant lists: info device, TGM machine, LSA server, LSA accelerator, CCDB
         * accelerator and opconfigs. REX shares its device and TGM machine with ISO, LN3 shares
         * them with LEI, and LIN shares all name fields with PSB. Lookups by TGM machine or
         * accelerator therefore return the first of these in declaration order, so reordering
         * constants changes those results.
         */
        ADE("AD.INFO", "ADE", "ade", "AD", "ADE", new String[] { "ADEOP", "ADUSER" }),
        CPS("PS.INFO", "CPS", "ps", "PS", "CPS", new String[] { "CPSOP" }),
        CTF("CTF3.INFO", "SCT", "ctf", "CTF3", "CTF", new String[] { "CTF3OP", "PETSOP" }),
        ELENA("ELENA.INFO", "LNA", "elena", "ELENA", "ELENA", new String[] { "ELENAOP" }),
        ISO("ISOLDE.INFO", "ISO", "iso", "ISOLDE", "ISO", new String[] { "ISOOP" }),
        REX("ISOLDE.INFO", "ISO", "iso", "ISOLDE", "REX", new String[] { "REXOP" }),
        LEI("LEIR.INFO", "LEI", "leir", "LEIR", "LEI", new String[] { "LEIOP" }),
        LHC("LHC.INFO", "LHC", "lhc", "LHC", "LHC", new String[] { "LHCOP" }),
        LN3("LEIR.INFO", "LEI", "leir", "LEIR", "LN3", new String[] { "LN3OP" }),
        LN4("LINAC4.INFO", "LN4", "ln4", "LINAC4", "LN4", new String[] { "LN4OP" }),
        LIN("PSB.INFO", "PSB", "psb", "PSB", "PSB", new String[] { "LINOP" }),
        PSB("PSB.INFO", "PSB", "psb", "PSB", "PSB", new String[] { "PSBOP" }),
        SPS("SPS.INFO", "SPS", "sps", "SPS", "SPS", new String[] { "SPSOP", "AWAKEOP" });

        /** Start of the prefix for the virtual context name used for non multiplexed devices. */
        private static final String NON_MUX_PREFIX = "_NON_MULTIPLEXED_";

        /**
         * device name on the FEC to call to monitor the mapping and get the cycle states from the appropriate telegram
         * handler.
         */
        private String device;

        /**
         * TGM machine name, could be different from the accelerator name (SCT is for CTF...)
         */
        private String tgmMachine;

        /** server name used by LSA to submit cycles */
        private String lsaServer;

        /** accelerator name used by LSA to submit cycles used in the PLS execution */
        private String lsaAccelerator;

        /** accelerator name used internally in CCDB */
        private String ccdbAccelerator;

        /** The opconfigs associated to this tgmMachine */
        private String[] opconfigs;

        /**
         * The non multiplexed context name used if the device using this machine is non multiplexed. It is composed on
         * the prefix + the LSA accelerator name.
         */
        private String nonMultiplexedContext;

        /**
         * Constructor for the Enum LsaSubscriptionEnum
         * @param device device to call to obtain the LSA mapping.
         * @param tgmMachine TGM machine name used in PLS Telegramgroups.
         * @param lsaServer LSA server name.
         * @param lsaAccelerator LSA used to define machines.
         */
        LsaSubscriptionEnum(String device, String tgmMachine, String lsaServer, String lsaAccelerator,
                String ccdbAccelerator, String[] opconfigs) {
            this.device = device;
            this.tgmMachine = tgmMachine;
            this.lsaServer = lsaServer;
            this.lsaAccelerator = lsaAccelerator;
            this.ccdbAccelerator = ccdbAccelerator;
            this.opconfigs = opconfigs;
            // For example, "SPS" gives "_NON_MULTIPLEXED_SPS". ASYNC has no LSA accelerator and
            // gets null, so every getNonMultiplexedContext* lookup that lands on it returns null.
            this.nonMultiplexedContext = StringUtils.hasLength(lsaAccelerator) ? NON_MUX_PREFIX + lsaAccelerator : null;
        }

        /**
         * @return the device
         */
        public String getDevice() {
            return device;
        }

        /**
         * @return the tgmMachine
         */
        public String getTgmMachine() {
            return tgmMachine;
        }

        /**
         * @return the lsaServer
         */
        public String getLsaServer() {
            return lsaServer;
        }

        /**
         * @return the lsaAccelerator
         */
        public String getLsaAccelerator() {
            return lsaAccelerator;
        }

        /**
         * @return the ccdbAccelerator
         */
        public String getCcdbAccelerator() {
            return ccdbAccelerator;
        }

        /**
         * @return the opconfigs
         */
        public String[] getOpconfigs() {
            return opconfigs;
        }

        /**
         * @return the non-multiplexed context name.
         */
        public String getNonMultiplexedContext() {
            return nonMultiplexedContext;
        }
    }

    /** Map of LsaContextMapping currently initialized. */
    private static HashMap<String, LsaContextMappingMonitor> lsaContextMappingMonitorHMap = new HashMap<String, LsaContextMappingMonitor>();

    private CopyOnWriteArrayList<ChangeListener> changeListeners = new CopyOnWriteArrayList<ChangeListener>();
    private SubscriptionHandle handle;
    private JapcExecutor japcExecutor = JapcExecutor.get();

    // local history of received mappings, keyed by reception time
    private HashMap<Long, HashMap<String, String>> localHistory = new HashMap<Long, HashMap<String, String>>();

    private Long lastReceivedTimeStamp = null;

    /**
     * Private constructor of LsaContextMapping monitoring class
     */
    private LsaContextMappingMonitor(final LsaSubscriptionEnum lsaSubscriptionEnum) {
        try {
            // Entries without a device or TGM machine, such as ASYNC, build a monitor with no
            // subscription. Such a monitor never receives a mapping and never fires.
            if ((lsaSubscriptionEnum != null) && StringUtils.hasLength(lsaSubscriptionEnum.getDevice())
                    && StringUtils.hasLength(lsaSubscriptionEnum.getTgmMachine())) {
                String parameterName = Parameters.buildParameterName(lsaSubscriptionEnum.getDevice(), MAPPING_PROPERTY);

                // The value is reused as the start time to log how long parameter creation took.
                long delay = System.currentTimeMillis();
                final Parameter parameter = ParameterFactory.newInstance().newParameter(parameterName);
                LOGGER.debug(" Creating parameter {} took [{}] ms.", parameterName, System.currentTimeMillis() - delay);

                // A null selector subscribes without cycle selection, so every published mapping
                // is received.
                final Selector selector = SelectorFactory.newSelector(null);
                handle = parameter.createSubscription(selector, new ParameterValueListener() {

                    @Override
                    public void valueReceived(String parameterId, AcquiredParameterValue parameterValue) {
                        try {
                            debug("===================================================== ");
                            debug("valueReceived() for Parameter " + parameterId + " ");
                            final MapParameterValue mpv = (MapParameterValue) parameterValue.getValue();
                            if (mpv != null) {
                                debug("value: " + mpv.getString());

                                // Start from every USER line of the machine set to
                                // UNDEFINED_VALUE. Users that are absent from the received value
                                // stay UNDEFINED instead of disappearing.
                                HashMap<String, String> valueReceivedMapTemp = initHashMap(lsaSubscriptionEnum
                                        .getTgmMachine());
                                String[] users = mpv.getStrings(TGM_USERS_PROPERTY_FIELD);
                                String[] lsaCycles = mpv.getStrings(LSA_CTX_PROPERTY_FIELD);
                                // users and drivableContexts are paired by index. If
                                // drivableContexts is shorter, the index overflow is caught below
                                // and reported through exceptionOccured. If it is longer, the
                                // extra entries are ignored.
                                for (int i = 0; i < users.length; i++) {
                                    valueReceivedMapTemp.put(users[i], lsaCycles[i]);
                                }

                                // The new mapping is compared against the latest stored one;
                                // before the first reception that is null, which counts as a
                                // change. Only changed mappings get a new timestamp, go into the
                                // history and reach listeners, so repeated publications of the
                                // same mapping are dropped.
                                if (compareMappings(valueReceivedMapTemp,
                                        getLocalHistoryEntryForTimeStamp(lastReceivedTimeStamp))) {
                                    // The timestamp must be set before fireValueChanged, because
                                    // the fired event carries lastReceivedTimeStamp.
                                    lastReceivedTimeStamp = System.currentTimeMillis();
                                    // store the new mapping under its reception time
                                    localHistory.put(lastReceivedTimeStamp, valueReceivedMapTemp);
                                    fireValueChanged(null);
                                } else {
                                    debug("This mapping was already sent");
                                }
                            } else {
                                debug("value: null");
                                exceptionOccured(parameterId, "Error while decoding reecived LSA cycle value",
                                        new ParameterException("Null value received"));
                            }
                        } catch (Exception ex) {
                            exceptionOccured(parameterId, "Error while decoding reecived LSA cycle value",
                                    new ParameterException(ex));
                        }
                        debug("===================================================== ");
                    }

                    @Override
                    public void exceptionOccured(String parameterId, String description, ParameterException e) {
                        LOGGER.error(" Parameter {} exception ", parameterId, e);
                        debug(" Parameter " + parameterId + " exception " + description);
                        debug("===================================================== ");

                    }
                });
                debug("Starting monitoring for parameter name: " + parameter.getName() + " & device name=  "
                        + parameter.getDeviceName());
                // Any failure while building or starting the subscription is only logged. The
                // monitor is still returned by getInstance, but in that case it never delivers
                // data.
                handle.startMonitoring();
            }
        } catch (Exception ex) {
            LOGGER.error(" Problem during LsaContextMappingMonitor creation for: {}", lsaSubscriptionEnum, ex);
            debug(" Problem during LsaContextMappingMonitor creation for:" + lsaSubscriptionEnum);
            debug("===================================================== ");
        }
    }

    /**
     * Instantiate a LsaContextMapping monitoring instance based on tgmmachine name
     * 
     * @param tgmMachineName for which we would like to receive mapping update
     * @return corresponding LsaContextMappingMonitor object if a parameter is available for the given accelerator name,
     *         null otherwise
     */
    public static LsaContextMappingMonitor getInstance(final String tgmMachineName) throws ParameterException {
        // The name is matched against the enum upper-cased, but the cache is keyed by the name as
        // given. For example, "sps" and "SPS" select the same enum entry yet create two separate
        // monitors.
        Assert.notNull(tgmMachineName, "Accelerator name cannot be null");

        LsaSubscriptionEnum selectedLsaSubscriptionEnum = null;
        for (LsaSubscriptionEnum lsaSubscriptionEnum : LsaSubscriptionEnum.values()) {
            if (StringUtils.hasLength(lsaSubscriptionEnum.getTgmMachine())
                    && lsaSubscriptionEnum.getTgmMachine().equals(tgmMachineName.toUpperCase())) {
                selectedLsaSubscriptionEnum = lsaSubscriptionEnum;
                break;
            }
        }
        // Unknown machine names, and entries without a TGM machine, return null and create
        // nothing.
        if (selectedLsaSubscriptionEnum == null) {
            return null;
        } else {
            // create the monitor if not already existing and register it in the
            // map
            if (!lsaContextMappingMonitorHMap.containsKey(tgmMachineName)) {
                lsaContextMappingMonitorHMap.put(tgmMachineName, new LsaContextMappingMonitor(selectedLsaSubscriptionEnum));
            }
        }
        return lsaContextMappingMonitorHMap.get(tgmMachineName);
    }

    /**
     * Test if the given name matches the name of one of the LsaSubscriptionEnum entries.
     * 
     * @param tgmMachineName the TGM machine name
     * @return true is it is an INCA machine as defined in the LsaSubscriptionEnum, false otherwise
     */
    public static boolean isIncaTgmMachine(String tgmMachineName) {
        for (LsaSubscriptionEnum lsaSubscriptionEnum : LsaSubscriptionEnum.values()) {
            // Matches the enum constant name, not the TGM machine field. For example, "CTF" is
            // accepted here while its TGM machine is "SCT", and "SCT" is rejected.
            if (lsaSubscriptionEnum.name() != null && lsaSubscriptionEnum.name().equalsIgnoreCase(tgmMachineName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Test if the passed accelerator name is a LSA accelerator name.
     * 
     * @param acceleratorName to test
     * @return true if this is the case, false otherwise
     */
    public static boolean isLsaAcceleratorName(String acceleratorName) {
        for (LsaSubscriptionEnum lsaSubscriptionEnum : LsaSubscriptionEnum.values()) {
            if (lsaSubscriptionEnum.getLsaAccelerator() != null
                    && lsaSubscriptionEnum.getLsaAccelerator().equalsIgnoreCase(acceleratorName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Test if the passed accelerator name is a CCDB accelerator name.
     * 
     * @param acceleratorName to test
     * @return true if this is the case, false otherwise
     */
    public static boolean isCcdbAcceleratorName(String acceleratorName) {
        for (LsaSubscriptionEnum lsaSubscriptionEnum : LsaSubscriptionEnum.values()) {
            if (StringUtils.hasLength(lsaSubscriptionEnum.getCcdbAccelerator())
                    && lsaSubscriptionEnum.getCcdbAccelerator().equalsIgnoreCase(acceleratorName)) {
                return true;
            }
        }
        return false;
    }

    // Utility methods
    /**
     * Get the info device as defined in the enum
     * @param tgmMachineName name of the TGM machine
     * @return info device name
     */
    public static String getInfoDevice(String tgmMachineName) {
        for (LsaSubscriptionEnum lsaSubscriptionEnum : LsaSubscriptionEnum.values()) {
            if (StringUtils.hasLength(lsaSubscriptionEnum.getTgmMachine())
                    && lsaSubscriptionEnum.getTgmMachine().equalsIgnoreCase(tgmMachineName)) {
                return lsaSubscriptionEnum.getDevice();
            }
        }
        return null;
    }

    /**
     * Get the LSA server as defined in the enum
     * @param tgmMachineName name of the TGM machine
     * @return LSA server
     */
    public static String getLsaServer(String tgmMachineName) {
        for (LsaSubscriptionEnum lsaSubscriptionEnum : LsaSubscriptionEnum.values()) {
            if (StringUtils.hasLength(lsaSubscriptionEnum.getTgmMachine())
                    && lsaSubscriptionEnum.getTgmMachine().equalsIgnoreCase(tgmMachineName)) {
                return lsaSubscriptionEnum.getLsaServer();
            }
        }
        return null;
    }

    /**
     * Get the LSA accelerator as defined in the enum
     * @param tgmMachineName name of the TGM machine
     * @return LSA accelerator
     */
    public static String getLsaAccelerator(String tgmMachineName) {
        for (LsaSubscriptionEnum lsaSubscriptionEnum : LsaSubscriptionEnum.values()) {
            if (StringUtils.hasLength(lsaSubscriptionEnum.getTgmMachine())
                    && lsaSubscriptionEnum.getTgmMachine().equalsIgnoreCase(tgmMachineName)) {
                return lsaSubscriptionEnum.getLsaAccelerator();
            }
        }
        return null;
    }

    /**
     * Get the names of the TGM machine as defined in the enum for a given LSA or CCDB accelerator
     * @param accelerator name of the LSA or CCDB accelerator
     * @return TGM machine name
     */
    public static String getTgmMachineNameForAccelerator(String accelerator) {
        for (LsaSubscriptionEnum lsaSubscriptionEnum : LsaSubscriptionEnum.values()) {
            // The is*AcceleratorName checks decide which field is compared. A name valid as both
            // an LSA and a CCDB accelerator is tried against the LSA field first for each
            // constant.
            if (isLsaAcceleratorName(accelerator) && StringUtils.hasLength(lsaSubscriptionEnum.getLsaAccelerator())
                    && lsaSubscriptionEnum.getLsaAccelerator().equalsIgnoreCase(accelerator)) {
                return lsaSubscriptionEnum.getTgmMachine();
            } else if (isCcdbAcceleratorName(accelerator) && StringUtils.hasLength(lsaSubscriptionEnum.getCcdbAccelerator())
                    && lsaSubscriptionEnum.getCcdbAccelerator().equalsIgnoreCase(accelerator)) {
                return lsaSubscriptionEnum.getTgmMachine();
            }

        }
        return null;
    }

    /**
     * Match a given LSA accelerator name to the CCDB accelerator name as defined in the enum
     * @param lsaAccelerator LSA accelerator name
     * @return ccdb accelerator name or null if none defined and the name passed is not an ccdb accelerator name.
     */
    public static String lsaToCcdbAccelerator(String lsaAccelerator) {
        for (LsaSubscriptionEnum lsaSubscriptionEnum : LsaSubscriptionEnum.values()) {
            if (StringUtils.hasLength(lsaSubscriptionEnum.getLsaAccelerator())
                    && lsaSubscriptionEnum.getLsaAccelerator().equalsIgnoreCase(lsaAccelerator)) {
                // Returns the first constant's CCDB name in declaration order. A name that is
                // already a CCDB accelerator, and not an LSA one, is passed through unchanged.
                return lsaSubscriptionEnum.getCcdbAccelerator();
            }
        }
        if (isCcdbAcceleratorName(lsaAccelerator)) {
            return lsaAccelerator;
        }
        return null;
    }

    /**
     * Match a given CCDB accelerator name to the LSA accelerator name as defined in the enum
     * @param ccdbAccelerator a CCDB accelerator name
     * @return LSA accelerator name or null if none defined and the name passed is not an lsa accelerator name. If the
     *         name is an async PLS one, the "accelerator" system property is returned.
     */
    public static String ccdbTolsaAccelerator(String ccdbAccelerator) {
        for (LsaSubscriptionEnum lsaSubscriptionEnum : LsaSubscriptionEnum.values()) {
            if (StringUtils.hasLength(lsaSubscriptionEnum.getCcdbAccelerator())
                    && lsaSubscriptionEnum.getCcdbAccelerator().equalsIgnoreCase(ccdbAccelerator)) {
                return lsaSubscriptionEnum.getLsaAccelerator();
            }
        }
        // Lets a name that is already an LSA accelerator pass through unchanged.
        if (isLsaAcceleratorName(ccdbAccelerator)) {
            return ccdbAccelerator;
        }

        // look also in fact if -asyncPLS
        String lsaAccelerator = null;
        // An async-PLS name has no enum mapping and falls back to the "accelerator" system
        // property. That property may be null, and so is the result for any other unknown name.
        if (TgmUtil.isAsyncPLS(ccdbAccelerator)) {
            lsaAccelerator = System.getProperty("accelerator", null);
        }
        return lsaAccelerator;
    }

    /**
     * Test if a TGM machine name exists for a given OPconfig
     * @param opConfigName given opconfig name
     * @return true if a TGM machine was found for it, false otherwise.
     */
    public static boolean isTgmMachineNameForOpConfigExisting(String opConfigName) {
        return getTgmMachineNameForOpConfig(opConfigName) != null;
    }

    /**
     * Get the names of the TGM machine as defined in the enum for a given OPconfig
     * @param opConfigArg name of the OPconfig
     * @return TGM machine name or null if none are defined.
     */
    public static String getTgmMachineNameForOpConfig(String opConfigArg) {
        for (LsaSubscriptionEnum lsaSubscriptionEnum : LsaSubscriptionEnum.values()) {
            // Opconfigs are matched without regard to case. The first constant that lists the
            // opconfig wins.
            for (String opConfig : lsaSubscriptionEnum.getOpconfigs()) {
                if (StringUtils.hasLength(opConfig) && opConfig.equalsIgnoreCase(opConfigArg)) {
                    return lsaSubscriptionEnum.getTgmMachine();
                }
            }
        }
        return null;
    }

    /**
     * Get the CCDB accelerator name for a given opconfig.
     * 
     * @param opConfigArg name of the opconfig
     * @return CCDB accelerator name or null if non defined for this opconfig.
     */
    public static String getCcdbAcceleratorForOpConfig(String opConfigArg) {
        for (LsaSubscriptionEnum lsaSubscriptionEnum : LsaSubscriptionEnum.values()) {
            for (String opConfig : lsaSubscriptionEnum.getOpconfigs()) {
                if (StringUtils.hasLength(opConfig) && opConfig.equalsIgnoreCase(opConfigArg)) {
                    return lsaSubscriptionEnum.getCcdbAccelerator();
                }
            }
        }
        return null;
    }

    /**
     * Get the LSA accelerator name for a given opconfig
     * 
     * @param opConfigArg name of the opconfig
     * @return the LSA accelerator name or null if non defined.
     */
    public static String getLsaAcceleratorForOpConfig(String opConfigArg) {

        for (LsaSubscriptionEnum lsaSubscriptionEnum : LsaSubscriptionEnum.values()) {
            for (String opConfig : lsaSubscriptionEnum.getOpconfigs()) {
                if (StringUtils.hasLength(opConfig) && opConfig.equalsIgnoreCase(opConfigArg)) {
                    return lsaSubscriptionEnum.getLsaAccelerator();
                }
            }
        }
        return null;
    }

    /**
     * Get the non multiplexed cycle name for a given opconfig. This cycle is the concatenation of the LSA accelerator of
     * the opconfig plus a prefix. Can be then used for non multiplexed devices.
     * 
     * @param opConfigArg name of the opconfig
     * @return the non multiplexed cycle name or null if none is defined for the opconfig.
     */
    public static String getNonMultiplexedContextForOpConfig(String opConfigArg) {

        for (LsaSubscriptionEnum lsaSubscriptionEnum : LsaSubscriptionEnum.values()) {
            for (String opConfig : lsaSubscriptionEnum.getOpconfigs()) {
                if (StringUtils.hasLength(opConfig) && opConfig.equalsIgnoreCase(opConfigArg)) {
                    return lsaSubscriptionEnum.getNonMultiplexedContext();
                }
            }
        }
        return null;
    }

    /**
     * Get the non multiplexed cycle name for a given accelerator (LSA or CCDB). This cycle is the concatenation of the LSA
     * accelerator plus a prefix. Can be then used for non multiplexed devices.
     * 
     * @param accelerator name of the accelerator
     * @return the non multiplexed cycle name or null if none is defined for the accelerator.
     */
    public static String getNonMultiplexedContextForAccelerator(String accelerator) {
        for (LsaSubscriptionEnum lsaSubscriptionEnum : LsaSubscriptionEnum.values()) {
            if (isLsaAcceleratorName(accelerator) && StringUtils.hasLength(lsaSubscriptionEnum.getLsaAccelerator())
                    && lsaSubscriptionEnum.getLsaAccelerator().equalsIgnoreCase(accelerator)) {
                return lsaSubscriptionEnum.getNonMultiplexedContext();
            } else if (isCcdbAcceleratorName(accelerator) && StringUtils.hasLength(lsaSubscriptionEnum.getCcdbAccelerator())
                    && lsaSubscriptionEnum.getCcdbAccelerator().equalsIgnoreCase(accelerator)) {
                return lsaSubscriptionEnum.getNonMultiplexedContext();
            }
        }
        return null;
    }

    /**
     * Get the non multiplexed cycle name for a given tgm machine name. This cycle is the concatenation of the LSA accelerator
     * associated to the tgm machine plus a prefix. Can be then used for non multiplexed devices.
     * 
     * @param tgmMachineName name of the tgm machine name
     * @return the non multiplexed cycle name or null if none is defined for the tgm machine.
     */
    public static String getNonMultiplexedContextForTgmMachine(String tgmMachineName) {
        for (LsaSubscriptionEnum lsaSubscriptionEnum : LsaSubscriptionEnum.values()) {
            if (StringUtils.hasLength(lsaSubscriptionEnum.getTgmMachine())
                    && lsaSubscriptionEnum.getTgmMachine().equalsIgnoreCase(tgmMachineName)) {
                return lsaSubscriptionEnum.getNonMultiplexedContext();
            }

        }
        return null;
    }

    /**
     * Print the mapping hashMap passed as a parameter in human readable format
     * @return the string composed from the hashMap inside with padding for pretty printing
     */
    public static String dumpMappingHashMap(HashMap<String, String> mappingValues) {
        StringBuffer sb = new StringBuffer();
        if (mappingValues != null) {
            // Keys are sorted so the dump is in a stable order. The first pass finds the longest
            // user name, so the " <=> " separators line up in a column.
            Vector<String> v = new Vector<String>(mappingValues.keySet());
            Collections.sort(v);
            Iterator<String> it = v.iterator();
            int maxChars = 0;

            while (it.hasNext()) {
                maxChars = Math.max(maxChars, it.next().length());
            }

            it = v.iterator();

            while (it.hasNext()) {
                String tgmUser = it.next();

                sb.append(StringUtils.setStringLength(tgmUser, maxChars));
                sb.append(" <=> ");
                sb.append(mappingValues.get(tgmUser));
                sb.append("\n");
            }
        } else {
            sb.append("Cannot display given mapping as it is null.");
        }
        return sb.toString();
    }

    /**
     * Compare two mapping hashMap
     * @param srcMapping
     * @param destMapping
     * @return true if the maps got some differente or one of them is null, false otherwise
     */
    private boolean compareMappings(HashMap<String, String> srcMapping, HashMap<String, String> destMapping) {
        // A null on either side counts as different, so the first received mapping is always
        // treated as new.
        if (srcMapping == null || destMapping == null) {
            return true;
        } else {
            // Only keys of srcMapping are checked. A key present only in destMapping does not
            // count as a difference.
            for (String key : srcMapping.keySet()) {
                // Assumes no null values in srcMapping, which holds for maps built in
                // valueReceived, where every value is UNDEFINED_VALUE or a received string.
                if (!srcMapping.get(key).equals(destMapping.get(key))) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * @return the time stamps under which the received LSA context mappings are stored in the local history.
     */
    public Set<Long> getLocalHistoryTimeStamps() {
        // Returns the live key set of the history map rather than a copy.
        return localHistory.keySet();
    }

    /**
     * Retrieve the local history mapping values stored under the given time stamp
     * @param time the time stamp of the requested mapping values, or null for the latest received ones
     * @return the local history mapping values stored under the given time stamp
     */
    public HashMap<String, String> getLocalHistoryEntryForTimeStamp(Long time) {
        if (time == null) {
            // A null time means the latest entry. Before the first reception this is also null.
            return localHistory.get(lastReceivedTimeStamp);
        }
        return localHistory.get(time);
    }

    /**
     * Add a change listener to this LsaContextMonitoring object
     * @param changeListener the listener to add
     */
    public void addChangeListener(ChangeListener changeListener) {
        // Adding the same listener twice is ignored. A new listener is immediately sent the latest
        // mapping, if one exists, so it does not have to wait for the next change.
        if (!changeListeners.contains(changeListener)) {
            changeListeners.add(changeListener);
            fireValueChanged(changeListener);
        }
    }

    /**
     * Remove the given listener from this LsaContextMonitoring object
     * @param changeListener the listener to remove
     */
    public void removeChangeListener(ChangeListener changeListener) {
        changeListeners.remove(changeListener);
    }

    /***************************************************************************************************************************
     * Private methods
     **************************************************************************************************************************/
    /**
     * Build an mapping hashmap from monitored TGM users for a given machine name and fill it with
     * LsaContextMappingMonitor.UNDEFINED_VALUE for each entry.
     * @param tgmMachine machine name
     * @return the so built hashMap.
     */
    private HashMap<String, String> initHashMap(String tgmMachine) {
        // The lines of the machine's USER telegram group become the keys of the mapping.
        Set<String> plsLines = TgmUtil.getLinesforMachineGroupAsSet(tgmMachine, TGMConstants.USER_TELEGRAM_GROUP, true, true);

        HashMap<String, String> valueReceivedMapTemp = new HashMap<String, String>();
        for (String line : plsLines) {
            valueReceivedMapTemp.put(line, UNDEFINED_VALUE);
        }
        return valueReceivedMapTemp;
    }

    /**
     * Fire the last received value to all listeners or to the registered listener only.
     * @param changeListenerArg a ChangeListener or null in order to send the event to all listeners
     */
    private void fireValueChanged(final ChangeListener changeListenerArg) {
        // Listeners are called on the JAPC executor, not on the subscription thread. Without an
        // executor nothing is ever fired.
        if (japcExecutor != null) {
            japcExecutor.execute(new Runnable() {

                @Override
                public void run() {
                    // Only one delivery round runs at a time per monitor. Each listener gets its
                    // own clone of the event, so a listener cannot alter what the others receive.
                    synchronized (changeListeners) {
                        // The timestamp is read when the task runs, not when it was queued. A
                        // delivery may therefore carry a mapping newer than the one that triggered
                        // it.
                        if (lastReceivedTimeStamp != null) {
                            LsaContextMappingChangedEvent changedEvent = new LsaContextMappingChangedEvent(LsaContextMappingMonitor.this,
                                    lastReceivedTimeStamp);
                            if (changeListenerArg == null) {
                                Iterator<ChangeListener> iterator = changeListeners.iterator();
                                while (iterator.hasNext()) {
                                    ChangeListener changeListener = iterator.next();
                                    if (changeListener != null) {
                                        changeListener.stateChanged(changedEvent.clone());
                                    }
                                }
                            } else {
                                changeListenerArg.stateChanged(changedEvent.clone());
                            }
                        }
                    }
                }
            });

        }
    }

    /**
     * Provide a debug message.
     * @param message to display
     */
    private void debug(String message) {
        LOGGER.debug(message);
    }
}
