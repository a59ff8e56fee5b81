/*
 * A stand-alone, drivable beam process that reports whether it is actual and its actual info.
 */
package cern.lsa.domain.settings;

public interface StandAloneBeamProcess extends StandAloneContext, DrivableBeamProcess {
	boolean isActual();

	ActualBeamProcessInfo getActualBeamProcessInfo();
}
