package cern.accsoft.timing.tgm.spi.tgm.readers.rda3;

import cern.accsoft.timing.tgm.diag.DiagItemInterface;
import cern.accsoft.timing.tgm.diag.DiagStringItem;
import cern.accsoft.timing.tgm.diag.DiagUtcItem;
import cern.accsoft.timing.tgm.diag.DiagValueItem;
import cern.accsoft.timing.tgm.spi.tgm.readers.AbstractEvtDistMetrics;

import java.lang.management.ManagementFactory;
import java.util.ArrayList;

import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementation of the MBeans for the RDA3 
 */
public class EvtDistRda3Metrics extends AbstractEvtDistMetrics implements EvtDistRda3MetricsMBean {
	
	/** Version 1 **/
	static final int VERSION = 1;

	private static final Logger logger = LoggerFactory.getLogger(EvtDistRda3Metrics.class);
	
	/**
	 * Each constant's ordinal is the index of its item in computedDiagItems, and its name is the
	 * item's name, so the enum and the array have to change together.
	 */
	private enum ComputedDiagData {
		StartedAtNs,
		ProtocolName,
		TimingDomain,
		FreeMemBytes,
		SysCpuLoad,
		MsgReceived,
		EventsLostSlowApp,
		EventTimeOut,
		LastEventTimeOutNs,
		RxEventLosts,
		RxLastEventLostNs,
		RxPossibleEventLosts,
		RxLastPossibleEventLostsNs,
		QueueSizeMax,
		ProviderLastLatencyNs,
		ProviderTimeLastMaxLatencyNs,
		ProviderMaxLatencyNs,
		ProviderMinLatencyNs,
		ProviderAvgLatencyNs,
		ProviderPublishTimeNs,
		DistributorClientCount,
		DistributorLastLatencyNs,
		DistributorTimeLastMaxLatencyNs,
		DistributorMaxLatencyNs,
		DistributorMinLatencyNs,
		DistributorAvgLatencyNs,
		DistributorPublishTimeNs,
		ComputationTimeNs,
		AvgComputationTimeNs,		
		DistributerHostName,
		DistributerDeviceName,		
		ProviderHostName,
		ProviderDeviceName,
		ConnectionTimeNs,
		LastEventReceivedTimeNs,
		ReconnectionTimeNs,
		ActiveDistributers
	};

	/**
	 * Entries must stay in the same order as ComputedDiagData, because every accessor indexes this
	 * array by the enum ordinal. Adding a constant without adding its item here at the same
	 * position makes the cast in its accessor read the wrong item or fail with a
	 * ClassCastException.
	 */
	private DiagItemInterface[] computedDiagItems = {
			new DiagUtcItem(ComputedDiagData.StartedAtNs.name()),
			new DiagStringItem(ComputedDiagData.ProtocolName.name()),
			new DiagStringItem(ComputedDiagData.TimingDomain.name()),
			new DiagValueItem(ComputedDiagData.FreeMemBytes.name()),
			new DiagStringItem(ComputedDiagData.SysCpuLoad.name()),
			new DiagValueItem(ComputedDiagData.MsgReceived.name()),
			new DiagValueItem(ComputedDiagData.EventsLostSlowApp.name()),
			new DiagValueItem(ComputedDiagData.EventTimeOut.name()),
			new DiagUtcItem(ComputedDiagData.LastEventTimeOutNs.name()),
			new DiagValueItem(ComputedDiagData.RxEventLosts.name()),
			new DiagUtcItem(ComputedDiagData.RxLastEventLostNs.name()),
			new DiagValueItem(ComputedDiagData.RxPossibleEventLosts.name()),
			new DiagUtcItem(ComputedDiagData.RxLastPossibleEventLostsNs.name()),
			new DiagValueItem(ComputedDiagData.QueueSizeMax.name()),
			new DiagValueItem(ComputedDiagData.ProviderLastLatencyNs.name()),
			new DiagUtcItem(ComputedDiagData.ProviderTimeLastMaxLatencyNs.name()),
			new DiagValueItem(ComputedDiagData.ProviderMaxLatencyNs.name()),
			new DiagValueItem(ComputedDiagData.ProviderMinLatencyNs.name()),
			new DiagValueItem(ComputedDiagData.ProviderAvgLatencyNs.name()),
			new DiagUtcItem(ComputedDiagData.ProviderPublishTimeNs.name()),
			new DiagValueItem(ComputedDiagData.DistributorClientCount.name()),
			new DiagValueItem(ComputedDiagData.DistributorLastLatencyNs.name()),
			new DiagUtcItem(ComputedDiagData.DistributorTimeLastMaxLatencyNs.name()),
			new DiagValueItem(ComputedDiagData.DistributorMaxLatencyNs.name()),
			new DiagValueItem(ComputedDiagData.DistributorMinLatencyNs.name()),
			new DiagValueItem(ComputedDiagData.DistributorAvgLatencyNs.name()),
			new DiagUtcItem(ComputedDiagData.DistributorPublishTimeNs.name()),
			new DiagValueItem(ComputedDiagData.ComputationTimeNs.name()),
			new DiagValueItem(ComputedDiagData.AvgComputationTimeNs.name()),
			new DiagStringItem(ComputedDiagData.DistributerHostName.name()),
			new DiagStringItem(ComputedDiagData.DistributerDeviceName.name()),
			new DiagStringItem(ComputedDiagData.ProviderHostName.name()),
			new DiagStringItem(ComputedDiagData.ProviderDeviceName.name()),
			new DiagUtcItem(ComputedDiagData.ConnectionTimeNs.name()),
			new DiagUtcItem(ComputedDiagData.LastEventReceivedTimeNs.name()),
			new DiagValueItem(ComputedDiagData.ReconnectionTimeNs.name()),
			new DiagStringItem(ComputedDiagData.ActiveDistributers.name())

	};

