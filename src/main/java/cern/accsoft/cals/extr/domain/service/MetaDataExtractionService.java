/*
 * Declares a remote business service for metadata lookups in which all but one method is an
 * overload of getMetaDataForSpec. The compiler picks the overload from the declared type of the
 * specification argument, and each overload returns a type matched to that query. Callers build
 * each specification through its SpecificationBuilder implementation, whose setters record filter
 * values and query flags, and then pass it here. Only getJapcDefinitionFor takes domain objects
 * instead of a specification.
 */
package cern.accsoft.cals.extr.domain.service;

import cern.accsoft.cals.extr.domain.core.metadata.HierarchySet;
import cern.accsoft.cals.extr.domain.core.metadata.JapcParameterDefinition;
import cern.accsoft.cals.extr.domain.core.metadata.SimpleJapcParameter;
import cern.accsoft.cals.extr.domain.core.metadata.Variable;
import cern.accsoft.cals.extr.domain.core.metadata.VariableListSet;
import cern.accsoft.cals.extr.domain.core.metadata.VariableSet;
import cern.accsoft.cals.extr.domain.core.metadata.VectornumericElementsSet;
import cern.accsoft.cals.extr.domain.core.theme.ChartThemeSet;
import cern.accsoft.cals.extr.domain.core.userProfile.UserProfile;
import cern.accsoft.cals.extr.domain.service.spec.SpecificationBuilder.HierarchySpecification;
import cern.accsoft.cals.extr.domain.service.spec.SpecificationBuilder.JapcNamesListSpecification;
import cern.accsoft.cals.extr.domain.service.spec.SpecificationBuilder.JapcParamDefinitionSpecification;
import cern.accsoft.cals.extr.domain.service.spec.SpecificationBuilder.MarkerIdSpecification;
import cern.accsoft.cals.extr.domain.service.spec.SpecificationBuilder.MarkerTypeSpecification;
import cern.accsoft.cals.extr.domain.service.spec.SpecificationBuilder.UserChartThemeSpecification;
import cern.accsoft.cals.extr.domain.service.spec.SpecificationBuilder.UserGroupSpecification;
import cern.accsoft.cals.extr.domain.service.spec.SpecificationBuilder.UserProfileSpecification;
import cern.accsoft.cals.extr.domain.service.spec.SpecificationBuilder.VariableListSpecification;
import cern.accsoft.cals.extr.domain.service.spec.SpecificationBuilder.VariableSpecification;
import cern.accsoft.cals.extr.domain.service.spec.SpecificationBuilder.VectorElementSpecification;
import cern.accsoft.commons.remoting.BusinessService;

import java.util.Collection;
import java.util.List;

/**
 * Specifications are defined by a builder in {@link cern.accsoft.cals.extr.domain.service.spec.SpecificationBuilder}
 * Use of a matching type of return value is recommanded. For example if a list of variables must be fetched, use VariableSet
 * {@link cern.accsoft.cals.extr.domain.core.metadata.VariableSet}
 */
public interface MetaDataExtractionService extends BusinessService {

    VariableSet            getMetaDataForSpec(VariableSpecification spec);

    /**
     * The hierarchy specification can be narrowed by node path, variable or parent node id, or set
     * to cover all hierarchies.
     */
    HierarchySet           getMetaDataForSpec(HierarchySpecification spec);

    VariableListSet        getMetaDataForSpec(VariableListSpecification spec);

    JapcParameterDefinition getMetaDataForSpec(JapcParamDefinitionSpecification spec);

    /**
     * Shares its List<String> return type with the user group overload, so only the specification
     * type tells the two apart; the JAPC names specification is filtered by device name.
     */
    List<String> getMetaDataForSpec(JapcNamesListSpecification spec);
    
    VectornumericElementsSet getMetaDataForSpec(VectorElementSpecification spec);
    
    UserProfile            getMetaDataForSpec (UserProfileSpecification spec);
    
    ChartThemeSet          getMetaDataForSpec (UserChartThemeSpecification spec);
    
    List<String>         getMetaDataForSpec (UserGroupSpecification spec);
    
    /**
     * Takes the marker type specification, whose setter is setMarkerId: a marker id goes in and a
     * type string comes out.
     */
    String                  getMetaDataForSpec (MarkerTypeSpecification spec);
    
    /**
     * The reverse of the overload above: the marker id specification is set by marker type, and
     * the result is a primitive int.
     */
    int getMetaDataForSpec(MarkerIdSpecification spec);

    Collection<SimpleJapcParameter> getJapcDefinitionFor(Collection<Variable> variables);
}
