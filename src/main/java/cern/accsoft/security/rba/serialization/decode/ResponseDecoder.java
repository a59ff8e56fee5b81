/*
 * Turns a raw server response into its parameters, keyed by ResponseParameterType.
 */
package cern.accsoft.security.rba.serialization.decode;

import cern.accsoft.security.rba.response.ResponseParameterType;

import java.util.Map;

public interface ResponseDecoder {

    Map<ResponseParameterType, Object> decodeResponse(byte[] encodedResponse);
}
