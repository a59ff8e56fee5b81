/*
 * Static helpers that tie JAPC device parameters to TGM timing data. Most of them parse, validate
 * and convert PLS selector strings between the condition form MACHINE.GROUP.LINE and the equation
 * form MACHINE:GROUP==LINE. Syntax checks also query Tgm.getTgm() to confirm that the line exists,
 * so they depend on a reachable TGM service. Other methods read active cycles and supercycle
 * composition from the last BCD set or from recent events, and copy parameter values between
 * selectors. Shared state is a lazily created ParameterFactory and the DISABLE_RMI_CALLS flag,
 * read once at class load. Many lookup failures are logged and turned into empty arrays, "", 0, -1
 * or false instead of being thrown.
 */
package cern.japc.ext.tgm;

import cern.accsoft.commons.util.StringUtils;
import cern.accsoft.timing.tgm.Tgm;
import cern.accsoft.timing.tgm.TgmBcd;
import cern.accsoft.timing.tgm.TgmBcdSet;
import cern.accsoft.timing.tgm.TgmBeamInstance;
import cern.accsoft.timing.tgm.TgmCycle;
import cern.accsoft.timing.tgm.TgmCycleInstance;
import cern.accsoft.timing.tgm.TgmEvent;
import cern.accsoft.timing.tgm.TgmEventFilter;
import cern.accsoft.timing.tgm.TgmException;
import cern.accsoft.timing.tgm.TgmGroup;
import cern.accsoft.timing.tgm.TgmGroupDescriptor;
import cern.accsoft.timing.tgm.TgmIOErrorException;
import cern.accsoft.timing.tgm.TgmLine;
import cern.accsoft.timing.tgm.TgmMachine;
import cern.accsoft.timing.tgm.TgmNetwork;
import cern.accsoft.timing.tgm.TgmNoLongerValidException;
import cern.accsoft.timing.tgm.TgmNotFoundException;
import cern.accsoft.timing.tgm.TgmTelegram;
import cern.japc.AcquiredParameterValue;
import cern.japc.DeviceDescriptor;
import cern.japc.MapDescriptor;
import cern.japc.MapParameterValue;
import cern.japc.Parameter;
import cern.japc.ParameterException;
import cern.japc.Parameters;
import cern.japc.factory.ParameterFactory;
import cern.japc.factory.ParameterValueFactory;
import cern.japc.support.ParameterValues;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeSet;
import java.util.Vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Java TGM utilities.
 */
public class TgmUtil {
    private static final Logger LOGGER = LoggerFactory.getLogger(TgmUtil.class);

    /**
     * Private constructor: the class is used only through its static members.
     */
    private TgmUtil() {

    }

    /**
     * Splits a hex register value into three fields and names them: the top byte is the machine
     * number, the next byte is the group number and the low 16 bits are the line value. For
     * example, 0x03010005 gives machine 3, group 1 and line value 5, and the result is the input
     * followed by "MACHINE/GROUP/LINE", with "??" for any part that cannot be matched.
     */
    public static String decodeRega(String regaValue) {

        // HEX std notation
        StringBuffer sb = new StringBuffer();
        try {
            // Parses everything after the first 'x' as base 16. With no 'x', indexOf returns -1,
            // so the whole string is parsed as hex. A string with non-hex characters, or a value
            // above 0x7fffffff, throws NumberFormatException and is returned unchanged.
            int val = Integer.parseInt(regaValue.substring(regaValue.indexOf('x') + 1), 16);
            int plsMachineIndex = (val & 0xff000000) >> 24;
            TgmMachine[] tgmMachines = Tgm.getTgm().getMachines();
            TgmMachine tgmMachine = null;
            String machineName = "??";
            // Linear search over all machines by number; the first match wins, and with no match
            // the group and line stay "??".
            for (int i = 0; i < tgmMachines.length; i++) {
                if (tgmMachines[i].getMachineNumber() == plsMachineIndex) {
                    tgmMachine = tgmMachines[i];
                    machineName = tgmMachine.getName();
                    break;
                }
            }
            int telegramGroupIndex = (val & 0x00ff0000) >> 16;
            // With no matched machine an empty group array is used, so the group loop does nothing
            // and the line is never looked up.
            TgmGroup[] groups = (tgmMachine != null) ? tgmMachine.getGroups() : new TgmGroup[0];
            TgmGroup tgmGroup = null;
            String groupName = "??";
            for (int i = 0; i < groups.length; i++) {
                // Groups are matched by their number within the matched machine, not by their
                // position in the array.
                if (tgmMachine != null && tgmMachine.getGroupNumber(groups[i]) == telegramGroupIndex) {
                    tgmGroup = groups[i];
                    groupName = tgmGroup.getName();
                    break;
                }
            }
            int telegramGroupLineIndex = val & 0x0000ffff;
            String lineName = "??";
            if (tgmGroup != null) {
                // The low 16 bits are converted to a line name by the group itself, so the meaning
                // of the value depends on that group.
                lineName = tgmGroup.getGroupValueAsString(telegramGroupLineIndex);
            }
            sb.append(regaValue);
            sb.append(" ");
            sb.append(machineName);
            sb.append("/");
            sb.append(groupName);
            sb.append("/");
            sb.append(lineName);
        }
        catch (NumberFormatException ex) {
            // dec notation
            return regaValue;
        }
        catch (Exception ex) {
            // Any other failure, including a null input or a TGM lookup exception, yields this
            // fixed message instead of propagating.
            return "ERROR decoding rega value: " + regaValue;
        }
        return sb.toString();
    }

    /**
     * Normalises either PLS form to the condition form. The condition check runs first, so a valid
     * condition is returned as is. Null or unrecognised input yields "". Both checks consult live
     * TGM data, so a syntactically correct PLS naming an unknown line also yields "".
     */
    public static String getPlsCondition(String pls) {
        if (pls != null) {
            if (isPlsConditionSyntaxValid(pls)) {
                return pls;
            } else if (isPlsEquationSyntaxValid(pls)) {
                return plsEquationToPlsCondition(pls);
            }
        }
        return NULL_STRING;
    }

    /**
     * Mirror of getPlsCondition: returns the equation form, converting from a condition when
     * needed, or "" for null or unrecognised input.
     */
    public static String getPlsEquation(String pls) {
        if (pls != null) {
            if (isPlsConditionSyntaxValid(pls)) {
                return plsConditionToPlsEquation(pls);
            } else if (isPlsEquationSyntaxValid(pls)) {
                return pls;
            }
        }
        return NULL_STRING;
    }

    /**
     * Keeps the text before the first space: "LEI.USER.NOMINAL 10" gives "LEI.USER.NOMINAL". A
     * null input, or one without a space, is returned unchanged.
     */
    public static String getPlsConditionFromPlsLine(String plsLine) {
        // PLS line e.g.: LEI.USER.NOMINAL 10, ADE.USER.SETTINGS 6
        if (plsLine != null && plsLine.indexOf(" ") != -1) {
            return plsLine.substring(0, plsLine.indexOf(" "));
        } else {
            return plsLine;
        }
    }

    /**
     * Parses the text after the first space as an int: "LEI.USER.NOMINAL 10" gives 10. Without a
     * space the result is 0. A non-numeric tail throws NumberFormatException to the caller.
     */
    public static int getPlsLineNumberFromPlsCondition(String plsCondition) {
        if (plsCondition != null && plsCondition.indexOf(" ") != -1) {
            return Integer.parseInt(plsCondition.substring(plsCondition.indexOf(" ") + 1));
        } else {
            return 0;
        }
    }

    /**
     * Builds one COPYPL map value whose field, named by Parameters.extractPropertyField on the
     * parameter name, holds the source line number as a string. It then sets that value once per
     * destination selector. An unknown source resolves to line number 0, and an empty destination
     * array sends nothing.
     */
    public static void ppmCopy(String deviceName, String plsConditionSrc, String[] plsConditionDest)
            throws ParameterException {
        Parameter copyplParameter = getParameterFactory().newParameter(deviceName, "COPYPL");
        MapParameterValue mapParameterValue = ParameterValueFactory.newParameterValue(
                (MapDescriptor) copyplParameter.getValueDescriptor());
        // The source line number comes from plsCondition2LineNumber, which always looks the line
        // up in the USER group of the source machine.
        mapParameterValue.setString(Parameters.extractPropertyField(copyplParameter.getName()),
                String.valueOf(plsCondition2LineNumber(plsConditionSrc)));
        for (int i = 0; i < plsConditionDest.length; i++) {
            copyplParameter.setValue(ParameterValueFactory.newSelector(plsConditionDest[i]), mapParameterValue);
        }
    }

