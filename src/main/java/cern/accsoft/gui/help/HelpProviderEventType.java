package cern.accsoft.gui.help;

/**
 * This enumeration is showing the different states for which the event is created sayin whether the
 * help-panel has to be shown or not.
 * 
 */
public enum HelpProviderEventType {

    /** This event means that the component has got the focus. */
    SHOW,

    /** This event means that the component has lost the focus. */
    HIDE;
}
