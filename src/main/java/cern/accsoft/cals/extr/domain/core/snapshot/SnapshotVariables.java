/*
 * Keeps a snapshot's variables in two EnumMaps keyed by property name: single variables such as
 * the driving and x-axis ones, and lists for selected variables and fundamental filters. Setting a
 * set appends its variables to the key's list, while null stores a null list. Reading builds a
 * fresh VariableSet from the list, first creating an empty list if none is held. getAllVariables
 * flattens both maps into beans labelled with the key name, list entries first.
 */
package cern.accsoft.cals.extr.domain.core.snapshot;

import cern.accsoft.cals.extr.domain.core.metadata.Variable;
import cern.accsoft.cals.extr.domain.core.metadata.VariableSet;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.springframework.util.CollectionUtils;

/**
 * All Variables of a snapshot
 */
public class SnapshotVariables implements Serializable {

    private static final long serialVersionUID = 5213934510647169135L;
    
    /**
     * EnumMap iterates in the enum's declaration order, which fixes the order of getAllVariables'
     * result.
     */
    private final Map<SnapshotPropertyName, Variable> singleValues = new EnumMap<SnapshotPropertyName, Variable>(SnapshotPropertyName.class); 
    private final Map<SnapshotPropertyName, List<Variable>> multiValues = new EnumMap<SnapshotPropertyName, List<Variable>>(SnapshotPropertyName.class); 
    
    
    public void setFundamentalFilters(VariableSet set) {
	if(set == null) {
	    multiValues.put(SnapshotPropertyName.getFundamentalFilters, null);
	    return;
	}
	addVariablesFor(SnapshotPropertyName.getFundamentalFilters, set);
    }

    public void setSelectedVariables(VariableSet set) {
	if(set == null) {
	    multiValues.put(SnapshotPropertyName.getSelectedVariables, null);
	    return;
	}
	addVariablesFor(SnapshotPropertyName.getSelectedVariables, set);
    }

    public Variable getDrivingVariable() {
	return singleValues.get(SnapshotPropertyName.getDrivingVariable);
    }

    public void setDrivingVariable(Variable variable) {
	singleValues.put(SnapshotPropertyName.getDrivingVariable, variable);
    }

    public Variable getXAxisVariable() {
	return singleValues.get(SnapshotPropertyName.getXAxisVariable);
    }

    public void setXAxisVariable(Variable variable) {
	singleValues.put(SnapshotPropertyName.getXAxisVariable, variable);
    }

    public VariableSet getSelectedVariables() {
	return getVariableSetFor(SnapshotPropertyName.getSelectedVariables);
    }

    public VariableSet getFundamentalFilters() {
	return getVariableSetFor(SnapshotPropertyName.getFundamentalFilters);
    }

    /**
     * Appends to any list already held for the key rather than replacing it; e.g. setting {a} then
     * {b} leaves [a, b].
     */
    private void addVariablesFor(SnapshotPropertyName name, VariableSet variables) {
	final List<Variable> vars = getVariablesFor(name); 
	for(Variable var : variables) {
	    vars.add(var);
	}
    }
    
    /**
     * Returns a new VariableSet on each call, never null, so changes made to it are not stored
     * back.
     */
    private VariableSet getVariableSetFor(SnapshotPropertyName name) {
	final VariableSet fundfilters = new VariableSet();
	final List<Variable> varList = getVariablesFor(name);
	for(Variable var : varList) {
	    fundfilters.addVariable(var);
	}
	return fundfilters;
    }
    
    /**
     * Creates and registers an empty list when the key is missing or holds null, so even a read
     * leaves the key present.
     */
    private List<Variable> getVariablesFor(SnapshotPropertyName name) {
	List<Variable> vars = multiValues.get(name);
	if(vars == null) {
	    vars = new ArrayList<Variable>();
	    multiValues.put(name, vars);
	}
	return vars;
    }

    /**
     * Null or empty lists and null single variables are skipped. Each bean carries the key's
     * toString as its label.
     */
    public List<SimpleSnapshotVariableBean> getAllVariables() {
	final List<SimpleSnapshotVariableBean> variables = new ArrayList<SimpleSnapshotVariableBean>();
	for(Map.Entry<SnapshotPropertyName, List<Variable>> entry : multiValues.entrySet()) {
	    if(CollectionUtils.isEmpty(entry.getValue())) {
		continue;
	    }
	    for(Variable v : entry.getValue()) {
		if(entry.getValue() == null) {
		    continue;
		}
		variables.add(new SimpleSnapshotVariableBean(entry.getKey().toString(), v ));
	    }
	}
	
	for(Map.Entry<SnapshotPropertyName, Variable> entry : singleValues.entrySet()) {
	    if(entry.getValue() == null) {
		continue;
	    }
	    variables.add(new SimpleSnapshotVariableBean(entry.getKey().toString(), entry.getValue() ));
	}
	return variables;
    }
}
