/*
 * Contract for running a batch of operations together and then shutting the executor down.
 */
package cern.cmw.rda.client.arrayCalls;

import java.util.Collection;

public interface ArrayCallExecutor {

	void invokeAll(Collection<? extends Runnable> operations);
	
	void shutdown();
	
}
