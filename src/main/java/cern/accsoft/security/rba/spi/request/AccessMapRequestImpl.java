/*
 * Access-map request whose public setters store token, command and parameter in the inherited
 * params map under TOKEN, BUILD and PARAMETER.
 */
package cern.accsoft.security.rba.spi.request;

import cern.accsoft.security.rba.RBAToken;
import cern.accsoft.security.rba.authorization.AccessMapCommand;
import cern.accsoft.security.rba.request.AccessMapRequest;
import cern.accsoft.security.rba.request.RequestParameterType;

public class AccessMapRequestImpl extends AccessMapRequest {

    public void setToken(final RBAToken token) {
        params.put(RequestParameterType.TOKEN, token);
    }

    /**
     * The command is stored under the BUILD key rather than under a key named for commands.
     */
    public void setCommand(final AccessMapCommand command) {
        params.put(RequestParameterType.BUILD, command);
    }

    public void setParameter(final String parameter) {
        params.put(RequestParameterType.PARAMETER, parameter);
    }

}
