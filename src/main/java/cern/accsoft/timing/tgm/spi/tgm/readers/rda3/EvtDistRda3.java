package cern.accsoft.timing.tgm.spi.tgm.readers.rda3;

import cern.accsoft.timing.tgm.TgmIOErrorException;
import cern.accsoft.timing.tgm.TgmProperties;
import cern.accsoft.timing.tgm.spi.tgm.TgmStdEvent;
import cern.accsoft.timing.tgm.spi.tgm.TgmStdTelegram;
import cern.accsoft.timing.tgm.spi.tgm.readers.AbstractEvtDistribution;
import cern.japc.AcquiredParameterValue;
import cern.japc.MapParameterValue;
import cern.japc.Parameter;
import cern.japc.ParameterException;
import cern.japc.ParameterValueListener;
import cern.japc.Selector;
import cern.japc.SubscriptionHandle;
import cern.japc.factory.ParameterFactory;
import cern.japc.factory.SelectorFactory;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Network class to receive many event messages.
 */
public final class EvtDistRda3 extends AbstractEvtDistribution {

	/**
	 * Logger used by this class
	 */
	private static final Logger logger = LoggerFactory.getLogger(EvtDistRda3.class);

	/**
	 * Maximum number of event distributor which can be instantiated
	 */
	private static final long MAX_DISTRIBUTORS = 20;

	private static final long TIME_OUT_EVENT = 3000;

	/*
	 * Decoding masks
	 */
	private static final int MASK_EVENT_ID = 0x0002;
	private static final int MASK_CATEGORIES = 0x0004;
	private static final int MASK_MACHINE = 0x0008;
	private static final int MASK_BP_SEC = 0x0010;
	private static final int MASK_BP_MS = 0x0020;
	private static final int MASK_SEQ_NO = 0x0040;
	private static final int MASK_CHS_ID = 0x0080;
	private static final int MASK_BCD_LEVEL = 0x0100;
	private static final int MASK_BEAM_STATE = 0x0200;
	private static final int MASK_BEAM_ID = 0x0400;
	private static final int MASK_BEAM_INSTANCE = 0x0800;
	private static final int MASK_BEAM_SEC = 0x1000;
	private static final int MASK_BEAM_MS = 0x2000;
	private static final int MASK_CYCLE_ID = 0x4000;
	private static final int MASK_CYCLE_INSTANCE = 0x8000;
	private static final int MASK_CYCLE_SEC = 0x10000;
	private static final int MASK_CYCLE_MS = 0x20000;
	private static final int MASK_BP_INSTANCE = 0x40000;
	private static final int MASK_ACQ_SEC = 0x80000;
	private static final int MASK_ACQ_MS = 0x100000;
	private static final int MASK_TELEGRAM = 0x80000000;

	/**
	 * Keys for the reading of a string map which stores the DISTRIBUTOR parameters available for 'machine' like LSA,
	 * CPS, etc.
	 */
	private enum ReaderParamKeys {
		DEVICES, REDUNDANT
	}

	/**
	 * Key for the eth params keys
	 */
	private enum EthParamKeys {
		NAME
	};

	/**
	 * Name of the internal diags added to the message
	 */
	public enum NetworkDiagData {
		ddn, dhn, clc, dptntp, pdn, phn, ets, ppthw, pptntp
	};

	static boolean statActivated = true;

	String[] devices = null;

	/**
	 * Task checking the timeout
	 */
	private TimeOut timeOutRun;

	// receivers front of all connections to the distributors and manager or several distributors
	private Receiver japcReceiver;

	// thread to check the event timeout
	private Thread timeOutThread = null;

	// incremented when an event is received, reset to 0 when checked by the
	// timeout
	private int eventReceptionCounter;

	private long lastEventArrivalTimeNs;

	private EvtDistRda3Metrics metrics;

	// indicate whether one or two device/data will be registered
	private boolean allowRedundancy = false;

	private static final int START_MEASURE_AT = 5;

	// keep track of total events received, to filter the first X measurements
	private int measureCount = 0;

	private static ThreadGroup threadGroup = new ThreadGroup("TgmRda3Reader");

