package cern.accsoft.commons.mgt.jmx.instrumentation.metric.model;

/**
 * Information about the JAR distributing the CERN class. 
 *
 */
public interface JarInformationMBean extends Metric {

  /**
   * @return the name of the jar
   */
  String getName();
  
  /**
   * The version of the JAR
   * @return version
   */
  String getVersion();
  
  /**
   *  The JAR's vendor information
   * @return Vendor data
   */
  String getVendor();
  
  /**
   * Path from where the JAR has been loaded.
   * @return String with the full path
   */
  String getJarPath();
}
