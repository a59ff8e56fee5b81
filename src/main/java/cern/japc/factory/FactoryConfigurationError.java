package cern.japc.factory;

/**
 * Thrown when a configured factory or provider class cannot be found or created.
 */
public class FactoryConfigurationError extends Error {
    private static final long serialVersionUID = 1L;

    public FactoryConfigurationError(String msg) {
        super(msg);
    }

    /**
     * The cause is kept for the stack trace. As an Error, this passes through catch (Exception)
     * blocks.
     */
    public FactoryConfigurationError(String msg, Exception cause) {
        super(msg, cause);
    }
}