    /**
     * Reads the source selector once and writes that same value to each destination in order. A
     * ParameterException on any set stops the loop and leaves the later destinations unwritten.
     */
    public static void plsCopy(Parameter parameter, String plsConditionSrc, String[] plsConditionDest)
            throws ParameterException {
        AcquiredParameterValue parameterValue = parameter.getValue(ParameterValueFactory.newSelector(plsConditionSrc));
        for (int i = 0; i < plsConditionDest.length; i++) {
            parameter.setValue(ParameterValueFactory.newSelector(plsConditionDest[i]), parameterValue.getValue());
        }
    }

    /**
     * Machine names in network order; empty when the network lookup fails.
     */
    public static String[] getMachineArray() {
        ArrayList<String> machines = new ArrayList<String>();
        TgmMachine[] tgmMachinesArray = getTgmMachineArray();
        for (int i = 0; i < tgmMachinesArray.length; i++) {
            machines.add(tgmMachinesArray[i].getName());
        }
        return machines.toArray(new String[0]);
    }

    /**
     * Uses only the machines of the TGM network, not Tgm.getTgm().getMachines(). A TgmException is
     * logged and an empty array is returned.
     */
    public static TgmMachine[] getTgmMachineArray() {
        TgmMachine[] tgmMachinesArray = new TgmMachine[0];
        try {
            TgmNetwork tgmNetwork = Tgm.getTgm().getNetwork();
            tgmMachinesArray = tgmNetwork.getMachines();
        }
        catch (TgmException ex) {
            LOGGER.warn("getMachineArray()", ex);
        }
        return tgmMachinesArray;
    }

    /**
     * Returns "???" when the network cannot be obtained, whether through an exception or a null
     * result.
     */
    public static String getTgmNetworkName() {
        TgmNetwork tgmNetwork = null;
        try {
            tgmNetwork = Tgm.getTgm().getNetwork();
        }
        catch (TgmException ex) {
            LOGGER.warn(".getTgmNetworkName()", ex);
        }
        if (tgmNetwork != null) {
            return tgmNetwork.getName();
        } else {
            return "???";
        }
    }

