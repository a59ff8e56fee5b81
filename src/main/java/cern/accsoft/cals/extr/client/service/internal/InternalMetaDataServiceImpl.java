/*
 * Answers metadata queries for variables, hierarchies, vector elements and JAPC parameter
 * definitions. Each query fills a SpecificationBuilder specification and passes it to the metadata
 * service inherited from AbstractService. Many public methods are thin wrappers that hand a null
 * pattern or null time bounds to a fuller overload, and that overload adds optional criteria only
 * when they are present. Fundamentals are resolved in two steps: the data extraction service
 * supplies names, then the variables with those names are fetched. JAPC definitions for a variable
 * list are returned together with a placeholder for each listed variable that has no definition.
 */
package cern.accsoft.cals.extr.client.service.internal;

import cern.accsoft.cals.extr.client.service.RequestInfo;
import cern.accsoft.cals.extr.domain.core.constants.VariableDataType;
import cern.accsoft.cals.extr.domain.core.metadata.Hierarchy;
import cern.accsoft.cals.extr.domain.core.metadata.HierarchySet;
import cern.accsoft.cals.extr.domain.core.metadata.JapcParameterDefinition;
import cern.accsoft.cals.extr.domain.core.metadata.SimpleJapcParameter;
import cern.accsoft.cals.extr.domain.core.metadata.Variable;
import cern.accsoft.cals.extr.domain.core.metadata.VariableList;
import cern.accsoft.cals.extr.domain.core.metadata.VariableSet;
import cern.accsoft.cals.extr.domain.core.metadata.VectornumericElementsSet;
import cern.accsoft.cals.extr.domain.service.spec.SpecificationBuilder;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

class InternalMetaDataServiceImpl extends AbstractService implements InternalMetaDataService {
    
    InternalMetaDataServiceImpl(RequestInfo info){
        super(info);
    }
    
    @Override
    public VariableSet getVariablesOfDataTypeAttachedToHierarchy(Hierarchy hierarchy, VariableDataType variableDataType) {

        // The null pattern makes the overload leave the name criterion off.
        return getVariablesOfDataTypeWithNameLikePatternAttachedToHierarchy(hierarchy, null, variableDataType);
    }
    
    @Override
    public VariableSet getVariablesOfDataTypeWithNameLikePatternAttachedToHierarchy(Hierarchy hierarchy, String variableNameLike, VariableDataType variableValueDataType) {

        SpecificationBuilder.VariableSpecification varSpec = SpecificationBuilder.newVariableSpecificationInstance();

        varSpec.setHierarchy(hierarchy).setVariableDataType(variableValueDataType);

        // StringUtils.isEmpty is true for both null and "", so either one leaves the name
        // criterion unset rather than setting a blank pattern.
        if (!StringUtils.isEmpty(variableNameLike)) {
            varSpec.setVariableNameLike(variableNameLike);
        }

        return getMetaDataService().getMetaDataForSpec(varSpec);
    }
    
    @Override
    public VariableSet getVariablesOfDataTypeInVariableList(VariableList variableList, VariableDataType variableDataType) {

        // The null pattern leaves the name criterion off, as in the hierarchy variant.
        return getVariablesOfDataTypeWithNameLikePatternInVariableList(variableList, null, variableDataType);
    }
    
    @Override
    public VariableSet getVariablesOfDataTypeWithNameLikePatternInVariableList(VariableList variableList, String variableNameLike, VariableDataType variableValueDataType) {

        SpecificationBuilder.VariableSpecification varSpec = SpecificationBuilder.newVariableSpecificationInstance();

        varSpec.setVariableList(variableList).setVariableDataType(variableValueDataType);

        // The name filter is optional here too, with the same null-or-empty check as the hierarchy
        // variant.
        if (!StringUtils.isEmpty(variableNameLike)) {
            varSpec.setVariableNameLike(variableNameLike);
        }

        return getMetaDataService().getMetaDataForSpec(varSpec);
    }
    
    @Override
    public VariableSet getFundamentalsInTimeWindowWithNameLikePattern(Timestamp from, Timestamp to, String fundamentalNameLike) {
        SpecificationBuilder.TimeseriesDataSetSpecification spec = SpecificationBuilder.newTimeseriesDataSetSpecificationInstance();
        // The pattern is set unconditionally here, unlike in the variable lookups, so a null or
        // empty pattern reaches the specification as given.
        spec.setNamePattern(fundamentalNameLike).setTimeWindow(from, to);
        // Names are fetched with the preferences from the inherited info field, then resolved to
        // variables. If no names come back, getVariablesWithNameInListofStrings returns null, not
        // an empty set.
        List<String> fundamentalNames = getDataExtractionService().getFundamentalNames(spec, info.getPrefs());
        return getVariablesWithNameInListofStrings(fundamentalNames);
    }
    