	public EvtDistRda3() {
		super();

		String value = System.getProperty(TgmProperties.TGM_READER_STAT.name());
		if (value != null) {
			statActivated = value.equals("1");
		}
		logger.debug("Tgm event distribution statistics: " + (statActivated ? "Enabled" : "Disabled"));
	}

	/**
	 * Read and decode the 'parameters' which comes from the generic Event Reader => see comments in the
	 * AbstractEvtReader one
	 */
	@Override
	protected void decodeParameters() throws TgmIOErrorException {
		// First decode the REDUNDANCY FLAG
		String redundancyStr = readerParameters.get(ReaderParamKeys.REDUNDANT.name());
		if (redundancyStr != null) {
			allowRedundancy = redundancyStr.startsWith("Y");
		}

		// Then use the given devices, or build the device names from the Ethernet network name
		String devs = readerParameters.get(ReaderParamKeys.DEVICES.name());
		if (devs == null) {
			String prefix;
			String netName = ethParameters.get(EthParamKeys.NAME.name());
			if (netName != null) {
				prefix = "TGM.DIST." + machine.getName() + "." + netName + ".";
				// Builds the device names PREFIX1 to PREFIX19 joined by commas; the loop starts at
				// 1 and stops below MAX_DISTRIBUTORS, so at most 19 names are generated, never a
				// name ending in 0 or 20.
				for (int i = 1; i < MAX_DISTRIBUTORS; i++) {
					devs = devs == null ? "" : devs + ",";
					devs = devs + prefix + i;
				}
			} else {
				logger.error("Cannot get the Ethernet network name (GPN,TN,...) !!!");
			}
		}
		if (devs != null) {
			devices = devs.split(",");
		}

	}

	@Override
	public synchronized void stopAcquisition() {

		// Stop is a no-op when acquisition is not running. Metrics are released last, after the
		// receiver, because listener callbacks still write to them.
		if (japcReceiver != null) {
			timeOutRun.stopNow();
			timeOutRun = null;
			timeOutThread = null;
			japcReceiver.stopAcq();
			japcReceiver = null;

			metrics.unregister();
			metrics = null;
		}
	}

	@Override
	public synchronized void startAcquisition() {
		if (japcReceiver == null) {

			// Metrics are created before the receiver starts, since incoming values update them
			// straight away.
			metrics = new EvtDistRda3Metrics(machine.getName());
			metrics.register(machine.getName());

			japcReceiver = new Receiver();

			japcReceiver.startAcq();

			// Give birth to the time out thread
			timeOutRun = new TimeOut();
			timeOutThread = new Thread(threadGroup, timeOutRun, "TgmTimeOut." + machine.getName());

			timeOutThread.start();
		}
	}

