/*
 * Keeps one static Spring ApplicationContext; getContext prints it to standard output and returns
 * null until setContext runs.
 */
package cern.accsoft.cals.extr.client.service;

import org.springframework.context.ApplicationContext;

public class ContextHolder {
	
	private static ApplicationContext context;

	static ApplicationContext getContext() {
		System.out.println("getting context = " + context);
		return context;
	}
	
	public static void setContext(ApplicationContext context) {
		ContextHolder.context = context;
	}
}
