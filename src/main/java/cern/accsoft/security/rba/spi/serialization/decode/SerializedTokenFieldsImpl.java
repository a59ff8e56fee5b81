/*
 * Holds the fields read from a serialized token: decoders fill it through the setters and callers
 * read it through the SerializedTokenFields getters. The object is mutable and has no
 * synchronization. Byte and role arrays are copied on the way in and on the way out, so neither
 * the decoder's buffers nor a caller's result can change the stored arrays. The copies are
 * shallow, so the Role objects themselves are shared.
 */
package cern.accsoft.security.rba.spi.serialization.decode;

import cern.accsoft.security.rba.ExtraFields;
import cern.accsoft.security.rba.Role;
import cern.accsoft.security.rba.UserPrincipal;
import cern.accsoft.security.rba.serialization.decode.SerializedTokenFields;

public class SerializedTokenFieldsImpl implements SerializedTokenFields {

    private int serialId;
    /**
     * Authentication and expiration times are stored as plain ints exactly as the decoder passes
     * them; nothing here converts units or checks that expiration follows authentication.
     */
    private int authenticationTime;
    private int expirationTime;
    private String applicationName;
    private boolean applicationCritical;
    private int applicationTimeout;
    private String locationName;
    private byte[] locationAddress;
    private boolean locationAuthReq;
    private String userName;
    /**
     * Full name, email and account type start as UNKNOWN, so a token lacking those entries still
     * yields non-null values unless a caller passes null to the setter.
     */
    private String userFullName = "UNKNOWN";
    private String userEmail = "UNKNOWN";
    private UserPrincipal.AccountType userAccountType = UserPrincipal.AccountType.UNKNOWN;
    private Role[] roles;
    /**
     * Stays null unless setExtraFields is called with a value.
     */
    private ExtraFields extraFields;
    /**
     * Signature and body are the pair AbstractTokenDecoder verifies: the body bytes are checked
     * against the signature using the key store's public keys.
     */
    private byte[] signature;
    private byte[] body;

    @Override
    public int getSerialId() {
        return this.serialId;
    }

    @Override
    public int getAuthenticationTime() {
        return this.authenticationTime;
    }

    @Override
    public int getExpirationTime() {
        return this.expirationTime;
    }

    @Override
    public String getApplicationName() {
        return this.applicationName;
    }

    @Override
    public boolean isApplicationCritical() {
        return this.applicationCritical;
    }

    @Override
    public int getApplicationTimeout() {
        return this.applicationTimeout;
    }

    @Override
    public String getLocationName() {
        return this.locationName;
    }

    @Override
    public byte[] getLocationAddress() {
        // Returns a fresh copy on each call, so modifying the result leaves this object unchanged;
        // null stays null.
        return this.locationAddress != null ? this.locationAddress.clone() : null;
    }

    @Override
    public boolean isLocationAuthReq() {
        return this.locationAuthReq;
    }

    @Override
    public String getUserName() {
        return this.userName;
    }

    @Override
    public String getUserFullName() {
        return this.userFullName;
    }

    @Override
    public String getUserEmail() {
        return userEmail;
    }

    @Override
    public UserPrincipal.AccountType getUserAccountType() {
        return userAccountType;
    }

    @Override
    public Role[] getRoles() {
        // The clone copies only the array; the Role elements are the same objects held here.
        return this.roles != null ? this.roles.clone() : null;
    }

    @Override
    public byte[] getSignature() {
        return this.signature != null ? this.signature.clone() : null;
    }

    @Override
    public byte[] getBody() {
        return this.body != null ? this.body.clone() : null;
    }

    @Override
    public ExtraFields getExtraFields() {
        // Returned as is, without a copy, unlike the array getters.
        return extraFields;
    }

    public void setSerialId(int serialId) {
        this.serialId = serialId;
    }

    public void setAuthenticationTime(int authenticationTime) {
        this.authenticationTime = authenticationTime;
    }

    public void setExpirationTime(int expirationTime) {
        this.expirationTime = expirationTime;
    }

    public void setApplicationName(String applicationName) {
        this.applicationName = applicationName;
    }

    public void setApplicationCritical(boolean applicationCritical) {
        this.applicationCritical = applicationCritical;
    }

    public void setApplicationTimeout(int applicationTimeout) {
        this.applicationTimeout = applicationTimeout;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public void setLocationAddress(byte[] locationAddress) {
        // Copying here means later changes to the caller's array do not reach the stored address.
        this.locationAddress = locationAddress != null ? locationAddress.clone() : null;
    }

    public void setLocationAuthReq(boolean locationAuthReq) {
        this.locationAuthReq = locationAuthReq;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserFullName(String userFullName) {
        this.userFullName = userFullName;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public void setUserAccountType(UserPrincipal.AccountType userAccountType) {
        this.userAccountType = userAccountType;
    }

    public void setRoles(Role[] roles) {
        this.roles = roles != null ? roles.clone() : null;
    }

    public void setSignature(byte[] signature) {
        this.signature = signature != null ? signature.clone() : null;
    }

    public void setBody(byte[] body) {
        this.body = body != null ? body.clone() : null;
    }

    public void setExtraFields(ExtraFields extraFields) {
        this.extraFields = extraFields;
    }

}
