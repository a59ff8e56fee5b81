package cern.accsoft.commons.core.concurrent.executor.multi.queue;

/**
 * This handler is used to process the resulting value of a command. The processResult method is invoked with the
 * resulting value.
 * 
 */
public interface CommandResultHandler
{
    /**
     * This method is invoked when a result value is generated during the execution of the command.
     * 
     * @param value
     *            The return value of the command.
     */
    void processResult(Object value);
}
