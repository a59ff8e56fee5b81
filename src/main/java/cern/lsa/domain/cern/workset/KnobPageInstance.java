/*
 * Knob page whose grid holds parameter cells, with no editing methods.
 */
package cern.lsa.domain.cern.workset;

public interface KnobPageInstance extends KnobPage<ParameterCell> {

}
