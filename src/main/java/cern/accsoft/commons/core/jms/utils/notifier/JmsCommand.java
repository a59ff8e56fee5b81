package cern.accsoft.commons.core.jms.utils.notifier;

/**
 * <code>JmsCommand</code>
 * 
 *
 */
public interface JmsCommand {

	/**
	 * 
	 * @return method name
	 */
	String getMethodName();
	
	/**
	 * 
	 * @return declaring class name
	 */
	String getDeclaringClassName();
	
	/**
	 * 
	 * @return full method declaration
	 */
	String getFullMethodDeclaration();
	
	/**
	 * 
	 * @return method parameters
	 */
	Object[] getMethodParams();
	
}
