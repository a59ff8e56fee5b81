package cern.accsoft.cals.extr.client.service;

import cern.accsoft.cals.extr.domain.core.constants.VariableDataType;
import cern.accsoft.cals.extr.domain.core.metadata.Hierarchy;
import cern.accsoft.cals.extr.domain.core.metadata.HierarchySet;
import cern.accsoft.cals.extr.domain.core.metadata.JapcParameterDefinition;
import cern.accsoft.cals.extr.domain.core.metadata.SimpleJapcParameter;
import cern.accsoft.cals.extr.domain.core.metadata.Variable;
import cern.accsoft.cals.extr.domain.core.metadata.VariableList;
import cern.accsoft.cals.extr.domain.core.metadata.VariableSet;
import cern.accsoft.cals.extr.domain.core.metadata.VectornumericElementsSet;

import java.sql.Timestamp;
import java.util.Collection;
import java.util.List;

/**
 * ServiceBuilder.createMetaService loads service.internal.InternalMetaDataServiceImpl by name and
 * builds it with the builder's RequestInfo, so this interface's name and package must stay in step
 * with that class. Each timeseries service the builder creates also receives a new instance
 * through setMetaDataService.
 */
public interface MetaDataService {
	
	/**
	 * returns the variables being attached to a given hierarchy, filtered by data type
	 */
	VariableSet getVariablesOfDataTypeAttachedToHierarchy(
			Hierarchy hierarchy, VariableDataType dataType);

	/**
	 * returns the variables with the given name / pattern attached to the given hierarchy,
	 * filtered by data type
	 */
	VariableSet getVariablesOfDataTypeWithNameLikePatternAttachedToHierarchy(
			Hierarchy hierarchy, String namePattern, VariableDataType dataType);
	
	VariableSet getVariablesOfDataTypeInVariableList(
			VariableList variableList, VariableDataType dataType);
	
	VariableSet getVariablesOfDataTypeWithNameLikePatternInVariableList(
			VariableList variableList, String namePattern, VariableDataType dataType);
	
	VariableSet getFundamentalsInTimeWindowWithNameLikePattern(
			Timestamp startTimeWindow, Timestamp endTimeWindow,
			String namePattern);

	/**
	 * returns all the variables with the given name / pattern
	 */
	VariableSet getVariablesOfDataTypeWithNameLikePattern(String namePattern, VariableDataType dataType);

	/**
	 * returns the child nodes of the given hierarchy.
	 */
	HierarchySet getHierarchyChildNodes(Hierarchy hierarchy);
	
	/**
	 * returns all hierarchies
	 */
	HierarchySet getAllHierarchies();
	
	/**
	 * returns hierarchy at the given (tree) node path.
	 */
	Hierarchy getHierarchyForNodePath(String nodePath);
	
	/**
	 * returns the top level hierarchies of the hierarchy treestructure
	 */
	HierarchySet getTopLevelHierarchies();
	
	/**
	 * returns the hierarchies the given variable is attached to
	 */
	HierarchySet getHierarchiesForVariable(Variable variable);
	
	/**
	 * The method returns the corresponding japcDefinitions for the variables in the variableList.
	 * 
	 * @param variableList the variableList for which the caller wants to get japc parameter definitions.
	 * @return A collection of japc parameter definitions.
	 */
	Collection<SimpleJapcParameter> getJapcDefinitionFor(VariableList variableList);
	
	/**
	 * returns the japc parameter definition for the given device and property name
	 */
	JapcParameterDefinition getJapcParameterDefinitionForDeviceAndPropertyName(String deviceNamePattern, String propertyNamePattern);
	
	/**
	 * returns the elements of the given vectornumeric variable
	 */
	VectornumericElementsSet getVectorElements(Variable variable);

	/**
	 * return a list of all device names
	 * @return a list of all device names
	 */
	List<String> getAllDeviceNames();

	/**
	 * return a list of all property names given the deviceName
	 *
	 * @param deviceName the device name to get the property names
	 * @return a list of all property names given the deviceName
	 */
	List<String> getPropertyNamesForDeviceName(String deviceName);
	
	/**
	 * returns the variables that match the given names
	 */
	VariableSet getVariablesWithNameInListofStrings(List<String> variableNames);
	
	/**
	 * Returns the elements of the vectornumeric defined in the given timespan.
	 */
	VectornumericElementsSet getVectorElementsInTimeWindow(Variable vectorName, Timestamp startTimestamp, Timestamp endTimestamp);

}
