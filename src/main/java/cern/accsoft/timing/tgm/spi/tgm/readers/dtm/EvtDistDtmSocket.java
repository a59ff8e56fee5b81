/*
 * Reads timing events from a line-based TCP feed and pushes each complete event into the queue
 * inherited from AbstractEvtDistribution. startAcquisition starts two threads in one shared thread
 * group: a Receiver that connects to a server, reads lines, decodes them with TreatMessage and
 * queues the results; and a TimeOut that sends a timeout event whenever a ten-second period passes
 * with no line received. The port, service command, remote server list and local-connection flag
 * all come from decodeParameters. The two threads share eventReceptionCounter, and the metrics
 * object lives only between startAcquisition and stopAcquisition.
 */
package cern.accsoft.timing.tgm.spi.tgm.readers.dtm;

import cern.accsoft.timing.tgm.Tgm;
import cern.accsoft.timing.tgm.TgmException;
import cern.accsoft.timing.tgm.TgmIOErrorException;
import cern.accsoft.timing.tgm.spi.tgm.TgmStdEvent;
import cern.accsoft.timing.tgm.spi.tgm.TgmStdTelegram;
import cern.accsoft.timing.tgm.spi.tgm.readers.AbstractEvtDistribution;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.regex.PatternSyntaxException;

public final class EvtDistDtmSocket extends AbstractEvtDistribution {

	/**
	 * Period of the TimeOut check, and also the pause between full reconnection rounds in
	 * waitConnection.
	 */
	static final long TIME_OUT_EVENT = 10000;
	/**
	 * Pause between attempts in connect, which makes timeOut / 500 retries: a timeOut of 5000
	 * gives 10 retries after the first attempt.
	 */
	private static final long TIME_OUT_CONNECTION = 500;

	/**
	 * Used both as the socket read timeout and as the connect budget after the service command is
	 * launched.
	 */
	private static final int SOCKET_TIME_OUT = 5 * 1000;

	/**
	 * Each bit marks one field present in a message, and the values follow in ascending bit order.
	 * Each seconds bit sits just below its milliseconds bit, and the telegram, on bit 31, comes
	 * last.
	 */
	private static final int MASK_EVENT_ID = 2;
	private static final int MASK_CATEGORIES = 4;
	private static final int MASK_MACHINE = 8;
	private static final int MASK_BP_SEC = 16;
	private static final int MASK_BP_MS = 32;
	private static final int MASK_SEQ_NO = 64;
	private static final int MASK_CHS_ID = 128;
	private static final int MASK_BCD_LEVEL = 256;
	private static final int MASK_BEAM_STATE = 512;
	private static final int MASK_BEAM_ID = 1024;
	private static final int MASK_BEAM_INSTANCE = 2048;
	private static final int MASK_BEAM_SEC = 4096;
	private static final int MASK_BEAM_MS = 8192;
	private static final int MASK_CYCLE_ID = 16384;
	private static final int MASK_CYCLE_INSTANCE = 32768;
	private static final int MASK_CYCLE_SEC = 65536;
	private static final int MASK_CYCLE_MS = 131072;
	private static final int MASK_BP_INSTANCE = 262144;
	private static final int MASK_ACQ_SEC = 524288;
	private static final int MASK_ACQ_MS = 1048576;
	private static final int MASK_EVT_SEC = 2097152;
	private static final int MASK_EVT_MS = 4194304;
	private static final int MASK_TELEGRAM = 0x80000000;

	/**
	 * Matched against readerParameters keys through name(), so the keys are the literal strings
	 * "PORT", "CMD" and so on.
	 */
	private static enum ParamKeys {
		PORT, CMD, REM_SERVERS, LOCAL_CONNECTION

	}

	private int port;

	private String serviceCmd;
	/**
	 * An unset remoteServers means there is no remote fallback after the local attempts.
	 */
	boolean allowLocalCon = true;
	String remoteServers[] = null;

	private TimeOut timeOutRun;
	private Receiver receiverRun;
	private Thread activeThread = null;
	private Thread timeOutThread = null;
	/**
	 * Incremented by the receiver for each line and reset to zero by TimeOut at the end of each
	 * period.
	 */
	private int eventReceptionCounter;
	private EvtDistDtmMetrics metrics;

