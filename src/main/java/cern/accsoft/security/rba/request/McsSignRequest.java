/*
 * Pairs a token with the raw bytes kept under SIGN_BUFFER; the array is returned as stored, not
 * copied.
 */
package cern.accsoft.security.rba.request;

import cern.accsoft.security.rba.RBAToken;

public abstract class McsSignRequest extends AbstractRequest {

    public RBAToken getToken() {
        return (RBAToken) this.params.get(RequestParameterType.TOKEN);
    }

    public byte[] getSignBuffer() {
        return (byte[]) this.params.get(RequestParameterType.SIGN_BUFFER);
    }
}