    @Override
    public VariableSet getVariablesOfDataTypeWithNameLikePattern(String variableNameLike, VariableDataType variableDataType) {

        // Passing null as the description pattern keeps the description criterion off.
        return getVariablesOfDataTypeWithNameLikePatternAndDescLikePattern(variableNameLike, null, variableDataType);
    }
    
    @Override
    public VariableSet getVariablesOfDataTypeWithNameLikePatternAndDescLikePattern(String variableNameLike, String varDescLike, VariableDataType variableValueDataType) {

        SpecificationBuilder.VariableSpecification varSpec = SpecificationBuilder.newVariableSpecificationInstance();

        // The name pattern is always set, even when null or empty; only the description criterion
        // is optional.
        varSpec.setVariableDataType(variableValueDataType).setVariableNameLike(variableNameLike);

        if (!StringUtils.isEmpty(varDescLike)) {
            varSpec.setVariableDescLike(varDescLike);
        }
        return getMetaDataService().getMetaDataForSpec(varSpec);
    }
    
    @Override
    public VariableSet getVariablesWithNameInListofStrings(List<String> variableNames) {

        // A null or empty list returns null without a query. Callers, including the fundamentals
        // lookup, must therefore check for null.
        if (CollectionUtils.isEmpty(variableNames)) {
            return null;
        }

        SpecificationBuilder.VariableSpecification varSpec = SpecificationBuilder.newVariableSpecificationInstance();

        varSpec.setListOfVariableNames(variableNames);

        return getMetaDataService().getMetaDataForSpec(varSpec);

    }
    
    @Override
    public VariableSet getUserSelectedVariables(){
        
        SpecificationBuilder.VariableSpecification varSpec = SpecificationBuilder.newVariableSpecificationInstance();
        
        // The user name is read from the JVM system property logging.client.user.name. If that
        // property is unset, getProperty returns null and that null goes into the specification.
        varSpec.setUserName(System.getProperty("logging.client.user.name"));
        
        return getMetaDataService().getMetaDataForSpec(varSpec);
    }
    
    @Override
    public VectornumericElementsSet getVectorElements(Variable vectorVariable) {
        // Null bounds make the windowed overload skip the time window.
        return getVectorElementsInTimeWindow(vectorVariable, null, null);
    }
    
    @Override
    public VectornumericElementsSet getVectorElementsInTimeWindow(Variable vectorVariable, Timestamp startTime, Timestamp endTime) {
        // A variable without vectornumeric element names gives null without any query.
        if (vectorVariable.hasVectornumericElementNames()) {
            SpecificationBuilder.VectorElementSpecification vePartialSpec = SpecificationBuilder.newVectorElementSpecificationInstance();
            vePartialSpec.setContextId(vectorVariable.getVectornumericContextID());
            // A window is set only when both bounds are present. If just one bound is given, the
            // window is not set at all.
            if(startTime != null && endTime != null){
              vePartialSpec.setTimeWindow(startTime, endTime);
            }
            return getMetaDataService().getMetaDataForSpec(vePartialSpec);
        }
        else {
            return null;
        }
    }
    
    @Override
    public HierarchySet getAllHierarchies() {

        SpecificationBuilder.HierarchySpecification hierarchySpec = SpecificationBuilder.newHierarchySpecificationInstance();
        hierarchySpec.setAllHierarchies();
        return getMetaDataService().getMetaDataForSpec(hierarchySpec);
    }
    
    @Override
    public HierarchySet getHierarchyChildNodes(Hierarchy hierarchy) {

        SpecificationBuilder.HierarchySpecification hierarchySpec = SpecificationBuilder.newHierarchySpecificationInstance();

        // Child nodes are selected by the parent's hierarchy ID, so the hierarchy argument must
        // not be null.
        hierarchySpec.setParentNodeId(hierarchy.getHierarchyID());

        return getMetaDataService().getMetaDataForSpec(hierarchySpec);
    }
    
    @Override
    public Hierarchy getHierarchyForNodePath(String nodePath) {

        SpecificationBuilder.HierarchySpecification hierarchySpec = SpecificationBuilder.newHierarchySpecificationInstance();
        hierarchySpec.setNodePath(nodePath);

        HierarchySet hierarchySet = getMetaDataService().getMetaDataForSpec(hierarchySpec);

        // A null or empty result gives null. Otherwise only the first hierarchy, in the order of
        // the collection getAllHierachies returns, is kept, even if several match.
        if (hierarchySet == null || hierarchySet.getHierarchyCount() < 1) {
            return null;
        }
        else {
            return hierarchySet.getAllHierachies().first();
        }
    }
    