	/**
	 * Static, so threads from every instance share this group.
	 */
	private static ThreadGroup threadGroup = new ThreadGroup("TgmDtmSocketReaders");

	/**
	 * PORT is required. CMD has each ${TGM_NETWORK} replaced by Tgm.getEnvTgmNetwork().
	 * REM_SERVERS is split on commas without trimming, so "a, b" yields "a" and " b". Any
	 * LOCAL_CONNECTION value starting with "Y" enables local connection, and any other value
	 * disables it.
	 */
	protected void decodeParameters() throws TgmIOErrorException {
		String portNumberAsString = readerParameters.get(ParamKeys.PORT.name());
		if (portNumberAsString == null)
			throw (new TgmIOErrorException("Connection PORT parameter not defined!!"));
		try {
			// Only a decimal integer is accepted; "0x1F", for example, ends in the Invalid PORT
			// exception.
			port = Integer.valueOf(portNumberAsString);
		} catch (NumberFormatException e) {
			throw (new TgmIOErrorException("Invalid PORT parameter: " + portNumberAsString));
		}

		serviceCmd = readerParameters.get(ParamKeys.CMD.name());
		if (serviceCmd != null) {
			if (serviceCmd.contains("${TGM_NETWORK}")) {
				try {
					serviceCmd = serviceCmd.replaceAll("\\$\\{TGM_NETWORK\\}", Tgm.getEnvTgmNetwork());
				} catch (PatternSyntaxException e) {
					throw (new TgmIOErrorException("Cannot manipulate Service cmd", e));
				}
			}
		}

		String srvs = readerParameters.get(ParamKeys.REM_SERVERS.name());
		if (srvs != null)
			remoteServers = srvs.split(",");
		String localConStr = readerParameters.get(ParamKeys.LOCAL_CONNECTION.name());
		if (localConStr != null)
			allowLocalCon = localConStr.startsWith("Y");

	}

	public EvtDistDtmSocket()  {
		super();
	}

	/**
	 * Only clears the run flags and drops the references. The threads end after their current
	 * sleep or read returns, which can take up to ten seconds, and they are not joined here.
	 */
	public synchronized void stopAcquisition() {
		if (activeThread != null) {
			timeOutRun.stopNow();
			timeOutRun = null;
			timeOutThread = null;
			receiverRun.stopNow();
			receiverRun = null;
			activeThread = null;
			metrics.unregister();
			metrics=null;
		}
	}

	/**
	 * Does nothing if already running. A fresh metrics object is registered before either thread
	 * can use it.
	 */
	public synchronized void startAcquisition() {
		if(activeThread==null) {
			metrics=new EvtDistDtmMetrics(machine.getName());
			metrics.register(machine.getName());
			receiverRun = new Receiver();
			activeThread = new Thread(threadGroup, receiverRun, "EvtDistDtmSocket." + machine.getName());
			activeThread.start();
			timeOutRun = new TimeOut();
			timeOutThread = new Thread(threadGroup, timeOutRun, "TgmTimeOut." + machine.getName());
			timeOutThread.start();
		}
	}