	/**
	 * Decode a Diamon message and create a EventMessage to be published
	 * 
	 * @param message
	 *            Diamon message
	 */
	private TgmStdEvent treatMessage(String message) {
		StringTokenizer st = new StringTokenizer(message);
		String diagMsg = null;
		TgmStdEvent event = null;
		long val;
		long time = 0;

		ArrayList<Long> values = new ArrayList<Long>(64);

		// Store current category filter
		int filter = catFilter;

		// first get all values of the diamon message
		while (st.hasMoreTokens()) {
			String tk = st.nextToken();

			// Tokens are parsed as hexadecimal. A token starting with '#' ends the field list; the
			// token after it holds the diagnostics, read only when statistics are enabled.
			if (tk.charAt(0) == '#') {
				// Message internal diagnostic follows the '#' token
				if (statActivated && st.hasMoreTokens()) {
					diagMsg = st.nextToken();
				}
				break;
			}

			try {
				values.add(Long.parseLong(tk, 16));
			} catch (NumberFormatException x) {
				logger.error("Cannot convert String to Long: \"{}\"", tk);
				return null;
			}
		}

		// check message size
		// 'values' Array must have at least two member: machine number and its
		// mask
		int valuesSize = values.size();
		if (valuesSize < 2) {
			logger.error("Wrong message size : {}", valuesSize);
			return null;
		}

		// check machine number
		if (machine.getMachineNumber() != (values.get(0).longValue())) {
			logger.error("Message received is for another machine. Expected={} received={}", machine.getName(),
					values.get(0));
			return null;
		}

		// get field mask
		int fieldMask = values.get(1).intValue();
		// ignore event id lower bit
		int mask = MASK_EVENT_ID;
		// Bit 0 of the field mask carries no field and is cleared first, so decoding starts with
		// MASK_EVENT_ID at bit 1 and the loop can still end once every set bit has been consumed.
		fieldMask &= ~1;
		// create the event
		event = new TgmStdEvent(machine);
		// decode fields
		int idx = 2;
		boolean receptionComplete = false; // Set only reaching a MASK_TELEGRAM
		// Each set bit in the mask takes the next value in order, so field values must arrive in
		// ascending bit order. A set bit with no value left is still cleared, so a short message
		// ends the loop instead of spinning.
		while (fieldMask != 0) {
			// value available for this event ?
			if ((mask & fieldMask) != 0) {
				// there is a value available for this mask. Load it.
				if (valuesSize >= idx + 1) {
					val = values.get(idx++);

					// depending of the loaded mask assign the value
					switch (mask) {
					case MASK_EVENT_ID:
						event.setEventId((int) val);
						break;

					case MASK_CATEGORIES:
						// The event of the current category are filtered
						if ((val & filter) == 0) {
							// this event must be filtered
							return null;
						}
						event.setEventCategories((int) val);
						break;

					case MASK_BP_SEC:
						// Any of the four seconds fields overwrites the shared seconds value,
						// which the next milliseconds field then adds to. For example, 12 seconds
						// followed by 345 ms gives 12345 ms.
						time = val;
						time *= 1000;
						break;

					case MASK_BEAM_SEC:
						time = val;
						time *= 1000;
						break;

					case MASK_CYCLE_SEC:
						time = val;
						time *= 1000;
						break;

					case MASK_ACQ_SEC:
						time = val;
						time *= 1000;
						break;

					case MASK_BP_MS:
						event.setBPeriodTime(time + val);
						break;

					case MASK_SEQ_NO:
						event.setSequenceNumber((int) val);
						break;

					case MASK_CHS_ID:
						event.setChsId((int) val);
						break;

					case MASK_BCD_LEVEL:
						event.setBcdLevel((int) val);
						break;

					case MASK_BEAM_STATE:
						event.setBeamState((byte) val);
						break;

					case MASK_BEAM_ID:
						event.setBeamId((int) val);
						break;

					case MASK_BEAM_INSTANCE:
						event.setBeamInstance((int) val);
						break;

					case MASK_BEAM_MS:
						event.setBeamTime(time + val);
						break;

					case MASK_CYCLE_ID:
						event.setCycleId((int) val);
						break;

					case MASK_CYCLE_INSTANCE:
						event.setCycleInstance((int) val);
						break;

					case MASK_CYCLE_MS:
						event.setCycleTime(time + val);
						break;

					case MASK_BP_INSTANCE:
						event.setBPeriodInstance((int) val);
						break;

					case MASK_ACQ_MS:
						event.setAcqTime(time + val);
						break;

					// MASK_TELEGRAM is bit 31, so the int mask becomes negative here; after the
					// shift that follows it is zero, which matches a field mask that is now empty.
					case MASK_TELEGRAM:
						// this is the last field
						// build the telegram array

						int[] data = new int[32];

						// The telegram always has 32 words: the value of this field and up to 31
						// following ones. Missing words are padded with 0, and any extra values
						// are ignored.
						data[0] = (int) val;
						for (int i = 1; i < 32; i++) {
							// is there another token ?
							if (valuesSize >= idx + 1) {
								// set the value as the next token
								data[i] = values.get(idx++).intValue();
							} else {
								data[i] = 0;
							}
						}

						try {
							event.setTelegram(new TgmStdTelegram(data));
							// An event is returned only when its telegram was built, so a message
							// without the telegram bit, or one whose telegram fails, returns null
							// even when its other fields decoded.
							receptionComplete = true;
						} catch (Exception x) {
							logger.error("Telegram not available for machine {}", machine.getName());
						}
						break;
					}

				}
				// remove the bit from the field mask
				fieldMask &= ~mask;
			}

			// move the mask bit for the next loop
			mask <<= 1;
		}

		// Diagnostics are taken in only after a complete field decode, so a message filtered out
		// by category or with a parse error never updates the network metrics.
		if (diagMsg != null) {
			Hashtable<String, String> netDiagData = parseNetDiagString(diagMsg);
			computeNetworkDiagData(netDiagData);
		}

		// once decoding finished, return the event if reception is complete
		return receptionComplete ? event : null;
	}