	// metrics that are published into the buffer
	private DiagItemInterface[] publishedMetrics = {
			computedDiagItems[ComputedDiagData.ProtocolName.ordinal()],
			computedDiagItems[ComputedDiagData.TimingDomain.ordinal()],
			computedDiagItems[ComputedDiagData.SysCpuLoad.ordinal()],
			computedDiagItems[ComputedDiagData.FreeMemBytes.ordinal()],
			computedDiagItems[ComputedDiagData.MsgReceived.ordinal()],
			computedDiagItems[ComputedDiagData.EventTimeOut.ordinal()],
			computedDiagItems[ComputedDiagData.RxEventLosts.ordinal()],
			computedDiagItems[ComputedDiagData.EventsLostSlowApp.ordinal()],
			computedDiagItems[ComputedDiagData.QueueSizeMax.ordinal()],
			computedDiagItems[ComputedDiagData.ProviderMaxLatencyNs.ordinal()],
			computedDiagItems[ComputedDiagData.DistributorMaxLatencyNs.ordinal()],
			computedDiagItems[ComputedDiagData.ActiveDistributers.ordinal()],
			computedDiagItems[ComputedDiagData.ProviderDeviceName.ordinal()],
			computedDiagItems[ComputedDiagData.DistributerDeviceName.ordinal()]
			};

	/**
	 * Items in this list keep their value across resetMetrics. Protocol name and timing domain are
	 * set only in the constructor, so clearing them would leave them empty until the object is
	 * rebuilt. StartedAtNs is set again by resetMetrics itself.
	 */
	private ArrayList<DiagItemInterface> noResets = new ArrayList<DiagItemInterface>() {
		
		// The anonymous subclass adds items in an instance initializer. That works only because
		// computedDiagItems is declared and filled earlier in field order.
		private static final long serialVersionUID = 1198220800857360589L;

		{
			add(computedDiagItems[ComputedDiagData.ActiveDistributers.ordinal()]);
			add(computedDiagItems[ComputedDiagData.StartedAtNs.ordinal()]);
			add(computedDiagItems[ComputedDiagData.ProtocolName.ordinal()]);
			add(computedDiagItems[ComputedDiagData.TimingDomain.ordinal()]);
		}
	};

	// Historical values per second of interest for average value calculations 
	private static final int MAX_VALUE_LATENCY_AVG_CALCULATION = 60;
	private static final int MAX_VALUE_COMPUTATION_AVG_CALCULATION = 60;
	private ArrayList<Long> avgLatencyProvider = new ArrayList<>(MAX_VALUE_LATENCY_AVG_CALCULATION);
	private ArrayList<Long> avgLatencyDistributor = new ArrayList<>(MAX_VALUE_LATENCY_AVG_CALCULATION);
	private ArrayList<Long> avgComputationTime = new ArrayList<>(MAX_VALUE_COMPUTATION_AVG_CALCULATION);
	
	// Stored MBEan name
	private ObjectName mBeanName = null;
	
	/**
	 * This field belongs to each instance, so every timing domain computes its reconnection time
	 * from its own last event and its own resets.
	 */
	private long lastEventReceivedTimeNs = 0;
	
	/**
	 * Constructor of the class
	 * 
	 * @param mchName Name of the timing domain
	 */
	public EvtDistRda3Metrics(String mchName) {		
		super(mchName);
		setProtocolName("RDA3");
		setTimingDomainName(mchName);
		// Reset runs after the protocol and domain names are set. They are in noResets and so
		// survive the reset.
		resetMetrics();
	}

	/**
	 * {@inheritDoc}
	 **/
	@Override
	public void resetMetrics() {
		// The start time is kept in nanoseconds, converted from milliseconds, so its resolution is
		// only 1 ms. For example, 1700000000000 ms becomes 1700000000000000000 ns.
		setStartedAt(System.currentTimeMillis()*1000000);
		for (ComputedDiagData key : ComputedDiagData.values()) {
			// contains compares the item objects, not their names, so this relies on noResets
			// holding the same instances as the array.
			if (!noResets.contains(computedDiagItems[key.ordinal()])) {
				computedDiagItems[key.ordinal()].clear();
			}
		}
		// Minimum latencies start at Long.MAX_VALUE so that the first real sample is always
		// smaller. They are set after the clear loop because that loop would otherwise wipe them.
		setDistributorMinLatencyNs(Long.MAX_VALUE);
		setProviderMinLatencyNs(Long.MAX_VALUE);
		avgLatencyProvider.clear();
		avgLatencyDistributor.clear();
		avgComputationTime.clear();
		lastEventReceivedTimeNs = 0;
	}

