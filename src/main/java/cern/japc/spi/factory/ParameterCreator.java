/*
 * Defines how a protocol-specific creator turns a parameter URL and its descriptors into a
 * transactional parameter, and names the configuration keys used to pick and build creators.
 */
package cern.japc.spi.factory;

import cern.japc.ParameterDescriptor;
import cern.japc.ParameterException;
import cern.japc.ValueDescriptor;
import cern.japc.factory.ParameterFactory;
import cern.japc.spi.ParameterUrl;
import cern.japc.transaction.TransactionalParameter;

public interface ParameterCreator {

	/**
	 * Property keys read from service configuration properties.
	 */
	public static final String SERVICE_NAME_PROPERTY = "serviceName";
	public static final String PROTOCOL_PROPERTY = "protocol";
	public static final String CREATOR_CLASS_PROPERTY = "creatorClass";
	public static final String DEFAULT_PROPERTY = "default";

	public TransactionalParameter createParameter(ParameterUrl parameterUrl,
			ParameterDescriptor pd, ValueDescriptor vd,
			ParameterFactory factory) throws ParameterException;

}
