/*
 * Declares an event distribution service that callers configure with a machine, its standard
 * events and two string maps, and that they can filter, start and stop.
 */
package cern.accsoft.timing.tgm.spi;

import cern.accsoft.timing.tgm.TgmIOErrorException;
import cern.accsoft.timing.tgm.spi.tgm.TgmStdEvent;

import java.util.Hashtable;
import java.util.Vector;

public interface EvtDistributionSI {

	public abstract String getInfo();

	public abstract void setFilter( int filter );

	public abstract void startAcquisition();

	public abstract void stopAcquisition();

	/**
	 * Only this method declares a checked TgmIOErrorException.
	 */
	public abstract void setParameters( TgmMachineSI machine,
			Vector<TgmStdEvent> events, Hashtable<String, String> properties,
			Hashtable<String, String> attributes ) throws TgmIOErrorException;

}
