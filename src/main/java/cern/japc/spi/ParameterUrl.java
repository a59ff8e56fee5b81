package cern.japc.spi;

import java.io.Serializable;

public interface ParameterUrl extends Serializable {
	final static String PROTOCOL_SEPARATOR = "://";
	final static String SERVICE_SEPARATOR = "/";
	/**
	 * Used as chars, so concatenation adds them as single characters.
	 */
	final static char DEVICE_PROPERTY_NAME_SEPARATOR = '/';
	final static char PROPERTY_NAME_FIELD_SEPARATOR = '#';
	
	public String getDeviceName();

	public String getFieldName();

	public String getPropertyName();

	public String getProtocolName();

	public String getServiceName();
	
	public boolean isFull();
	
	public String getParameterName();
	
	public boolean isDimParameter();
	
	public boolean hasFieldName();
	
	@Deprecated
    public String getDevicePlusProperty();
	
	public String getDeviceAndProperty();
	
	public ParameterUrl cloneWithoutField();
}
