package cern.accsoft.timing.tgm.spi.tgm;

import cern.accsoft.timing.tgm.Tgm;
import cern.accsoft.timing.tgm.TgmEvent;
import cern.accsoft.timing.tgm.TgmEventFilter;
import cern.accsoft.timing.tgm.TgmEventListener;
import cern.accsoft.timing.tgm.TgmException;
import cern.accsoft.timing.tgm.TgmGroup;
import cern.accsoft.timing.tgm.TgmIOErrorException;
import cern.accsoft.timing.tgm.TgmIllegalParameterException;
import cern.accsoft.timing.tgm.TgmMachine;
import cern.accsoft.timing.tgm.TgmNoLongerValidException;
import cern.accsoft.timing.tgm.TgmNotFoundException;
import cern.accsoft.timing.tgm.spi.TgmGroupSI;
import cern.accsoft.timing.tgm.spi.TgmMachineSI;
import cern.accsoft.timing.tgm.spi.TgmNetworkSI;
import cern.accsoft.timing.tgm.spi.gdt.TgmGDT;
import cern.accsoft.timing.tgm.srv.SrvEventInterface;
import cern.accsoft.timing.tgm.srv.SrvManager;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.rmi.ConnectException;
import java.rmi.RemoteException;
import java.util.Vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

// ================================================================================================
/**
 * This class represents a TGM machine.
 */
public class TgmStdMachine implements TgmReaderListener, TgmMachineSI
{
	private static final Logger logger = LoggerFactory.getLogger(TgmStdMachine.class);
	
	/** Used to serialize objects of this class. */
	static final long serialVersionUID = -5363345189183756211L;
	
	/** 
	* Indicator of the transmission mode of the telegrams, 
	* every basic period telegrams will be distributed. 
	* @see #getTgmMode 
	*/
	public final static transient int TGM_EVERY_BP = 0;
	
	/** 
	* Indicator of the transmission mode of the telegrams, 
	* every cycle telegrams will be distributed.
	* @see #getTgmMode 
	*/
	public final static transient int TGM_EVERY_CYCLE = 1;
	
	/** 
	* String conversions for TGM modes. 
	* @see #TGM_EVERY_BP
	* @see #TGM_EVERY_CYCLE
	*/
	private final static String[] STR_TGM_MODE={ "BPERIOD", "CYCLE" };

	/** 
	* Indicator of machine coupling inside the TGM network in "strong" mode. 
	* Coupling between two machines means that some or all groups are shared 
	* by both machines. In strong coupling, new pattern of one machine is not
	* transmitted to the other before a next start of supercycle (determined by the strong machine).
	* @see #getCouplingMode
	* @see #COUPLING_LOOSE
	*/
	public final static transient int COUPLING_STRONG = 0;
	
	/** 
	* Indicator of machine coupling inside the TGM network in "loose" mode.<br>
	* Loose coupling means that new pattern are set in groups instantaneously 
	* without waiting for the next supercycle of one of the coupled machines. <br>
	* <br>
	* Note: A loose coupled group should be the only group transmitted on 
	* the corresponding TGM machine. For other usages, behaviour is undefined.<br>
	* @see #getCouplingMode
	* @see #COUPLING_STRONG
	*/
	public final static transient int COUPLING_LOOSE = 1;

	/** 
	* String conversions for coupling modes. 
	* @see #COUPLING_STRONG
	* @see #COUPLING_LOOSE 
	*/
	private final static String[] STR_COUPLING = { "STRONG","LOOSE" }; 

	/** Lowest priority of a TGM machine. */
	public final static transient int PRIO_LOWEST = -256;
	
	/** Highest priority of a TGM machine. */
	public final static transient int PRIO_HIGHEST = 256;

	/** Category for demarage of an acquisition */
	public final static transient int CATEGORY_ACQ_READY = 1;

	/** Category for starting of a cycle casting*/
	public final static transient int CATEGORY_START_CYCLE = 2; 

	/** Category for end of an acquisition (a hydra telegram is ready) */
	public final static transient int CATEGORY_TELEGRAM_READY = 4;

	/** Category for start of a basic period.*/
	public final static transient int CATEGORY_START_BP = 8;

	/** Category for end of cycle re-casting. */
	public final static transient int CATEGORY_END_CYCLE = 16;

	/** Category for start of a new supercycle. */
	public final static transient int CATEGORY_START_SUPERCYCLE = 32; 

	/** Internal category: Status of new level has changed. */
	public final static transient int CATEGORY_NEW_LEVEL = 64;

	/** New hardware setting (CV's enabled/disabled).*/
	public final static transient int CATEGORY_NEW_HARDWARE_SETTING = 128; 

