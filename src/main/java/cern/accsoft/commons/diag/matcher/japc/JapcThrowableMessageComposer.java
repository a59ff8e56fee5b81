package cern.accsoft.commons.diag.matcher.japc;

import cern.accsoft.commons.diag.DefaultThrowableMessageComposer;
import cern.japc.ParameterException;

/**
 * Class that overrides the default {@link DefaultThrowableMessageComposer} in order to add cycle stamp and selector
 * values within the composed error string.
 */
public class JapcThrowableMessageComposer extends DefaultThrowableMessageComposer {

    /**
     * Adds cycle stamp and selector to this throwable's message when it is a {@link ParameterException}.
     */
    @Override
    public String composeMessage(final Throwable throwable) {
        // Starts from the default message, so non-ParameterException throwables come back
        // unchanged.
        StringBuilder sb = new StringBuilder(super.composeMessage(throwable));
        // Only ParameterException carries a cycle stamp and selector; other throwables skip this
        // step.
        if (throwable instanceof ParameterException) {
            sb.append(", CycleStamp=[");
            // A null cycle stamp or selector is appended as the text "null" by StringBuilder.
            sb.append(((ParameterException) throwable).getCycleStamp());
            sb.append("], Selector=[");
            sb.append(((ParameterException) throwable).getSelector());
            sb.append("]");
        }
        return sb.toString();
    }
}
