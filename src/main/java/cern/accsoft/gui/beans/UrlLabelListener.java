package cern.accsoft.gui.beans;

import java.util.EventListener;

/**
 * <p>Title: UrlLabelListener </p>
 * <p>Description: <br>
 * The UrlLabelListener is an iterface for implementing a Listener 
 * for the UrlLabel, that will be informed about any click on the 
 * Label.
 * </p>
 *
 */
public interface UrlLabelListener extends EventListener {

    /**
     * will be called if the URL was activated.
     * @param urlLabelEvent UrlLabelEvent
     */
    void urlActivated(UrlLabelEvent urlLabelEvent);

}