	/** New Group Definition Table.*/
	public final static transient int CATEGORY_NEW_GDT = 256;

	/** Start of the supercycle with a beam configuration.*/
	public final static transient int CATEGORY_START_BEAM = 512;

	/** End of the supercycle containing the beam configuration. */
	public final static transient int CATEGORY_END_BEAM = 1024;

	/** 
	* It is detected that some events are lost from the event reception. 
	* Events may be lost because of network or clock problems. In this
	* case, we cannot positively link an ad hoc event to the events being built 
	* inside Hydra telegrams.
	*/
	public final static transient int CATEGORY_EVENT_LOST = 2048;


	/** The SL Machine has a timeout.*/
	public final static transient int CATEGORY_TIMEOUT = 4096;

	/** 
	* All of the above categories.
	*/
	public final static transient int CATEGORY_ALL = -1;

	/** Constant for using all the events in history. */
	public final static int HISTORY_SEARCH_RANGE_ALL = 0;

	/** 
	* Constant for using events since the latest BOS (Begin Of Supercycle), 
	* the begin of the current SC is included.
	*/
	public final static int HISTORY_SEARCH_RANGE_CURRENT_SC = 1;
	
	/** 
	* Constant for using events since the BOS 
	* relative to the last Hydra telegram (Begin Of Supercycle), 
	* the begin of this SC is included.
	*/
	public final static int HISTORY_SEARCH_RANGE_LAST_SC =2;

	/** 
	* Internal used: categories kept for a synchronous listener when events are lost.
	*/
	private transient static final int CATEGORY_REPORTED = CATEGORY_EVENT_LOST 
														| CATEGORY_NEW_GDT 
														| CATEGORY_NEW_HARDWARE_SETTING 
														| CATEGORY_NEW_LEVEL;

	//Internal to SPI --------------------------------------------------------------
	/** Indicate that the listener wants to be notified */
	public final static byte MODE_SYNC = 0;

	/** Indicate that the listener does not want to be notified of all events */
	public final static byte MODE_ASYNC = 1;

	/** The name of this TGM machine. */
	private String name;

	/** The comment associated to this TGM machine. */
	private String comment;

	/** 
	* The identifier of this TGM machine <br>
	* Machine identifier are unique whith a Tgm network
	*/
	private short identifier;

	/** 
	* Indication of the transmission mode of the telegrams, 
	* every basic period (eg: 20ms) or every cycle (eg: 1s) 
	* @see #TGM_EVERY_BP
	* @see #TGM_EVERY_CYCLE
	*/
	private byte tgmMode;
	
	/** Current mode is operation of this machine. */
	private boolean operational;
	
	/** Mode for the coupling state.*/
	private byte coupling;
	
	/** Indicate if the machine is allowed to change the duration of its cycles depending the injectors.*/
	private boolean variableCycle;
	
	/** Priority of this TGM machine, the higher, the stronger.*/
	private short priority;
	
	/** Injectors of this TGM machine.*/
	private TgmStdMachine[] injectors=null;
	
	/** Clients of this TGM machine.*/
	private TgmStdMachine[] clients=null;
		
	/** 
	* The UDP port number used to receive telegrams for this TGM machine,
	* defined only for server-side clients.
	*/
	private int eventRxPort;  

	//Internal
	/** TGM group definition table of this TGM machine. */
	private transient TgmGDT gdt=null;

	/** 
	* The TgmReader is used to report to listeners <br>
	* the different telegrams/events received.
	*/
	private transient TgmReader reader=null;

	/** 
	* The <tt>Vector</tt> of registered TgmListenerContext(s)
	*/
	private transient Vector<TgmListenerContext> lContext=null;

	/** The name to be used to dispatch telegrams on the UDP event port, defined only for server-side clients.*/
	private String evtDistCmd;

	/** The RMI name of the server for telegram history request, defined only for server-side clients.*/
	private String srvHistName;

	/** The RMI name of the server for event request, defined only for server-side clients.*/
	private String srvEvtName;
	