	private void computeNetworkDiagData(Hashtable<String, String> netDiagData) {
		// The first START_MEASURE_AT diagnostic messages (5) are skipped so that early
		// measurements do not enter the metrics.
		if (measureCount < START_MEASURE_AT) {
			measureCount++;
			return;
		}
		if (netDiagData != null) {

			metrics.setDistributerHostName(netDiagData.get(NetworkDiagData.dhn.name()));
			metrics.setDistributerDeviceName(netDiagData.get(NetworkDiagData.ddn.name()));
			metrics.setProviderHostName(netDiagData.get(NetworkDiagData.phn.name()));
			metrics.setProviderDeviceName(netDiagData.get(NetworkDiagData.pdn.name()));
			metrics.setDistributorClientCount(netDiagData.get(NetworkDiagData.clc.name()));

			metrics.setDistributorPublishTimeNs(netDiagData.get(NetworkDiagData.dptntp.name()));
			metrics.setProviderPublishTimeNs(netDiagData.get(NetworkDiagData.pptntp.name()));

			try {
				// Compute LATENCY HERE:
				long latencyNs = lastEventArrivalTimeNs - metrics.getProviderPublishTimeNs();

				metrics.setProviderLastLatencyNs(latencyNs);
				// Update min/max Latency
				long minLatencyNs = metrics.getProviderMinLatencyNs();
				if (latencyNs < minLatencyNs && latencyNs >= 0) {
					metrics.setProviderMinLatencyNs(latencyNs);
				}
				long maxLatencyNs = metrics.getProviderMaxLatencyNs();
				if (latencyNs > maxLatencyNs) {
					metrics.setProviderMaxLatencyNs(latencyNs);
					metrics.setProviderTimeLastMaxLatencyNs(lastEventArrivalTimeNs);
				}

				// Compute LATENCY HERE:
				latencyNs = lastEventArrivalTimeNs - metrics.getDistributorPublishTimeNs();
				metrics.setDistributorLastLatencyNs(latencyNs);

				// Update min/max Latency
				minLatencyNs = metrics.getDistributorMinLatencyNs();
				if (latencyNs < minLatencyNs && latencyNs >= 0) {
					metrics.setDistributorMinLatencyNs(latencyNs);
				}
				maxLatencyNs = metrics.getDistributorMaxLatencyNs();
				if (latencyNs > maxLatencyNs) {
					metrics.setDistributorMaxLatencyNs(latencyNs);
					metrics.setDistributorTimeLastMaxLatencyNs(lastEventArrivalTimeNs);
				}

			} catch (Exception x) {
				logger.debug("Error detected during the calculation of the metrics", x);
			}
		}
	}

	private Hashtable<String, String> parseNetDiagString(final String line) {
		Hashtable<String, String> netDiags = null;
		String token, key;
		String keyValue;

		if (line != null) {
			netDiags = new Hashtable<String, String>();
			// extract parameters in the form <key>=<value>
			StringTokenizer tokenizer1 = new StringTokenizer(line, ",");
			while (tokenizer1.hasMoreTokens()) {
				token = tokenizer1.nextToken();
				StringTokenizer tokenizer2 = new StringTokenizer(token, "=");
				// Each diagnostic entry must have the form key=value; an entry without '=' makes
				// nextToken throw NoSuchElementException out of this parser.
				key = tokenizer2.nextToken();
				keyValue = tokenizer2.nextToken();
				if (keyValue.startsWith("\"")) {
					keyValue = keyValue.substring(1);
				}
				if (keyValue.endsWith("\"")) {
					keyValue = keyValue.substring(0, keyValue.length() - 1);
				}
				netDiags.put(key, keyValue);
			}

		} else {
			logger.debug("No diags in the message received");
		}

		return netDiags;
	}

