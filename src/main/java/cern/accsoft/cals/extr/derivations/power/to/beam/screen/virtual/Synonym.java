/*
 * Input keys for the virtual derivation: the PMEAS series are summed and PTOT is subtracted from
 * them.
 */
package cern.accsoft.cals.extr.derivations.power.to.beam.screen.virtual;

import cern.accsoft.cals.extr.derivations.commons.VariableSynonym;

enum Synonym implements VariableSynonym {
	PMEAS12, PMEAS23, PMEAS34, PMEAS45, PMEAS56, PMEAS67, PMEAS78, PMEAS81, PTOT;
}