	//Constructors -------------------------------------------------------------------
	/** 
	* Constructs a new machine specifying its characteristics and priority.
	*
	* @param aName
	* 		The name of this machine.
	* @param aComment
	* 		The comment associated to this machine.
	* @param aMch
	* 		The MTG identifier associated to the event telegrams of this machine. 
	* @param aPriority
	* 		The priority associated to this machine.
	* @param variableCycle
	* 		Indicate if this machine is allowed to 
	* 		change it's cycle according to its injectors.
	* @param aCoupling
	* 		The type of coupling (strong or loose).
	* @param aState
	* 		Initial state of the machine (operational or not operational).
	* @param aTgmMode	
	* 		The mode of telegram transmission: TGM_EVERY_BP or TGM_EVERY_CYCLE
	*
	* @throws TgmIllegalParameterException
	* 		If a parameter is incorrect.
	*/
	public TgmStdMachine(String aName, String aComment, short aMch, short aPriority,
	 					 boolean variableCycle, byte aCoupling, boolean aState, byte aTgmMode) 
	throws TgmIllegalParameterException 
	{
		//Check parameters
		if (aName==null) throw new TgmIllegalParameterException(this,1,"Null pointer");
		name=aName;
		
		// A null comment is stored as an empty string, so getComment and toString never show null.
		if (aComment==null) comment="";
		else comment=aComment;

		// Zero is accepted as an identifier; only negative values are rejected.
		if (aMch<0) throw new TgmIllegalParameterException(this,2,"Identifier must be greater than 0");
		identifier=aMch;

		//Priority
		setPriority(aPriority);

		//Cycle
		this.variableCycle=variableCycle;

		//Coupling
		if (aCoupling!=COUPLING_STRONG && aCoupling!=COUPLING_LOOSE)
		throw new TgmIllegalParameterException(this,6,"Unknown coupling mode");
		coupling=aCoupling;

		// The mode is checked before it is stored and is used as an index into STR_TGM_MODE, so
		// the constants must stay 0 and 1.
		if (aTgmMode!=TGM_EVERY_BP && aTgmMode!=TGM_EVERY_CYCLE) 
		throw new TgmIllegalParameterException(this,9,"Unknown telegram transmission mode");
		tgmMode=aTgmMode;

		//Use setOperate method
		setOperational(aState);
	}
		
	//TgmMachine INTERFACE -----------------------------------------------------------------
	/** 
	* Get the name of this TGM machine.
	*/
	public String getName()
	{
		return name;
	}

	/** 
	* Get the comment associated to this TGM machine.
	*/
	public String getComment()
	{
		return comment;
	}

	/** 
	* Indicate if the TGM machine is in operation or not.
	*/
	public boolean isOperational()
	{
		return operational;
	}

	/** 
	* Get the coupling mode of this TGM machine (strong or loose).
	*/
	public int getCouplingMode()
	{
		return coupling;
	}

	/** 
	* Get the coupling string associated to this TGM machine (strong or loose).
	*/
	public String getCouplingAsString()
	{
		// The range check keeps a bad value from causing an index error; it returns a placeholder
		// instead.
		if (coupling>=0 && coupling<STR_COUPLING.length) 
			return STR_COUPLING[coupling];
		else 
			return "?????";
	}

	/** 
	* Indicate if this TGM machine can change its cycle period 
	* depending the different injectors.
	*/
	public boolean isVariableCycle()
	{
		return variableCycle;
	}

	/** 
	* Indication of the transmission mode of the telegrams, 
	* every basic period (eg: 20ms) or every cycle (eg: 1s) 
	* @see #TGM_EVERY_BP
	* @see #TGM_EVERY_CYCLE
	*/
	public int getTgmMode()
	{
		return tgmMode;
	}

	/** 
	* Indication of the transmission mode of the telegrams 
	* that are generated by this TGM machine, 
	* every basic period (eg: 20ms) or every cycle (eg: 1s) 
	*  @see #TGM_EVERY_BP
	*  @see #TGM_EVERY_CYCLE
	*/
	public String getTgmModeAsString()
	{
		if (tgmMode>=0 && tgmMode<STR_TGM_MODE.length) 
			return STR_TGM_MODE[tgmMode];
		else   
			return "?????";
	}

	/** 
	* Get the priority associated to this TGM machine.
	*/
	public int getPriority()
	{
		return priority;
	}

	/** 
	* Get the MCH association number for the event telegram <br>
	* produced by this TGM machine
	*/
	public int getMachineNumber()
	{
		return (int)identifier;
	}

	/** 
	* Check if the given TGM machine is an injector of this TGM machine
	*/
	public boolean isInjectorOf(TgmMachine aMachine)
	{
		if (injectors==null) return false;

		// Membership is by reference, not equals.
		for (int i=injectors.length-1;i>=0;i--) 
			if (injectors[i]==aMachine) return true;

		return false;
	}
	
	/** 
	* Check if the given TGM machine is a client of this TGM machine
	*/
	public boolean isClientOf(TgmMachine aMachine)
	{
		if (clients==null) return false;

		for (int i=clients.length-1;i>=0;i--) 
			if (clients[i]==aMachine) return true;

		return false;
	}

