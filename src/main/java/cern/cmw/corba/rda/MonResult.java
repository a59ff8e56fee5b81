package cern.cmw.corba.rda;

import org.omg.CORBA.portable.IDLEntity;

/**
 * Structure used to return the result of a publication. The field
 * success must be true if the publication was successful. If false, errorCause
 * should be set to contain an informational explanation of the error.
**/

public final class MonResult implements IDLEntity {

    public boolean success;

    public MonResult() {
    } //MonResult


    /**
     * Defaults to an empty string so a no-argument instance can be written; write_string needs a
     * string.
     */
    public String errorCause = "";

    public MonResult(final boolean _success, final String _errorCause) {
        this.success = _success;
        this.errorCause = _errorCause;
    } //MonResult

} //MonResult
