package cern.lsa.domain.settings;

/**
 * Represents a beam process drivable
 */
public interface DrivableBeamProcess extends BeamProcess, DrivableContext {

}
