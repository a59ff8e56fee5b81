package cern.accsoft.commons.core.concurrent.executor.multi.queue;

/**
 * This interface is used for exception handler classes. When an exception occurs during the execution of the command,
 * the method handleException(Exception ex) is invoked with the occured exception as parameter.
 * 
 */
public interface CommandExceptionHandler
{
    /**
     * This method is invoked when an exception occurs while executing the command.
     * 
     * @param ex
     *            The occured exception.
     */
    void handleException(Exception ex);
}
