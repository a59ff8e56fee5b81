/*
 * NoPermission subtype whose constructors pass an optional message and error number straight to
 * NoPermission.
 */
package cern.cmw;

public class TokenExpired extends NoPermission
{

    public TokenExpired()
    {
    }

    public TokenExpired(String message)
    {
        super(message);
    }

    public TokenExpired(String message, int errorNumber)
    {
        super(message, errorNumber);
    }

    private static final long serialVersionUID = 1L;
}
