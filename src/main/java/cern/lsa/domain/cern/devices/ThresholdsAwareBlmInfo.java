/*
 * Extends BlmInfo with the applied thresholds, as a two-dimensional long array.
 */
package cern.lsa.domain.cern.devices;

public interface ThresholdsAwareBlmInfo extends BlmInfo {

    long[][] getAppliedThresholds();

}
