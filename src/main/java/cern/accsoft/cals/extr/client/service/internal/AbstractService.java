/*
 * Gives subclasses access to the extraction and metadata services by looking each one up through
 * ServiceLocator with the RequestInfo fixed at construction. Every getter does a new lookup on
 * each call, and no service reference is kept between calls.
 */
package cern.accsoft.cals.extr.client.service.internal;

import cern.accsoft.cals.extr.client.service.RequestInfo;
import cern.accsoft.cals.extr.domain.service.AcquiredParameterExtractionService;
import cern.accsoft.cals.extr.domain.service.DataExtractionService;
import cern.accsoft.cals.extr.domain.service.DerivationExtractionService;
import cern.accsoft.cals.extr.domain.service.MetaDataExtractionService;
import cern.accsoft.cals.extr.domain.service.MetaDataManipulationService;
import cern.accsoft.cals.extr.domain.service.SnapshotExtractionService;

/**
 * Package-private and abstract, so only subclasses in this package use it; they share the request
 * context and these service getters.
 */
abstract class AbstractService {

    /**
     * The {@link RequestInfo} passed to the {@link ServiceLocator} when looking up the services.
     */
    protected final RequestInfo info;

    /**
     * A null RequestInfo is rejected here with a RuntimeException, so every lookup below can rely
     * on info being set.
     */
    protected AbstractService(final RequestInfo info) {
        if (info == null) {
            throw new RuntimeException("Request info must not be null"
            );
        }
        this.info = info;
    }

    protected MetaDataExtractionService getMetaDataService() {
        return ServiceLocator.getService(MetaDataExtractionService.class, this.info);
    }

    protected DataExtractionService getDataExtractionService() {
        return ServiceLocator.getService(DataExtractionService.class, this.info);
    }

    protected MetaDataManipulationService getMetaDataManipulationService() {
        return ServiceLocator.getService(MetaDataManipulationService.class, this.info);
    }

    protected SnapshotExtractionService getSnapshotExtractionService() {
        return ServiceLocator.getService(SnapshotExtractionService.class, this.info);
    }

    protected DerivationExtractionService getDerivationExtractionService() {
        return ServiceLocator.getService(DerivationExtractionService.class, this.info);
    }

    /**
     * Returns the AcquiredParameterExtractionService looked up for this request, like the other
     * getters.
     */
    protected AcquiredParameterExtractionService getClientParameterValueController() {
        return ServiceLocator.getService(AcquiredParameterExtractionService.class, this.info);
    }

}
