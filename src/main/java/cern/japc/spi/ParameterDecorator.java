package cern.japc.spi;

import cern.japc.Parameter;
import cern.japc.ParameterException;
import cern.japc.ParameterValue;
import cern.japc.ParameterValueListener;
import cern.japc.Selector;

/**
 * Adds the write side of Parameter to ImmutableParameterDecorator. Both setValue overloads pass
 * their arguments unchanged to the wrapped parameter.
 */
public class ParameterDecorator extends ImmutableParameterDecorator implements Parameter {
	
	/**
	 * The same object is also handed to the superclass. It is kept here typed as Parameter so the
	 * write methods can reach its setters.
	 */
	protected final Parameter parameter;
	
	public ParameterDecorator(Parameter parameter) {
		super(parameter);	
		this.parameter = parameter;
	}

	
	/*
	 * ===============================================================================
	 * Methods from Parameter
	 * ===============================================================================
	 */
	
	/**
	 * Sets the value of the parameter.
	 * @param selector selector for the parameter value
	 * @param value the value of the parameter
	 * @throws ParameterException if the value cannot be set
	 * 
	 * @see cern.japc.Parameter#setValue(cern.japc.Selector, cern.japc.ParameterValue)
	 */
	@Override
	public void setValue(Selector selector, ParameterValue value)
		throws ParameterException  {
		parameter.setValue(selector, value);
	}



	/**
	 * Sets the value of the parameter.
	 * @param selector selector for the parameter value
	 * @param value the value of the parameter
	 * @param listener callback object for the parameter value
	 * mechanism
	 * 
	 * @see cern.japc.Parameter#setValue(cern.japc.Selector, cern.japc.ParameterValue, cern.japc.ParameterValueListener)
	 */
	@Override
	public void setValue(Selector selector, ParameterValue value, ParameterValueListener listener) {
		// Delegates unchanged, listener included. This overload declares no ParameterException.
		parameter.setValue(selector, value, listener);
	}
}
