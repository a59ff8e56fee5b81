package cern.accsoft.commons.mgt.jmx.sanity;

import java.util.List;

/**
 * The contract defining the MXBean to be used to control the {@link Sanity} framework that will publish it into the Platform MBean server
 *
 */
public interface SanityMXBean {

  /**
   * @return a List of all the relevant Sanity checks published so far
   */
  List<String> getCheckNames();

  /**
   * A full report of all the relevant sanity checks
   *
   * @return a list of the assessments of all the checks
   */
  List<Assessment> runSanityChecks();

  /**
   * Runs a specific sanity check selected by its name
   *
   * @param name the name of the check to run
   * @return the assessment of the check
   */
  Assessment runSanityCheck(String name);

}
