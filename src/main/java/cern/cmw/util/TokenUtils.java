package cern.cmw.util;

import cern.cmw.BadParameter;
import cern.cmw.BadToken;
import cern.cmw.Data;
import cern.cmw.DataEntry;
import cern.cmw.TypeMismatch;

import java.util.Arrays;

/**
 * Utility routines to deal with RBAC tokens
 */
public class TokenUtils {

    /**
     * provides the name of the property in the context that we used to
     * transport RBAC data with
     */
    static final String RBAC_TOKEN_TAG = "_rbac.fullToken";

    private static final String COMBINED_PREFIX = "COMBINED";

    /**
     * inserts a token into the provided context and returns it
     *
     * @param ctx a context that should be filled with a fullToken
     * @param fullToken gets inserted to ctx
     * @return the context filled with the token
     */
    public static Data addTokenToCtx(Data ctx, byte[] fullToken) {
        if (ctx == null) {
            return null;
        }
        // Null or empty tokens leave the context unchanged rather than inserting an empty value.
        if (fullToken == null || fullToken.length == 0) {
            return ctx;
        }

        ctx.insert(RBAC_TOKEN_TAG, fullToken);
        return ctx;
    }

    /**
     * provides a description of the passed token
     *
     * @param token a token
     * @return string containing human-readable information about the token
     */
    public static String getTokenDescription(byte[] token) {
        if (token == null) {
            return "No token";
        }
        if (token.length < 3) {
            return "Empty token";
        }

        try {
            // Decoded with the platform default charset; the text between the SerialId marker and
            // the AuthenticationTime marker is returned as the description.
            String str = new String(token);
            int pos1 = str.indexOf("SerialId\nint\n");
            int pos2 = str.indexOf("\nAuthenticationTime");
            if (pos1 == -1 || pos2 == -1) {
                return "Token in binary format";
            }
            return str.substring(pos1+"SerialId\nint\n".length(), pos2);
        } catch (Exception e) {
            return "Token in binary format";
        }
    }

    /**
     * This function extracts a suitable token for the provided RBAC service
     * version. Before RBAC version 3.0.0, only "old SessionID" tokens are
     * accepted; from RBAC version 3.0.0 on, only "new Session"-based tokens
     * are used.
     *
     * The context may contain both tokens under the same name:
     * "COMBINED<int32 length of old token, little-endian><old token><new token>"
     *
     * This means the function should be able to extract, depending on the
     * version it receives:
     * <ul>
     * <li> old token without preamble "COMBINED" and length </li>
     * <li> new token without preamble "COMBINED", length and old token </li>
     * <li> the input token itself when it is not a combined one </li>
     * </ul>
     *
     * @param token token
     * @param serverRBACVersion versionNumber as coded by VersionUtils
     * @return extracted token matching versionNumber or null if token is null
     * @throws cern.cmw.BadToken when unknown new token is received for older
     * (<3.0.0) RBAC version
     */
    public static byte[] extractProperToken(byte[] token, int serverRBACVersion) throws BadToken {
        byte[] result = null;
        if (token == null) {
            return result;
        }

        int prefixLength = COMBINED_PREFIX.length();

        // copyOf pads with zeros when the token is shorter than the prefix, so short tokens simply
        // fail the prefix comparison.
        byte[] prefixBinary = Arrays.copyOf(token, prefixLength);
        String prefix = new String(prefixBinary);
        if (prefix.equals(COMBINED_PREFIX)) {
            // Reads the old token length as a little-endian int32 from the four bytes after the
            // prefix; bytes 01 02 00 00 give 513.
            int oldTokenLength = ((token[prefixLength + 0] & 0x000000FF))
                    | (((token[prefixLength + 1] & 0x000000FF) << 8))
                    | (((token[prefixLength + 2] & 0x000000FF) << 16))
                    | (((token[prefixLength + 3] & 0x000000FF) << 24));

            // 30000 is version 3.0.0 as encoded by VersionUtils.toInt; below it the old token is
            // returned, otherwise everything after the old token.
            if (serverRBACVersion < 30000) {
                int indexFrom = prefixLength + 4;
                int indexTo = indexFrom + oldTokenLength;
                // copyOfRange pads with zeros if indexTo passes the array end, so a length larger
                // than the data yields a zero-padded token.
                result = Arrays.copyOfRange(token, indexFrom, indexTo);
            } else {
                int indexFrom = prefixLength + 4 + oldTokenLength;
                int indexTo = token.length;
                result = Arrays.copyOfRange(token, indexFrom, indexTo);
            }
        } else {
            // A non-combined token holds only the new form, which older servers cannot accept.
            if (serverRBACVersion < 30000) {
                throw new BadToken("The server cannot accept new RBAC token.");
            }
            result = token;
        }

        return result;
    }

    /**
     * checks if the context contains an RBAC token stored as a byte array, and
     * replaces it with the token matching the server RBAC version.
     *
     * @param context context
     * @param serverRBACVersion version number as coded by VersionUtils
     * @return new Data that is a deep copy of the context with the proper token
     * if a byte array token was found, otherwise the original context
     * @throws cern.cmw.BadToken when the context contains a non-combined
     * RBAC token for an older RBAC server.
     */
    public static Data filterProperToken(Data context, int serverRBACVersion) throws BadToken {

        if (context == null) {
            return null;
        }

        Data result = context;

        if (context.contains(RBAC_TOKEN_TAG)) {
            if (context.get(RBAC_TOKEN_TAG).getValueType() == DataEntry.TYPE_BYTE_ARRAY) {
                // The token is replaced in a copy so the caller's context keeps the combined
                // token.
                result = context.copy();
                try {
                    byte[] fullToken = result.extractByteArray(RBAC_TOKEN_TAG);
                    byte[] properToken = extractProperToken(fullToken, serverRBACVersion);
                    result.insert(RBAC_TOKEN_TAG, properToken);
                } catch (BadParameter | TypeMismatch e) {
                    /*
                     * Having this exception should be impossible since
                     * context.contains(RBAC_TOKEN_TAG) ensures, that it's
                     * available. The test then ensures, that it's an array of
                     * bytes. The copy of the context has to anyway be
                     * identical to the original, which again should be
                     * impossible to have a TypeMismatch.
                     */
                }
            }
        }

        return result;
    }

}
