package cern.accsoft.gui.help;

/**
 * This interface has to be implemented by all components which would like to use the
 * contextual-help.
 * 
 */
public interface HelpProvider {

    /**
     * Returns the name of the component. The name of the component will be
     * displayed as a title inside the viewer.
     * 
     * @return The name of the component
     */
    String getHelpProviderName();

    /**
     * Returns the HTML contents of the contextual-help for the component. The
     * contents will be displayed inside the viewer.
     * 
     * @return The HTML content for the component
     */
    String getHelpProviderContents();
}
