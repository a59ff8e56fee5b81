/*
 * Base for builders that hold a device and property name plus an optional cycle selector and
 * context, which stay null unless their setters are called; subclasses turn them into Entry
 * objects in build.
 */
package cern.cmw.rda.client.arrayCalls;

import cern.cmw.Data;

public abstract class EntryBuilder {

	String deviceName;
	String propertyName;
	String cycleSelector;
	Data context;
	
	public EntryBuilder(String deviceName, String propertyName) {
		this.deviceName = deviceName;
		this.propertyName = propertyName;
	}
	
	public void setCycleSelector(String cycleSelector) {this.cycleSelector = cycleSelector;}
	
	public void setContext(Data context) {this.context = context;}
	
	abstract public Entry build();
	
}
