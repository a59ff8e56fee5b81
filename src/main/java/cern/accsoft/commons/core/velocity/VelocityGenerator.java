/*
 * Produces generated template output as a stream of bytes for callers.
 */
package cern.accsoft.commons.core.velocity;

import java.io.InputStream;

/**
 * Velocity generator
 * 
 */
public interface VelocityGenerator {

    InputStream generate();
}
