package cern.japc.spi.factory;

import cern.japc.ParameterDescriptor;
import cern.japc.ParameterException;
import cern.japc.ValueDescriptor;
import cern.japc.factory.ParameterFactory;
import cern.japc.spi.ParameterUrl;
import cern.japc.transaction.TransactionalParameter;

/**
 * This interface provides additional information to the normal ParameterCreator interface in order to provide support
 * for reliable parameter creation and composite parameter creation.
 */
public interface AdvancedParameterCreator extends ParameterCreator {

	/**
	 * This overload threads the caller's creation state through, so nested creations can tell a
	 * composite or reliable parameter is being built further up the chain.
	 */
	public TransactionalParameter createParameter(ParameterUrl parameterUrl,
			ParameterDescriptor pd, ValueDescriptor vd,
			ParameterFactory factory,
			InternalParameterCharacteristics parameterCharacteristics)
			throws ParameterException;

}