	/** 
	* Get the injectors of this TGM machine 
	*/
	public TgmMachine[] getInjectors()
	{
		// Always returns a new array, empty rather than null, so callers may loop on it and change
		// it without touching this machine.
		if (injectors==null) return new TgmStdMachine[0];

		int length=injectors.length;
		TgmStdMachine[] mchs=new TgmStdMachine[length];
		if (length!=0) System.arraycopy(injectors,0,mchs,0,length);

		return mchs;
	}
	
	/** 
	* Get the clients of this TGM machine 
	*/
	public TgmMachine[] getClients()
	{
		if (clients==null) return new TgmStdMachine[0];

		int length=clients.length;
		TgmStdMachine[] mchs=new TgmStdMachine[length];
		if (length!=0) System.arraycopy(clients,0,mchs,0,length);

		return mchs;
	}

	/** 
	* Get the event history of this TGM machine from the event server.
	*
	* @param aFilter
	* 			The filter used to restrict the number of events.
	* 			A null value means no filter.
	* @param aSearchRange
	* 			The time origin to start the search, 
	* 			must take one of the following values:
	*  <ul>
	*  <li> HISTORY_SEARCH_RANGE_ALL
	*  <li> HISTORY_SEARCH_RANGE_CURRENT_SC
	*  <li> HISTORY_SEARCH_RANGE_LAST_SC
	*  </ul>
	* 		
	* @see #HISTORY_SEARCH_RANGE_ALL
	* @see #HISTORY_SEARCH_RANGE_CURRENT_SC
	* @see #HISTORY_SEARCH_RANGE_LAST_SC
	*
	* @return
	* 	The events found during the period of time defined by aSearchRange, 
	* 	<tt>null</tt> on error or if no server is available.
	*/
	public TgmEvent[] getEventHistory(TgmEventFilter aFilter, int aSearchRange) 
	{
		return getEventHistory(aFilter, aSearchRange, 0);
		
	}
	
	private TgmEvent[] getEventHistory(TgmEventFilter aFilter, int aSearchRange,
			int tryCount) {
		SrvEventInterface srvEvt = null;
		try {
			srvEvt=SrvManager.getSrvManager().getSrvEvt(srvEvtName);
			// Returns null when no event server is registered under srvEvtName, the same as on
			// error, so callers cannot tell an error from a missing server.
			if (srvEvt==null) return null;
			try {
				return srvEvt.getEventHistory(aFilter,aSearchRange);
			} catch (ConnectException ex) {
				//Drop the broken connection and retry a limited number of times
				SrvManager.getSrvManager().freeServer(srvEvtName);
				// A ConnectException frees the cached server entry and retries, so one call makes
				// at most three attempts (tryCount 0, 1, 2). Other remote errors are not retried.
				if (tryCount < 2) {
					return getEventHistory(aFilter, aSearchRange, tryCount + 1);
				}
				logger.error(ex.getMessage(), ex);
				return null;
			} catch (RemoteException ex) {
				logger.error(ex.getMessage(), ex);
				return null;	
			}
		}
		catch(TgmException e) {
			logger.error(e.getMessage(), e);
			return null;
		} 
	}

	/** 
	* Get all the event history of this TGM machine, without filter.
	*
	* @return 
	*	The full history of this TGM machine, <tt>null</tt> on error.
	*/
	public TgmEvent[] getEventHistory()
	{ 
		return getEventHistory(null, HISTORY_SEARCH_RANGE_ALL); 
	}


	/**
	* Reads the group definition table (re-allocate the GDT)
	*/
	protected synchronized void readGDT() throws TgmIOErrorException
	{
		try {
			// Read the group definition table for this machine
			TgmGDT grpDefTable=TgmGDT.load((TgmNetworkSI)Tgm.getTgm().getNetwork(this),this);
			setGDT(grpDefTable); //New GDT for this machine
		}
		catch(Exception x) {
			throw new TgmIOErrorException("Can't read GDT for machine "+getName());
		}
	}
	
	/**
	* Get details about a group <i>(synchronising version)</i>
	* 
	* @param aName
	* 	The group name
	* 	
	* @return 
	* 	The TgmGroup with given name for the machine
	* 
	* @throws TgmIOErrorException
	* 	On I/O errors
	* 
	* @throws TgmNotFoundException
	* 		If the group name is unknown for the machine
	*/
	public TgmGroup getGroup(String aName) throws TgmIOErrorException,TgmNotFoundException
	{
		// readGDT is synchronized on this machine, but the null check is not, so two threads may
		// both load the table; setGDT then merges the second load into the first.
		if (gdt==null) readGDT();
		TgmGroup group;
		synchronized (gdt) {
			group=gdt.getGroup(aName);
		}
		return group;	
	}

