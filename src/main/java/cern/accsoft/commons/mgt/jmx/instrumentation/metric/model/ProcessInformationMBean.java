package cern.accsoft.commons.mgt.jmx.instrumentation.metric.model;

import java.util.Collection;

/**
 * Description of the Jmx Bean representing a JVM process monitoring data.
 *
 */
public interface ProcessInformationMBean extends Metric {

  /**
   * The name of the process.
   *
   * @return the name of the process
   */
  String getName();

  /**
   * The username running the process.
   *
   * @return the linux username
   */
  String getUser();

  /**
   * The Linux Process ID of the given process.
   *
   * @return the Process ID
   */
  String getPid();

  /**
   * The version of the main process.
   *
   * @return the version
   */
  String getVersion();

  /**
   * A sorted collection of all the libraries used per process defined by their JAR file name.
   *
   * @return a collection of all the used libraries
   */
  Collection<String> getUsedLibraries();

  /**
   * A unique Set of labels representing known signs in the application.
   *
   * @return a list of markers for the application
   */
  Collection<String> getDetectionList();

}
