package cern.accsoft.timing.tgmserver.evt;

import cern.accsoft.timing.tgm.TgmEvent;
import cern.accsoft.timing.tgm.TgmEventFilter;
import cern.accsoft.timing.tgm.TgmEventListener;
import cern.accsoft.timing.tgm.TgmException;
import cern.accsoft.timing.tgm.TgmGroup;
import cern.accsoft.timing.tgm.TgmMachine;
import cern.accsoft.timing.tgm.TgmTelegram;

import java.util.Vector;

/**
 * Manages the events of all Machine instances. All the events are store in a 
 * ring buffer.
 */
class EventManager implements TgmEventListener {

	private RingBuffer ring;
	private TgmMachine[] tgmMachines;
	private CfgEvt cfg;
	
	EventManager(CfgEvt config) {
		this.cfg = config;
	}
	/**
	 * Inits the TGM subscriber.
	 */
	public boolean init() {
		return true;
	}

	/**
	 * Start the TGM subscriber.
	 */
	public boolean start() {
		// Reads the machine list again on every start, so machines added to the configuration
		// since the last start are picked up here.
		this.tgmMachines = cfg.getTgmMachines();
		// A new ring buffer replaces the old one, so reset discards all stored history.
		ring = new RingBuffer(tgmMachines);
		for (int i=0; i<tgmMachines.length; i++) {
			try {
				// A failure to register on one machine is printed and the loop goes on with the
				// rest.
				tgmMachines[i].addEventListener(this, TgmMachine.CATEGORY_ALL, TgmMachine.MODE_ASYNC);
			}catch(Exception ex) {
				ex.printStackTrace(cfg.getOutputStream());
			}
		}
		return true;
	}
	
	/**
	 * Removes this listener from all machine instances and starts again
	 * with a new ring buffer.
	 */
	public boolean reset() {
		// Stops at the first machine whose listener cannot be removed and returns false without
		// restarting, leaving later machines still registered.
		for (int i=0; i<tgmMachines.length; i++) {
			try {
				tgmMachines[i].removeEventListener(this);
			}catch(Exception ex) {
				ex.printStackTrace(cfg.getOutputStream());
				return false;
			}
		}
		return start();
	}
	
	/**
	 * Kill the subscriber.
	 */
	public boolean kill() {
		cfg.getOutputStream().println(getClass().getName() + ": Kill");
		// Does nothing now
		return true;
	}
	/**
	 * An event together with the id of the super-cycle it belongs to.
	 */
	class DataEvent {
		TgmEvent event;
		int scycleId;
		protected DataEvent() {
		}
		protected void setEvent(TgmEvent aEvent,int aId) {
			event=aEvent;
			scycleId=aId;
		}
		protected TgmEvent getEvent(){
			return event;
		}
		protected int getSCycleId() {
			return scycleId;
		}
		
	}

	// Bounded buffer of the latest events of all machines; the oldest entry is reused when full.
	class RingBuffer extends Vector<DataEvent> {
		private static final long serialVersionUID = -3841779723628894320L;
		
		private static final int BUFFER_SIZE_BY_MACHINE = 300;

		private final int bufferSize;
		private TgmMachine[] machines;

		private int[] currSCId;
		private int[] lastSCId;
		private TgmGroup[] grpSCNUM;
		private TgmGroup[] grpSCTAG;

		RingBuffer(TgmMachine[] mchs) {
			// Capacity is 300 entries per machine, e.g. 2 machines give a 600-entry buffer shared
			// by all their events.
			super(BUFFER_SIZE_BY_MACHINE * mchs.length);
			this.bufferSize = BUFFER_SIZE_BY_MACHINE * mchs.length;
			this.machines = mchs;
			int size = machines.length;
			currSCId = new int[size];
			lastSCId = new int[size];
			grpSCNUM = new TgmGroup[size];
			grpSCTAG = new TgmGroup[size];
			for (int i=0; i<size; i++) {
				try {
					initGroups(i);
				}catch (TgmException ex) {
					// TODO: Do something
					ex.printStackTrace();
				}
			}
		}
		/**
		 * Only looks up groups still null, so a lookup that failed before, or was cleared after an
		 * error, is retried on the next event.
		 */
		private void initGroups(int index) throws TgmException{
			if (grpSCNUM[index] == null) {
				grpSCNUM[index] = machines[index].getGroup("SCNUM");
			}
			if (grpSCTAG[index] == null) {
				grpSCTAG[index] = machines[index].getGroup("SCTAG");
			}
		}