	/**
	* Get details about all the groups
	*
	* @throws TgmIOErrorException
	* 		On I/O errors
	*/
	public TgmGroup[] getGroups() throws TgmIOErrorException
	{
		if (gdt==null) readGDT();
		TgmGroup groups[];
		synchronized (gdt) {
			groups=gdt.getGroups();
		}
		return groups;
	}

	public TgmGroup getGroup(String aName,byte presentNext) throws TgmIllegalParameterException, TgmIOErrorException, TgmNotFoundException
	{
		if (gdt==null) readGDT();
		TgmGroup group;
		synchronized (gdt) {
			group=gdt.getGroup(aName,presentNext);
		}
		return group;	
	}

	/**
	* Add an event listener to the list.<br>
	* An event listener can be added at any time, 
	* but only for events after the current time.
	*
	* @param aListener
	* 		The listener to be registered.
	* @param aMask
	* 		The requested mask (bit field) for receiving events:
	* 		<ul>
	* 		<li> <tt>CATEGORY_ACQ_READY</tt>
	* 		<li> <tt>CATEGORY_START_CYCLE</tt>
	* 		<li> <tt>CATEGORY_TELEGRAM_READY</tt>
	* 		<li> <tt>CATEGORY_START_BP</tt>
	* 		<li> <tt>CATEGORY_END_CYCLE</tt>
	* 		<li> <tt>CATEGORY_START_SUPERCYCLE</tt>
	* 		<li> <tt>CATEGORY_NEW_GDT</tt>
	* 		<li> <tt>CATEGORY_START_BEAM</tt>
	* 		<li> <tt>CATEGORY_END_BEAM</tt>
	* 		<li> <tt>CATEGORY_EVENT_LOST</tt>
	* 		<li> <tt>CATEGORY_TIMEOUT</tt>
	* 		<li> <tt>CATEGORY_ALL</tt>
	* 		</ul>
	* @param mode
	* 		The mode (MODE_SYNC or MODE_ASYNC); new listeners are always registered as MODE_SYNC.
	*
	* @throws TgmIOErrorException
	* 		On I/O errors
	*
	* @throws TgmIllegalParameterException
	* 		On bad parameters
	*/
	public synchronized void addEventListener(TgmEventListener aListener
	,int aMask
	,byte mode)
	throws TgmIllegalParameterException,TgmIOErrorException
	{

		if (aListener==null) 	
			throw new TgmIllegalParameterException(this,1,"NULL pointer for listener");

		// A zero mask would match no category. CATEGORY_ALL is -1, so every bit is set.
		if (aMask==0) 			
			throw new TgmIllegalParameterException(this,2,"Mask can't be set to 0");

		//Initialisation of TgmReader and Vector<TgmListenerContext> if required
		if (lContext==null) {
			// The reader and the listener list are created together on the first registration and
			// are then kept for the life of this object, even when the list becomes empty.
			reader=new TgmReader(this);
			lContext=new Vector<TgmListenerContext>();
		}

		TgmListenerContext ctx=getListenerContext(aListener);

		// The mode argument is ignored: new contexts are always MODE_SYNC. An existing listener
		// keeps its context, and the new mask bits are ORed into its filter instead of replacing
		// it.
		if (ctx==null) 
			lContext.addElement(new TgmListenerContext(aListener,aMask,MODE_SYNC)); 
		else  
			ctx.addCategories(aMask);

		//Register this machine to the reader
		reader.addReaderListener(this,-1);
	}

	/**
	* Add a new event listener to the list
	*
	* @param aListener
	* 		The listener to be registered.
	* @param aMask
	* 		The requested mask (bit field) for receiving events:
	* 		<ul>
	* 		<li> <tt>CATEGORY_ACQ_READY</tt>
	* 		<li> <tt>CATEGORY_START_CYCLE</tt>
	* 		<li> <tt>CATEGORY_TELEGRAM_READY</tt>
	* 		<li> <tt>CATEGORY_START_BP</tt>
	* 		<li> <tt>CATEGORY_END_CYCLE</tt>
	* 		<li> <tt>CATEGORY_START_SUPERCYCLE</tt>
	* 		<li> <tt>CATEGORY_NEW_GDT</tt>
	* 		<li> <tt>CATEGORY_START_BEAM</tt>
	* 		<li> <tt>CATEGORY_END_BEAM</tt>
	* 		<li> <tt>CATEGORY_EVENT_LOST</tt>
	* 		<li> <tt>CATEGORY_TIMEOUT</tt>
	* 		<li> <tt>CATEGORY_ALL</tt>
	* 		</ul>
	* 
	* @throws TgmIOErrorException
	* 		On I/O errors
	*/
	public void addEventListener(TgmEventListener aListener,int aMask) 
	throws TgmIllegalParameterException,TgmIOErrorException
	{ 
		addEventListener(aListener,aMask,MODE_SYNC); 
	}
	
