package cern.accsoft.security.rba.request;

import cern.accsoft.security.rba.response.AbstractResponse;
import cern.accsoft.security.rba.response.ResponseBuilder;

/**
 * Interface for invoking requests on server
 */
public interface ServerRequestInvoker {

    /**
     * Invokes request on server and returns the bytes from the server response
     *
     * @param request
     *            request to be executed on server
     * @return bytes from server response
     */
    public byte[] invokeRequest(AbstractRequest request) throws ServerRequestException;

    /**
     * Invokes request on server
     *
     * @param request
     *            request to be executed on server
     * @return Request's response of type 'Response'
     */
    public <Response extends AbstractResponse> Response invokeRequest(AbstractRequest request,
            ResponseBuilder<Response> responseBuilder) throws ServerRequestException;
}