		private int getSCycleId(int index,TgmTelegram telegram) throws TgmException {
			// Packs SCNUM into the upper 16 bits and SCTAG into the lower, e.g. SCNUM 3 and SCTAG
			// 5 give 3 * 65536 + 5 = 196613.
			return (telegram.getGroupValue(grpSCNUM[index]) << 16) + telegram.getGroupValue(grpSCTAG[index]);
		}

		private int getMachineIndex(TgmMachine aMachine) {
			// Compares by identity, so the event source must be the same instance as the
			// configured machine; -1 means not configured.
			for (int i = machines.length -1;i >= 0; i--) {
				if (machines[i] == aMachine) {
					return i;
				}
			}
			return -1;
		}

		
		public synchronized void addElement(TgmEvent aEvent) {
			TgmMachine mch = (TgmMachine) aEvent.getSource();
			int index = getMachineIndex(mch);
			// TODO: Shouldn't it show an error or something?
			if (index != -1) {
				try {
					DataEvent dataEvent =null;
					initGroups(index);
					int id = getSCycleId(index, aEvent.getTelegram());
					// The last id moves only when a different super-cycle id arrives, or while the
					// current one is still the initial 0.
					if (id != currSCId[index]  || currSCId[index] == 0) {
						lastSCId[index] = currSCId[index];
						currSCId[index] = id;
					}
					int scId = getSCycleId(index, aEvent.getTelegram());
					synchronized(this) {
						// When full, the oldest entry is taken off the front and its holder
						// reused, so the size never goes past bufferSize.
						if (this.size() >= bufferSize) {
							dataEvent = this.remove(0);
						}
						else {
							dataEvent = new DataEvent();
						}
						dataEvent.setEvent(aEvent,scId);
						super.addElement(dataEvent);
					}
				}catch (TgmException x) {
					// Clearing the groups makes the next event look them up again through
					// initGroups.
					grpSCNUM[index] = null;
					grpSCTAG[index] = null;
					x.printStackTrace();
				}
			}
		}
		
		  /**
	     * Given an Event Filter and a search range returns all events that match the filter.
	     * Range 1 restricts to the current super-cycle, range 2 to the last one of the
	     * filter's machine; any other value searches the entire buffer.
	     */
	    TgmEvent[] getEvents(TgmEventFilter filter, int aSearchRange) {
			Vector<TgmEvent> ret = new Vector<TgmEvent>(bufferSize);
			int scycleId = -1;
			int index = -1;
			if (aSearchRange == TgmMachine.HISTORY_SEARCH_RANGE_CURRENT_SC
					|| aSearchRange == TgmMachine.HISTORY_SEARCH_RANGE_LAST_SC) {
				TgmMachine mch = filter.getMachine();
				if (mch != null) {
					index = getMachineIndex(mch);
					// An unknown machine gives index -1 and leaves the super-cycle unrestricted.
					if (index != -1) {
						scycleId = (aSearchRange == TgmMachine.HISTORY_SEARCH_RANGE_CURRENT_SC)?currSCId[index]:lastSCId[index];
					}
				}
			}
			int size = this.size();
			// Works on a snapshot, so events added during the scan are not seen.
			DataEvent[] dataEvents = toArray(new DataEvent[size]);
			DataEvent dataEvent;
			for (int i=0; i<size; i++) {
				dataEvent = dataEvents[i];
				// A scycleId of -1 means no super-cycle restriction, which also covers a filter
				// with no machine.
				if (scycleId == -1 || scycleId == dataEvent.getSCycleId()) {
					if (filter.checkEvent(dataEvent.getEvent())) {
						ret.addElement(dataEvent.getEvent());
					}
				}
			}
			return ret.toArray(new TgmEvent[ret.size()]);
	    }

	}

	
	public TgmEvent[] getEventHistory(TgmEventFilter filter, int aSearchRange) {
		return ring.getEvents(filter,aSearchRange);
	}
	
	public void tgmNewEvent(TgmEvent e) {
		ring.addElement(e);
	}
	
	public void tgmTimeOut(TgmMachine machine) {
		// TODO: handle TimeoutErrors
	}
}