	/**
	 * 
	 * @return A string representing the device name
	 */
	protected synchronized String getDeviceName() {
		if (japcReceiver != null) {
			return japcReceiver.getDeviceName();
		}
		return null;

	}

	@Override
	protected void handleEventTimeOut() {
		metrics.incEventTimeOut(1, System.currentTimeMillis() * 1000000);
	}

	@Override
	protected void handleSlowAppEventLost(int count) {
		metrics.incEventsLostSlowApp(count);
	}

	@Override
	protected void handleQueueSizeChanged(int queueSize) {
		metrics.setQueueSize(queueSize);
	}

	@Override
	public String getInfo() {
		StringBuffer sb = new StringBuffer();
		sb.append("RDA3 distribution [\n");

		sb.append("# Connected device =").append(getDeviceName()).append('\n');

		sb.append("# Parameters=[\n");
		// Display only the relevant discovered information ...
		sb.append("Devices= ");
		for (String device : devices) {
			sb.append(device).append(' ');
		}
		sb.append('\n');
		sb.append("Class name=").append(getClass().getName());
		sb.append("]\n");
		sb.append("# Metrics=[\n").append(metrics).append("]\n");

		sb.append("]\n");

		return sb.toString();
	}

	// ************************** INNER CLASSES ******************************

	// *************************************************************
	// * JAPC RECEIVER class
	// *************************************************************

	/**
	 * The receiver listen to the japc sources. Each receiver can listen:
	 * <ul>
	 * <li>to a single device</li>
	 * <li>to multiple devices but at one time only one device is publishing data.</li>
	 * <li>To two devices but only if the providers of these 2 devices are different.</li>
	 * </ul>
	 * If an exception is seen on an active connection, the active connections are cleared and the monitoring of all
	 * connections is restarted.
	 */
	class Receiver implements ParameterValueListener {

		// JAPC event attribute/data value
		static final String PROP_EVENT = "Event";

		private static final String PROP_EVENT_FIELD_EVENT_DATA = "eventData";
		private static final String PROP_EVENT_FIELD_SEQNUM = "sequenceNumber";
		private static final String PROP_EVENT_FIELD_PROVIDER_NAME = "providerDeviceName";

		int myProcess = process;

		boolean go = true;

		private String deviceName = null;

		// Keep track of different connections
		private Hashtable<String, DistributorConnection> distConnections;
		private ArrayList<DistributorConnection> activeConnections;

		// Arrival time in ns of the event which made the first connection active
		private long timeFirstActiveConnection;

		private long lastEvtTimeStamp = 0L;

		private DistributorConnection lastUsedDistConnection = null;

		// build a receiver
		Receiver() {
			distConnections = new Hashtable<String, DistributorConnection>();
			activeConnections = new ArrayList<DistributorConnection>(2);

			process++;
		}

		/**
		 * Stop the monitoring of all the distributor connections
		 */
		public void stopAcq() {
			stopMonitoringAllConnections();
		}

		/**
		 * Create and start to 'listen' to the distributor PVs
		 */
		public void startAcq() {

			createConnections();
			startMonitoringAllConnections();
		}

		public String getDeviceName() {
			return deviceName;
		}

		private synchronized void createConnections() {
			if (distConnections.isEmpty()) {

				if (devices != null) {
					for (String device : devices) {
						try {
							DistributorConnection con = new DistributorConnection(device, this);
							distConnections.put(con.getParameter().getName(), con);
						} catch (Exception x) {
							logger.debug("Cannot create JAPC connection to device {}.", device, x);
						}
					}
				}
			} else {
				logger.debug("Call to createConnectins but the connections are already created !!!");
			}
		}

		private synchronized void stopMonitoringAllConnections() {
			for (DistributorConnection con : distConnections.values()) {
				con.stopMonitoring();
			}
		}

		private synchronized void startMonitoringAllConnections() {
			for (DistributorConnection con : distConnections.values()) {
				con.startMonitoring();
			}
		}