	/**
	* Remove an event listener from the list
	*
	* @param aListener
	*		The listener to be removed
	*/
	public synchronized void removeEventListener(TgmEventListener aListener) 
	{
		//Avoid nulls
		if (aListener==null) return;
		if (lContext==null) return;

		TgmListenerContext ctx=getListenerContext(aListener);
		if (ctx!=null) {
			//Remove TgmListenerContext
			lContext.removeElement(ctx);
			//Deregister from the reader
			//Only if is the last listener
			if (lContext.size()==0) {
				reader.removeReaderListener(this);
			}
		}
	}

	//Server Side specific methods
	/**
	* Sets the UDP port number used to receive telegrams for this TGM machine.
	* Defined only for server-side clients.
	*/
	public void setEventRxPort(int port) 
	{
		this.eventRxPort=port;
	}

	/**
	* Gets the UDP port number used to receive telegrams for this TGM machine.
	* Defined only for server-side clients.
	*/
	public int getEventRxPort() 
	{
		return this.eventRxPort;
	}

	/**
	* Sets the injectors and clients links of this TGM machine. <br>
	* Defined only for server-side clients.
	*
	* @param injectors
	* 		The array of injectors, null means no injectors
	* @param clients
	* 		The array of clients, null means no clients
	* 
	* @throws TgmIllegalParameterException
	* 		If one of the references is null.
	*/
	public void setRelationship(TgmMachine[] injectors,TgmMachine[] clients) 
	throws TgmIllegalParameterException
	{
		//Check injectors
		if (injectors!=null)
		{
			//Check if all the refenrences are accurate
			int length=injectors.length;

			// All elements are checked before anything is assigned, so a null element leaves the
			// injectors unchanged. A null in clients throws only after the injectors have been
			// replaced.
			for (int i=0;i<length;i++)
				if (injectors[i]==null) 
					throw new TgmIllegalParameterException(this,1,"Null reference in array of injectors");

			// Arrays are copied so later changes to the caller's array do not affect this machine.
			// If an element is a TgmMachine that is not a TgmStdMachine, arraycopy throws
			// ArrayStoreException, and it may do so after some elements were already copied.
			this.injectors=new TgmStdMachine[length];
			System.arraycopy(injectors,0,this.injectors,0,length);
		}
		else   
			this.injectors=null;

		if (clients!=null)
		{
			//Check if all the refenrences are accurate
			int length=clients.length;

			for (int i=0;i<length;i++)
				if (clients[i]==null) 
					throw new TgmIllegalParameterException(this,2,"Null reference in array of clients");

			this.clients=new TgmStdMachine[length];
			System.arraycopy(clients,0,this.clients,0,length);

		} else   this.clients=null;
	}

	/**
	* Sets the name used to dispatch telegrams on the UDP event port.
	* Defined only for server-side clients.
	*/
	public void setEvtDistCmd(String evtDistCmd)
	{
		this.evtDistCmd=evtDistCmd;
	}

	/**
	* Gets the name used to dispatch telegrams on the UDP event port.
	* Defined only for server-side clients.
	*/
	public String getEvtDistCmd() 
	{
		return evtDistCmd;
	}

	/**
	* Sets the name of the server for telegram history request.
	* Defined only for server-side clients.
	*/
	public void setSrvHistName(String srvHistName) 
	{
		this.srvHistName=srvHistName;
	}

	/**
	* Gets the RMI name of the server for telegram history request.
	* Defined only for server-side clients.
	*/
	public String getSrvHistName() 
	{
		return srvHistName;
	}

	/**
	* Sets the name of the server for event request.
	* Defined only for server-side clients.
	*/
	public void setSrvEvtName(String srvEvtName) 
	{
		this.srvEvtName=srvEvtName;
	}

	/**
	* Gets the RMI name of the server for event request.
	* Defined only for server-side clients.
	*/
	public String getSrvEvtName() 
	{
		return srvEvtName;
	}

	//Protected Methods ------------------------------------------------------------------
	/** 
	* Get the listener context given a listener 
	*
	* @param aListener 
	*	The listener to be looked for
	*
	* @return
	* 	The listener context based on this listener, 
	* 	<tt>null</tt> if not found.
	*/
	protected TgmListenerContext getListenerContext(TgmEventListener aListener)
	{
		if (lContext==null) return null;

		TgmListenerContext ctx;

		int size=lContext.size();

		for (int i=0;i<size;i++) {
			//Loop on TgmListenerContext
			ctx=lContext.elementAt(i);
			// Listeners are matched by identity, not equals, so two equal but distinct listeners
			// get separate contexts.
			if (ctx.getListener()==aListener) return ctx;
		}

		return null;
	}

