/*
 * Turns a throwable into a display message taken from its root cause, trimmed, or a fixed
 * placeholder when that cause has no message.
 */
package cern.accsoft.commons.diag;

import cern.accsoft.commons.util.Assert;
import cern.accsoft.commons.util.ExceptionUtils;
import cern.accsoft.commons.util.StringUtils;

public class DefaultThrowableMessageComposer implements ThrowableMessageComposer {

    static final String NO_MESSAGE = "<no message>";

    @Override
    public String composeMessage(final Throwable matchedThrowable) {
        Assert.argNotNull(matchedThrowable, "matchedThrowable");
        String message = ExceptionUtils.getRootCause(matchedThrowable).getMessage();
        if (StringUtils.hasLength(message)) {
            // Surrounding whitespace is dropped, so "  timeout \n" becomes "timeout".
            message = message.trim();
        } else {
            message = NO_MESSAGE;
        }

        return message;
    }
}
