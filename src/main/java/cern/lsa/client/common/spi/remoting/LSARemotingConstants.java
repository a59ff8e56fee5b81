/*
 * Shared attribute keys for remoting; the host-name key's value is CLIENT_SYSTEM_NAME, not
 * CLIENT_HOST_NAME.
 */
package cern.lsa.client.common.spi.remoting;

public interface LSARemotingConstants {
    String CLIENT_IP_ADDRESS = "CLIENT_IP_ADDRESS";
    String CLIENT_USER_NAME = "CLIENT_USER_NAME";
    String CLIENT_HOST_NAME = "CLIENT_SYSTEM_NAME";
    String CLIENT_METHOD = "CLIENT_METHOD";
    String INVOCATION_ID = "INVOCATION_ID";
    String CLIENT_INFO = "CLIENT_INFO";
}
