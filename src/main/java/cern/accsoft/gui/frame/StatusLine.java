package cern.accsoft.gui.frame;

/**
 * The {@link StatusLine} component is used to display message information to the the user. Usually information, warning
 * and error messages that deal with recently performed or current operation.
 * 
 * However, the {@link StatusLine} does not implement any of the hinted restrictions or requirements: the implementation
 * is responsible for treating and displaying these messages to the user as it wishes.
 * 
 * Common messages are: <br>
 * <li>short and non-intrusive messages that announce an information to the user. <li>short warnings about something
 * suspicious. <li>error messages that tell the user about some problem that raised from the usage of the application.
 * 
 */
public interface StatusLine {
    /**
     * Give an information to the user.
     */
    void info(Object message);

    /**
     * Give a warning to the user.
     */
    void warn(Object message);

    /**
     * Give an error message to the user.
     */
    void error(Object message);

}
