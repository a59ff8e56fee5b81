package cern.accsoft.gui.feedback;

import javax.mail.Address;

/**
 * 
 * <code>EmailFeedbackDataProvider</code> is an abstract representation of FeedbackPanel model.
 *
 */
interface EmailFeedbackDataProvider {
    
    /**
     * Implementations may return null for any of the three address getters; FeedbackPanel passes
     * them on to MailSender unchanged.
     */
    Address[] getToAddresses();
    
    Address[] getCcAddresses();
    
    Address[] getBccAddresses();

    String getFrom();

    String getSubject();

    String getContent();

    /**
     * Read only when the Send action runs, so it reflects the state of the form at that moment.
     */
    boolean attachScreenshot();
    
    boolean isScreenshotAreaSelectionToolUsed();

    boolean attachJStack();
    
    boolean attachConsoleData();
    
    /**
     * To allow flexible input checks in implementations
     * @return a message explaining the check failure, or null, if check is not failed
     */
    String checkInputAndReturnMessageIfFailed();
    
}