	/**
	 * {@inheritDoc}
	 **/
	@Override
	public DiagItemInterface[] getPublishedMetrics() {
		// only publish the metrics we are interested in
		setSysCpuLoad(getSysCpuLoad());
		// CPU load and free memory are sampled just before publication, so the published values
		// are current rather than whatever was stored when the metrics were last reset.
		setFreeSysMemBytes(getSysFreeMemoryBytes());
		return publishedMetrics;
	}

	/**
	 * {@inheritDoc}
	 **/
	@Override
	public int getMetricsVersion() {
		return VERSION;
	}

	/*
	 * private setters for the metrics
	 */
	private void setProtocolName(String name) {
		((DiagStringItem)computedDiagItems[ComputedDiagData.ProtocolName.ordinal()]).setValue(name);
	}
	private void setTimingDomainName(String name) {
		((DiagStringItem)computedDiagItems[ComputedDiagData.TimingDomain.ordinal()]).setValue(name);
	}
	private void setSysCpuLoad(String value) {
		((DiagStringItem)computedDiagItems[ComputedDiagData.SysCpuLoad.ordinal()]).setValue(value);
	}
	private void setFreeSysMemBytes(long mem) {
		((DiagValueItem)computedDiagItems[ComputedDiagData.FreeMemBytes.ordinal()]).setValue(mem);
	}
		
