package cern.japc.group;

import cern.japc.Parameter;
import cern.japc.ParameterDescriptor;
import cern.japc.ValueDescriptor;

/**
 * This interface provides a basic group of parameters.
 * It doesn't provide functionality that changes parameter values or reads values from the server, only local access to the parameters.
 * Implementation of this interface is mutable. Use {@link #getNames()} if you want to access full names of parameters.
 */
public interface BasicParameterGroup {
	/**
	 * Get the group name (short name).
	 * @return the group name
	 */
	public String getName();
	
	/**
	 * Get the ValueDescriptor for the name function of the parameter
	 * @param functionName function name. Can be null for default function
	 * @return descriptor
	 */
	public ValueDescriptor getValueDescriptor(String functionName);

	/**
	 * Get the ParameterDescriptor for the name function of the parameter
	 * @param functionName function name. Can be null for default function
	 * @return descriptor
	 */
	public ParameterDescriptor getParameterDescriptor(String functionName);
	
	/**
	 * Get the parameters names (full name).
	 * @return the full names of the parameters
	 */
	public String[] getNames();

	/**
	 * Get the parameters
	 * @return array of parameters in the group
	 */
	public Parameter[] getParameters();
	
	/**
	 * Get the parameter by its name
	 * @param name name of the parameter
	 * @return the parameter
	 */
	public Parameter get(String name);

	/**
	 * Get the parameter by its index. Getting by name is recommended, as getting by index depends on the
	 * position of the parameter in the group.
	 * @param idx the index of the parameter
	 * @return the parameter
	 */
	public Parameter get(int idx);
	
	/**
	 * Add a parameter to the group
	 * @param p
	 */
	public void add(Parameter p);

	/**
	 * Add an array of parameters to the group
	 * @param p
	 */
	public void addAll(Parameter[] p);
	
	/**
	 * Remove a parameter from this group
	 * @param p
	 */
	public void remove(Parameter p);

	/**
	 * Get the number of parameters in the group
	 * @return the size
	 */
	public int size();
	
	/**
	 * Is the group empty
	 * @return true if empty
	 */
	public boolean isEmpty();

	/**
	 * Remove an array of parameters from the group
	 * @param parameters
	 */
	public void removeAll(Parameter[] parameters);

	/**
	 * Remove all parameters
	 */
	public void clear();

}
