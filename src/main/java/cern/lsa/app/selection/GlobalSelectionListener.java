package cern.lsa.app.selection;

/**
 * This listener interface allows to listen to events referring both to a selection amongst contexts and
 * parameters in a {@link GlobalSelection}, and is therefore a combination of both {@link ContextSelectionListener} and
 * {@link ParameterSelectionListener}.
 */
public interface GlobalSelectionListener extends ContextSelectionListener, ParameterSelectionListener {
}
