/*
 * Decorates a transactional parameter so that SET calls are logged and dropped instead of being
 * forwarded; other operations are inherited from TransactionalParameterDecorator.
 */
package cern.japc.spi;

import cern.japc.AcquiredParameterValue;
import cern.japc.ParameterException;
import cern.japc.ParameterValue;
import cern.japc.ParameterValueListener;
import cern.japc.Selector;
import cern.japc.ValueHeader;
import cern.japc.factory.AcquiredParameterValueFactory;
import cern.japc.factory.ValueHeaderFactory;
import cern.japc.spi.transaction.TransactionalParameterDecorator;
import cern.japc.transaction.TransactionalParameter;

import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IgnoreSetParameterDecorator extends TransactionalParameterDecorator {

    private final static Logger LOGGER = LoggerFactory.getLogger(IgnoreSetParameterDecorator.class);

    public IgnoreSetParameterDecorator(final TransactionalParameter parameter) {
        super(parameter);
    }

    @Override
    public void setValue(final Selector selector, final ParameterValue value) throws ParameterException {
        // The synchronous form returns normally, so the caller sees the set as successful.
        LOGGER.info("Sync SET ignored on {}@{} with {}", getName(), selector, value);
    }

    @Override
    public void setValue(final Selector selector, final ParameterValue value, final ParameterValueListener listener) {
        LOGGER.info("Async SET ignored on {}@{} with {}", getName(), selector, value);

        // Simulate an immediate update
        final ValueHeader header = ValueHeaderFactory.newImmediateUpdateHeader(
                TimeUnit.MILLISECONDS.toNanos(System.currentTimeMillis()), 0L,
                selector);

        // The asynchronous form fabricates an immediate-update header stamped with the current
        // time in nanoseconds and a zero cycle stamp, then echoes the submitted value back.
        final AcquiredParameterValue acqValue = AcquiredParameterValueFactory.newValue(getName(), header, value);

        // The listener is called on the caller's thread before setValue returns; a null listener
        // makes this throw NullPointerException.
        listener.valueReceived(this.getName(), acqValue);
    }
}
