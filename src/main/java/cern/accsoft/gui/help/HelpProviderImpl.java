package cern.accsoft.gui.help;

/**
 * This is a simple implementation of the {@link HelpProvider} class.
 * 
 */
public class HelpProviderImpl implements HelpProvider {

    /** The name of the help-provider. */
    private String name;

    /** The content of the help-provider. */
    private String contents;

    /**
     * The constructor.
     * 
     * @param name
     *            The name of the component
     * @param contents
     *            The content of the component
     */
    public HelpProviderImpl(String name, String contents) {
        // Both values are stored as given; null or empty strings are not rejected here, and the
        // viewer treats an empty name as no help.
        this.name = name;
        this.contents = contents;
    }

    /** {@inheritDoc} */
    public String getHelpProviderName() {
        return name;
    }

    /** {@inheritDoc} */
    public String getHelpProviderContents() {
        return contents;
    }

}