	/*
	 *  EvtDistRda3MetricsMBean public accessors implementation
	 */
	private void setStartedAt(long nano) {
		((DiagUtcItem)computedDiagItems[ComputedDiagData.StartedAtNs.ordinal()]).setValue(nano);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public long getStartedAtNs() {
		return ((DiagUtcItem)computedDiagItems[ComputedDiagData.StartedAtNs.ordinal()]).getValue();
	}

	/**
	 * {@inheritDoc}
	 */	
	@Override
	public String getStartedAtStr() {
		return ((DiagUtcItem)computedDiagItems[ComputedDiagData.StartedAtNs.ordinal()]).getValueAsString();
	}
	

	/**
	 * {@inheritDoc}
	 */	
	@Override
	public long getMsgReceived() {
		return ((DiagValueItem)computedDiagItems[ComputedDiagData.MsgReceived.ordinal()]).getValue();
	}

	/**
	 * Increment the number of TM message received since last reset
	 */
	public void incMsgReceived() {
		((DiagValueItem)computedDiagItems[ComputedDiagData.MsgReceived.ordinal()]).incValue(1);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public long getEventsLostSlowApp() {
		return ((DiagValueItem)computedDiagItems[ComputedDiagData.EventsLostSlowApp.ordinal()]).getValue();
	}

	/**
	 * Increments the number of events lost because they were published more
	 * rapidly then the application could process them
	 */
	public void incEventsLostSlowApp(long increment) {
		((DiagValueItem)computedDiagItems[ComputedDiagData.EventsLostSlowApp.ordinal()]).incValue(increment);
	}
	
	/**
	 * Initialise the events lost slow application value 
	 */
	public void clearEventsLostSlowApp() {
		((DiagValueItem)computedDiagItems[ComputedDiagData.EventsLostSlowApp.ordinal()]).setValue(0);
	}
	

	/**
	 * {@inheritDoc}
	 */	
	@Override
	public long getEventTimeOut() {
		return ((DiagValueItem)computedDiagItems[ComputedDiagData.EventTimeOut.ordinal()]).getValue();
	}

	/**
	 * Initialise the event time out value
	 */
	public void clearEventTimeOut() {
		((DiagValueItem)computedDiagItems[ComputedDiagData.EventTimeOut.ordinal()]).setValue(0);
		((DiagUtcItem)computedDiagItems[ComputedDiagData.LastEventTimeOutNs.ordinal()]).setValue(0);
	}

	/**
	 * Increment the value for time outs with the specified time
	 * 
	 * @param increment value to be added to the current even time out
	 * @param nano when the time out occurred
	 */
	public void incEventTimeOut(long increment, long nano) {
		((DiagValueItem)computedDiagItems[ComputedDiagData.EventTimeOut.ordinal()]).incValue(increment);
		((DiagUtcItem)computedDiagItems[ComputedDiagData.LastEventTimeOutNs.ordinal()]).setValue(nano);
	}

	/**
	 * {@inheritDoc}
	 */		
	@Override
	public long getLastEventTimeOutTimeNs() {
		return ((DiagUtcItem)computedDiagItems[ComputedDiagData.LastEventTimeOutNs.ordinal()]).getValue();
	}

	/**
	 * {@inheritDoc}
	 */	
	@Override
	public String getLastEventTimeOutTimeStr() {
		return ((DiagUtcItem)computedDiagItems[ComputedDiagData.LastEventTimeOutNs.ordinal()]).getValueAsString();
	}

	/**
	 * {@inheritDoc}
	 */	
	@Override
	public long getRxEventLosts() {
		return ((DiagValueItem)computedDiagItems[ComputedDiagData.RxEventLosts.ordinal()]).getValue();
	}

	/**
	 * Clear the message lost count value
	 */	
	public void clearRxEventLosts() {
		((DiagValueItem)computedDiagItems[ComputedDiagData.RxEventLosts.ordinal()]).setValue(0);
		((DiagUtcItem)computedDiagItems[ComputedDiagData.RxLastEventLostNs.ordinal()]).setValue(0);
	}

	/**
	 * Increment the message lost count with the specified time stamp
	 * 
	 * @param increment value to be added to the current lost count
	 * @param nano time stamp
	 */
	public void incRxEventLosts(long increment, long nano) {
		((DiagValueItem)computedDiagItems[ComputedDiagData.RxEventLosts.ordinal()]).incValue(increment);
		((DiagUtcItem)computedDiagItems[ComputedDiagData.RxLastEventLostNs.ordinal()]).setValue(nano);
	}		
	
	/**
	 * {@inheritDoc}
	 */			
	@Override
	public long getRxLastEventLostsTimeNs() {
		return ((DiagUtcItem)computedDiagItems[ComputedDiagData.RxLastEventLostNs.ordinal()]).getValue();
	}

	/**
	 * {@inheritDoc}
	 */	
	@Override
	public String getRxLastEventLostsTimeStr() {
		return ((DiagUtcItem)computedDiagItems[ComputedDiagData.RxLastEventLostNs.ordinal()]).getValueAsString();
	}
	
	/**
	 * {@inheritDoc}
	 */	
	@Override
	public long getRxPossibleEventLosts() {
		return ((DiagValueItem)computedDiagItems[ComputedDiagData.RxPossibleEventLosts.ordinal()]).getValue();
	}

	/**
	 * Increment the possible message lost count with the specified time stamp
	 * 
	 * @param increment value to be added to the current possible lost count
	 * @param nano time stamp
	 */
	public void incRxPossibleEventLosts(long increment, long nano) {
		((DiagValueItem)computedDiagItems[ComputedDiagData.RxPossibleEventLosts.ordinal()]).incValue(increment);
		((DiagUtcItem)computedDiagItems[ComputedDiagData.RxLastPossibleEventLostsNs.ordinal()]).setValue(nano);
	}	
	
	/**
	 * {@inheritDoc}
	 */			
	@Override
	public long getRxLastPossibleEventLostsTimeNs() {
		return ((DiagUtcItem)computedDiagItems[ComputedDiagData.RxLastPossibleEventLostsNs.ordinal()]).getValue();
	}

	/**
	 * {@inheritDoc}
	 */	
	@Override
	public String getRxLastPossibleEventLostsTimeStr() {
		return ((DiagUtcItem)computedDiagItems[ComputedDiagData.RxLastPossibleEventLostsNs.ordinal()]).getValueAsString();
	}

		/**
	 * {@inheritDoc}
	 */	
	@Override
	public long getQueueSizeMax() {
		return ((DiagValueItem)computedDiagItems[ComputedDiagData.QueueSizeMax.ordinal()]).getValue();
	}

	/**
	 * Clear the maximum queue size try the value to zero
	 */
	public void clearQueueSizeMax() {
		((DiagValueItem)computedDiagItems[ComputedDiagData.QueueSizeMax.ordinal()]).setValue(0);
	}	
	
	/**
	 * Setter for the queue size try fill in the stored highest value if needed
	 * 
	 * @param size new size
	 */
	public void setQueueSize(long size) {
		long queueSizeMax = getQueueSizeMax();
		// This keeps only the high-water mark. A smaller size never lowers it, and it goes back to
		// 0 only in clearQueueSizeMax, which runs after each publication.
		if (size > queueSizeMax) {
			((DiagValueItem)computedDiagItems[ComputedDiagData.QueueSizeMax.ordinal()]).setValue(size);
		}
	}


	/**
	 * {@inheritDoc}
	 */	
	@Override
	public long getProviderLastLatencyNs() {
		return ((DiagValueItem)computedDiagItems[ComputedDiagData.ProviderLastLatencyNs.ordinal()]).getValue();
	}

	/**
	 * Setter for provider last latency, also updates the provider average latency
	 * 
	 * @param nano latency value in nanosecond
	 */	
	public void setProviderLastLatencyNs(long nano) {
		((DiagValueItem)computedDiagItems[ComputedDiagData.ProviderLastLatencyNs.ordinal()]).setValue(nano);
		
		// This is a sliding window of at most 60 samples. The oldest sample is dropped before the
		// new one is added. remove(0) shifts the whole list, which costs little at this size.
		if (avgLatencyProvider.size() >= MAX_VALUE_LATENCY_AVG_CALCULATION) {
			avgLatencyProvider.remove(0);
		}
		
		avgLatencyProvider.add(nano);
		
		long avg = 0;
		for (long value : avgLatencyProvider) {
			avg += value;
		}
		// This is an integer mean of the window and truncates the result. For example, samples 10,
		// 11 and 11 give 32 / 3 = 10. The list is never empty here because a sample was just
		// added. The sum could overflow only if the samples were close to Long.MAX_VALUE.
		setProviderAvgLatencyNs(avg / avgLatencyProvider.size());
	}	

	/**
	 * {@inheritDoc}
	 */	
	@Override	
	public long getProviderTimeLastMaxLatencyNs() {
		return ((DiagUtcItem)computedDiagItems[ComputedDiagData.ProviderTimeLastMaxLatencyNs.ordinal()]).getValue();
	}	
	
	/**
	 * Setter for the provider time latency was determined
	 * 
	 * @param nano time when latency was determined
	 */	
	public void setProviderTimeLastMaxLatencyNs(long nano) {
		((DiagUtcItem)computedDiagItems[ComputedDiagData.ProviderTimeLastMaxLatencyNs.ordinal()]).setValue(nano);
	}
	
	/**
	 * {@inheritDoc}
	 */	
	@Override
	public String getProviderTimeLastMaxLatencyStr() {
		return ((DiagUtcItem)computedDiagItems[ComputedDiagData.ProviderTimeLastMaxLatencyNs.ordinal()]).getValueAsString();
	}

	/**
	 * {@inheritDoc}
	 */	
	@Override
	public long getProviderMinLatencyNs() {
		return ((DiagValueItem)computedDiagItems[ComputedDiagData.ProviderMinLatencyNs.ordinal()]).getValue();
	}

	/**
	 * Setter for the provider minimum latency
	 * 
	 * @param nano latency value in nanosecond
	 */		
	public void setProviderMinLatencyNs(long nano) {
		((DiagValueItem)computedDiagItems[ComputedDiagData.ProviderMinLatencyNs.ordinal()]).setValue(nano);
	}	

	/**
	 * {@inheritDoc}
	 */	
	@Override
	public long getProviderMaxLatencyNs() {
		return ((DiagValueItem)computedDiagItems[ComputedDiagData.ProviderMaxLatencyNs.ordinal()]).getValue();
	}

	/**
	 * Setter for the provider maximum latency
	 * 
	 * @param nano latency value in nanosecond
	 */		
	public void setProviderMaxLatencyNs(long nano) {
		((DiagValueItem)computedDiagItems[ComputedDiagData.ProviderMaxLatencyNs.ordinal()]).setValue(nano);
	}

	/**
	 * {@inheritDoc}
	 */	
	@Override
	public long getProviderAvgLatencyNs() {
		return ((DiagValueItem)computedDiagItems[ComputedDiagData.ProviderAvgLatencyNs.ordinal()]).getValue();
	}

	/**
	 * Setter for the provider average latency
	 * 
	 * @param nano latency value in nanosecond
	 */	
	public void setProviderAvgLatencyNs(long nano) {
		((DiagValueItem)computedDiagItems[ComputedDiagData.ProviderAvgLatencyNs.ordinal()]).setValue(nano);
	}


	/**
	 * {@inheritDoc}
	 */		
	@Override	
	public long getProviderPublishTimeNs() {
		return ((DiagUtcItem)computedDiagItems[ComputedDiagData.ProviderPublishTimeNs.ordinal()]).getValue();
	}

	/**
	 * Setter for the provider publication time
	 * 
	 * @param nano of the last publication
	 */		
	public void setProviderPublishTimeNs(long nano) {
		((DiagUtcItem)computedDiagItems[ComputedDiagData.ProviderPublishTimeNs.ordinal()]).setValue(nano);
	}
	
	/**
	 * Setter for the provider publication time with string parameter
	 * 
	 * @param strValue last publication as a hexadecimal string representation of nanoseconds
	 */		
	public void setProviderPublishTimeNs(String strValue) {
		long nano = 0;
		if(strValue != null && strValue.length() > 0) {		
			try {
				// The value arrives as hexadecimal text, so "3e8" gives 1000 ns. Text that does
				// not parse is logged and stored as 0, and null or empty text is stored as 0
				// without a log.
				nano = Long.parseLong(strValue, 16);
			} catch(Exception x) {
				logger.warn("Invalid ProviderPublishTimeNs value : " + strValue, x);
			}
		}
		setProviderPublishTimeNs(nano);
	}
	
	/**
	 * {@inheritDoc}
	 */	
	@Override
	public String getProviderPublishTimeStr() {
		return ((DiagUtcItem)computedDiagItems[ComputedDiagData.ProviderPublishTimeNs.ordinal()]).getValueAsString();
	}

	/**
	 * {@inheritDoc}
	 */	
	@Override
	public long getDistributorClientCount() {
		return ((DiagValueItem)computedDiagItems[ComputedDiagData.DistributorClientCount.ordinal()]).getValue();
	}

	/**
	 * Setter for the distributor client counter
	 * 
	 * @param count distributor counter
	 */		
	public void setDistributorClientCount(long count) {
		((DiagValueItem)computedDiagItems[ComputedDiagData.DistributorClientCount.ordinal()]).setValue(count);
	}

	/**
	 * Setter for the distributor client counter
	 * 
	 * @param strValue hexadecimal string to be interpreted
	 */		
	public void setDistributorClientCount(String strValue) {
		long count = 0;
		if(strValue != null && strValue.length() > 0) {		
			try {
				// The client count is also hexadecimal, so "a" gives 10. Bad, null or empty text
				// gives 0.
				count = Long.parseLong(strValue, 16);
			} catch(Exception x) {
				logger.warn("Invalid DistributorClientCount value : " + strValue, x);
			}
		}
		setDistributorClientCount(count);
	}

	
	/**
	 * {@inheritDoc}
	 */		
	@Override
	public long getDistributorLastLatencyNs() {
		return ((DiagValueItem)computedDiagItems[ComputedDiagData.DistributorLastLatencyNs.ordinal()]).getValue();
	}

	/**
	 * Setter for the distributor last latency
	 * 
	 * @param nano latency value in nanosecond
	 */		
	public void setDistributorLastLatencyNs(long nano) {
		((DiagValueItem)computedDiagItems[ComputedDiagData.DistributorLastLatencyNs.ordinal()]).setValue(nano);

		// This uses the same 60-sample sliding window as the provider latency.
		if (avgLatencyDistributor.size() >= MAX_VALUE_LATENCY_AVG_CALCULATION) {
			avgLatencyDistributor.remove(0);
		}
		
		avgLatencyDistributor.add(nano);
		
		long avg = 0;
		for (long value : avgLatencyDistributor) {
			avg += value;
		}
		// This is the truncated integer mean over the current window, for example 5 and 6 give 5.
		setDistributorAvgLatencyNs(avg / avgLatencyDistributor.size());
	}	
	
	/**
	 * {@inheritDoc}
	 */	
	@Override	
	public long getDistributorTimeLastMaxLatencyNs() {
		return ((DiagUtcItem)computedDiagItems[ComputedDiagData.DistributorTimeLastMaxLatencyNs.ordinal()]).getValue();
	}

	/**
	 * Setter for the time of the last max latency in nanosecond
	 * 
	 * @param nano time stamp in nanoseconds
	 */	
	public void setDistributorTimeLastMaxLatencyNs(long nano) {
		((DiagUtcItem)computedDiagItems[ComputedDiagData.DistributorTimeLastMaxLatencyNs.ordinal()]).setValue(nano);
	}	
	
	/**
	 * {@inheritDoc}
	 */	
	@Override
	public String getDistributorTimeLastMaxLatencyStr() {
		return ((DiagUtcItem)computedDiagItems[ComputedDiagData.DistributorTimeLastMaxLatencyNs.ordinal()]).getValueAsString();
	}

	/**
	 * {@inheritDoc}
	 */		
	@Override
	public long getDistributorMaxLatencyNs() {
		return ((DiagValueItem)computedDiagItems[ComputedDiagData.DistributorMaxLatencyNs.ordinal()]).getValue();
	}

	/**
	 * Setter for the maximum latency in nanoseconds
	 * 
	 * @param nano latency value
	 */			
	public void setDistributorMaxLatencyNs(long nano) {
		((DiagValueItem)computedDiagItems[ComputedDiagData.DistributorMaxLatencyNs.ordinal()]).setValue(nano);
	}		

	/**
	 * {@inheritDoc}
	 */		
	@Override
	public long getDistributorMinLatencyNs() {
		return ((DiagValueItem)computedDiagItems[ComputedDiagData.DistributorMinLatencyNs.ordinal()]).getValue();
	}

	/**
	 * Setter for the minimum latency in nanoseconds
	 * 
	 * @param nano latency value
	 */			
	public void setDistributorMinLatencyNs(long nano) {
		((DiagValueItem)computedDiagItems[ComputedDiagData.DistributorMinLatencyNs.ordinal()]).setValue(nano);
	}
	

	/**
	 * {@inheritDoc}
	 */		
	@Override
	public long getDistributorAvgLatencyNs() {
		return ((DiagValueItem)computedDiagItems[ComputedDiagData.DistributorAvgLatencyNs.ordinal()]).getValue();
	}

	/**
	 * Setter for the average latency in nanoseconds
	 * 
	 * @param nano latency value
	 */			
	private void setDistributorAvgLatencyNs(long nano) {
		((DiagValueItem)computedDiagItems[ComputedDiagData.DistributorAvgLatencyNs.ordinal()]).setValue(nano);
	}	

	
	/**
	 * {@inheritDoc}
	 */	
	@Override
	public long getDistributorPublishTimeNs() {
		return ((DiagUtcItem)computedDiagItems[ComputedDiagData.DistributorPublishTimeNs.ordinal()]).getValue();
	}

	/**
	 * Setter for the distribution time stamp in nano seconds
	 * 
	 * @param nano time stamp in nanoseconds
	 */	
	public void setDistributorPublishTimeNs(long nano) {
		((DiagUtcItem)computedDiagItems[ComputedDiagData.DistributorPublishTimeNs.ordinal()]).setValue(nano);
	}	
	

	/**
	 * Setter for the publish time stamp of the distributor
	 * 
	 * @param strValue time stamp of publication as a hexadecimal string representation of nanoseconds
	 * 
	 */		
	public void setDistributorPublishTimeNs(String strValue) {
		long nano = 0;
		if(strValue != null && strValue.length() > 0) {		
			try {
				// The value is hexadecimal nanoseconds, as for the provider publish time, and
				// gives 0 when it does not parse or is empty.
				nano = Long.parseLong(strValue, 16);
			} catch(Exception x) {
				logger.warn("Invalid DistributorPublishTimeNs value : " + strValue, x);
			}
		}
		setDistributorPublishTimeNs(nano);
	}
	
	/**
	 * {@inheritDoc}
	 */		
	@Override
	public String getDistributorPublishTimeStr() {
		return ((DiagUtcItem)computedDiagItems[ComputedDiagData.DistributorPublishTimeNs.ordinal()]).getValueAsString();
	}

	/**
	 * {@inheritDoc}
	 */		
	@Override
	public long getComputationTimeNs() {
		return ((DiagValueItem)computedDiagItems[ComputedDiagData.ComputationTimeNs.ordinal()]).getValue();
	}

	/**
	 * Setter for the last computation time in nano seconds
	 * 
	 * @param nano computation time in nano second
	 * 
	 */			
	public void setComputationTimeNs(long nano) {
		((DiagValueItem)computedDiagItems[ComputedDiagData.ComputationTimeNs.ordinal()]).setValue(nano);
		
		// This keeps a window of the last 60 computation times for the running average.
		if (avgComputationTime.size() >= MAX_VALUE_COMPUTATION_AVG_CALCULATION) {
			avgComputationTime.remove(0);
		}
		
		avgComputationTime.add(nano);
		
		long avg = 0;
		for (long v : avgComputationTime) {
			avg += v;
		}
		// This is the truncated integer mean, for example 100, 101 and 103 give 304 / 3 = 101.
		setAvgComputationTimeNs(avg / avgComputationTime.size());
	}	

	/**
	 * {@inheritDoc}
	 */		
	@Override
	public long getAvgComputationTimeNs() {
		return ((DiagValueItem)computedDiagItems[ComputedDiagData.AvgComputationTimeNs.ordinal()]).getValue();
	}

	/**
	 * Setter for the average computation time
	 * 
	 * @param nano average computation time in nano second
	 * 
	 */	
	private void setAvgComputationTimeNs(long nano) {
		((DiagValueItem)computedDiagItems[ComputedDiagData.AvgComputationTimeNs.ordinal()]).setValue(nano);
	}	
	

	/**
	 * {@inheritDoc}
	 */		
	@Override
	public String getDistributerHostName() {
		return ((DiagStringItem)computedDiagItems[ComputedDiagData.DistributerHostName.ordinal()]).getValueAsString();
	}

	/**
	 * Setter for the distributor host name
	 * 
	 * @param name distribution host name
	 * 
	 */		
	public void setDistributerHostName(String name) {
		((DiagStringItem)computedDiagItems[ComputedDiagData.DistributerHostName.ordinal()]).setValue(name);
	}
		
	/**
	 * {@inheritDoc}
	 */		
	@Override
	public String getDistributerDeviceName() {
		return ((DiagStringItem)computedDiagItems[ComputedDiagData.DistributerDeviceName.ordinal()]).getValueAsString();
	}

	/**
	 * Setter for the distributor device name
	 * 
	 * @param name distributor device name
	 * 
	 */		
	public void setDistributerDeviceName(String name) {
		((DiagStringItem)computedDiagItems[ComputedDiagData.DistributerDeviceName.ordinal()]).setValue(name);
	}

	/**
	 * {@inheritDoc}
	 */		
	@Override
	public String getProviderHostName() {
		return ((DiagStringItem)computedDiagItems[ComputedDiagData.ProviderHostName.ordinal()]).getValueAsString();
	}

	/**
	 * Setter for the telegram provider host name
	 * 
	 * @param name host name
	 * 
	 */			
	public void setProviderHostName(String name) {
		((DiagStringItem)computedDiagItems[ComputedDiagData.ProviderHostName.ordinal()]).setValue(name);
	}
	
	/**
	 * {@inheritDoc}
	 */		
	@Override
	public String getProviderDeviceName() {
		return ((DiagStringItem)computedDiagItems[ComputedDiagData.ProviderDeviceName.ordinal()]).getValueAsString();
	}

	/**
	 * Setter for the telegram provider device name
	 * 
	 * @param name device name
	 * 
	 */			
	public void setProviderDeviceName(String name) {
		((DiagStringItem)computedDiagItems[ComputedDiagData.ProviderDeviceName.ordinal()]).setValue(name);
	}


	/**
	 * Getter for the date/time client successfully connected in nano seconds
	 * 
	 * @return time in nano second 
	 * 
	 */			
	@Override
	public long getConnectionTimeNs() {
		return ((DiagUtcItem)computedDiagItems[ComputedDiagData.ConnectionTimeNs.ordinal()]).getValue();
	}

	/**
	 * {@inheritDoc}
	 */		
	@Override
	public String getConnectionTimeStr() {
		return ((DiagUtcItem)computedDiagItems[ComputedDiagData.ConnectionTimeNs.ordinal()]).getValueAsString();
	}
	
	/**
	 * Setter for the date/time the client successfully connected
	 * 
	 * @param nano date/time client connected in nanoseconds
	 * 
	 */		
	public void setConnectionTimeNs(long nano) {
		// A zero value means no event has arrived since the last reset, so the first connection
		// records no reconnection time. For example, a last event at 1000 and a reconnect at 4500
		// give a ReconnectionTimeNs of 3500.
		if (lastEventReceivedTimeNs != 0) {
			setReconnectionTimeNs(nano - lastEventReceivedTimeNs);
		}
		((DiagUtcItem)computedDiagItems[ComputedDiagData.ConnectionTimeNs.ordinal()]).setValue(nano);
	}
	
	/**
	 * Getter for last event received time of the last event in nanoseconds
	 * 
	 * @return nano of the last event received
	 */
	@Override
	public long getLastEventReceivedTimeNs() {
		return ((DiagUtcItem)computedDiagItems[ComputedDiagData.LastEventReceivedTimeNs.ordinal()]).getValue();
	}
	
	/**
	 * {@inheritDoc}
	 */			
	@Override
	public String getLastEventReceivedTimeStr() {
		return ((DiagUtcItem)computedDiagItems[ComputedDiagData.LastEventReceivedTimeNs.ordinal()]).getValueAsString();
	}
	
	/**
	 * Setter for last event received time from RDA distributor
	 * 
	 * @param nano of the last event received
	 */			
	public void setLastEventReceivedTimeNs(long nano) {
		lastEventReceivedTimeNs = nano;
		((DiagUtcItem)computedDiagItems[ComputedDiagData.LastEventReceivedTimeNs.ordinal()]).setValue(nano);
	}

	/**
	 * Getter for the last reconnection time in nanoseconds
	 * 
	 * @return last reconnection time in nano seconds
	 */
	@Override
	public long getReconnectionTimeNs() {
		return ((DiagValueItem)computedDiagItems[ComputedDiagData.ReconnectionTimeNs.ordinal()]).getValue();
	}
	
	/**
	 * Setter for the reconnected time in nano second
	 * 
	 * @param nano reconnection value in nano second
	 * 
	 */			
	private void setReconnectionTimeNs(long nano) {
		((DiagValueItem)computedDiagItems[ComputedDiagData.ReconnectionTimeNs.ordinal()]).setValue(nano);
	}
	
	/**
	 * Getter for the active distributor list of connected to a specific host
	 * 
	 * @return list of distributors connected to a host
	 * 
	 */			
	@Override
	public String getActiveDistributers() {
		return ((DiagStringItem)computedDiagItems[ComputedDiagData.ActiveDistributers.ordinal()]).getValueAsString();
	}

	/**
	 * Clear the list distributors
	 */	
	public void clearActiveDistributers() {
		((DiagStringItem)computedDiagItems[ComputedDiagData.ActiveDistributers.ordinal()]).clear();
	}
	
	/**
	 * Add the name of a distributor to list 
	 * 
	 * @param distributer name of the distributor to be added 
	 */	
	public void addActiveDistributer(String distributer) {
		String value = getActiveDistributers();
		// Distributors are joined with commas and no separator goes before the first one. A name
		// is not checked for duplicates, so adding the same name twice lists it twice.
		if(value == null || value.length()==0) {
			((DiagStringItem)computedDiagItems[ComputedDiagData.ActiveDistributers.ordinal()]).setValue(distributer);
		}
		else {
			((DiagStringItem)computedDiagItems[ComputedDiagData.ActiveDistributers.ordinal()]).setValue(value + ',' + distributer);
		}
	}


	/**
	 * Runs after each publication. The max latencies, timeout and loss counters, max queue size
	 * and slow-app losses then count per publication interval. The min latencies, averages and
	 * possible-loss counts are not cleared here and carry on across intervals.
	 */
	@Override
	protected void metricsPublished() {
		setDistributorMaxLatencyNs(0L);
		setProviderMaxLatencyNs(0L);
		clearEventTimeOut();	
		clearRxEventLosts();	
		clearQueueSizeMax();
		clearEventsLostSlowApp();
	}

	/**
	 * Register the metrics as MBean
	 * 
	 * @param mchName MCH name
	 */
	public void register(String mchName) {
		try {
			MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();

			// Store the name so it can be unregistered later
			mBeanName = new ObjectName("cern.accsoft.timing.tgm.evtdist:type=" + mchName + ".RDA3");
			// If a name of this form is already registered, registration throws. The exception is
			// logged and the metrics are not visible over JMX.
			mbs.registerMBean(this, mBeanName);
			
		} catch (Exception e) {
			logger.warn("Cannot register the RDA3 metrics.", e);
		}
		// Publishing starts even when MBean registration fails, because the exception is caught
		// and only logged.
		startPublishing();
	}

	/**
	 * Unregister the metrics as MBean
	 */
	public void unregister() {
		try {
			MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();
			mbs.unregisterMBean(mBeanName);
			stopPublishing();
		} catch (Exception e) {
			logger.warn("Cannot unregister the RDA3 metrics.", e);
		}
		// stopPublishing also runs after the catch, so publishing stops even if unregistering
		// throws. On success it is called twice.
		stopPublishing();
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		// The dump walks every computed item in enum order, including the ones that are not
		// published, one name=value pair per line.
		for (DiagItemInterface item : computedDiagItems) {
			sb.append(item.getName()).append('=').append(item.getValueAsString()).append('\n');
		}
		return sb.toString();
	}

}
