package cern.japc.spi.jmx;

/**
 * A management bean of JAPC. Its class (or a superclass) implements, beside this, a public interface
 * whose name ends with "MBean", which gives the attributes and operations that JMX exposes.
 */
public interface MBean {
    /**
     * Shown in the warning logged when registration fails.
     */
    String getDescription();
}
