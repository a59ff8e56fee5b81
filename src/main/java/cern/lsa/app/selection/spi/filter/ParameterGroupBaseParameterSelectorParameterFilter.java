/*
 * Builds a parameter-group and parameter filter from a fixed array of parameters. The constructor
 * records their groups, types and identities, and both accept methods only look these up.
 */
package cern.lsa.app.selection.spi.filter;

import cern.lsa.app.selection.filter.ParameterGroupBasedParameterSelectorFilter;
import cern.lsa.domain.settings.Parameter;
import cern.lsa.domain.settings.ParameterType;

import java.util.HashSet;
import java.util.Set;

public class ParameterGroupBaseParameterSelectorParameterFilter implements ParameterGroupBasedParameterSelectorFilter{

  private final Set<String> parameterGroupNameSet = new HashSet<String>();
  private final Set<ParameterType> parameterTypeSet = new HashSet<ParameterType>();
  private final Set<Parameter> parameterSet = new HashSet<Parameter>();
  
  /**
   * The array must be non-null. Duplicate parameters or shared groups simply collapse in the sets.
   */
  public ParameterGroupBaseParameterSelectorParameterFilter(Parameter[] parameters){
    for(Parameter parameter:parameters){
      parameterGroupNameSet.addAll(parameter.getParameterGroups());
      parameterTypeSet.add(parameter.getType());
      parameterSet.add(parameter);
    }
  }
  
  /**
   * Accepts a group name only when at least one of the given parameters belongs to it.
   */
  public boolean acceptParameterGroup(String parameterGroups) {
    return parameterGroupNameSet.contains(parameterGroups);
  }

  public boolean acceptParameter(Parameter parameter) {
    // A parameter passes only if its type and the parameter itself were both among the
    // constructor's input.
    return  parameterTypeSet.contains(parameter.getType())&& parameterSet.contains(parameter);
  }
}
