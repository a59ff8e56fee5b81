/*
 * Remote business service contract with one argument-less, void cancellation operation.
 */
package cern.accsoft.cals.extr.domain.service;

import cern.accsoft.commons.remoting.BusinessService;

public interface ClientRequestService extends BusinessService {
    void cancelClientRunningCommands();
}
