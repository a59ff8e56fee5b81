/*
 * Reports the contexts that failed, and for each one its exceptions keyed by parameter name.
 */
package cern.lsa.domain.settings;

import java.util.Map;
import java.util.Set;

public interface FailedParametersStatus {

    Set<Context> getFailedContexts();

    Map<String, Exception> getFailedParameters(Context context);

    boolean containsFailedParameters();

}
