package cern.lsa.client;

import cern.lsa.client.common.CommonSettingService;
import cern.lsa.domain.settings.SettingComparisonRequest;
import cern.lsa.domain.settings.SettingComparisonResponse;

/**
 * Through ServiceLocator this resolves to the bean "settingService", or "settingServiceProxy" in
 * three-tier mode.
 */
public interface SettingService extends CommonSettingService {
    /**
     * Compare 2 sets of settings identified by the context names given in the SettingComparisonRequest and return the
     * response.
     *
     * @param request compare request description
     * @return comparison response for the request
     */
    SettingComparisonResponse compareSettings(SettingComparisonRequest request);
}
