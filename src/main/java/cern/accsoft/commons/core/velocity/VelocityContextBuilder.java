/*
 * Supplies the Velocity context whose values fill a template during generation.
 */
package cern.accsoft.commons.core.velocity;

import org.apache.velocity.VelocityContext;

/**
 * Velocity Context Builder
 * 
 */
public interface VelocityContextBuilder {

    VelocityContext build();
}
