package cern.accsoft.commons.remoting;

/**
 * Marks an interface whose implementations a remote server offers; the registry hands out proxies for it.
 */
public interface BusinessService {
}