	/** 
	* Get the number (id) of a group (reference by the object).
	*
	* @param aGroup
	* 		The TGM group value (not necessary from the same machine).
	*
	* @return 
	*	The number associated to the group (can be understood by this TGM machine) 
	*
	* @throws TgmIllegalParameterException
	* 		If the reference is null.
	* @throws TgmNoLongerValidException
	* 		If the group with this reference is not valid anymore.
	*/
	public short getGroupNumber(TgmGroup aGroup) 
	throws TgmIllegalParameterException,TgmNoLongerValidException
	{
		//Check parameters
		if (aGroup==null) 
			throw new TgmIllegalParameterException(this,1,"Null pointer");

		// The cast assumes every TgmGroup passed in also implements TgmGroupSI; any other
		// implementation causes a ClassCastException.
		return ((TgmGroupSI)aGroup).getGroupNumber();
	}


	/**
	* Sets the operational state of this Machine.
	*/
	protected void setOperational(boolean state) 
	{
		this.operational=state; 
	}

	
	/** 
	* Set the machine priority.
	*/
	protected void setPriority(short aPriority) throws TgmIllegalParameterException
	{
		// The valid range is inclusive, -256 to 256.
		if (aPriority<PRIO_LOWEST|| aPriority>PRIO_HIGHEST) 
			throw new TgmIllegalParameterException(this,1,"Machine priority out of range ("+aPriority+")");

		priority=aPriority;
	}

	/** Assign a group definition table to this machine. 
	* 
	* @param aNewGDT
	*		The new TGM group definition table
	*
	* @throws TgmException
	*		If the groups of a table cannot be read
	*/
	protected void setGDT(TgmGDT aNewGDT) throws TgmException 
	{
		// A null table is ignored and the current one stays in use.
		if (aNewGDT==null) return;

		// On the first load there is nothing to carry over or invalidate.
		if (gdt==null) {
			gdt=aNewGDT;
			return;
		}

		//Get the array of TgmGroup from the gdt
		TgmGroup[] oGrps=gdt.getGroups();
		TgmGroup[] nGrps=aNewGDT.getGroups();
		
		int nSize=nGrps.length;
		int oSize=oGrps.length;

		for (int gn=0;gn<nSize;gn++) {

			TgmGroup ng=nGrps[gn];

			if (gn<oSize) {

				TgmGroup og=oGrps[gn];

				try {
					if (ng.equals(og)) {
						//Replace the group
						aNewGDT.replaceGroup(ng,og);
						//Remove the group, it will never been invalidate
						oGrps[gn]=null;
					}
				}
				catch (TgmException ex) {
					logger.error(ex.getMessage(), ex);
				}
			}
		}

		//Important, replacements must be done before apply the new gdt 
		//Global update the group definition tables
		synchronized (gdt) {
			// The new table is swapped in only after all replacements are made, so readers that
			// lock gdt in getGroup or getGroups never see a half-updated table. The lock is taken
			// on the old table object, which is also the one those readers lock.
			gdt=aNewGDT;
		}

		//Invalidate the groups
		for (int gn=0;gn<oSize;gn++) {
			// Invalidation comes after the swap, so a caller that took a group from the old table
			// sees it become invalid only once the new table is already in place.
			if (oGrps[gn]!=null) ((TgmGroupSI)oGrps[gn]).invalidate();
		}
	}
	

	//Overriden methods ----------------------------------------------------------------------
	/** 
	* Get a printable information on this TGM machine.
	*/
	public String toString()
	{
		String ret=this.getName()+" "+"\""+this.getComment()+"\""+
				" Oper="+this.isOperational()+
				" TgmMode="+this.getTgmModeAsString()+
				" TgmVar="+this.isVariableCycle()+
				" prio="+this.getPriority()+
				" Id="+this.getMachineNumber()+
				" Coupling="+this.getCouplingAsString()+"\n";

		TgmMachine mchs[];

		mchs=this.getInjectors();
		for (int i=0;i<mchs.length;i++)
		{
			if (i==0) ret+="Injs=";
			ret+=mchs[i].getName()+" ";
		}

		mchs=this.getClients();
		for (int i=0;i<mchs.length;i++)
		{
			if (i==0) ret+="Clients=";
			ret+=mchs[i].getName()+" ";
		}

		//SPI
		ret+="\n------------------------\nEvent distribution:\n";
		// The reader is null until the first listener is added, and again after deserialisation.
		ret+=reader==null?"Not connected":reader.getEvtDistributionInfo();
		
		return ret;
	}

