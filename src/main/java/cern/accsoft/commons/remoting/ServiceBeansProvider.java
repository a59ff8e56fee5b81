package cern.accsoft.commons.remoting;

import java.util.List;

/**
 * Lists the URLs of the servers whose services the registry takes in.
 */
public interface ServiceBeansProvider {

    /**
     * One URL per server whose services are taken in.
     */
    List<String> getServers();
}
