package cern.lsa.client;

import cern.lsa.domain.settings.CompositeContextSettings;
import cern.lsa.domain.settings.DrivableContext;

import java.util.Collection;

/**
 * Gives access to the archived reference values of parameters.
 */
public interface ArchiveReferenceService {

    /**
     * @param drivableContext the context
     * @param parameterNames the full parameter names
     * @return the reference values of the parameters in the context
     */
    CompositeContextSettings findReferenceValues(DrivableContext drivableContext, Collection<String> parameterNames);
}
