/*
 * Parses a token made of a signature and a text body. The signature and raw body are stored first,
 * then the body is read by the Serializer entry by entry into a SerializedTokenFieldsImpl.
 * Optional entries fall back to UNKNOWN values or null, and a nested ExtraFields entry is decoded
 * by its own Serializer. Signature checking is inherited from AbstractTokenDecoder and runs after
 * this parsing.
 */
package cern.accsoft.security.rba.spi.serialization.decode;

import cern.accsoft.security.rba.ExtraFields;
import cern.accsoft.security.rba.Role;
import cern.accsoft.security.rba.RoleUtils;
import cern.accsoft.security.rba.TokenType;
import cern.accsoft.security.rba.UserPrincipal;
import cern.accsoft.security.rba.serialization.TokenSerialization;
import cern.accsoft.security.rba.serialization.decode.SerializedTokenFields;
import cern.accsoft.security.rba.spi.RoleImpl;
import cern.cmw.serializer.Serializer;

import java.util.Date;

public class TextTokenDecoder extends AbstractTokenDecoder {

    private static final String UNKNOWN_FULLNAME = "UNKNOWN";
    private static final String UNKNOWN_EMAIL = "UNKNOWN";

    @Override
    protected SerializedTokenFields decodeImpl(byte[] encoded) {
        SerializedTokenFieldsImpl fields = new SerializedTokenFieldsImpl();
        fields.setSignature(TokenSerialization.extractSignature(encoded));
        // The raw body bytes are stored as well as parsed, since verifyImpl checks the signature
        // against these bytes.
        byte[] body = TokenSerialization.extractBody(encoded);
        fields.setBody(body);
        String encodedBodyStr = TokenSerialization.toString(body);

        // Get Body
        Serializer decoder = new Serializer(encodedBodyStr);
        fields.setSerialId(decoder.getInt("SerialId"));
        fields.setAuthenticationTime(decoder.getInt("AuthenticationTime"));
        fields.setExpirationTime(decoder.getInt("ExpirationTime"));
        fields.setApplicationName(decoder.getString("ApplicationName"));
        fields.setApplicationCritical(decoder.getBool("ApplicationCritical"));
        fields.setApplicationTimeout(decoder.getInt("ApplicationTimeout"));
        fields.setLocationName(decoder.getString("LocationName"));
        fields.setLocationAddress(decoder.getByteArray("LocationAddress"));
        fields.setLocationAuthReq(decoder.getBool("LocationAuthReq"));
        fields.setUserName(decoder.getString("UserName"));
        // When RolesLifeTime is present, each role is created with a lifetime from it; otherwise
        // the roles come from their names alone.
        if (decoder.exists("RolesLifeTime")) {
            fields.setRoles(RoleUtils.createRoles(decoder.getStringArray("Roles"), decoder.getIntArray("RolesLifeTime")));
        } else {
            fields.setRoles(RoleUtils.createRoles(decoder.getStringArray("Roles")));
        }
        fields.setUserFullName(decoder.exists("UserFullName") ? decoder.getString("UserFullName") : UNKNOWN_FULLNAME);
        fields.setUserEmail(decoder.exists("UserEmail") ? decoder.getString("UserEmail") : UNKNOWN_EMAIL);
        fields.setUserAccountType(decoder.exists("UserAccountType") ? UserPrincipal.AccountType.fromString(decoder.getString("UserAccountType"))
                : UserPrincipal.AccountType.UNKNOWN);

        // Prepare Extra Fields if present
        if (decoder.exists("ExtraFields")) {
            fields.setExtraFields(decodeExtraFields(decoder.getByteArray("ExtraFields")));
        }

        return fields;
    }

    /**
     * Returns null for a missing or empty byte array. A roles hint is built only when both
     * RolesHint and RolesExpiration are present with equal length. For example, two names with two
     * expirations give two RoleImpl objects paired by index, while two names with one expiration
     * give no hint at all.
     */
    private ExtraFields decodeExtraFields(byte[] encoded) {
        if (encoded == null || encoded.length == 0) {
            return null;
        }

        String encodedStr = TokenSerialization.toString(encoded);
        Serializer decoder = new Serializer(encodedStr);

        // The token type is read as a single byte and turned into a TokenType by index when the
        // result is built.
        byte tokenType = decoder.getByte("TokenType");
        String[] rolesNames = null;
        if (decoder.exists("RolesHint")) {
            rolesNames = decoder.getStringArray("RolesHint");
        }
        int[] rolesExpiration = null;
        if (decoder.exists("RolesExpiration")) {
            rolesExpiration = decoder.getIntArray("RolesExpiration");
        }

        Role[] rolesHint = null;
        if (rolesNames != null && rolesExpiration != null && rolesNames.length == rolesExpiration.length) {
            rolesHint = new Role[rolesNames.length];
            for (int i = 0; i < rolesHint.length; i++) {
                rolesHint[i] = new RoleImpl(rolesNames[i], rolesExpiration[i]);
            }
        }

        // RenewTill is read as a long and passed to Date, which takes milliseconds since the
        // epoch; without the entry renewTill stays null.
        Date renewTill = null;
        if (decoder.exists("RenewTill")) {
            renewTill = new Date(decoder.getLong("RenewTill"));
        }

        return new ExtraFields(TokenType.fromIndex(tokenType), rolesHint, renewTill);
    }

}
