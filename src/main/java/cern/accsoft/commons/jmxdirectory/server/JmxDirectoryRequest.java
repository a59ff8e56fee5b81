package cern.accsoft.commons.jmxdirectory.server;

import cern.accsoft.commons.jmxdirectory.client.JmxDirectoryException;
import cern.accsoft.commons.util.proc.ProcUtils;
import cern.accsoft.commons.util.proc.ProcessInfo;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Defines a request for jmx registries registered in the JMX directory. The
 * three elements identify the entries that should be returned:
 * <code>[hostname && applicationname && pid]</code>
 * 
 */
public class JmxDirectoryRequest extends JmxDirectoryProtocol implements Serializable {
	/**
	 * The client and server must share this value. A mismatch makes deserialization fail with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 2634579533463L;

	// Some information about the requester. This will serve to identify which
	// application exactly is doing it. The requester information is used for
	// instrumentation purposes.
	String requester_clientid = "unknown-client-id"; // the clientid that
													// identifies this client
													// application
	String requester_appname = "unknown-app-name"; // name of the client
													// application
	String requester_pid = "unknown-pid"; // PID of the Java Runtime this
											// request comes from
	String requester_host = "unknown-host"; // the Host this request comes from
	/**
	 * These defaults remain only when a field was never set. The public constructor overwrites
	 * them from the local process.
	 */
	String requester_ip = "unknown-ip"; // Ip address of the local host
										// running this code.
	String requester_processname = "unknown-processname"; // The os process name

	private JmxDirectoryRequest() {
	}

	private String hostname = null; // search pattern for hostname
	private String applicationname = null; // search pattern for app name
	/**
	 * A pid of zero matches any pid. setPid rejects negatives, so the value is never below zero.
	 */
	private int pid = 0; // pid to look for; zero means any pid

	/**
	 * Fills in the requester details from the local process, then validates the search criteria.
	 * Throws if the local IP cannot be resolved, a name is null or empty, the pid is negative, or
	 * a positive pid is combined with a "*" host or application name. For example, ("host1", "*",
	 * 1234) is rejected, while ("host1", "*", 0) is accepted.
	 */
	public JmxDirectoryRequest(String hostname, String applicationname, int pid) throws JmxDirectoryException {

		this.requester_clientid = ProcUtils.getOfficialApplicationId();
		ProcessInfo pi = ProcUtils.get().getProcessInfo();
		this.requester_appname = pi.getApplicationName();
		// A missing or empty application name falls back to the same placeholder as the field
		// default.
		if (this.requester_appname == null || this.requester_appname.isEmpty()) {
			this.requester_appname = "unknown-app-name";
		}
		this.requester_pid = Integer.toString(pi.getPid());
		this.requester_host = pi.getHostName();
		try {
			this.requester_ip = InetAddress.getLocalHost().getHostAddress();
		} catch (UnknownHostException e) {
			throw new JmxDirectoryException("Unknown host when resolving IP address for host \"" + this.requester_host
					+ "\"", e);
		}
		this.requester_processname = pi.getOsProcessName();

		// The setters run before the wildcard check, so hostname and applicationname are known to
		// be non-null when equals is called on them.
		this.setPid(pid);
		this.setHostname(hostname);
		this.setApplicationName(applicationname);

		// A specific pid can only be looked for if neither hostname nor
		// application name is a wildcard.
		if (pid > 0) {
			if (hostname.equals("*") || applicationname.equals("*")) {
				throw new JmxDirectoryException(
						"Invalid JmxDirectory request: Hostname and/or application name cannot be wildcard when looking for specific PID");
			}
		}
	}

	public void setHostname(String s) throws JmxDirectoryException {
		if (s != null && !s.isEmpty()) {
			this.hostname = s;
		} else {
			throw new JmxDirectoryException("Invalid hostname for JmxDirectory request: null or empty");
		}
	}

	public void setApplicationName(String s) throws JmxDirectoryException {
		if (s != null && !s.isEmpty()) {
			this.applicationname = s;
		} else {
			throw new JmxDirectoryException("Invalid applicationname for JmxDirectory request: null or empty");
		}
	}

	public void setPid(int pid) throws JmxDirectoryException {
		if (pid < 0) {
			throw new JmxDirectoryException("Invalid pid for JmxDirectory request: " + pid);
		} else {
			this.pid = pid;
			if (this.pid < 0) {
				this.pid = 0;
			}
		}
	}

	/**
	 * Returns true only when both names are non-null and non-empty. The pid is not checked.
	 */
	public boolean validateState() {
		if (this.hostname == null || this.hostname.isEmpty()) {
			return false;
		}

		if (this.applicationname == null || this.applicationname.isEmpty()) {
			return false;
		}
		return true;
	}

	/**
	 * Returns null for a valid request. Otherwise it lists the missing fields, for example
	 * "...missing: hostname applicationname ".
	 */
	public String getError() {
		if (this.validateState()) {
			return null;
		} else {
			String msg = "Jmx Directory request: The following field(s) is missing: ";
			String fields = "";
			if (this.hostname == null || this.hostname.isEmpty()) {
				fields += "hostname ";
			}
			if (this.applicationname == null || this.applicationname.isEmpty()) {
				fields += "applicationname ";
			}
			if (fields.isEmpty()) {
				return null;
			}
			return msg + fields;
		}
	}

	public String getHostname() {
		return this.hostname;
	}

	public String getApplicationName() {
		return this.applicationname;
	}

	public int getPid() {
		return this.pid;
	}

	//
	// Methods to get info on the requester
	//

	// Return an array of nicely formatted requester info
	public String[] getRequesterInfo() {
		// Six labelled lines in a fixed order. The request listener returns this array as its
		// latest-requester JMX attribute.
		String[] res = new String[6];
		res[0] = "Client Id: " + this.requester_clientid;
		res[1] = "Application name: " + this.requester_appname;
		res[2] = "Pid: " + this.requester_pid;
		res[3] = "Host: " + this.requester_host;
		res[4] = "Ip: " + this.requester_ip;
		res[5] = "Process name: " + this.requester_processname;
		return res;
	}

	public String getRequesterClientId() {
		return this.requester_clientid;
	}

	public String getRequesterApplicationName() {
		return this.requester_appname;
	}

	public String getRequesterPid() {
		return this.requester_pid;
	}

	public String getRequesterHost() {
		return this.requester_host;
	}

	public String getRequesterIp() {
		return this.requester_ip;
	}

	public String getRequesterProcessName() {
		return this.requester_processname;
	}

	//
	// customised de-/serialization hooks
	//
	private void readObject(ObjectInputStream aInputStream) throws ClassNotFoundException, IOException {
		// Default deserialization restores the fields without running the setters' checks. The
		// handler calls validateState on every received request.
		aInputStream.defaultReadObject();
		validateState();
	}

	private void writeObject(ObjectOutputStream aOutputStream) throws IOException {
		aOutputStream.defaultWriteObject();
	}
}
