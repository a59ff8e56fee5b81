package cern.accsoft.timing.tgmserver.switchhis;

import cern.accsoft.timing.tgm.Tgm;
import cern.accsoft.timing.tgm.TgmEvent;
import cern.accsoft.timing.tgm.TgmGroup;
import cern.accsoft.timing.tgm.TgmGroupDescriptor;
import cern.accsoft.timing.tgm.TgmLine;
import cern.accsoft.timing.tgm.TgmMachine;
import cern.accsoft.timing.tgm.TgmNoLongerValidException;

import java.util.StringTokenizer;

/**
 * Helper class to parse and support TGM status.
 * <p>
 * Each TgmCondition holds the RMI name of the BCD history server to be called. A condition is written as
 * machine.group.value, e.g. CPS.B.User1, where value is a number or a line name of the group.
 */
class TgmCondition {
    private TgmMachine tgmMachine;

    private TgmGroup group;

    private int grpValue;

    private String condition;

    private String serverName;

    public TgmCondition(String cond, String srvName) throws Exception {
	condition = cond;
	serverName = srvName;
	buildCondition(condition);
    }

    private void buildCondition(String cond) throws Exception {
	Tgm tgm = Tgm.getTgm();

	// Split on dots: CPS.B.USER4 gives machine CPS, group B and value USER4.
	StringTokenizer st = new StringTokenizer(condition, ".");

	if (st.hasMoreTokens()) {
	    String token = st.nextToken();
	    // try to get TgmMachine by full name
	    tgmMachine = tgm.getMachine(token);
	    if (tgmMachine == null) {
		throw new Exception("Unknown machine " + token + "( condition=" + cond + " )");
	    }

	    // The group and value parts are optional. When they are missing, group stays null and
	    // grpValue stays 0.
	    if (st.hasMoreTokens()) {
		token = st.nextToken();
		group = tgmMachine.getGroup(token);
		if (group == null) {
		    throw new Exception("Unknown group " + token + "( condition=" + cond + " )");
		}
	    }

	    if (st.hasMoreTokens()) {
		token = st.nextToken();
		// The value is decimal or 0x-prefixed hex, so 12 and 0xC both give 12; anything else is
		// looked up as a line name. A number too large for an int throws NumberFormatException,
		// which fails the constructor.
		if (token.matches("[0-9]+|0x[0-9a-fA-F]+")) {
		    // It is just a number
		    if (token.startsWith("0x")) {
			token = token.substring(2);
			grpValue = Integer.parseInt(token, 16);
		    } else {
			grpValue = Integer.parseInt(token, 10);
		    }
		} else {
		    // It is a name line. We try to retrieve it from
		    // descriptor
		    TgmLine line = group.getDescriptor().getLine(token);
		    if (line == null) {
			throw new Exception("Unknown line name " + token + "( condition=" + cond + " )");
		    }
		    grpValue = line.getLineNumber();
		}
	    }

	}
    }

    /**
     * Decodes the group value and the current telegram value to find out if the condition is verified =true, otherwise
     * false.
     * 
     * @param event
     *            TGM Event to be used to determine the value of the group -> condition
     */
    public boolean isTriggered(TgmEvent event) throws Exception {
	if (event != null && group != null) {
	    try {
		int value = event.getTelegram().getGroupValue(group);
		switch (group.getDescriptor().getFormat()) {
		case TgmGroupDescriptor.FORMAT_BIT_PATTERN: // bit per line
		    // One bit per line, with line n at bit n-1; grpValue 3 tests mask 0x4.
		    return (value & (1 << (grpValue - 1))) != 0;
		case TgmGroupDescriptor.FORMAT_NUMERIC_VALUE:
		case TgmGroupDescriptor.FORMAT_EXCLUSIVE: // plain value
		    // Numeric and exclusive formats compare the whole group value.
		    return value == grpValue;
		default:
		    return false;
		}

	    } catch (TgmNoLongerValidException e) {
		// group is no more valid
		buildCondition(condition);
		// The condition is rebuilt from its text and this event counts as not matching. A rebuild
		// failure propagates to the caller.
		return false;
	    }
	}
	return false;
    }

    /**
     * Getter of the server to be used if the condition match.
     */
    public String getServerName() {
	return serverName;
    }

}
