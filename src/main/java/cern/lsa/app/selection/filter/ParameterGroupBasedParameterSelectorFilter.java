/*
 * Declares a two-part filter: one check decides which parameter groups pass, and the other decides
 * which parameters pass.
 */
package cern.lsa.app.selection.filter;

import cern.lsa.domain.settings.Parameter;

public interface ParameterGroupBasedParameterSelectorFilter {
    boolean acceptParameterGroup(String parameterGroup);

    boolean acceptParameter(Parameter parameter);
}
