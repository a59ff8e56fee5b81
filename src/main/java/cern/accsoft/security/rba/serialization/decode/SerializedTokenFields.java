/*
 * Read-only view of a decoded token: its identity, timing, application, location, user and role
 * fields. It also carries the raw signed body and signature, so the result can still be checked
 * with TokenSerialization.verifySignature.
 */
package cern.accsoft.security.rba.serialization.decode;

import cern.accsoft.security.rba.ExtraFields;
import cern.accsoft.security.rba.Role;
import cern.accsoft.security.rba.UserPrincipal;

public interface SerializedTokenFields {

    int getSerialId();

    int getAuthenticationTime();

    int getExpirationTime();

    String getApplicationName();

    boolean isApplicationCritical();

    int getApplicationTimeout();

    String getLocationName();

    byte[] getLocationAddress();

    boolean isLocationAuthReq();

    String getUserName();

    String getUserFullName();

    String getUserEmail();

    UserPrincipal.AccountType getUserAccountType();

    Role[] getRoles();

    byte[] getSignature();

    byte[] getBody();

    ExtraFields getExtraFields();

}
