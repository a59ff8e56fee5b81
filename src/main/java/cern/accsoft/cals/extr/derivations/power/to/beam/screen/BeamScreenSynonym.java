/*
 * Input keys for the beam-screen power derivation, matched by constant name.
 */
package cern.accsoft.cals.extr.derivations.power.to.beam.screen;

import cern.accsoft.cals.extr.derivations.commons.VariableSynonym;

enum BeamScreenSynonym implements VariableSynonym {
	INT_1, INT_2, E, N1, N2, LEN_1, LEN_2;
}
