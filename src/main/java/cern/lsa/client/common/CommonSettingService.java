/*
 * Declares the client lookups for context settings plus one query for parameters not incorporated
 * between two beam processes, each given with a timing domain id. Most overloads of
 * findContextSettings are deprecated; the only one not deprecated takes the ContextSettingsRequest
 * from cern.lsa.domain.settings.
 */
package cern.lsa.client.common;

import cern.lsa.domain.settings.BeamProcess;
import cern.lsa.domain.settings.ContextSettings;
import cern.lsa.domain.settings.NotIncorporatedParameters;
import cern.lsa.domain.settings.Parameter;
import cern.lsa.domain.settings.StandAloneBeamProcess;
import cern.lsa.domain.settings.StandAloneContext;
import cern.lsa.domain.settings.spi.ContextSettingsRequest;

import java.util.Collection;
import java.util.Date;

public interface CommonSettingService {
    @Deprecated
    ContextSettings findContextSettings(StandAloneContext standAloneContext, Date target);

    /**
     * @deprecated use findContextSettings(cern.lsa.domain.settings.ContextSettingsRequest request)
     */
    @Deprecated
    ContextSettings findContextSettings(StandAloneContext standAloneContext, Collection<Parameter> parameters, Date target);

    @Deprecated
    ContextSettings findContextSettings(StandAloneContext standAloneContext, Collection<Parameter> parameters);

    @Deprecated
    ContextSettings findContextSettings(StandAloneContext standAloneContext);

    /**
     * This overload takes the imported spi ContextSettingsRequest; the one below names the domain
     * class in full because both classes share a simple name.
     */
    @Deprecated
    ContextSettings findContextSettings(ContextSettingsRequest request);

    ContextSettings findContextSettings(cern.lsa.domain.settings.ContextSettingsRequest contextSettingsRequest);

    NotIncorporatedParameters findNotIncorporatedParameters(StandAloneBeamProcess bp1, int timingDomainId1, BeamProcess bp2, int timingDomainId2);
}
