package cern.japc.spi.transaction;

import cern.japc.transaction.TransactionException;

/**
 * This interface must be implemented by all the task that need to access
 * the hardware.
 */
public interface HardwareAccessTask {
	
  /**
   * Performs the task.
   * 
   * @throws TransactionException If an exception occurred during the task execution
   */
    void performTask() throws TransactionException;

}
