/*
 * Sign request whose setters store the token under TOKEN and the byte buffer under SIGN_BUFFER in
 * the inherited params map.
 */
package cern.accsoft.security.rba.spi.request;

import cern.accsoft.security.rba.RBAToken;
import cern.accsoft.security.rba.request.McsSignRequest;
import cern.accsoft.security.rba.request.RequestParameterType;

public class McsSignRequestImpl extends McsSignRequest {

    void setToken(final RBAToken token) {
        params.put(RequestParameterType.TOKEN, token);
    }

    void setSignBuffer(final byte[] signBuffer) {
        params.put(RequestParameterType.SIGN_BUFFER, signBuffer);
    }

}
