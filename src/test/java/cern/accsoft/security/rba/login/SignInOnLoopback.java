/*
 * Starts RbaServer on a free port from a temporary users file and points this JVM's RBA login
 * configuration at it. It copies the packaged login config, rewrites the port, and installs a
 * context class loader. That loader serves the copy for the config resource name and passes every
 * other name to the previous loader. The TEST setup property is set and Configuration.getInstance
 * called only after the loader is in place.
 */
package cern.accsoft.security.rba.login;

import cern.accsoft.security.rba.spi.Configuration;
import cern.accsoft.security.rba.spi.Constants;

import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import standin.rba.RbaServer;

/**
 * Starts the sign-in stand-in on a free loopback port for the given users file lines and points this JVM's RBA login
 * configuration (TEST setup) at it, through the context class loader that Configuration reads it from.
 */
public final class SignInOnLoopback {

    private SignInOnLoopback() {
    }

    public static HttpServer start(String... users) throws Exception {
        Path usersFile = Files.createTempFile("rba-users", ".txt");
        // Each argument becomes one line of the users file.
        Files.write(usersFile, Arrays.asList(users));
        // Port 0 lets the system pick a free port; the chosen port is read back from the server's
        // address.
        HttpServer server = new RbaServer(usersFile).start(0);

        ClassLoader parent = Thread.currentThread().getContextClassLoader();
        Path config = Files.createTempFile("rba-login", ".properties");
        // The packaged config is read through the previous loader before the replacement loader is
        // installed.
        try (InputStream in = parent.getResourceAsStream(Constants.LOGIN_CONFIG_FILE_NAME)) {
            // For a server on port 54321, "localhost:8090" becomes "localhost:54321".
            Files.writeString(config, new String(in.readAllBytes(), StandardCharsets.UTF_8)
                    .replace("localhost:8090", "localhost:" + server.getAddress().getPort()));
        }
        Thread.currentThread().setContextClassLoader(new ClassLoader(parent) {
            @Override
            public URL getResource(String name) {
                try {
                    // Only the config resource name is redirected; every other lookup goes to the
                    // parent loader.
                    return Constants.LOGIN_CONFIG_FILE_NAME.equals(name) ? config.toUri().toURL() : super.getResource(name);
                } catch (MalformedURLException e) {
                    // getResource declares no checked exception, so the MalformedURLException is
                    // rethrown unchecked.
                    throw new IllegalStateException(e);
                }
            }
        });
        System.setProperty(Configuration.SYSTEM_PROPERTY_RBAC_SETUP, "TEST");
        // Called after the loader and the property are set, so the configuration it loads points
        // at the started server.
        Configuration.getInstance();
        return server;
    }
}