	/**
	 * Decodes one line: the first token is a hex bitmask, then one hex token follows per set bit
	 * from bit 1 upward. Returns null when the categories miss the filter or no telegram was
	 * built. Example: "80000006 2A 1 …" sets event id 0x2A, categories 1, then reads up to 32
	 * telegram words.
	 */
	private TgmStdEvent TreatMessage(String message) {

		StringTokenizer tokenizer = new StringTokenizer(message);
		String token, token1;
		int fieldMask, mask, i;
		int data[];
		TgmStdEvent event = null;
		int value;
		long time = 0L;
		boolean receptionComplete=false;

		int filter;
		// The filter is read under the instance lock so that a change made on another thread is
		// seen here.
		synchronized(this){ filter=catFilter; }

		if (tokenizer.hasMoreTokens()) {
			token = tokenizer.nextToken(); // Bitmask
			// Parsing as long then casting lets a mask with bit 31 set, such as "80000000", become
			// a negative int instead of throwing.
			fieldMask = (int) Long.parseLong(token, 16);
			// bit 0 is never scanned; clear it so the loop can end
			fieldMask &= ~1;
			mask = MASK_EVENT_ID;
			event = new TgmStdEvent(machine);

			// Each handled bit is cleared, so the loop stops once the last set bit has been
			// consumed.
			while (fieldMask != 0) {
				if ((mask & fieldMask) != 0) {
					if (tokenizer.hasMoreTokens()) {
						token1 = tokenizer.nextToken();
						value = (int) Long.parseLong(token1, 16);

						switch (mask) {
						case MASK_EVENT_ID:
							event.setEventId(value);
							break;

						case MASK_CATEGORIES:
							if ((value & filter) == 0)
								return null;
							event.setEventCategories(value);
							break;

						case MASK_TELEGRAM:
							// The telegram consumes up to 32 tokens, and words missing at the end
							// of the line are filled with zero.
							data = new int[32];

							data[0] = value;
							for (i = 1; i < 32; i++) {
								if (tokenizer.hasMoreTokens()) {
									token1 = tokenizer.nextToken();
									value = (int) Long.parseLong(token1, 16);
									data[i] = value;
								} else
									data[i] = 0;
							}
							try {
								event.setTelegram(new TgmStdTelegram(data));
								// Only a successfully built telegram marks the event complete; if
								// construction throws, the whole event becomes null.
								receptionComplete=true;
							} catch (Exception e) {
							}
							break;

						case MASK_SEQ_NO:
							event.setSequenceNumber(value);
							break;

						case MASK_CHS_ID:
							event.setChsId(value);
							break;

						case MASK_BCD_LEVEL:
							event.setBcdLevel(value);
							break;

						case MASK_BEAM_STATE:
							event.setBeamState((byte) value);
							break;

						case MASK_BEAM_ID:
							event.setBeamId(value);
							break;

						case MASK_BEAM_INSTANCE:
							event.setBeamInstance(value);
							break;

						case MASK_CYCLE_ID:
							event.setCycleId(value);
							break;

						case MASK_CYCLE_INSTANCE:
							event.setCycleInstance(value);
							break;

						case MASK_BP_INSTANCE:
							event.setBPeriodInstance(value);
							break;

						case MASK_EVT_SEC:
						case MASK_ACQ_SEC:
						case MASK_CYCLE_SEC:
						case MASK_BEAM_SEC:
						case MASK_BP_SEC:
							// Holds the most recent seconds value in milliseconds for the matching
							// milliseconds field that follows. Example: BP_SEC 0x10 and BP_MS 0x7
							// give 16000 + 7 = 16007.
							time = (value & 0xFFFFFFFF) * 1000L;
							break;

						case MASK_EVT_MS:
							// The event time is not stored on the event; it goes to metrics in
							// nanoseconds, where run reads it to compute latency.
							metrics.setProviverEventTimeNs((time + value)*1000000L);
							break;
						case MASK_ACQ_MS:
							event.setAcqTime(time + value);
							break;
						case MASK_CYCLE_MS:
							event.setCycleTime(time + value);
							break;
						case MASK_BEAM_MS:
							event.setBeamTime(time + value);
							break;
						case MASK_BP_MS:
							event.setBPeriodTime(time + value);
							break;
						}
					}
					// The bit is cleared even when its token was missing, so a short line still
					// ends the loop.
					fieldMask &= ~mask;
				}
				mask <<= 1;
			}
		}
		return !receptionComplete ? null : event;
	}

	/**
	 * Returns null when not running or while the receiver is disconnected.
	 */
	protected synchronized String getServerName() {
		if (receiverRun != null)
			return (receiverRun.getServerName());
		else
			return (null);
	}

	/* (non-Javadoc)
	 * @see cern.accsoft.timing.tgm.spi.tgm.readers.AbstractEvtDistribution#handleEventTimeOut()
	 */
	protected void handleEventTimeOut() {
		metrics.incEventTimeOut(1);
	}

	/* (non-Javadoc)
	 * @see cern.accsoft.timing.tgm.spi.tgm.readers.AbstractEvtDistribution#handleSlowAppEventLost(int)
	 */
	protected void handleSlowAppEventLost(int count) {
		metrics.incEventsLostSlowApp(count);
	}
	/* (non-Javadoc)
	 * @see cern.accsoft.timing.tgm.spi.tgm.readers.AbstractEvtDistribution#handleQueueSizeChanged(int)
	 */
	protected void handleQueueSizeChanged(int queueSize) {
		metrics.setQueueSize(queueSize);
	}

