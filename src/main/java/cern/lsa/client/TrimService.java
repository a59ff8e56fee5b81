package cern.lsa.client;

import cern.lsa.client.common.CommonTrimService;

/**
 * Interface for all common trim service.
 *
 */
public interface TrimService extends CommonTrimService {

}
