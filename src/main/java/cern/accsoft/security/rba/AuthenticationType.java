package cern.accsoft.security.rba;

/**
 * Type of authentication used for RBA login.
 */
public enum AuthenticationType {
    /**
     * Constants of the type of authentication used for an RBA login.
     */
    NICE,
    LOCATION,
    CERTIFICATE,
    SSO_PICKER,
    RENEWAL;
}
