package cern.accsoft.cals.extr.client.service.internal;

import cern.accsoft.cals.extr.client.service.LHCFillDataService;
import cern.accsoft.cals.extr.domain.core.filldata.LHCFill;

/**
 * Service offering DAO methods related to {@link LHCFill}s, including beam modes.
 */
interface InternalLHCFillDataService extends LHCFillDataService {
  
    /*
     * Convenience methods for commonly used fills
     */
    
    LHCFill getCurrentLHCFillAndBeamModes();
    
   
}
