/*
 * Cell giving access to the parameter it holds, if any.
 */
package cern.lsa.domain.cern.workset;

import cern.lsa.domain.settings.Parameter;

public interface ParameterCell extends Cell {

    Parameter getParameter();

}
