package cern.accsoft.security.rba.spi;

/** RBA various constants. */
public interface Constants {

    /** RBA version. */
    String VERSION = "2.0.0";

    String DEFAULT_ENCODING = "UTF-8";

    /** Communication connect timeout, in millis. */
    int DEFAULT_CONNECT_TIMEOUT = 10000; // [milliseconds]

    /** Communication read timeout, in millis. */
    int DEFAULT_READ_TIMEOUT = 60000; // [milliseconds]

    int UNDEFINED_TOKEN_LIFETIME = -1;

    /** If user does not specify explicitly token lifetime the default is used (in minutes). */
    int DEFAULT_TOKEN_LIFETIME = 480;  // 8 hours

    /** Default SSO lifetime [minutes]. */
    int DEFAULT_SSO_LIFETIME = 525600; // 1 year

    String LOGIN_CONFIG_FILE_NAME = "cern/accsoft/security/rba/spi/login/rba-login.properties";

    String CRITICAL_ROLE_PREFIX = "MCS-";

    String KEY_ALGORITHM = "RSA";
    String SIGNATURE_ALGORITHM = "SHA1withRSA";
    int KEY_SIZE = 2048;
}
