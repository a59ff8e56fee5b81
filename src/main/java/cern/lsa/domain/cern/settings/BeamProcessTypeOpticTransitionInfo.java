/*
 * Immutable record of an optic transition: the start time, the optic it starts from and the optic
 * it ends on, its duration, and its parabolic fraction. All values are fixed in the constructor
 * and read back through getters. Nothing is validated, so null optic names or any double value are
 * stored as given.
 */
package cern.lsa.domain.cern.settings;

import java.io.Serializable;

public class BeamProcessTypeOpticTransitionInfo implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
    private final double startTime;
    private final String startOptic, endOptic;
    private final double duration;
    private final double parabolicFraction;

    public BeamProcessTypeOpticTransitionInfo(double startTime, String startOptic, String endOptic, double duration, double parabolicFraction) {
        this.startTime = startTime;
        this.startOptic = startOptic;
        this.endOptic = endOptic;
        this.duration = duration;
        this.parabolicFraction = parabolicFraction;
    }

    public double getStartTime() {
        return startTime;
    }

    public String getStartOptic() {
        return startOptic;
    }

    public String getEndOptic() {
        return endOptic;
    }

    public double getDuration() {
        return duration;
    }
    
    public double getParabolicFraction() {
    	return parabolicFraction;
    }
}
