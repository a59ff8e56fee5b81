package cern.accsoft.gui.beans;

import java.util.EventObject;

/**
 * Event fired by an {@link UrlLabel} when its URL is activated.
 */
public class UrlLabelEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    /**
     * The source is always the label whose URL was activated.
     */
    public UrlLabelEvent(UrlLabel source) {
        super(source);
    }
}
