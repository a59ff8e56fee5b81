/*
 * Supplies the invocation context with one attribute, the current thread's invocation id from
 * InvocationIdHolder, stored under the INVOCATION_ID key.
 */
package cern.lsa.client.common.spi.remoting;

import cern.accsoft.commons.util.userctx.InvocationContextProvider;
import cern.lsa.domain.commons.logging.InvocationIdHolder;

import java.io.Serializable;
import java.util.Collections;
import java.util.Map;

public class InvocationIdProvider implements InvocationContextProvider {
    
    @Override
    public Map<String, Serializable> getAttributeMap() {
        return Collections.singletonMap(LSARemotingConstants.INVOCATION_ID, InvocationIdHolder.getId());
    }
}
