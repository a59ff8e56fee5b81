/*
 * Fluent builder for requests to the "mcs-sign" suffix that carry a token and the byte buffer to
 * sign.
 */
package cern.accsoft.security.rba.spi.request;

import cern.accsoft.commons.util.Assert;
import cern.accsoft.security.rba.RBAToken;
import cern.accsoft.security.rba.RoleUtils;
import cern.accsoft.security.rba.request.McsSignRequest;
import cern.accsoft.security.rba.request.RequestBuilder;

public class McsSignRequestBuilder extends RequestBuilder<McsSignRequest> {

    private static final String MCS_SIGN_SERVLET_SUFFIX = "mcs-sign";

    private McsSignRequestBuilder() {
        super(new McsSignRequestImpl());

        setServletSuffix(MCS_SIGN_SERVLET_SUFFIX);
    }

    public static McsSignRequestBuilder newInstance() {
        return new McsSignRequestBuilder();
    }

    /**
     * The checks run in order: token non-null, token still valid, buffer non-null, then
     * RoleUtils.verifySignatureRoles on the roles of the token's user. The null check must come
     * first because isValid and getUser are called on the token.
     */
    @Override
    public McsSignRequest buildRequest() {
        Assert.notNull(request.getToken(), "Token is null");
        Assert.isTrue(request.getToken().isValid(), "Token is not valid (expired)");

        Assert.notNull(request.getSignBuffer(), "Sign buffer is null");

        RoleUtils.verifySignatureRoles(request.getToken().getUser().getRoles());

        return super.buildRequest();
    }

    public McsSignRequestBuilder setToken(final RBAToken token) {
        ((McsSignRequestImpl) request).setToken(token);

        return this;
    }

    public McsSignRequestBuilder setSignBuffer(final byte[] signBuffer) {
        ((McsSignRequestImpl) request).setSignBuffer(signBuffer);

        return this;
    }

}