    /**
     * True only when a network machine with exactly this name, compared case-sensitively, reports
     * itself operational. A failed network lookup leaves the array empty and gives false.
     */
    public static boolean isTgmMachineOperational(String machine) {
        TgmMachine[] tgmMachinesArray = new TgmMachine[0];

        TgmNetwork tgmNetwork = null;
        try {
            tgmNetwork = Tgm.getTgm().getNetwork();
        }
        catch (TgmException ex) {
            LOGGER.warn(".isTgmMachineOperational()", ex);
        }
        if (tgmNetwork != null) {
            tgmMachinesArray = tgmNetwork.getMachines();
        }
        for (int i = 0; i < tgmMachinesArray.length; i++) {
            if (tgmMachinesArray[i].getName().equals(machine) && tgmMachinesArray[i].isOperational()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks every machine known to Tgm.getTgm(), unlike isMachineValidForTgmNetwork, which checks
     * only the network's machines. Any TgmException gives false.
     */
    public static boolean isTgmMachineExisting(String machine) {
        try {
            TgmMachine[] tgmMachinesArray = Tgm.getTgm().getMachines();
            for (int i = 0; i < tgmMachinesArray.length; i++) {
                if (tgmMachinesArray[i].getName().equals(machine)) {
                    return true;
                }
            }
            return false;
        }
        catch (TgmException e) {
            return false;
        }
    }

    public static boolean isTgmGroupExisting(String machine, String group) {
        // getTgmGroups returns a sorted, possibly empty list; a null group throws
        // NullPointerException once there is at least one group to compare.
        String[] groups = getTgmGroups(machine);
        for (int i = 0; i < groups.length; i++) {
            if (group.equals(groups[i])) {
                return true;
            }
        }
        return false;
    }

    public static boolean isTgmLineExisting(String machine, String group, String line) {
        // For the USER group of a non-multiplexed machine the line list is empty, so only ALL is
        // accepted. ALL is accepted without comparing it to the fetched lines, and other lines
        // must match exactly, case included.
        String[] lines = getLinesforMachineGroup(machine, group);
        if (ALL.equals(line)) return true;
        for (int i = 0; i < lines.length; i++) {
            if (line.equals(lines[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * Single user per TGM Machine => No NonPPM.USER concept => No cycle/line => No plsCopy ALL active cycles for these machines should not be visible
     */
    private static final String[] NON_MULTIPLEXED_TGM_MACHINES = { "ISO", "ADE" };

    /**
     * Checks whether the given TGM Machine is a non-multiplexed TGM machine
     * (not using USER and thus not using PLS.
     *
     * @param tgmMachineToCheck the TGM Machine to be checked
     * @return true if the given TGMMachine id of non-multiplexed type, false otherwise.
     */
    private static final boolean isNonMultiplexedTgmMachine(String tgmMachineToCheck) {
        // Compared case-insensitively; a null name matches nothing and gives false.
        for (String tgmMachine : NON_MULTIPLEXED_TGM_MACHINES) {
            if (tgmMachine.equalsIgnoreCase(tgmMachineToCheck)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Only the TGM network's machines count here. A TgmException or a null network leaves the
     * array empty, and the result is false.
     */
    public static boolean isMachineValidForTgmNetwork(String machine) {
        TgmMachine[] tgmMachinesArray = new TgmMachine[0];

        // catch exceptions in case no TGM RMI is running
        try {
            TgmNetwork tgmNetwork = Tgm.getTgm().getNetwork();
            if (tgmNetwork != null) {
                tgmMachinesArray = tgmNetwork.getMachines();
            }
        }
        catch (TgmException ex) {
            LOGGER.warn("TGMUtil.isMachineValidForTgmNetwork()", ex);
        }
        for (int i = 0; i < tgmMachinesArray.length; i++) {
            if (tgmMachinesArray[i].getName().equals(machine)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns -1 when TGM is unavailable, when the machine is unknown, or when a TgmException is
     * raised (logged as a warning); otherwise it returns the machine number.
     */
    public static int getTgmMachineNumber(String tgmMachineName) {
        try {
            if (Tgm.getTgm() == null) {
                return -1;
            }
            TgmMachine tgmMachine = Tgm.getTgm().getMachine(tgmMachineName);
            if (tgmMachine == null) {
                return -1;
            }
            return tgmMachine.getMachineNumber();
        }
        catch (TgmException ex) {
            LOGGER.warn("TGMUtil.getTgmMachineNumber()", ex);
            return -1;
        }
    }

    /**
     * Resolves the TGM machine name from a device's descriptor. Full parameter names are first
     * reduced to their device name. An empty TGM name in the descriptor leaves the default ASYNC.
     */
    public static String getTgmMachineName(String name) {
        String machine = TgmUtil.ASYNC;
        String deviceName = name;
        // If parameter, extract device name
        if (Parameters.isParameterName(name)) {
            deviceName = Parameters.extractDeviceName(name);
        }
        DeviceDescriptor deviceDescriptor = getParameterFactory().getDeviceDescriptor(
                Parameters.extractDeviceName(deviceName));
        // Only a non-empty descriptor TGM name replaces ASYNC, so devices without timing resolve
        // to ASYNC.
        if (!deviceDescriptor.getTgmName().equals("")) {
            machine = deviceDescriptor.getTgmName();
        }
        return machine;
    }

    // use USER.ALL default setting
    public static String getDefaultPlsEquation(String name) {
        // For a device on a known network machine such as CPS this gives "CPS:USER==ALL". ASYNC
        // devices, and machines missing from the network, get "ASYNC:PERIODIC==1200".
        String machine = getTgmMachineName(name);
        if (machine != null && !machine.equals(ASYNC) && isMachineValidForTgmNetwork(machine)) {
            return machine + ":" + USER + "==" + ALL;
        } else {
            // use ASYNC:PERIODIC as default value
            return ASYNC + ":" + PERIODIC + "==" + "1200";
        }
    }

    /**
     * The TreeSet sorts and deduplicates names and leaves out FCT. Any exception is logged at
     * debug level, and the names gathered before it are returned.
     */
    public static String[] getTgmMachineNames() {
        Set<String> machines = new TreeSet<String>();
        try {
            Tgm tgm = Tgm.getTgm();
            TgmMachine[] tgmMachines = tgm.getMachines();
            for (int i = 0; i < tgmMachines.length; i++) {
                if (!TGM_MACHINE_FCT.equals(tgmMachines[i].getName())) {
                    machines.add(tgmMachines[i].getName());
                }
            }
        }
        catch (Exception ex) {
            LOGGER.debug(".getTgmMachineNames()", ex);
        }
        return machines.toArray(new String[machines.size()]);
    }

    public static String[] getTgmGroups(String machine) {
        return getTgmGroups(machine, false);
    }

    /**
     * Sorted, deduplicated group names. A failing lookup, such as a null machine from getMachine,
     * is logged at debug level, and the names gathered so far are returned, normally none.
     */
    public static String[] getTgmGroups(String machine, boolean filterNumericGroups) {
        Set<String> groups = new TreeSet<String>();
        try {
            TgmGroup[] tgmGroups = Tgm.getTgm().getMachine(machine).getGroups();
            for (int i = 0; i < tgmGroups.length; i++) {
                if (filterNumericGroups) {
                    // skip groups with numeric format
                    if (tgmGroups[i].getDescriptor().getFormat() != 1) {
                        groups.add(tgmGroups[i].getName());
                    }
                } else {
                    groups.add(tgmGroups[i].getName());
                }
            }
        }
        catch (Exception ex) {
            LOGGER.debug(".getTgmGroups(" + machine + ")", ex);
        }
        return groups.toArray(new String[groups.size()]);
    }

    /**
     * Returns the descriptor comment of the group. Every TgmException subtype is logged at debug
     * level and leads to "".
     */
    public static String getTgmGroupComment(String machine, String groupName) {
        try {
            return Tgm.getTgm().getMachine(machine).getGroup(groupName).getDescriptor().getComment();
        }
        catch (TgmNoLongerValidException ex) {
            LOGGER.debug(".getTgmGroupComment(" + machine + ", " + groupName + ")", ex);
        }
        catch (TgmIOErrorException ex) {
            LOGGER.debug(".getTgmGroupComment(" + machine + ", " + groupName + ")", ex);
        }
        catch (TgmNotFoundException ex) {
            if (LOGGER.isDebugEnabled()) LOGGER.debug(".getTgmGroupComment(" + machine + ", " + groupName + ")", ex);
        }
        catch (TgmException ex) {
            LOGGER.debug(".getTgmGroupComment(" + machine + ", " + groupName + ")", ex);
        }
        return NULL_STRING;
    }

    /**
     * Chains parameter name to device, device to TGM name, and TGM name to machine number. An
     * empty or unknown TGM name ends as -1 through getTgmMachineNumber.
     */
    public static int getParameterTgmMachineNumber(String parameter) {
        return getTgmMachineNumber(getParameterTgmName(parameter));
    }

    /**
     * Extracts the device part of the parameter name before the descriptor lookup. With no
     * descriptor the result is "", which callers treat as no TGM machine.
     */
    public static String getParameterTgmName(String parameter) {
        DeviceDescriptor deviceDescriptor = getParameterFactory().getDeviceDescriptor(
                Parameters.extractDeviceName(parameter));
        if (deviceDescriptor != null) {
            return deviceDescriptor.getTgmName();
        }
        return NULL_STRING;
    }

    public static int getParameterTgmMachineNumber(Parameter parameter) {
        return getTgmMachineNumber(getParameterTgmName(parameter));
    }

    /**
     * Same as the String variant, but takes the device name straight from the Parameter object.
     */
    public static String getParameterTgmName(Parameter parameter) {
        DeviceDescriptor deviceDescriptor = getParameterFactory().getDeviceDescriptor(parameter.getDeviceName());
        if (deviceDescriptor != null) {
            return deviceDescriptor.getTgmName();
        }
        return NULL_STRING;
    }

    // ---------------------------  TGM functions ----------------------------------
    static final String NULL_STRING = "";

    /**
     * Shared zero-length array used as the default result when no lines can be read.
     */
    static final String[] NULL_STRING_ARRAY = new String[0];

    public static final String ASYNC = "ASYNC";

    public static final String NONE_TGM_MACHINE = "NONE";

    // For now, we assume that a PPM user has 'ALL' as default line number
    public static final String ALL = "ALL";

    public static final String BEAMID = "BEAMID";

    public static final String PERIODIC = "PERIODIC";

    public static final String USER = "USER";

    /**
     * Evaluates to ".USER.ALL"; appended to a machine name it forms a condition such as
     * "CPS.USER.ALL".
     */
    public static final String USER_ALL_PLS = "." + USER + "." + ALL;

    private static final String TGM_MACHINE_FCT = "FCT";

    public static final String DISABLE_RMI_CLASS_SYSPROP = "tgm.rmi.disabled"; // Disable RMI if it is set to true.

    /**
     * Read once at class initialisation: true only when the system property equals "true" exactly,
     * case included. The field is public and not final, so it can also be changed at runtime.
     * While true, the active-cycle and supercycle methods skip their TGM queries and return empty
     * or zero results.
     */
    public static boolean DISABLE_RMI_CALLS = Boolean
            .valueOf(Boolean.toString(true).equals(System.getProperty(DISABLE_RMI_CLASS_SYSPROP)));

    /**
     * Builds "MACHINE.GROUP.LINE" from a 1-based index into the descriptor's line order. With
     * lines [A, B, C], lineIndex 2 gives "CPS.USER.B". Index 0, an index past the end, a failed
     * lookup or the USER group of a non-multiplexed machine all leave no matching entry and throw
     * IllegalArgumentException.
     */
    public static final String getPlsConditionForMachineGroupLineIndex(String machine, String group, int lineIndex) {
        String[] lines = NULL_STRING_ARRAY;
        try {
            TgmMachine tgmMachine = Tgm.getTgm().getMachine(machine);
            if (tgmMachine != null) {
                TgmGroup grp = Tgm.getTgm().getMachine(machine).getGroup(group);
                if (grp != null) {
                    TgmGroupDescriptor tgmGroupDescriptor = grp.getDescriptor();
                    if (tgmGroupDescriptor != null) {
                        // For the USER group of a non-multiplexed machine the line list stays
                        // empty, so every index is rejected below.
                        if (!USER.equals(group) || !isNonMultiplexedTgmMachine(machine)) {
                            TgmLine[] tgmLine = tgmGroupDescriptor.getLines();
                            lines = new String[tgmLine.length];
                            for (int i = 0; i < tgmLine.length; i++) {
                                lines[i] = tgmLine[i].getName();
                            }
                        }
                    } else {
                        LOGGER.error(
                                "TGMutil: cannot get lines for ({},{}) Please contact P. Miller (TgmGroupDescriptor=[{}])",
                                machine, group, tgmGroupDescriptor);
                    }
                } else {
                    LOGGER.error(
                            "TGMutil: cannot get{}/{} GROUP information. Please contact P. Miller (TgmGroup=[{}])",
                            machine, group, grp);
                }
            }
        }
        catch (Exception ex) {
            // Any lookup exception is logged, and the empty line list then makes the bounds check
            // below throw.
            LOGGER.error(
                    "TGMutil: cannot get lines for given machine [{}] group [{}] line index [{}]",
                    machine,
                    group,
                    new Integer(
                            lineIndex),
                    ex);
        }
        // Converts the 1-based index to an array position; lineIndex 1 selects lines[0].
        if (lineIndex - 1 >= 0 && lineIndex - 1 < lines.length) {
            return (machine + "." + group + "." + lines[lineIndex - 1]);
        } else {
            throw new IllegalArgumentException("Line index [" + lineIndex
                    + "] does not exist for given TGM machine [" + machine + "] and group [" + group
                    + "]. (Max number of " + machine + " " + group + " lines=[" + lines.length + "])");
        }
    }

    /**
     * Returns the line names in descriptor order, unsorted and without ALL. The USER group of a
     * non-multiplexed machine returns the empty array at once without any TGM query. Lookup
     * failures are logged and also yield the empty array.
     */
    public static final String[] getLinesforMachineGroup(String machine, String group) {
        String[] lines = NULL_STRING_ARRAY;

        // If Multiplexed TGM machine and USER, continue, otherwise (NON multiplexed AND USER), return immediately
        if (!USER.equals(group) || !isNonMultiplexedTgmMachine(machine)) {
            try {
                TgmMachine tgmMachine = Tgm.getTgm().getMachine(machine);
                if (tgmMachine != null) {
                    TgmGroup grp = Tgm.getTgm().getMachine(machine).getGroup(group);
                    if (grp != null) {
                        TgmGroupDescriptor tgmGroupDescriptor = grp.getDescriptor();
                        if (tgmGroupDescriptor != null) {
                            TgmLine[] tgmLine = tgmGroupDescriptor.getLines();
                            lines = new String[tgmLine.length];
                            for (int i = 0; i < tgmLine.length; i++) {
                                lines[i] = tgmLine[i].getName();
                            }
                        } else {
                            LOGGER.error("TGMutil: cannot get lines for ({},{}) Please contact P. Miller", machine,
                                    group);
                        }
                    } else {
                        LOGGER.error("TGMutil: cannot get {}/{} GROUP information. Please contact P. Miller", machine,
                                group);
                    }
                }
            }
            catch (Exception ex) {
                LOGGER.error("TGMutil: cannot get lines for ({},{}) ", machine, group, ex);
            }
        }
        return lines;
    }

    /**
     * Sorted-set variant with ALL included. With plsConditionFormat each entry is prefixed
     * "MACHINE.GROUP.", for example "CPS.USER.ZERO".
     */
    public static final String[] getLinesforMachineGroup(String machine, String group, boolean plsConditionFormat) {
        Set<String> linesSet = getLinesforMachineGroupAsSet(machine, group, plsConditionFormat, false);
        return linesSet.toArray(new String[linesSet.size()]);
    }

    /**
     * Collects the group's line names, optionally prefixed "MACHINE.GROUP.", into an ordered set.
     * ALL is added first unless filterALL is set. A missing TGM object, machine, group or
     * descriptor is logged, and whatever was collected is returned.
     */
    public static final Set<String> getLinesforMachineGroupAsSet(String machine, String group,
            boolean plsConditionFormat, boolean filterALL) {
        // sort lines in alphabetical order, except all which is always last
        Set<String> linesList = new TreeSet<String>(new Comparator<String>() {
            @Override
            public int compare(String aStr, String bStr) {
                // keep "ALL" last
                if ((aStr.lastIndexOf(ALL) == -1) && (bStr.lastIndexOf(ALL) == -1)) {
                    return aStr.compareTo(bStr);
                } else {
                    return 1;
                }
            }
        });
        try {
            Tgm tgm = Tgm.getTgm();
            if (tgm != null) {
                TgmMachine tgmMachine = tgm.getMachine(machine);
                if (tgmMachine != null) {
                    TgmGroup grp = tgmMachine.getGroup(group);
                    if (grp != null) {
                        TgmGroupDescriptor tgmGroupDescriptor = grp.getDescriptor();
                        if (tgmGroupDescriptor != null) {
                            TgmLine[] tgmLine = tgmGroupDescriptor.getLines();
                            // ALL is inserted before any real line, which fixes its position
                            // relative to the lines under the comparator above.
                            if (!filterALL) {
                                linesList.add(((plsConditionFormat) ? machine + "." + group + "." : "") + ALL);
                            }
                            // If Multiplexed TGM machine, return the lines/cycles list, otherwise, return ALL, the alone "cycle" 
                            if (!USER.equals(group) || !isNonMultiplexedTgmMachine(machine)) {
                                for (int i = 0; i < tgmLine.length; i++) {
                                    linesList.add(((plsConditionFormat) ? machine + "." + group + "." : "")
                                            + tgmLine[i].getName());
                                }
                            }
                        } else {
                            LOGGER.error("TGMutil: cannot get lines for ({},{}) Please contact P. Miller", machine,
                                    group);
                        }
                    } else {
                        LOGGER.error("TGMutil: cannot get {}/{} GROUP information. Please contact P. Miller", machine,
                                group);
                    }
                } else {
                    LOGGER.error("TGMutil: cannot get tgmMachine for ({}) Please contact P. Miller", machine);
                }
            } else {
                LOGGER.error("TGMutil: cannot get tgm object ({},{}) Please contact P. Miller", machine, group);
            }
        }
        catch (Exception ex) {
            // Exceptions are logged, and the set built so far is returned.
            LOGGER.error("getLinesforMachineGroup({},{})", machine, group, ex);
        }
        return linesList;
    }

    /**
     * Returns the line number of CycleName, always looked up in the USER group whatever group the
     * caller has in mind. A missing TGM object or machine, or any exception along the chain, gives
     * 0.
     */
    public static final int cycleName2LineNumber(String tgmMachineName, String CycleName) {
        try {
            if (Tgm.getTgm() == null || Tgm.getTgm().getMachine(tgmMachineName) == null) {
                return 0;
            }
            return Tgm.getTgm().getMachine(tgmMachineName).getGroup("USER").getDescriptor().getLine(CycleName)
                    .getLineNumber();
        }
        catch (Exception e) {
            return 0;
        }
    }

    /**
     * The equation form is checked first; both forms are reduced to a machine and line for the
     * USER lookup. Unrecognised input gives 0.
     */
    public static final int cycleName2LineNumber(String pls) {
        if (isPlsEquationSyntaxValid(pls)) {
            return cycleName2LineNumber(getPlsEquationMachine(pls), getPlsEquationLine(pls));
        } else if (isPlsConditionSyntaxValid(pls)) {
            return cycleName2LineNumber(getPlsConditionMachine(pls), getPlsConditionLine(pls));
        }
        return 0;
    }

    /**
     * Takes the text before the first '.' as the machine and the text after the last '.' as the
     * line; the group part is ignored. "CPS.USER.ZERO" looks up ZERO on CPS. A non-null string
     * without '.' makes substring throw StringIndexOutOfBoundsException.
     */
    public static final int plsCondition2LineNumber(String plsCondition) {
        if (plsCondition != null) {
            return cycleName2LineNumber(plsCondition.substring(0, plsCondition.indexOf('.')),
                    plsCondition.substring(plsCondition.lastIndexOf('.') + 1));
        } else {
            return 0;
        }
    }

    public static boolean isPlsEquationOnUserGroup(String plsEquation) {
        // Equation parts are upper-cased when parsed, so "cps:user==x" counts as USER if it passes
        // validation. An invalid equation yields "" and false.
        return getPlsEquationGroup(plsEquation).equals("USER");
    }

    public static boolean isPlsConditionOnUserGroup(String plsCondition) {
        // Condition parts keep the case of the input, so only an upper-case USER matches here.
        return getPlsConditionGroup(plsCondition).equals("USER");
    }

    public static boolean isPlsConditionLineAll(String plsCondition) {
        // Exact match on the line part, so a lower-case "all" is not treated as ALL.
        return ALL.equals(getPlsConditionLine(plsCondition));
    }

    public static boolean isPlsConditionOnNamedUser(String plsCondition) {
        // True for the USER group on any specific line other than ALL.
        return isPlsConditionOnUserGroup(plsCondition) && !isPlsConditionLineAll(plsCondition);
    }

    public static boolean isPlsEquationOnNamedUser(String plsEquation) {
        // The equation is first converted to a condition; an invalid equation becomes "", whose
        // group is "", so the result is false.
        return isPlsConditionOnNamedUser(getPlsCondition(plsEquation));
    }

    public static String getPlsEquationMachine(String plsEquation) {
        // Each accessor returns "" when the equation does not validate, because the parse array
        // then keeps its blank defaults.
        return plsEquation2StringArray(plsEquation)[0];
    }

    public static String getPlsEquationGroup(String plsEquation) {
        return plsEquation2StringArray(plsEquation)[1];
    }

    public static String getPlsEquationOperator(String plsEquation) {
        return plsEquation2StringArray(plsEquation)[2];
    }

    public static String getPlsEquationLine(String plsEquation) {
        return plsEquation2StringArray(plsEquation)[3];
    }

    // plsEquation format example MACHINE : GROUP == LINE
    // parsing is performed from left to right
    // name = valid characters are letters, digits and + . - _
    private static String[] plsEquation2StringArray(String plsEquation) {
        // Splits a validated equation into machine, group, operator and line, all upper-cased. For
        // "CPS : USER == ZERO", spaces are removed to give "CPS:USER==ZERO", and the parts are
        // [CPS, USER, ==, ZERO]. Validation consults live TGM lines, so a well-formed equation for
        // an unknown line returns four blanks.
        String plsEquationLocal = plsEquation;
        if (plsEquationLocal != null) {
            // remove white spaces
            plsEquationLocal = plsEquationLocal.replace(" ", "");
        }
        String[] plsEquationArray = { "", "", "", "" }; // MACHINE /GROUP/OPERATOR (== or != )/LINE
        if (isPlsEquationSyntaxValid(plsEquationLocal)) {
            plsEquationLocal = plsEquationLocal.toUpperCase().trim();
            plsEquationArray[0] = extractString(plsEquationLocal, 0);
            // The group scan starts right after the machine text. extractString skips the ':'
            // because it is not a valid name character, and stops at the first '='.
            plsEquationArray[1] = extractString(plsEquationLocal, plsEquationLocal.indexOf(plsEquationArray[0])
                    + plsEquationArray[0].length());
            plsEquationArray[2] = "==";
            // The operator is "!=" whenever that text appears anywhere in the string; otherwise it
            // stays "==".
            if (plsEquationLocal.indexOf("!=") != -1) {
                plsEquationArray[2] = "!=";
            }
            // The line scan starts right after the operator. The name runs to the end, or to the
            // first character that is not a letter, digit, '+', '-', '.' or '_'.
            plsEquationArray[3] = extractString(plsEquationLocal, plsEquationLocal.indexOf(plsEquationArray[2])
                    + plsEquationArray[2].length());
        }
        return plsEquationArray;
    }

    // PLS string can be case sensitive
    public static boolean isPlsEquationSyntaxValid(String plsEquation) {
        // Spaces are removed first. There must then be exactly one ':' at position 2 or later, so
        // the machine has at least two characters. There must be exactly one "==" at position 3 or
        // later. "CPS:USER==ZERO" has ':' at 3 and "==" at 8, passes, and is rebuilt as
        // "CPS.USER.ZERO" for the condition check. An equation written with "!=" has no "==" and
        // is rejected.
        String plsEquationLocal = plsEquation;
        if (plsEquationLocal == null || plsEquationLocal.equals("")) {
            return false;
        } else {
            // remove white spaces
            plsEquationLocal = plsEquationLocal.replace(" ", "");
            int firstOccurence = plsEquationLocal.indexOf(":");
            int lastOccurence = plsEquationLocal.lastIndexOf(":");
            if (firstOccurence == -1) {
                return false;
                // verify that machine format name is longer than 1 character and
                // that there is a unique :
            } else if (firstOccurence < 2 || firstOccurence != lastOccurence) {
                return false;
            } else {
                firstOccurence = plsEquationLocal.indexOf("==");
                // Comparing first and last positions also rejects "===", where the two searches
                // find 8 and 9.
                lastOccurence = plsEquationLocal.lastIndexOf("==");
                if (firstOccurence == -1) {
                    return false;
                    // verify that group format name is longer than 1 character and
                    // that there is a unique == [because != will not be captured by
                    // rules concerning the == situation]
                } else if (firstOccurence < 3 || firstOccurence != lastOccurence) {
                    return false;
                } else { // line part analysis is the same as for plsCondition
                    return TgmUtil.isPlsConditionSyntaxValid(plsEquationLocal.substring(0,
                            plsEquationLocal.indexOf(":"))
                            + "."
                            + plsEquationLocal.substring(plsEquationLocal.indexOf(":") + 1,
                                    plsEquationLocal.indexOf("=="))
                            + "." + plsEquationLocal.substring(plsEquationLocal.indexOf("==") + 2));
                }
            }
        }
    }

    public static String plsEquationToPlsCondition(String plsEquation) {
        // Spaces are removed; a string that is already a valid condition is returned unchanged. A
        // valid equation is rebuilt as "MACHINE.GROUP.LINE" from its upper-cased parts, and
        // anything else gives "".
        String plsEquationLocal = plsEquation;
        if (plsEquationLocal != null) {
            // remove white spaces
            plsEquationLocal = plsEquationLocal.replace(" ", "");
        }
        if (isPlsConditionSyntaxValid(plsEquationLocal)) {
            return plsEquationLocal;
        } else if (isPlsEquationSyntaxValid(plsEquationLocal)) {
            String[] pls = plsEquation2StringArray(plsEquationLocal);
            return pls[0] + "." + pls[1] + "." + pls[3];
        } else {
            return NULL_STRING;
        }
    }

    // Return appropriate USER.ALL PLS for tgmMachine
    public static String getUserAllPlsConditionForTgmMachine(String tgmMachine) throws Exception {
        // Checks only that TGM knows the machine, then returns for example "CPS.USER.ALL". An
        // unknown machine throws IllegalArgumentException, and so does a null Tgm.getTgm().
        if (Tgm.getTgm() == null || Tgm.getTgm().getMachine(tgmMachine) == null) {
            throw new IllegalArgumentException("Given TGM machine name (" + tgmMachine + ") is not valid.");
        } else {
            return tgmMachine + USER_ALL_PLS;
        }
    }

    // Return appropriate USER.ALL PLS condition for given PLS (condition, equation)
    public static String getUserAllPlsConditionForPls(String pls) throws Exception {
        // The machine comes from the condition form of pls. An unrecognised pls gives an empty
        // machine name, which is then looked up like any other.
        String tgmMachine = getPlsConditionMachine(getPlsCondition(pls));
        if (Tgm.getTgm() == null || Tgm.getTgm().getMachine(tgmMachine) == null) {
            throw new IllegalArgumentException("Given TGM machine name (" + tgmMachine + ") is not valid.");
        } else {
            return tgmMachine + USER_ALL_PLS;
        }
    }

    public static String getPlsConditionMachine(String plsCondition) {
        // Each accessor returns "" unless the condition has exactly three dot-separated tokens.
        // The operator slot is always "==" for a valid condition.
        return plsCondition2StringArray(plsCondition)[0];
    }

    public static String getPlsConditionGroup(String plsCondition) {
        return plsCondition2StringArray(plsCondition)[1];
    }

    public static String getPlsConditionOperator(String plsCondition) {
        return plsCondition2StringArray(plsCondition)[2];
    }

    public static String getPlsConditionLine(String plsCondition) {
        return plsCondition2StringArray(plsCondition)[3];
    }

    // plsCondition format example MACHINE.GROUP.LINE
    private static String[] plsCondition2StringArray(String plsCondition) {
        // Splits on '.' with StringTokenizer, which skips empty tokens, so "A..B.C" counts as
        // three tokens while "A.B.C.D" counts as four and yields blanks. The tokenizer reads the
        // original string, so the parts keep the caller's case.
        String plsConditionLocal = plsCondition;
        String[] plsConditionArray = { "", "", "", "" }; // MACHINE /GROUP/OPERATOR (==)/LINE
        if (plsConditionLocal != null) {
            StringTokenizer st = new StringTokenizer(plsConditionLocal, ".");
            if (st.countTokens() == 3) {
                plsConditionLocal = plsConditionLocal.toUpperCase().trim();
                plsConditionArray[0] = (String) st.nextElement();
                plsConditionArray[1] = (String) st.nextElement();
                plsConditionArray[2] = "==";
                plsConditionArray[3] = (String) st.nextElement();
                // line may be followed by extra text, e.g. PC.CTM.CNGS NOMINAL
                if (plsConditionArray[3] != null && plsConditionArray[3].indexOf(' ') != -1) {
                    // PC.user.xx NOMINAL => select the first part
                    plsConditionArray[3] = plsConditionArray[3].substring(0, plsConditionArray[3].indexOf(' '));
                }
            }
        }
        return plsConditionArray;
    }

    /**
     * Mirror of plsEquationToPlsCondition. A valid equation is returned unchanged, and a valid
     * condition becomes "MACHINE:GROUP==LINE" in the caller's case, for example "CPS:USER==ZERO".
     * Anything else gives "".
     */
    public static String plsConditionToPlsEquation(String plsCondition) {
        if (isPlsEquationSyntaxValid(plsCondition)) {
            return plsCondition;
        } else if (isPlsConditionSyntaxValid(plsCondition)) {
            String[] pls = plsCondition2StringArray(plsCondition);
            return pls[0] + ":" + pls[1] + "==" + pls[3];
        } else {
            return NULL_STRING;
        }
    }

    public static boolean isAsyncPLS(String pls) {
        // Case-insensitive prefix test after trimming, so " async.x.y" counts as ASYNC.
        if (pls != null && pls.trim().toUpperCase().startsWith(ASYNC)) {
            return true;
        }
        return false;
    }

    /**
     * Checks whether the PLS formatted string pls does not have multiplexed TGM cycles
     *
     *
     * @param pls PLS string of type PLS equation or PLS condition (or even a TGM machine name)
     * @return true if the TGM machine does not have multiplexed cycles or if pls is empty, false otherwise
     */
    public static boolean isNonPpmTgmMachine(String pls) {
        // When pls is neither valid form, the whole string is used as the machine name. Unknown
        // machines and non-multiplexed machines have an empty USER line list, so they give true.
        // Only a machine with more than one USER line gives false.
        if (StringUtils.hasLength(pls)) {
            String tgmMachine = pls;

            if (isPlsEquationSyntaxValid(pls)) {
                // pls = plsEquation
                tgmMachine = getPlsEquationMachine(pls);
            } else if (isPlsConditionSyntaxValid(pls)) {
                // pls = plsCondition
                tgmMachine = getPlsConditionMachine(pls);
            }

            String[] lines = getLinesforMachineGroup(tgmMachine, TgmUtil.USER);
            if (lines.length > 1) {
                return false;
            }
        }
        return true;
    }

    public static boolean isBeamIDPLS(String pls) {
        // BEAMID may appear anywhere in the string, in any case, for example "SPS.BeamId.x".
        if (pls != null && pls.trim().toUpperCase().indexOf(BEAMID) != -1) {
            return true;
        }
        return false;
    }

    /**
     * Requires at least two dots. Strings containing BEAMID, or starting with ASYNC, pass without
     * any TGM query. Any other string must have exactly three tokens naming an existing line:
     * "A.B.C.D" tokenises to blanks, and "" is not an existing line, so it gives false.
     */
    public static boolean isPlsConditionSyntaxValid(String plsCondition) {
        if (plsCondition == null || plsCondition.equals("")) {
            return false;
        } else if (plsCondition.indexOf(".") == -1) {
            return false;
        } else {
            String subString = plsCondition.substring(plsCondition.indexOf(".") + 1);
            if (subString.indexOf(".") == -1) {
                return false;
            } else {
                if (TgmUtil.isBeamIDPLS(plsCondition)) {
                    return true;
                }
                if (TgmUtil.isAsyncPLS(plsCondition)) {
                    return true;
                }

                // Only the machine, group and line slots are used; the fixed operator slot is
                // ignored.
                String[] plsArray = plsCondition2StringArray(plsCondition);
                // Tests group/line existence
                return isTgmLineExisting(plsArray[0], plsArray[1], plsArray[3]);
            }
        }
    }

    /**
     * Skips leading characters that are not name characters, then returns the longest run of name
     * characters. For "CPS:USER==ZERO" starting at 3, the ':' is skipped and "USER" is returned.
     * If only separators remain, the result is "".
     */
    private static String extractString(String stringToParse, int start) {
        int startLocal = start;
        int i = startLocal;
        int stop = 0;
        // startLocal moves along with i, so it ends on the first name character.
        while (i < stringToParse.length() && !isValidChar(stringToParse.charAt(i))) {
            i++;
            startLocal = i;
        }
        if (i == stringToParse.length()) {
            return "";
        }
        // At least one character passes here, since the skip loop stopped on a name character, so
        // stop is always set before substring uses it.
        while (i < stringToParse.length() && isValidChar(stringToParse.charAt(i))) {
            i++;
            stop = i;
        }
        return stringToParse.substring(startLocal, stop);
    }

    /**
     * Name characters are letters, digits, '+', '-', '.' and '_'.
     */
    private static boolean isValidChar(char charToCheck) {
        if (charToCheck == '+' || charToCheck == '-' || charToCheck == '.' || charToCheck == '_'
                || Character.isLetterOrDigit(charToCheck)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Invalid conditions give false. ALL lines, ASYNC and BEAMID conditions always give true.
     * Otherwise the line must equal, case included, one of the active cycles of the last BCD set.
     */
    public static boolean isPlsConditionInActiveCycleList(String plsCondition) {
        if (TgmUtil.isPlsConditionSyntaxValid(plsCondition)) {
            if (plsCondition.toUpperCase().endsWith(".ALL")) {
                return true;
            }
            if (TgmUtil.isAsyncPLS(plsCondition)) {
                return true;
            }
            if (TgmUtil.isBeamIDPLS(plsCondition)) {
                return true;
            }

            String machine = getPlsConditionMachine(plsCondition);
            String group = getPlsConditionGroup(plsCondition);
            String line = getPlsConditionLine(plsCondition);

            String[] activeUsers = new String[0];
            try {
                // Errors are ignored on purpose; they leave the list empty, which the next check
                // treats as no restriction.
                activeUsers = getActiveCycles(machine, group);
            }
            catch (Exception e) {
            }
            // The list is also empty when DISABLE_RMI_CALLS is set, so every valid condition is
            // then accepted.
            if (activeUsers.length == 0) { // Exception => no real cycle available
                return true; // so return with default (i.e. all)
            }
            for (int i = 0; i < activeUsers.length; i++) {
                if (activeUsers[i].equals(line)) {
                    return true;
                }
            }
        }
        return false;
    }

    // Returns the distinct lines of the given group used by the cycles of the last BCD set
    public static String[] getActiveCycles(String machine, String group) throws Exception {
        // With DISABLE_RMI_CALLS set this returns an empty array and makes no TGM query. Otherwise
        // a missing machine, network or group throws, and a missing BCD set gives an empty result.
        // Lines appear in the order they are first met across the BCDs.
        ArrayList<String> cycles = new ArrayList<String>();
        if (!DISABLE_RMI_CALLS) {
            Tgm tgm = Tgm.getTgm();
            TgmMachine tgmMachine = tgm.getMachine(machine);
            if (tgmMachine == null) {
                throw new Exception("Bad TgmMachine: " + machine);
            }
            TgmNetwork tgmNetwork = tgm.getNetwork(tgmMachine);
            if (tgmNetwork == null) {
                throw new Exception("Bad TgmNetwork for machine " + machine);
            }
            TgmGroup tgmGroup = tgmMachine.getGroup(group);
            if (tgmGroup == null) {
                throw new Exception("Bad TgmGroup " + group);
            }
            TgmBcd[] tgmBcdArray = new TgmBcd[0];
            String lastBcdSetName = tgmNetwork.getLastBcdSetName(tgmMachine);
            TgmBcdSet tgmBcdSet = tgmNetwork.getBcdSet(tgmMachine, lastBcdSetName);
            if (tgmBcdSet != null) {
                String[] tgmBcdNames = tgmBcdSet.getBcdNames();
                // A BCD set without names gives a zero-length array, so the cycle loop below does
                // nothing.
                tgmBcdArray = new TgmBcd[(tgmBcdNames != null) ? tgmBcdNames.length : 0];
                if (tgmBcdNames != null) {
                    for (int n = 0; n < tgmBcdArray.length; n++) {
                        tgmBcdArray[n] = tgmBcdSet.getBcd(tgmBcdNames[n]);
                    }
                }
            }
            for (int i = 0; i < tgmBcdArray.length; i++) {
                TgmCycle[] tgmCycles = tgmBcdArray[i].getCycles();
                for (int j = 0; j < tgmCycles.length; j++) {
                    // Only cycles belonging to the requested machine count; other machines' cycles
                    // in the same BCD are skipped.
                    if ((tgmCycles[j].getMachine()).equals(tgmMachine)) {
                        // Only the first telegram of each cycle is read to find its line in the
                        // group.
                        String user = tgmCycles[j].getTelegrams()[0].getGroupValueAsString(tgmGroup);
                        // Prevent duplicate
                        if (!cycles.contains(user)) {
                            cycles.add(user);
                        }
                    }
                }
            }
        }
        return cycles.toArray(new String[cycles.size()]);
    }

    /*
     * TGM specific method
     * Splits the lines of the given group into the lines of the given BCD and the lines of the other BCDs.
     * Warning this method may perform RMI calls
     * @return TgmLineNames
     */
    public static TgmLineNames getActiveCycles(String machine, String group, TgmBcd currentTgmBcd, boolean filterALL)
            throws Exception {
        // Unlike the two-argument overload, the machine, network and group lookups run even when
        // DISABLE_RMI_CALLS is set, so they can still throw. Only the BCD query is skipped.
        // allCycles holds every line of the group from getLinesforMachineGroupAsSet.
        Set<String> allCycles = new TreeSet<String>();
        Set<String> currentCycles = new TreeSet<String>();
        Set<String> otherBcdCycles = new TreeSet<String>();
        Tgm tgm = Tgm.getTgm();
        TgmMachine tgmMachine = tgm.getMachine(machine);
        if (tgmMachine == null) {
            throw new Exception("Bad TgmMachine: " + machine);
        }
        TgmNetwork tgmNetwork = tgm.getNetwork(tgmMachine);
        if (tgmNetwork == null) {
            throw new Exception("Bad TgmNetwork for machine " + machine);
        }
        TgmGroup tgmGroup = tgmMachine.getGroup(group);
        if (tgmGroup == null) {
            throw new Exception("Bad TgmGroup " + group);
        }
        TgmBcd[] tgmBcdArray = new TgmBcd[0];
        if (!DISABLE_RMI_CALLS) {
            // prevent NullPointerException if no TGM BCD set
            // is defined (e.g machine never used)
            String lastBcdSetName = tgmNetwork.getLastBcdSetName(tgmMachine);
            TgmBcdSet tgmBcdSet = tgmNetwork.getBcdSet(tgmMachine, lastBcdSetName);
            if (tgmBcdSet != null) {
                String[] tgmBcdNames = tgmBcdSet.getBcdNames();
                tgmBcdArray = new TgmBcd[(tgmBcdNames != null) ? tgmBcdNames.length : 0];
                if (tgmBcdNames != null) {
                    for (int n = 0; n < tgmBcdArray.length; n++) {
                        tgmBcdArray[n] = tgmBcdSet.getBcd(tgmBcdNames[n]);
                    }
                }
            }
        }
        // returns a sorted tree Set
        allCycles = getLinesforMachineGroupAsSet(machine, group, false, filterALL);
        // Both result sets start with ALL unless filterALL is set, so ALL counts as used in the
        // current BCD and in the others.
        if (!filterALL) {
            currentCycles.add(ALL);
        }
        if (!filterALL) {
            otherBcdCycles.add(ALL);
        }
        String lineName;
        for (int i = 0; i < tgmBcdArray.length; i++) {
            // avoid NullPointerException
            if (currentTgmBcd == null) {
                TgmCycle[] tgmCycles = tgmBcdArray[i].getCycles();
                for (int j = 0; j < tgmCycles.length; j++) {
                    if ((tgmCycles[j].getMachine()).equals(tgmMachine)) {
                        lineName = tgmCycles[j].getTelegrams()[0].getGroupValueAsString(tgmGroup);
                        otherBcdCycles.add(lineName);
                    }
                }
            } else if ((tgmBcdArray[i].getName()).equals((currentTgmBcd).getName())) {
                TgmCycle[] tgmCycles = tgmBcdArray[i].getCycles();
                for (int j = 0; j < tgmCycles.length; j++) {
                    if ((tgmCycles[j].getMachine()).equals(tgmMachine)) {
                        lineName = tgmCycles[j].getTelegrams()[0].getGroupValueAsString(tgmGroup);
                        currentCycles.add(lineName);
                    }
                }
            } else {
                TgmCycle[] tgmCycles = tgmBcdArray[i].getCycles();
                for (int j = 0; j < tgmCycles.length; j++) {
                    if ((tgmCycles[j].getMachine()).equals(tgmMachine)) {
                        lineName = tgmCycles[j].getTelegrams()[0].getGroupValueAsString(tgmGroup);
                        otherBcdCycles.add(lineName);
                    }
                }
            }
        }
        // All three sets are TreeSets, so repeated lines collapse into one entry.
        return new TgmLineNames(machine, group, allCycles, currentCycles, otherBcdCycles);
    }

    /**
     * Get the width of the basic period for the givent TGM machine.
     *
     * @param tgmMachineName the name of the TGM machine for which the width of the basic period should be returned.
     * @return the length of the basic period for the given TGM machine.
     */
    public static int getBPWidth(String tgmMachineName) throws Exception {
        // An unknown machine throws IllegalArgumentException, and a null network throws a plain
        // Exception.
        TgmMachine tgmMachine = Tgm.getTgm().getMachine(tgmMachineName);
        if (tgmMachine == null) {
            throw new IllegalArgumentException("Sorry, could not create TgmMachine for " + tgmMachineName);
        }
        TgmNetwork tgmNetwork = Tgm.getTgm().getNetwork(tgmMachine);
        if (tgmNetwork != null) {
            return tgmNetwork.getBPWidth();
        } else {
            throw new Exception("Sorry, could not retreive Tgm Network for " + tgmMachineName);
        }
    }

    /*
     * Get the total cycle length. Width * BP
     *
     * @param pls PLS condition or equation
     * @return total cycle length
     */
    public static int getCycleDuration(String pls) throws Exception {

        // Either PLS form is reduced to a condition first; an unrecognised pls yields "" and an
        // empty machine name.
        String plsCondition = getPlsCondition(pls);
        String machine = getPlsConditionMachine(plsCondition);

        try {

            // Only ADE, CPS, LEI, PSB and SPS map to a device whose WIDTH is read; any other
            // machine leaves deviceName null.
            String deviceName = null;
            // Node for which we are interested in the BP
            if (machine.equals("ADE")) {
                deviceName = "DC.ADE-CTM";
            } else if (machine.equals("CPS")) {
                deviceName = "PC.CPS-CTM";
            } else if (machine.equals("LEI")) {
                deviceName = "EC.LEI-ALONE-CTM";
            } else if (machine.equals("PSB")) {
                deviceName = "BC.PSB-CTM";
            } else if (machine.equals("SPS")) {
                deviceName = "SC.SPS-CTM";
            }

            // A new ParameterFactory is created for this call instead of using the cached
            // getParameterFactory() instance.
            Parameter parameter = ParameterFactory.newInstance().newParameter(deviceName, "WIDTH");
            AcquiredParameterValue parameterValue = parameter.getValue(ParameterValueFactory.newSelector(plsCondition));
            long width = ParameterValues.getValueAsLong(parameterValue, null);
            // A zero or negative width is rejected, so a successful result is always a positive
            // multiple of the basic period width.
            if (width <= 0) {
                throw new Exception("Invalid width length: " + width);
            }
            // The cast applies to width before the multiplication. A width of 2 with a basic
            // period width of 100 gives 200. The int product can overflow for large values.
            return (int) width * getBPWidth(machine);
        }

        catch (ParameterException e) {
            // Only ParameterException is wrapped with the condition in the message; other
            // exceptions propagate unchanged.
            throw new Exception("AscBeanUtilities.getCycleDuration(" + plsCondition + "): ", e);
        }
    }

    /*
     * Compute the settings supercycle length according to the TGM machine
     *
     * @param tgmMachineName tgmMachineName
     * @return calculated supercycle length
     */
    public static int getSuperCycleLength(String tgmMachineName) throws Exception {
        // Sums the durations of this machine's cycles in the normal beam instances of the BCD for
        // the first returned event; spare cycles are not counted. With DISABLE_RMI_CALLS set, or
        // with no events, the result is 0.
        int basicPeriods = 0;
        if (!DISABLE_RMI_CALLS) {
            TgmMachine tgmMachine = Tgm.getTgm().getMachine(tgmMachineName);
            if (tgmMachine == null) {
                throw new IllegalArgumentException("Sorry, could not create TgmMachine for " + tgmMachineName);
            }

            // get the 'super_start' events
            TgmEventFilter tgmEventFilter = new TgmEventFilter();
            tgmEventFilter.setMachine(tgmMachine);
            tgmEventFilter.setEventCategories(2);
            // Up to two events are requested, but only the first is used below.
            TgmEvent[] evts = tgmMachine.getEventHistory(tgmEventFilter, 2);

            if (evts != null && evts.length != 0) {
                TgmEvent refEvent = evts[0];
                TgmNetwork tgmNetwork = Tgm.getTgm().getNetwork(tgmMachine);
                TgmBcdSet tgmBcdSet = tgmNetwork.getBcdSet(refEvent);
                if (tgmBcdSet == null) {
                    throw new Exception("getSuperCycle(): BCDSet null");
                }
                TgmBeamInstance[] normalBeamInstances = tgmBcdSet.getBcd(refEvent).getBeamInstances();
                for (int i = 0; i < normalBeamInstances.length; i++) {

                    // Normal cycles
                    TgmCycleInstance[] cycleInstances = normalBeamInstances[i].getCycleInstances();

                    if (cycleInstances != null) {
                        for (int j = 0; j < cycleInstances.length; j++) {
                            // Machines are compared by reference, so only the very TgmMachine
                            // object obtained here matches.
                            if (cycleInstances[j].getCycle().getMachine() == tgmMachine) {
                                basicPeriods += cycleInstances[j].getCycle().getDuration();
                            }
                        }
                    }
                }
            }
        }
        return basicPeriods;
    }

    /*
     * Compute the current settings supercycle length according to the TGM machine
     *
     * @param tgmMachineName tgmMachineName
     * @return calculated supercycle length
     */
    public static int getCurrentSuperCycleLength(String tgmMachineName) throws Exception {
        // Same summation as getSuperCycleLength, but asks the event history for a single event.
        int basicPeriods = 0;
        if (!DISABLE_RMI_CALLS) {
            TgmMachine tgmMachine = Tgm.getTgm().getMachine(tgmMachineName);
            if (tgmMachine == null) {
                throw new IllegalArgumentException("Sorry, could not create TgmMachine for [" + tgmMachineName + "]");
            }

            // get one single event, the 'super_start'
            TgmEventFilter tgmEventFilter = new TgmEventFilter();
            tgmEventFilter.setMachine(tgmMachine);
            tgmEventFilter.setEventCategories(2);
            // Only one event is requested; it is the reference for the BCD set and BCD lookup.
            TgmEvent[] evts = tgmMachine.getEventHistory(tgmEventFilter, 1);

            if (evts != null && evts.length != 0) {
                TgmEvent refEvent = evts[0];
                TgmNetwork tgmNetwork = Tgm.getTgm().getNetwork(tgmMachine);
                TgmBcdSet tgmBcdSet = tgmNetwork.getBcdSet(refEvent);
                if (tgmBcdSet == null) {
                    throw new Exception("getSuperCycle(): BCDSet null");
                }

                TgmBeamInstance[] normalBeamInstances = tgmBcdSet.getBcd(refEvent).getBeamInstances();
                for (int i = 0; i < normalBeamInstances.length; i++) {

                    // Normal cycles
                    TgmCycleInstance[] cycleInstances = normalBeamInstances[i].getCycleInstances();

                    if (cycleInstances != null) {
                        for (int j = 0; j < cycleInstances.length; j++) {
                            if (cycleInstances[j].getCycle().getMachine() == tgmMachine) {
                                basicPeriods += cycleInstances[j].getCycle().getDuration();
                            }
                        }
                    }
                }
            }
        }
        return basicPeriods;
    }

    /**
     * Uses the USER group for the line names.
     */
    public static String[][] getSuperCycle(String tgmMachineName) throws Exception {
        return getSuperCycle(tgmMachineName, USER);
    }

    /**
     * Returns three arrays: normal cycle lines ordered by offset, spare cycle lines ordered by
     * offset, and the group value of each history event. All three are empty when
     * DISABLE_RMI_CALLS is set or when no events come back. A missing machine or group throws
     * IllegalArgumentException, and a missing BCD set throws a plain Exception.
     */
    public static String[][] getSuperCycle(String tgmMachineName, String tgmGroupName) throws Exception {
        // [0] normal cycles, [1] spare cycles, [2] PLS name history
        String[][] retData = new String[3][];
        retData[0] = new String[0];
        retData[1] = new String[0];
        retData[2] = new String[0];

        if (!DISABLE_RMI_CALLS) {
            TgmMachine tgmMachine = Tgm.getTgm().getMachine(tgmMachineName);
            if (tgmMachine == null) {
                throw new IllegalArgumentException("Sorry, could not create TgmMachine for " + tgmMachineName);
            }

            TgmGroup tgmGroup = tgmMachine.getGroup(tgmGroupName);
            if (tgmGroup == null) {
                throw new IllegalArgumentException("Sorry, could not create USER tgm group for " + tgmMachineName);
            }

            // get the 'super_start' events
            TgmEventFilter tgmEventFilter = new TgmEventFilter();
            tgmEventFilter.setMachine(tgmMachine);
            tgmEventFilter.setEventCategories(2);
            TgmEvent[] evts = tgmMachine.getEventHistory(tgmEventFilter, 2);

            if (evts != null && evts.length != 0) {
                ArrayList<String> list = new ArrayList<String>();

                // Retreive PlsName history
                for (int i = 0; i < evts.length; i++) {
                    TgmTelegram tgm = evts[i].getTelegram();
                    list.add(tgm.getGroupValueAsString(tgmGroup));
                }
                // The list holds exactly one entry per event, so the array is filled completely.
                retData[2] = list.toArray(new String[evts.length]);

                // Retreive Cycles
                TgmEvent refEvent = evts[0];
                TgmNetwork tgmNetwork = Tgm.getTgm().getNetwork(tgmMachine);
                TgmBcdSet tgmBcdSet = tgmNetwork.getBcdSet(refEvent);
                if (tgmBcdSet == null) {
                    throw new Exception("getSuperCycle(): BCDSet is null for " + tgmMachineName
                            + "\n Please contact Paul Miller and ask him to restart the TGM RMI event server ");
                }
                TgmBeamInstance[] normalBeamInstances = tgmBcdSet.getBcd(refEvent).getBeamInstances();

                // Need a vector to manage null values as toArray in next statement does not work when array has null value
                // This happen when we compute a cycle where for instance there is no beam for first event
                Vector<String> normalCycleInstances = new Vector<String>();
                // Presizing to 30 null slots lets setElementAt write directly at any offset below
                // 30; larger offsets grow the vector first.
                normalCycleInstances.setSize(30);
                Vector<String> spareCycleInstances = new Vector<String>();
                spareCycleInstances.setSize(30);
                // Fill vector
                for (int i = 0; i < normalBeamInstances.length; i++) {

                    // Normal cycles
                    TgmCycleInstance[] cycleInstances = normalBeamInstances[i].getCycleInstances();
                    if (cycleInstances != null) {
                        int index = 0;
                        for (int j = 0; j < cycleInstances.length; j++) {
                            // Each cycle's line name is stored at its offset. A later cycle with
                            // the same offset overwrites the earlier one.
                            if (cycleInstances[j].getCycle().getMachine() == tgmMachine) {
                                index = cycleInstances[j].getOffset();
                                if (normalCycleInstances.size() <= index) {
                                    normalCycleInstances.setSize(index + 1);
                                }
                                normalCycleInstances.setElementAt(
                                        cycleInstances[j].getTelegram()[0].getGroupValueAsString(tgmGroup), index);
                            }
                        }
                    }

                    // Spare cycles
                    TgmBeamInstance[] spareBeamInstances = normalBeamInstances[i].getSpares();
                    // Spare beams of every normal beam share one vector, so spare cycles from
                    // different beams at the same offset overwrite each other.
                    if (spareBeamInstances != null) {
                        int index = 0;
                        for (int j = 0; j < spareBeamInstances.length; j++) {
                            cycleInstances = spareBeamInstances[j].getCycleInstances();
                            if (cycleInstances != null) {
                                for (int k = 0; k < cycleInstances.length; k++) {
                                    if (cycleInstances[k].getCycle().getMachine() == tgmMachine) {
                                        index = cycleInstances[k].getOffset();
                                        if (spareCycleInstances.size() <= index) {
                                            spareCycleInstances.setSize(index + 1);
                                        }
                                        spareCycleInstances.setElementAt(cycleInstances[k].getTelegram()[0]
                                                .getGroupValueAsString(tgmGroup), index);
                                    }
                                }
                            }
                        }
                    }
                }

                // Remove null values
                while (normalCycleInstances.removeElement(null))
                    ;
                while (spareCycleInstances.removeElement(null))
                    ;

                retData[0] = normalCycleInstances.toArray(new String[normalCycleInstances.size()]);
                retData[1] = spareCycleInstances.toArray(new String[spareCycleInstances.size()]);
            }
        }
        return retData;
    }

    /**
     * Created on first use by the device and parameter lookups and ppmCopy, then reused for every
     * later call.
     */
    private static ParameterFactory parameterFactory = null;

    private static ParameterFactory getParameterFactory() {
        if (parameterFactory == null) {
            parameterFactory = ParameterFactory.newInstance();
        }
        return parameterFactory;
    }
}