	//Serialisation ------------------------------------------------------------------
	/**
	* Deserialise this TGM machine; the GDT, the reader and the listeners are reset.
	*/
	private void readObject(ObjectInputStream theStream) throws IOException,ClassNotFoundException{
		//Reserialized this TGM machine
		theStream.defaultReadObject();
		// The table, reader and listeners are transient and not restored by defaultReadObject;
		// they are reset explicitly so they are rebuilt lazily on first use.
		gdt=null;
		reader=null;		
		lContext=null;
	}

	//TgmReaderListener interface -------------------------------------------------------------------
	/** 
	* Called by TgmReader when a new event has to be reported (fired).
	*
	* @param aTgmEvent
	* 		The new event to be reported
	*/
	public void readerNewEvent(TgmStdEvent aTgmEvent)
	{
		if (aTgmEvent!=null)
		{
			//Get the original event categories
			int eventMask=aTgmEvent.getEventCategories();

			//Check if reception of a new GDF
			if ((eventMask & CATEGORY_NEW_GDT)!= 0) {
				// The table is reloaded on the reader's thread before listeners are notified, so a
				// listener that gets CATEGORY_NEW_GDT already sees the new groups. A failed load
				// is only logged, and the event is still dispatched with the old table.
				try {
					//Read the new gdt for this machine (synchrone call)
					readGDT();
				}
				catch(TgmIOErrorException x) {
					//Log the problem
					logger.warn("Cannot read the new GDT !!!",x);
				}
			}

			// The following code has to be synchonised with addEventListener and removeListener
			//Get an array of cloned TgmListenerContext (protection against add, remove listener)
			TgmListenerContext[] arrCtx=getClonedListenerContext();

			TgmListenerContext ctx;

			//Event categories that will be reported to the listener
			int orgCat;
			 
			//Report only the context that match with the original event categories
			if (arrCtx!=null && arrCtx.length>0)
			{
				for (int i=0;i<arrCtx.length;i++)
				{
					//Get the context (internal)
					ctx=arrCtx[i];
					//init
					orgCat=eventMask;

					//Machine event available to the listener
					if ((ctx.getFilter() & eventMask)!=0)
					{
						// A synchronous listener that sees a lost-event category gets no call;
						// only the CATEGORY_REPORTED bits (event lost, new GDT, hardware setting,
						// new level) are kept in its context, so they can be merged into the next
						// event it is notified of. Asynchronous listeners are notified at once.
						if (ctx.getMode()==MODE_SYNC && (orgCat&CATEGORY_EVENT_LOST)!=0) {
							ctx.setReportedCategories(orgCat&CATEGORY_REPORTED);
						}
						else {
							//Add previously not reported categories (category not selected by filter for a synchron listener)
							orgCat|=ctx.getReportedCategories();
							// The shared event object is rewritten for each listener, so one
							// listener's pending categories show up on the event as the next
							// listener's categories are computed from orgCat, which restarts from
							// eventMask on each pass.
							aTgmEvent.setEventCategories(orgCat);

							// Pending categories are cleared before the call, so a listener that
							// throws still does not receive them again on the next event.
							ctx.setReportedCategories(0); //Nothing another flag reported
							//Report the event to the listener
							ctx.getListener().tgmNewEvent(aTgmEvent);
						}
					}
				}
			}
		}
	}

	/** 
	* Called by TgmReader when a timeout has to be reported (fired).
	*/
	public void readerTimeOut()
	{
		// The following code has to be synchonised with addEventListener and removeListener
		//Get an array of cloned TgmListenerContext (protection against add, remove listener)
		TgmListenerContext[] arrCtx=getClonedListenerContext();

		TgmListenerContext ctx;

		//Report the time out to every context
		if (arrCtx!=null && arrCtx.length>0)
		{
			for (int i=0;i<arrCtx.length;i++)
			{
				//Get the context (internal)
				ctx=arrCtx[i];
				//Dispatch time out to listener
				ctx.getListener().tgmTimeOut(this);
			}
		}
	}

	/**
	* Get a cloned array of TgmListenerContext if any
	* Used during the report of a new event. 
	* 
	* @return 
	* 	The array of the TgmListenerContext, link cloned, <tt>null</tt> if no listener was ever added.
	*/
	private synchronized TgmListenerContext[] getClonedListenerContext() 
	{
		 // Returns null until the first listener is added, and again after deserialisation.
		 if (lContext!=null) return lContext.toArray(new TgmListenerContext[lContext.size()]);
		 else   return null;
	}
	
}
// ================================================================================================