	class Receiver implements Runnable {
		/**
		 * Snapshot of the static counter, which every Receiver and TimeOut constructor increments.
		 */
		int myProcess = process;
		boolean go = true;
		Socket socket;
		private String serverName = null;
		private BufferedReader input;

		Receiver() {
			process++;
		}

		public void stopNow() {
			go = false;
		}

		public String getServerName() {
			return serverName;
		}
		/**
		 * Last sequence number seen for each event id, used to count gaps.
		 */
		private Hashtable<Integer,Integer> eventsInfo=new Hashtable<Integer, Integer>();

		/**
		 * Tries the local host first, then, if allowed and a command is set, starts the service
		 * and retries for up to five seconds. After that it tries each remote server once.
		 */
		private void openRandomConnection() throws TgmException {
			try {
				String localHostName = InetAddress.getLocalHost().getHostName();

				// Connect to local server
				if (allowLocalCon) {
					try {
						// A timeOut of 0 means a single attempt with no retry.
						connect(localHostName, port, 0L);
						serverName = localHostName;
						return;
					}

					catch (TgmIOErrorException e) {
						try {
							if (serviceCmd != null) {
								Runtime.getRuntime().exec(serviceCmd);
								try {
									connect(localHostName, port, SOCKET_TIME_OUT);
									serverName = localHostName;
									return;
								} catch (TgmIOErrorException e1) {
								}
							}
						} catch (Exception e1) {
						}

					}
				}

				// Connect to one of the remote server
				boolean connected = false;
				if (remoteServers != null) {
					// A random start spreads clients over the servers, and the index wraps.
					// Example: with 3 servers and start 2, it tries 2, 0, 1 and then gives up.
					int start = (int) (Math.random() * remoteServers.length);
					int i = start;
					while (true) {
						try {
							connect(remoteServers[i], port, 0L);
							serverName = remoteServers[i];
							connected = true;
							break;
						} catch (TgmIOErrorException e) {
							i++;
							if (i >= remoteServers.length)
								i = 0;
							if (i == start)
								break;
						}
					}

				}

				if (!connected) {
					throw (new TgmIOErrorException("No servers available for remote connection"));
				}
			} catch (UnknownHostException x) {
				throw (new TgmIOErrorException("Can't get local host name"));
			}
		}

		/**
		 * Makes tryCount + 1 attempts in total. For a timeOut of 5000 that is 11 attempts with 10
		 * sleeps of 500 ms; for a timeOut of 0 it is one attempt and no sleep.
		 */
		private void connect(String serverName, int port, long timeOut) throws TgmIOErrorException {
			socket = null;
			int tryCount = (int) (timeOut / TIME_OUT_CONNECTION);
			while (true) {
				try {
					socket = new Socket(InetAddress.getByName(serverName), port);
					// When the timeout expires, readLine throws an IOException, which run treats
					// as a lost connection.
					socket.setSoTimeout(SOCKET_TIME_OUT);
					try {
						input = new BufferedReader(new InputStreamReader(socket.getInputStream()));
						metrics.setDistributerHostName(serverName);
						return;
					} catch (Exception x1) {
						socket.close();
						throw (new TgmIOErrorException("Cannot create input buffer on TGM server socket"));
					}
				} catch (Exception x) {
					if (tryCount != 0) {
						try {
							Thread.sleep(TIME_OUT_CONNECTION);
						} catch (InterruptedException e) {
						}
					}
					if (tryCount-- == 0) {
						throw (new TgmIOErrorException("Cannot connect to TGM socket server"));
					}
				}
			}
		}

		private void disconnect() {
			if (socket != null) {
				try {
					// serverName is cleared first so that getServerName reports no server while
					// reconnecting.
					serverName = null;
					socket.shutdownInput();
					socket.close();
					socket = null;
					input = null;
				} catch (Exception e) {
				}
			}
		}

		/**
		 * Retries every ten seconds until connected. It returns without a connection if stopNow
		 * was called.
		 */
		private void waitConnection() {
			while (go) {
				try {
					openRandomConnection();
					return;
				} catch (Exception x1) {
					try {
						Thread.sleep(TIME_OUT_EVENT);
					} catch (InterruptedException e) {
					}
				}
			}
		}

