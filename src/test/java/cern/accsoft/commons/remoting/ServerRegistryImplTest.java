/*
 * Checks how ServerRegistryImpl spreads calls over several server URLs, using a subclass whose
 * getServerServices gives each URL its own Echo service. A proxy from getServiceFor tries the
 * servers in order and moves on when a call throws ConnectException. Any other exception from the
 * service reaches the caller as it was thrown.
 */
package cern.accsoft.commons.remoting;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.net.ConnectException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

class ServerRegistryImplTest {

    public interface Echo extends BusinessService {
        String echo(String s) throws Exception;
    }

    /**
     * Each URL's Echo throws ConnectException if the URL contains "down" and IllegalStateException
     * on null text; otherwise it returns "url:text". init is called here, before any lookup.
     */
    private static ServerRegistryImpl registry(List<String> urls) {
        ServerRegistryImpl registry = new ServerRegistryImpl(() -> urls, new SimpleServerScheduler()) {
            @Override
            public List<BusinessServiceDescriptor> getServerServices(String url) {
                Echo echo = s -> {
                    if (url.contains("down")) {
                        throw new ConnectException("refused");
                    }
                    if (s == null) {
                        throw new IllegalStateException("no text");
                    }
                    return url + ":" + s;
                };
                return Collections.singletonList(new BusinessServiceDescriptor(echo, Echo.class));
            }
        };
        registry.init();
        return registry;
    }

    @Test
    void callFailsOverToTheNextServerWhenOneRefusesTheConnection() throws Exception {
        ServerRegistryImpl registry = registry(Arrays.asList("rmi://a-down", "rmi://b-up"));
        assertEquals("rmi://b-up:x", registry.getServiceFor(Echo.class).echo("x"));
        assertEquals("rmi://b-up:y", registry.getServiceFor(Echo.class).echo("y"));
    }

    @Test
    void otherFailuresReachTheCallerUnwrapped() {
        ServerRegistryImpl registry = registry(Arrays.asList("rmi://only"));
        // The service's IllegalStateException arrives as itself, not wrapped in a remoting
        // exception.
        assertThrows(IllegalStateException.class, () -> registry.getServiceFor(Echo.class).echo(null));
        // Asking for all services of the base BusinessService type is refused with
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> registry.getAllServices(BusinessService.class));
    }
}
