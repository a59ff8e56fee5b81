package cern.japc.spi.transaction;

import static org.junit.jupiter.api.Assertions.assertNotNull;

import cern.japc.AcquiredParameterValue;
import cern.japc.ParameterException;
import cern.japc.ParameterValueListener;
import cern.japc.spi.provider.DefaultDescriptorProvider;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/** An asynchronous get runs the synchronous get on a pool thread and reports to the listener. */
class SynchronousParameterSupportTest {

    @Test
    void uncheckedFailureOfTheGetReachesTheListener() throws Exception {
        // the synchronous get is not implemented, so it throws an unchecked exception
        SynchronousParameterSupport parameter = new SynchronousParameterSupport("DEV/Setting");
        parameter.setParameterDescriptor(DefaultDescriptorProvider.createDefaultParameterDescriptor("DEV/Setting"));
        CompletableFuture<ParameterException> reported = new CompletableFuture<>();

        // The get is asked for with a null selector.
        parameter.getValue(null, new ParameterValueListener() {
            @Override
            public void valueReceived(String name, AcquiredParameterValue value) {
                // A value completes the future with null, so it fails the assertNotNull below
                // instead of waiting out the timeout.
                reported.complete(null);
            }

            @Override
            public void exceptionOccured(String name, String description, ParameterException exception) {
                reported.complete(exception);
            }
        });

        // Throws TimeoutException if neither listener method is called within 5 s.
        assertNotNull(reported.get(5, TimeUnit.SECONDS));
    }
}
