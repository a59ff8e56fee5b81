package cern.japc.ext;

import cern.japc.ext.ctim.CtimServiceNameResolver;
import cern.japc.ext.tgm.TGMServiceNameResolver;

/**
 * Points JAPC's parameter factory, which the test JVM creates once, at the timing services: their name resolvers
 * and the service configuration shipped in japc-svc-lookup/.
 */
public final class JapcTimingServices {

    private JapcTimingServices() {
    }

    /**
     * Must run before the parameter factory is first created, because that happens once per JVM.
     */
    public static void configure() {
        // The CCDB lookup of the service configuration is turned off, and the location set below
        // supplies it instead.
        System.setProperty("japc.ccdb.service.config.lookup.disabled", "true");
        System.setProperty("metafactory.service.name.resolvers",
                CtimServiceNameResolver.class.getName() + "," + TGMServiceNameResolver.class.getName());
        // getResource gives null, and so a NullPointerException here, when japc-svc-lookup/ is not
        // on the test classpath.
        System.setProperty("japc.svc.config.location",
                JapcTimingServices.class.getResource("/japc-svc-lookup/").toString());
    }
}
