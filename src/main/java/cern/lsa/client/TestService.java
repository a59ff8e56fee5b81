package cern.lsa.client;

import cern.lsa.domain.settings.TrimRequest;

/**
 * Facade test service for attributes set in fake LSA meta DB instance to control test behaviours in controlled
 * environment
 *
 */
public interface TestService {

    /**
     * Fake drive action
     *
     * @return the fake parameter name driven
     */
    String fakeDrive();

    /**
     * Fake trim acton with single request
     *
     * @param trimRequest
     * @return the fake parameter name trimed
     */
    String fakeTrim(TrimRequest trimRequest);

    /**
     * Fake trim action with multiple requests
     *
     * @param trimRequests
     * @return the fake parameter name trimed
     */
    String fakeTrim(TrimRequest... trimRequests);

    /**
     * Save last known active beam mode
     *
     * @param contextName the context name
     * @param beamMode    the active beam mode
     */
    void saveActiveBeamMode(String contextName, String beamMode);

}