    @Override
    public HierarchySet getTopLevelHierarchies() {

        SpecificationBuilder.HierarchySpecification hierarchySpec = SpecificationBuilder.newHierarchySpecificationInstance();
        hierarchySpec.setParentNodeId(0L);

        return getMetaDataService().getMetaDataForSpec(hierarchySpec);
    }
    
    @Override
    public HierarchySet getHierarchiesForVariable(Variable variable) {
        SpecificationBuilder.HierarchySpecification hierarchySpec = SpecificationBuilder.newHierarchySpecificationInstance();
        hierarchySpec.setVariable(variable);
        return getMetaDataService().getMetaDataForSpec(hierarchySpec);
    }
    
    @Override
    public JapcParameterDefinition getJapcParameterDefinitionForDeviceAndPropertyName(String deviceName, String propertyName) {
        SpecificationBuilder.JapcParamDefinitionSpecification japcSpec = SpecificationBuilder.newJapcParamDefinitionSpecificationInstance();
        
        // Device and property names are both set, and the result is a single definition for that
        // pair.
        japcSpec.setDeviceName(deviceName);
        japcSpec.setPropertyName(propertyName);
        
        return getMetaDataService().getMetaDataForSpec(japcSpec);
    }
    
    @Override
    public List<String> getAllDeviceNames(){
        SpecificationBuilder.JapcNamesListSpecification japcSpec = SpecificationBuilder.newJapcNamesListSpecificationInstance();
        // No device name is set here. The next method sets one to get that device's property names
        // from the same specification type.
        return getMetaDataService().getMetaDataForSpec(japcSpec);
    }
    
    @Override
    public List<String> getPropertyNamesForDeviceName(String deviceName){
        SpecificationBuilder.JapcNamesListSpecification japcSpec = SpecificationBuilder.newJapcNamesListSpecificationInstance();
        japcSpec.setDeviceName(deviceName);
        return getMetaDataService().getMetaDataForSpec(japcSpec);
    }
    
    @Override
    public Collection<SimpleJapcParameter> getJapcDefinitionFor(VariableList vl) {
        // VariableDataType.ALL gathers variables of every data type in the list before their JAPC
        // definitions are looked up.
        VariableSet varSet = getVariablesOfDataTypeInVariableList(vl, VariableDataType.ALL);
        // A null or empty variable set returns an immutable empty list without calling the
        // metadata service.
        if(CollectionUtils.isEmpty(varSet)){
            return Collections.<SimpleJapcParameter>emptyList();
        }else{
            // The variables are copied into an ArrayList for the lookup, and the result is then
            // padded so that every variable of the list appears in it.
            Collection<SimpleJapcParameter> defs = getMetaDataService().getJapcDefinitionFor(new ArrayList<Variable>(varSet.getVariables()));
            return updateJapcDefinitionsIn(defs, varSet.getVariables());
        }
    }
    
    /**
     * Builds the result in two parts. First comes a placeholder SimpleJapcParameter, with only the
     * variable name set, for each variable whose name matches no definition; then come all the
     * definitions. Example: variables A, B and C with definitions for A and C give [placeholder B,
     * A, C]. Matching is a nested scan, so the cost grows with variables times definitions.
     */
    private Collection<SimpleJapcParameter> updateJapcDefinitionsIn(Collection<SimpleJapcParameter> defined, Collection<Variable> attached2List){
        // If nothing is defined, an empty collection is used so every variable gets a placeholder.
        if(CollectionUtils.isEmpty(defined)){
            defined = Collections.<SimpleJapcParameter>emptyList();
        }
        Collection<SimpleJapcParameter> enriched = new LinkedList<SimpleJapcParameter>();
        boolean exists;
        for (Variable v : attached2List) {
            exists = false;
            // The inner loop does not stop at a match; exists only records whether any definition
            // carries this variable's name.
            for (SimpleJapcParameter param : defined) {
                if (v.getVariableName().equals(param.getVariableName())) {
                    exists = true;
                }
            }
            if (!exists) {
                // add variable to missing japc needing japc definition
                enriched.add(new SimpleJapcParameter(null, null, null, v.getVariableName()));
            }
            
        }
        // The definitions follow the placeholders, in the order the service returned them.
        enriched.addAll(defined);
        return enriched;
    
    }
}
