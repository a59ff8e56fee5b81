package cern.accsoft.commons.core.jms.utils.notifier.impl;

import cern.accsoft.commons.core.jms.utils.notifier.JmsCommand;

import java.io.Serializable;
import java.lang.reflect.Method;

/**
 * <code>JmsCommandImpl</code>
 * 
 *
 */
public class JmsCommandImpl implements Serializable, JmsCommand {

	/**
	 * Serial version UID
	 */
	private static final long serialVersionUID = -1672469362852538817L;
	
	/**
	 * method name
	 */
	protected final String methodName;
	/**
	 * method parameters
	 */
	protected final Object[] methodParams;
	/**
	 * declaring class name
	 */
	protected final String declaringClassName;
	/**
	 * full method declaration
	 */
	protected final String fullMethodDeclaration;

	/**
	 * Constructor
	 * 
	 * @param method
	 * 				method
	 * @param methodParams
	 * 				method parameters
	 */
	public JmsCommandImpl(final Method method, final Object[] methodParams) {
		super();
		this.methodName = method.getName();
		this.declaringClassName = method.getDeclaringClass().getName();
		// The array is kept as given and is serialized with this command, so every parameter must
		// be serializable for the message to be sent.
		this.methodParams = methodParams;
		// Method.toString() includes the declaring type and parameter types. The receiving
		// dispatcher looks methods up by this exact string, so both sides must build it the same
		// way.
		this.fullMethodDeclaration = method.toString();
	}

	/**
	 * @return methodName
	 */
	public String getMethodName() {
		return methodName;
	}

	/**
	 * @return declaringClassName
	 */
	public String getDeclaringClassName() {
		return declaringClassName;
	}
	
	/**
	 * @return fullMethodDeclaration
	 */
	public String getFullMethodDeclaration() {
		return fullMethodDeclaration;
	}

	/**
	 * @return methodParams
	 */
	public Object[] getMethodParams() {
		return methodParams;
	}

}
