package cern.accsoft.gui.help;

import javax.swing.event.ChangeEvent;

/**
 * This class is an event which will be posted on the event bus when another
 * component will be selected on which the user is moving the mouse.
 * 
 */
public class HelpProviderEvent extends ChangeEvent {

    private static final long serialVersionUID = -8980644416754639386L;

    private HelpProviderEventType helpProviderEventType;

    public HelpProviderEvent(HelpProvider helpProvider, HelpProviderEventType helpProviderEventType) {
        // The help provider is stored as the event source, so getHelpProvider can cast getSource
        // back to HelpProvider.
        super(helpProvider);
        this.helpProviderEventType = helpProviderEventType;
    }

    /**
     * The help provider which has the focus.
     * 
     * @return the help provider.
     */
    public HelpProvider getHelpProvider() {
        // This cast always holds because the constructor accepts only a HelpProvider as the
        // source.
        return (HelpProvider) getSource();
    }

    /**
     * The type of the event.
     * 
     * @return the event type
     */
    public HelpProviderEventType getHelpProviderChangedEventType() {
        // The type tells a subscriber whether the pointer entered the component or left it.
        return helpProviderEventType;
    }
}