		/**
		 * if a lost of events occurred saves it
		 * @param event
		 */
		public void checkNetworkEventLost(TgmStdEvent event) {
			//check if an event has missed
			for (Iterator<Integer> iterator = eventsInfo.keySet().iterator(); iterator.hasNext();) {
				Integer key = iterator.next();
				if (key == event.getEventId()) {
					// Example: a stored number of 5 and a new number of 8 give diff 3, so 2 events
					// are counted as lost. A repeated or lower number counts nothing but is still
					// stored.
					int diff=event.getSequenceNumber() - eventsInfo.get(key).intValue();
					if (diff >1)
						metrics.incRxEventLosts(diff -1);
					eventsInfo.put(key, event.getSequenceNumber());

					return;
				}
			}
			//not found and inserted
			eventsInfo.put(event.getEventId(),event.getSequenceNumber());

		}

		/**
		 * Runs until stopped. A closed stream or a read error sends a timeout event, drops the
		 * socket and reconnects.
		 */
		public void run() {
			String message;

			waitConnection();
			while (go) {
				try {
					message = input.readLine();
					// After a stop, the line just read is ignored and the loop ends.
					if (go == false)
						continue;
					if (message == null) {
						sendTimeOutEvent();
						disconnect();
						waitConnection();
					} else {
						TgmStdEvent event;
						// Arrival time is taken before decoding, so the computation time covers
						// TreatMessage.
						long lastEventArrivalTagNano=System.nanoTime();
						long lastEventArrivalTimeNano=System.currentTimeMillis()*1000000L;
						eventReceptionCounter++;
						metrics.incMsgReceived();

						event = TreatMessage(message);
						//set latency
						long latency=lastEventArrivalTimeNano-metrics.getProviderEventTimeNs();
						// Latency is clamped at zero. It uses the provider time last put in
						// metrics, which comes from an earlier line if this one had no event-time
						// field.
						if(latency<0)
							latency=0;
						metrics.setProviderLastLatencyNs(latency);
						metrics.setComputationTimeNs(System.nanoTime()-lastEventArrivalTagNano);
						if (event != null) {
							// Gap counting and queueing apply only to complete events that passed
							// the filter.
							checkNetworkEventLost(event);
							pushInQueue(event);
						}
					}
				} catch (IOException x) {
					// Read timeouts land here too, so five seconds of silence forces a reconnect.
					sendTimeOutEvent();
					disconnect();
					waitConnection();
				} catch (NumberFormatException x) {
					// A line with a token that is not valid hexadecimal is dropped.
				}
			}

			// Closes the socket once the run flag is cleared.
			disconnect();
		}

	}

	private static int process = 0;

	class TimeOut implements Runnable {
		int myProcess = process;

		boolean go = true;

		TimeOut() {
			process++;
		}

		public void stopNow() {
			go = false;
		}

		public void run() {

			while (go) {
				try {
					long t1 = System.currentTimeMillis();
					Thread.sleep(TIME_OUT_EVENT);

					if (go) {
						t1 = System.currentTimeMillis() - t1;

						// A period with no received line raises a timeout event, and the counter
						// is then reset for the next period.
						if (eventReceptionCounter == 0) {
							sendTimeOutEvent();
						}
						eventReceptionCounter = 0;
					} 
				} catch (InterruptedException e) {
				}
			}
		}

	}

	/**
	 * Builds a readable dump of the connected server, the decoded parameters and the metrics.
	 * While stopped, the server and metrics print as null.
	 */
	public String getInfo() {
		StringBuffer sb=new StringBuffer();
		sb.append("DTM distribution [\n");
		sb.append("# Connected server =");
		sb.append(getServerName()).append('\n');
		sb.append("# Parameters=[\n");
		sb.append("serviceCmd=").append(serviceCmd).append('\n');
		sb.append("port=").append(port).append('\n');
		sb.append("RemServers=");
		if(remoteServers!=null){
			for(String rm:remoteServers)
				sb.append(rm).append(' ');
		}
		sb.append('\n');
		sb.append("AllowLocalCon=").append(allowLocalCon).append("\n");
		sb.append("]\n");
		sb.append("# Metrics=[\n").append(metrics).append("]\n");	
		sb.append("]\n");	
		return sb.toString();
	}
}
