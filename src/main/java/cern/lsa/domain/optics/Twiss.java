package cern.lsa.domain.optics;

import java.io.Serializable;

/**
 * The Twiss parameters of one element in one optic, as the machine model computes them.
 */
public interface Twiss extends Serializable {
}
