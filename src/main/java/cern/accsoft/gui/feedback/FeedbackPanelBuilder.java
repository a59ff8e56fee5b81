package cern.accsoft.gui.feedback;

import cern.accsoft.commons.util.Assert;
import cern.accsoft.gui.frame.ExternalFrame;

import java.util.Map;

import javax.mail.Address;
import javax.swing.JFrame;

/**
 * 
 * <code>FeedbackPanelBuilder</code> collects 'to' addresses and creates UI for issue report.
 * 
 * <p>
 * Creating <code>FeedbackPanel</code> you can add panels to your GUI. For instance:
 * 
 * <pre>
 * JFrame jframe = new JFrame();
 * ....
 * FeedbackPanelBuilder builder = new FeedbackPanelBuilder();
 * builder.setAddressTo(...);
 * 
 * builder.setJFrame(jframe);
 * builder.setDefaultUserName(...);
 * 
 * jframe.getContentPane().add(builder.build(), BorderLayout.CENTER);
 * ...
 * jframe.pack();
 * jframe.setVisible(true);
 * </pre>
 * 
 */
public class FeedbackPanelBuilder {

	/** Exactly one of the frames, 'externalFrame' or 'jFrame', must be not null **/
	private ExternalFrame externalFrame;
	private JFrame jFrame;

	/* Email related addresses and subjects **/
	private Address from;
	private Address[] to;
	private Address[] cc;
	private Address[] bcc;

	/* Jira related configurations **/
	private String jiraProjectKey;
	private Map<String, String> components;

	/**
	 * Defaults to the OS login of the JVM process; setDefaultUserName overrides it.
	 */
	private String defaultUserName = System.getProperty("user.name");
	private String jiraDefaultComponentName = null;

	private FeedbackType defaultFeedbackType = FeedbackType.EMAIL;
	private boolean useScreenshotAreaSelectionTool = false;

	public void setExternalFrame(ExternalFrame externalFrame) {
		this.externalFrame = externalFrame;
	}

	public void setJFrame(JFrame jFrame) {
		this.jFrame = jFrame;
	}

	/**
	 * Sets 'from' for <code>Address</code>.
	 */
	public void setAddressFrom(Address from) {
		this.from = from;
	}

	/**
	 * Sets 'to' for <code>Address</code>.
	 */
	public void setAddressTo(Address[] to) {
		this.to = to;
	}

	/**
	 * Sets 'cc' for <code>Address</code>.
	 */
	public void setAddressCc(Address[] cc) {
		this.cc = cc;
	}

	/**
	 * Sets 'bcc' for <code>Address</code>.
	 */
	public void setAddressBcc(Address[] bcc) {
		this.bcc = bcc;
	}

	/**
	 * Sets 'jiraProjectKey'.
	 */
	public void setJiraProjectKey(String jiraProjectKey) {
		this.jiraProjectKey = jiraProjectKey;
	}

	/**
	 * Sets 'components' for <code>Jira</code>.
	 */
	public void setJiraComponents(Map<String, String> components) {
		this.components = components;
	}

    /**
     * Sets the initial state of 'useScreenshotAreaSelectionTool' (default is false)
     * If false the screenshot will be made directly
     * If true a dialog will be opened giving the opportunity to select the screen area to be saved
     */
	public void setUseScreenshotAreaSelectionTool(boolean useScreenshotAreaSelectionTool) {
	    this.useScreenshotAreaSelectionTool = useScreenshotAreaSelectionTool;
	}

	/**
	 * Creates <code>UI</code> panel using the default user name, by default from 'user.name' system property.
	 * 
	 * @return <code>UI</code> panel upon completion.
	 */
	public FeedbackPanel build() {
		// cc, bcc and from may stay null. A null from makes FeedbackPanel derive the sender from
		// the login name.
		Assert.notNull(this.to, "'to' addresses should be provided.");

		if (this.externalFrame == null && this.jFrame == null) {
			throw new IllegalArgumentException("Either JFrame or ExternalFrame should be specified");
		}
		if (this.externalFrame != null && this.jFrame != null) {
			throw new IllegalArgumentException("Can not define both parent JFrame and ExternalFrame");
		}

		JiraEmailFeedbackPanel jiraFeedbackPanel = null;
		EmailFeedbackPanel emailFeedbackPanel = null;
		// The Jira option appears only when a non-empty project key and a non-empty component map
		// are both set. Otherwise the panel has just the email form and defaultFeedbackType is
		// ignored.
		if (this.jiraProjectKey != null && this.jiraProjectKey.length() != 0 && this.components != null
		    && !this.components.isEmpty()) {
			try {
				jiraFeedbackPanel = new JiraEmailFeedbackPanel(this.jiraProjectKey, this.components,
				        this.externalFrame != null, this.defaultUserName, this.jiraDefaultComponentName, this.useScreenshotAreaSelectionTool);
			} catch (Exception e) {
				// If the Jira panel fails to build, the error is only printed and the panel falls
				// back to email only.
				e.printStackTrace();
			}
		}

		emailFeedbackPanel = new EmailFeedbackPanel(this.to, this.cc, this.bcc, this.externalFrame != null,
		        this.defaultUserName, this.useScreenshotAreaSelectionTool);

		if (this.externalFrame == null) {
			return new FeedbackPanel(this.from, emailFeedbackPanel, jiraFeedbackPanel, this.defaultFeedbackType,
			        this.jFrame);
		} else {
			return new FeedbackPanel(this.from, emailFeedbackPanel, jiraFeedbackPanel, this.defaultFeedbackType,
			        this.externalFrame);
		}
	}

	/**
	 * Sets default user name, which will be set for <code>FeedbackPanel</code> 'reporter' field.
	 */
	public void setDefaultUserName(String defaultUserName) {
		this.defaultUserName = defaultUserName;
	}

	/**
	 * Sets default value for <code>Jira</code> 'components' widget.
	 */
	public void setJiraDefaultComponentName(String jiraDefaultComponentName) {
		this.jiraDefaultComponentName = jiraDefaultComponentName;
	}

	/**
	 * Sets <code>defaultFeedbackType</code>.
	 */
	public void setDefaultFeedbackType(FeedbackType defaultFeedbackType) {
		this.defaultFeedbackType = defaultFeedbackType;
	}

}
