package cern.accsoft.security.rba.spi.response;

import cern.accsoft.security.rba.response.AccessMapResponse;
import cern.accsoft.security.rba.response.ResponseBuilder;

/**
 * Builds instances of {@link cern.accsoft.security.rba.response.AccessMapResponse}
 */
public class AccessMapResponseBuilder extends ResponseBuilder<AccessMapResponse> {

    /**
     * Private so that newInstance is the only way in; each builder starts from its own new, empty
     * AccessMapResponse.
     */
    private AccessMapResponseBuilder() {
        super(new AccessMapResponse());
    }

    /**
     * Creates an instance of {@link cern.accsoft.security.rba.spi.response.AccessMapResponseBuilder}
     * 
     * @return an instance of {@link cern.accsoft.security.rba.spi.response.AccessMapResponseBuilder}
     */
    public static AccessMapResponseBuilder newInstance() {
        // A new builder on every call, so two callers never share or overwrite the same response
        // object.
        return new AccessMapResponseBuilder();
    }

}
