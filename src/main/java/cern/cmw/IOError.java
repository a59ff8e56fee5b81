/*
 * Exception carrying an error category, an integer code and an optional Data payload besides its
 * message. Category must be non-null; toString prints them in a fixed bracketed form.
 */
package cern.cmw;

public class IOError extends CmwException
{

    public IOError(String errorCategory, int errorCode, String message, Data details)
    {
        super(message);
        // The super call has already run because Java requires it first, so a null category still
        // fails with IllegalArgumentException after the message is set.
        if(errorCategory == null)
        {
            throw new IllegalArgumentException("Bad category: null");
        } else
        {
            category = errorCategory;
            code = errorCode;
            data = details;
            return;
        }
    }

    public IOError(String errorCategory, int errorCode, String message)
    {
        this(errorCategory, errorCode, message, null);
    }

    public String getCategory()
    {
        return category;
    }

    public int getCode()
    {
        return code;
    }

    public Data getDetails()
    {
        return data;
    }

    public String toString()
    {
        // For category "io", code 3 and message "lost" this gives "cern.cmw.IOError: [io - 3]
        // lost"; a null message leaves the text after the bracket empty.
        return "cern.cmw.IOError: [" + category + " - " + code + "] " + (getMessage() == null ? "" : getMessage());
    }

    private final String category;

    private final int code;

    private final Data data;

    private static final long serialVersionUID = 1L;
}