		/*
		 * JAPC listener methods implementation
		 */
		public void exceptionOccured(String parameterName, String description, ParameterException exception) {
			synchronized (this) {
				// To keep it simple, each exception occurring on this parameter is resulting in the restart of the
				// connections ...
				DistributorConnection con = distConnections.get(parameterName);
				// If the current distributor is an 'active' one, we clear the active connections ...
				if (activeConnections.contains(con)) {
					activeConnections.clear();
					metrics.clearActiveDistributers();
					// Added safety: 2 different distributors could send the same sequence number
					lastUsedDistConnection = null;
				}

				// Naive implementation, restart all monitoring...
				startMonitoringAllConnections();

				if (con != null) {
					logger.error("JAPC exception with for parameter name {}. Description= {}", parameterName,
							description, exception);
				} else {
					logger.debug("Cannot find connection for parameter name {}", parameterName);
				}
			}
		}

		public void valueReceived(String parameterName, AcquiredParameterValue value) {
			if ((value == null) || (parameterName == null)) {
				logger.debug("Null parameter AcquiredParameterValue  in valueReceived() !!!");
				return;
			}
			// Skip the first update (as it can be old data, because updates are cached by the subscription
			// service)
			if (value.getHeader().isFirstUpdate()) {
				return;
			}

			synchronized (this) {

				// Arrival time in ns is derived from milliseconds, so it only has ms resolution.
				// System.nanoTime is kept separately, only to measure decoding duration.
				lastEventArrivalTimeNs = System.currentTimeMillis() * 1000000;
				long lastEventArrivalTagNano = System.nanoTime();

				DistributorConnection currentDistCon = distConnections.get(parameterName);

				// Are we dealing with an empty active connection as first distributor ??
				// Insert current connection into the list.
				if (activeConnections.isEmpty()) {
					activeConnections.add(currentDistCon);
					metrics.addActiveDistributer(currentDistCon.getDeviceName());
					metrics.setConnectionTimeNs(lastEventArrivalTimeNs);
					timeFirstActiveConnection = lastEventArrivalTimeNs;
				}
				// Are we accepting 2nd distributor ?
				if (allowRedundancy) {
					if (activeConnections.size() == 1) {
						/*
						 * Allow a second connection if it is from another provider, or after 2 seconds if it is from
						 * the same provider.
						 */
						if (!activeConnections.contains(currentDistCon)) {
							// If the current distributor and the already present one don't have the same provider, take
							// it !
							if (!activeConnections.get(0).getProviderName().equals(currentDistCon.getProviderName())) {
								activeConnections.add(currentDistCon);
								metrics.addActiveDistributer(currentDistCon.getDeviceName());
								logger.debug("Second connection selected {}. Provider name= {}", parameterName,
										currentDistCon.getProviderName());
							} else {
								// Same provider: accepted as second connection only after 2 sec.
								if (lastEventArrivalTimeNs - timeFirstActiveConnection > 2000000000) {
									activeConnections.add(currentDistCon);
									metrics.addActiveDistributer(currentDistCon.getDeviceName());
									logger.debug("Second connection selected {}. Same provider name= {}", parameterName,
											currentDistCon.getProviderName());
								}
							}
						}
					}

				}

				// Without redundancy only one connection stays monitored; with redundancy, any
				// extra connection is stopped once two are active. Stopped connections come back
				// only when exceptionOccured restarts all monitoring.
				if (activeConnections.size() == 2 || !allowRedundancy) {
					// shut down the current connection if it is not an active one
					if (!activeConnections.contains(currentDistCon)) {
						currentDistCon.stopMonitoring();
					}
				}

				// if one of the connection is the current one, process the Event message.
				if (activeConnections.contains(distConnections.get(parameterName))) {

					MapParameterValue mpv = (MapParameterValue) value.getValue();
					long seqnum = mpv.getLong(PROP_EVENT_FIELD_SEQNUM);
					long lts = value.getHeader().getAcqStamp();
					// Updates whose acquisition stamps are within 100000 of the last processed one
					// are treated as duplicates from the redundant distributor. Only their
					// sequence number is recorded, so later loss checks on that connection stay
					// aligned.
					if (Math.abs(lts - lastEvtTimeStamp) > 100000) {
						if (lastUsedDistConnection != null) {
							if (lastUsedDistConnection == currentDistCon) {
								// A gap on the same connection counts as a certain loss. After
								// switching connections, a gap is only a possible loss, because
								// the other distributor may have delivered the missing event.
								if ((lastUsedDistConnection.getSequenceNumber() + 1) != seqnum) {
									metrics.incRxEventLosts(1, lastEventArrivalTimeNs);
								}
							} else {
								if ((currentDistCon.getSequenceNumber() + 1) != seqnum) {
									metrics.incRxPossibleEventLosts(1, lastEventArrivalTimeNs);
								}
							}
						}
						lastUsedDistConnection = currentDistCon;
						currentDistCon.setSequenceNumber(seqnum);
						lastEvtTimeStamp = lts;

						String message = mpv.getString(PROP_EVENT_FIELD_EVENT_DATA);
						// Counted before decoding, so filtered or malformed messages still hold
						// off the timeout event.
						eventReceptionCounter++;
						metrics.incMsgReceived();
						metrics.setLastEventReceivedTimeNs(lastEventArrivalTimeNs);
						TgmStdEvent event = treatMessage(message);
						metrics.setComputationTimeNs(System.nanoTime() - lastEventArrivalTagNano);
						if (event != null) {
							pushInQueue(event);
						}
					} else {
						currentDistCon.setSequenceNumber(seqnum);
					}
				}
			}
		}
	} // Receiver

