/*
 * Reads the "subscriptions" string array from the "Subscriptions" property of a proxy's
 * PROXY_ADMIN_DEVICE over RDA, and returns it either as newline-joined text or parsed into
 * ProxySubscription objects. Parsing goes through the lines in order: each HANDLER line sets the
 * device, property, server, cycle and onChange values that the Subscription lines after it
 * inherit. The ProxySubscription constructor then takes user, host, pid and listener from the
 * Subscription line itself.
 */
package cern.cmw.adm;

import cern.cmw.CmwException;
import cern.cmw.Data;
import cern.cmw.rda.client.DeviceHandle;
import cern.cmw.rda.client.RDAService;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Helper method for Proxy servers.
 */
public class ProxyAdmin {

    /**
     * The proxy subscription info.
     */
    public static class ProxySubscription {
	/** User. */
	private final String userName;
	/** Host. */
	private final String hostName;
	/** Process id. */
	private final int pid;
	/** Device name. */
	private final String deviceName;
	/** Property name. */
	private final String propertyName;
	/** Cycle name. */
	private final String cycleName;
	/** Server name. */
	private final String serverName;
	/** Subscriber address. */
	private final String listenerAddress;
	/** Has context. */
	private final boolean hasContext;
	/** On change only. */
	private final boolean onChange;

	private ProxySubscription(String line, String deviceName, String propertyName, String cycleName, String serverName,
		boolean hasContext, boolean onChange) {
	    this.deviceName = deviceName;
	    this.propertyName = propertyName;
	    this.cycleName = cycleName;
	    this.serverName = serverName;
	    this.hasContext = hasContext;
	    this.onChange = onChange;
	    Matcher m = null;
	    // This cheap test runs before the full pattern; a line without ". Subscription :" leaves m
	    // null and ends in IllegalArgumentException.
	    if (line.matches("(.*)\\. Subscription :(.*)")) {
		// For "1. Subscription :usr@hostA/42 listener(L1)", group 2 is "usr", group 3 "hostA",
		// group 4 "42" and group 5 "L1".
		m = Pattern.compile("(.*)\\. Subscription :(.*)@(.*)/(.*) listener\\((.*)\\).*").matcher(line);
	    }

	    if ((m != null) && m.matches()) {
		userName = m.group(2);
		hostName = m.group(3);
		int pid = 0;
		try {
		    // A pid field that is not a number gives pid 0 instead of failing the whole line.
		    pid = Integer.parseInt(m.group(4));
		}
		catch (NumberFormatException e) {
		    // ignore
		}
		this.pid = pid;
		listenerAddress = m.group(5);
	    } else {
		throw new IllegalArgumentException("Proxy subscription line '" + line + "' is incorrect.");
	    }
	}

	public String getUserName() {
	    return userName;
	}

	public String getHostName() {
	    return hostName;
	}

	public int getPid() {
	    return pid;
	}

	public String getDeviceName() {
	    return deviceName;
	}

	public String getPropertyName() {
	    return propertyName;
	}

	public String getCycleName() {
	    return cycleName;
	}

	public String getServerName() {
	    return serverName;
	}

	public String getListenerAddress() {
	    return listenerAddress;
	}

	public boolean hasContext() {
	    return hasContext;
	}

	public boolean isOnChange() {
	    return onChange;
	}

	@Override
	public String toString() {
	    return userName + "@" + hostName + "/" + pid + " " +  deviceName + "/" + propertyName + "#" + cycleName + " onChange(" + onChange + ") context(" + hasContext + ") listener(" + listenerAddress + ")" + serverName;
	}
    }

    /**
     * Returns true if server name is a proxy.
     *
     * @param serverName
     *            the server name
     * @return true if server name is a proxy
     */
    public static boolean isProxy(String serverName) {
        return serverName.startsWith("CMW-PROXY");
    }

    /**
     * Returns a proxy subscription table.
     *
     * @param proxyName
     *            proxy name
     * @return proxy subscription table
     * @throws CmwException
     */
    public static String getProxySubscriptionsTable(String proxyName) throws CmwException {
	RDAService rda = RDAService.init();
	DeviceHandle adminDevice = rda.getDeviceHandle("PROXY_ADMIN_DEVICE", proxyName);
	Data d = adminDevice.get("Subscriptions");
	StringBuilder sb = new StringBuilder();
	String[] lines = d.extractStringArray("subscriptions");
	for (String line : lines) {
	    // Each line ends with a newline, so the text has a trailing newline, and an empty array
	    // yields "".
	    sb.append(line + "\n");
	}
	return sb.toString();
    }

    /**
     * Returns a list proxy subscriptions.
     *
     * @param proxyName
     *            proxy name
     * @return list of proxy subscriptions
     * @throws CmwException
     */
    public static List<ProxySubscription> getProxySubscriptions(String proxyName) throws CmwException {
	RDAService rda = RDAService.init();
	DeviceHandle adminDevice = rda.getDeviceHandle("PROXY_ADMIN_DEVICE", proxyName);
	Data d = adminDevice.get("Subscriptions");
	String[] lines = d.extractStringArray("subscriptions");
	List<ProxySubscription> result = new ArrayList<ProxySubscription>();
	// An empty array gives an empty list, and the check also guards lines[0] below.
	if (lines.length == 0) {
	    return result;
	}
	// These stay null, and onChange false, until the first HANDLER line, so a Subscription line
	// before any handler carries nulls.
	String deviceName = null;
	String propertyName = null;
	String cycleName = null;
	String serverName = null;
	boolean onChange = false;
	// Lines are parsed only when the first line is exactly "SUBSCRIPTIONS:"; otherwise the list
	// comes back empty.
	if ("SUBSCRIPTIONS:".equals(lines[0])) {
	    for (String line : lines) {
		// The trimmed line is both matched and passed to ProxySubscription.
		line = line.trim();
		if (line.matches("(.*)\\. HANDLER: (.*)")) {
		    // "2. HANDLER: DEV/PROP@SRV selector(CYC) onChange(true)" sets device DEV, property
		    // PROP, server SRV, cycle CYC and onChange true.
		    Pattern p = Pattern.compile("(.*)\\. HANDLER: (.*)/(.*)@(.*) selector\\((.*)\\) onChange\\((.*)\\)(.*)");
		    Matcher m = p.matcher(line);
		    if (!m.matches()) {
			// One malformed HANDLER line aborts the whole call, discarding subscriptions already
			// parsed.
			throw new IllegalArgumentException("line '" + line + "' is incorrect");
		    }
		    deviceName = m.group(2);
		    propertyName = m.group(3);
		    serverName = m.group(4);
		    cycleName = m.group(5);
		    // Only the exact text "true" gives true.
		    onChange = "true".equals(m.group(6));
		}
		else if (line.matches("(.*)\\. Subscription :(.*)")) {
		    // hasContext is always false from this path, and lines matching neither pattern, such
		    // as the header, are skipped.
		    result.add(new ProxySubscription(line, deviceName, propertyName, cycleName, serverName, false, onChange));
		}
	    }
	}
	return result;
    }

}
