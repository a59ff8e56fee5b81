/*
 * Extends the public metadata service with two internal variable lookups. One filters by data type
 * and by name and description patterns. The other fetches the variables tied to a user name, which
 * the implementation reads from a system property.
 */
package cern.accsoft.cals.extr.client.service.internal;

import cern.accsoft.cals.extr.client.service.MetaDataService;
import cern.accsoft.cals.extr.domain.core.constants.VariableDataType;
import cern.accsoft.cals.extr.domain.core.metadata.VariableSet;

/**
 * 
 * <p>
 * Service to retrieve Metadata from the repository
 * </p>
 */
interface InternalMetaDataService extends MetaDataService {
    VariableSet getVariablesOfDataTypeWithNameLikePatternAndDescLikePattern(String namePattern, String descPattern, VariableDataType valueDataType);
    
    VariableSet getUserSelectedVariables();
    
}