	// --------------------------------------------------------------------------------------------------

	private static int process = 0;

	// ------------------------------------------------------------------------------------------------------------------

	/**
	 * This thread is responsible of sending timeout events
	 */
	class TimeOut implements Runnable {

		int myProcess = process;

		// define if the thread continue to live or not
		boolean go = true;

		/**
		 * Allocation of the TimeOut thread
		 */
		TimeOut() {
			process++;
		}

		/**
		 * Stop this thread
		 */
		public void stopNow() {
			go = false;
		}

		/**
		 * Main loop ==> check for timeout
		 */
		@Override
		public void run() {
			while (go) {
				try {
					Thread.sleep(TIME_OUT_EVENT);
					// verifies that it has not be stopped during the sleep
					if (go) {
						// Fires a timeout only when no message arrived during a whole
						// TIME_OUT_EVENT period (3000 ms); the counter is reset every period. The
						// counter is not synchronized with the receiver thread.
						if (eventReceptionCounter == 0) {
							sendTimeOutEvent();
						}
						eventReceptionCounter = 0;
					}
				} catch (InterruptedException e) {
				}
			}
		}
	} // Time Out

	class DistributorConnection {
		private Parameter parameter;
		private String deviceName;

		public String getDeviceName() {
			return deviceName;
		}

		private SubscriptionHandle subscriptionHandle;
		private String providerName = "FakeProvider";
		private long sequenceNumber;

		// Constructor
		DistributorConnection(String devName, ParameterValueListener listener) throws Exception {
			deviceName = devName;
			// create parameter
			String deviceProp = deviceName + "/" + Receiver.PROP_EVENT;
			parameter = ParameterFactory.newInstance().newParameter(deviceProp);
			// create selector
			Selector selector = SelectorFactory.newSelector(null);
			// read the provider name, then create the subscription
			AcquiredParameterValue apv = parameter.getValue(selector);
			MapParameterValue mpv = (MapParameterValue) apv.getValue();
			providerName = mpv.getString(Receiver.PROP_EVENT_FIELD_PROVIDER_NAME);
			subscriptionHandle = parameter.createSubscription(selector, listener);

		}

		void startMonitoring() {
			if (!subscriptionHandle.isMonitoring()) {
				try {
					subscriptionHandle.startMonitoring();
				} catch (ParameterException e) {
					logger.error("Cannot start monitoring device/prop {}", parameter.getName(), e);
				}
			}
		}

		void stopMonitoring() {
			if (subscriptionHandle.isMonitoring()) {
				subscriptionHandle.stopMonitoring();
			}
		}

		public Parameter getParameter() {
			return parameter;
		}

		public String getProviderName() {
			return providerName;
		}

		public long getSequenceNumber() {
			return sequenceNumber;
		}

		public void setSequenceNumber(long sequenceNumber) {
			this.sequenceNumber = sequenceNumber;
		}
	}

}
