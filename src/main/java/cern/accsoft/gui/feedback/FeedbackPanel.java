/*
 * Shows a feedback form, lets the user pick between an email form and, if one was supplied, a Jira
 * form, and sends the report by mail with optional screenshot, thread dump and console
 * attachments. The chosen form is held as the current EmailFeedbackDataProvider, and every send
 * step reads from that provider only. Pressing Send first runs the provider's own input check,
 * then disables the button and calls sendFeedback, which validates the reporter by directory
 * lookup, gathers the attachments, builds the sender address and hands everything to MailSender.
 * Each way out of sendFeedback turns the button back on, and Close or Escape disposes the nearest
 * enclosing window or internal frame.
 */
package cern.accsoft.gui.feedback;

import cern.accsoft.commons.core.jstack.ThreadDumper;
import cern.accsoft.gui.feedback.directory.LDAPSearch;
import cern.accsoft.gui.feedback.screenshot.ScreenCaptureDialog;
import cern.accsoft.gui.frame.ExternalFrame;

import com.google.common.base.Optional;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;
import javax.mail.Address;
import javax.mail.internet.InternetAddress;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FeedbackPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private static final Logger LOG = LoggerFactory.getLogger(FeedbackPanel.class);

	private static final String SCREENSHOT_FORMAT = "jpg";

	/* Actions: 'Send', 'Close' **/
	private static final String CMD_SEND_FEEDBACK = "Send";
	private static final String CMD_CLOSE = "Close";

	/**
	 * Card names under which the two forms are added to the CardLayout; setActiveFeedbackPanel
	 * must use the same strings to switch cards.
	 */
	private static final String JIRA_FEEDBACK = "JIRA_FEEDBACK";
	private static final String EMAIL_FEEDBACK = "EMAIL_FEEDBACK";

	private ExternalFrame externalFrame;

	private JFrame jFrame;
	private JPanel pnlButtons;
	private JButton btnSend;

	private JPanel feedbackPanels;
	private JiraEmailFeedbackPanel jiraFeedbackPanel = null;
	private EmailFeedbackPanel emailFeedbackPanel = null;

	/**
	 * The form that Send reads from; it starts as the email form and changes only when a radio
	 * button switches cards.
	 */
	private EmailFeedbackDataProvider emailFeedbackDataProvider = null;
	private Address from;

	private final FeedbackType defaultFeedbackType;

	private FeedbackPanel(Address from, EmailFeedbackPanel emailFeedbackPanel,
			JiraEmailFeedbackPanel jiraFeedbackPanel, FeedbackType defaultFeedbackType) {
		this.from = from;
		this.emailFeedbackPanel = emailFeedbackPanel;
		this.jiraFeedbackPanel = jiraFeedbackPanel;
		this.defaultFeedbackType = defaultFeedbackType;
	}

	/**
	 * Used when the host is a plain JFrame; externalFrame stays null, so console capture returns
	 * nothing and screenshots are taken of this frame's bounds.
	 */
	protected FeedbackPanel(Address from, EmailFeedbackPanel emailFeedbackPanel, JiraEmailFeedbackPanel jiraFeedbackPanel,
			FeedbackType defaultFeedbackType, JFrame jFrame) {
		this(from, emailFeedbackPanel, jiraFeedbackPanel, defaultFeedbackType);
		this.externalFrame = null;
		this.jFrame = jFrame;
		initComponents();
	}

	/**
	 * Used when the host is an ExternalFrame; its bounds give the screenshot area and its console
	 * gives the console attachment.
	 */
	protected FeedbackPanel(Address from, EmailFeedbackPanel emailFeedbackPanel, JiraEmailFeedbackPanel jiraFeedbackPanel,
			FeedbackType defaultFeedbackType, ExternalFrame externalFrame) {
		this(from, emailFeedbackPanel, jiraFeedbackPanel, defaultFeedbackType);
		this.externalFrame = externalFrame;
		this.jFrame = null;
		initComponents();
	}

	private void initComponents() {
		// Initialising required elements.
		setLayout(new BorderLayout());
		setBorder(new EmptyBorder(5, 5, 0, 5));

		// The radio buttons and card panel exist only when a Jira form was supplied; otherwise
		// feedbackPanels stays null, so setActiveFeedbackPanel is only ever called from this
		// branch.
		if (jiraFeedbackPanel != null) {
			setFeedbackDataProvider(emailFeedbackPanel);
			final JRadioButton emlBtn = new JRadioButton("Email");
			// With a default type other than EMAIL or JIRA, such as null, neither button starts
			// selected, yet setActiveFeedbackPanel below still falls back to the email card.
			emlBtn.setSelected(FeedbackType.EMAIL == defaultFeedbackType);
			emlBtn.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					setActiveFeedbackPanel(FeedbackType.EMAIL);
				}

			});

			final JRadioButton jiraBtn = new JRadioButton("Jira");
			jiraBtn.setSelected(FeedbackType.JIRA == defaultFeedbackType);
			jiraBtn.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					setActiveFeedbackPanel(FeedbackType.JIRA);
				}

			});

			final ButtonGroup group = new ButtonGroup();
			group.add(emlBtn);
			group.add(jiraBtn);

			final JPanel selectFeedbackPanel = new JPanel();
			selectFeedbackPanel.add(emlBtn);
			selectFeedbackPanel.add(jiraBtn);

			this.feedbackPanels = new JPanel(new CardLayout());
			this.feedbackPanels.add(this.emailFeedbackPanel, EMAIL_FEEDBACK);
			this.feedbackPanels.add(this.jiraFeedbackPanel, JIRA_FEEDBACK);

			add(selectFeedbackPanel, BorderLayout.NORTH);
			add(this.feedbackPanels, BorderLayout.CENTER);

			// Aligns the visible card and the data provider with the default type, overriding the
			// email provider set a few lines above when JIRA is the default.
			setActiveFeedbackPanel(this.defaultFeedbackType);

		} else {
			setFeedbackDataProvider(emailFeedbackPanel);
			add(this.emailFeedbackPanel, BorderLayout.CENTER);
		}

		this.pnlButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT));

		// Registered on the button panel with WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, so Escape closes
		// the dialog only while focus is inside that panel.
		KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		this.pnlButtons.registerKeyboardAction(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				close();
			}

		}, stroke, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

		ActionHandler handler = new ActionHandler();
		this.btnSend = new JButton(CMD_SEND_FEEDBACK);
		this.btnSend.setToolTipText(CMD_SEND_FEEDBACK);
		this.btnSend.addActionListener(handler);
		this.pnlButtons.add(this.btnSend);

		JButton btnClose = new JButton(CMD_CLOSE);
		btnClose.setToolTipText("Closes current dialog");
		btnClose.addActionListener(handler);
		this.pnlButtons.add(btnClose);

		add(this.pnlButtons, BorderLayout.SOUTH);
	}

	/**
	 * Switches the visible card and the data provider together, so what Send reads always matches
	 * the form on screen.
	 */
	private void setActiveFeedbackPanel(FeedbackType feedbackType) {
		CardLayout cl = (CardLayout) this.feedbackPanels.getLayout();
		if (FeedbackType.JIRA == feedbackType) {
			cl.show(this.feedbackPanels, JIRA_FEEDBACK);
			setFeedbackDataProvider(this.jiraFeedbackPanel);
		} else {
			cl.show(this.feedbackPanels, EMAIL_FEEDBACK);
			setFeedbackDataProvider(this.emailFeedbackPanel);
		}
	}

	private class ActionHandler implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			String cmd = e.getActionCommand();

			if (CMD_CLOSE.equals(cmd)) {
				close();
			} else if (CMD_SEND_FEEDBACK.equals(cmd) && checkIfInputValidAndShowMessageIfNot()) {
				// Disabled to block a second send while this one runs; sendFeedback re-enables it
				// on success, failure, a rejected reporter and a cancelled screenshot.
				btnSend.setEnabled(false);
				sendFeedback();
			}
		}
	}

	private void close() {
		closeFrame(this);
	}

	/**
	 * Walks up the parent chain and disposes the first Window or JInternalFrame found; if neither
	 * exists, nothing is closed.
	 */
	private void closeFrame(Container c) {
		Container parent = c;
		while (parent != null) {
			if (parent instanceof Window) {
				((Window) parent).dispose();
				break;
			} else if (parent instanceof JInternalFrame) {
				((JInternalFrame) parent).dispose();
				break;
			}
			parent = parent.getParent();
		}
	}

	private void setFeedbackDataProvider(EmailFeedbackDataProvider emailFeedbackDataProvider) {
		this.emailFeedbackDataProvider = emailFeedbackDataProvider;
	}

	private EmailFeedbackDataProvider getFeedbackDataProvider() {
		return this.emailFeedbackDataProvider;
	}

	private void sendFeedback() {
		EmailFeedbackDataProvider feedbackDataProvider = getFeedbackDataProvider();
		final String reporter = feedbackDataProvider.getFrom();
		// Try to validate reporter
		if (!validateReporter(reporter)) {
			btnSend.setEnabled(true);
			return;
		}
		try {
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			ByteArrayOutputStream screenshotData = null;
			ByteArrayOutputStream jStackData = null;
			ByteArrayOutputStream consoleData = null;
			if (feedbackDataProvider.attachScreenshot()) {
				if (feedbackDataProvider.isScreenshotAreaSelectionToolUsed()) {
					// An empty result means the user cancelled the area dialog, and the whole send
					// is dropped rather than sent without a picture.
					Optional<ByteArrayOutputStream> data = ScreenCaptureDialog.showScreenshotDialog();
					if (data.isPresent()) {
						screenshotData = data.get();
					} else {
						btnSend.setEnabled(true);
						return;// here the user canceled the screenshot creation
					}
				} else {
					screenshotData = captureScreenShot();
				}
			}

			if (feedbackDataProvider.attachJStack()) {
				jStackData = captureJStack();
			}

			if (feedbackDataProvider.attachConsoleData()) {
				consoleData = captureConsoleData();
			}
			// An explicit from address wins; otherwise the typed login plus a fixed domain is
			// used, and a malformed result throws into the catch below, shown as a send failure.
			Address senderAddress = from;
			if (senderAddress == null) {
				senderAddress = new InternetAddress(feedbackDataProvider.getFrom() + "@mail.example");
			}
			MailSender.sendWithAttach(senderAddress, feedbackDataProvider.getToAddresses(), feedbackDataProvider
			    .getCcAddresses(), feedbackDataProvider.getBccAddresses(), feedbackDataProvider.getSubject(),
			    feedbackDataProvider.getContent(), screenshotData, jStackData, consoleData);
			// Re-enabled before the success dialog, since that dialog blocks until the user
			// dismisses it.
			btnSend.setEnabled(true);
			showInfo("", "Feedback successfully sent!");

		} catch (Exception e) {
			btnSend.setEnabled(true);
			showError("Failed to send issue", e.getMessage());
			LOG.error(e.getMessage(), e);
		} finally {
			// Runs on every path inside the try, including the cancelled screenshot return.
			setCursor(Cursor.getDefaultCursor());
		}
	}

	private ByteArrayOutputStream captureScreenShot() {
		try {
			// The ExternalFrame is checked first; with neither frame set the method returns null,
			// so no screenshot is attached.
			if (this.externalFrame != null) {
				Rectangle bounds = this.externalFrame.getBounds();
				BufferedImage screencapture = new Robot().createScreenCapture(bounds);

				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				ImageIO.write(screencapture, SCREENSHOT_FORMAT, bos);
				return bos;
			}

			if (this.jFrame == null) {
				return null;
			}

			Rectangle bounds = this.jFrame.getBounds();
			BufferedImage screencapture = new Robot().createScreenCapture(bounds);

			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ImageIO.write(screencapture, SCREENSHOT_FORMAT, bos);
			return bos;
		} catch (Exception e) {
			// Capture errors are shown and logged but return null, so the send goes on with no
			// screenshot instead of failing.
			showError("Failed to capture screen: ", e.getMessage());
			LOG.error(e.getMessage(), e);
			return null;
		}
	}

	private ByteArrayOutputStream captureConsoleData() {
		try {
			if (this.externalFrame == null) {
				return null;
			}
			// The text is converted with getBytes, which uses the platform default charset.
			String consoleData = this.externalFrame.getConsole().getText(false);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			bos.write(consoleData.getBytes());
			return bos;
		} catch (Exception e) {
			showError("Failed read console logs: ", e.getMessage());
			LOG.error(e.getMessage(), e);
			return null;
		}
	}

	private ByteArrayOutputStream captureJStack() {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// Writes a dump of the JVM's threads straight into the in-memory stream that becomes the
		// attachment.
		ThreadDumper threadDumper = new ThreadDumper(bos, true);
		threadDumper.dumpThreads();

		return bos;
	}

	private boolean validateReporter(final String reporter) {
		boolean result = false;

		// A null or empty login is rejected without contacting the directory; otherwise result
		// stays false unless checkUser returns true, so any lookup exception also fails
		// validation.
		if (reporter != null && reporter.length() != 0) {

			LDAPSearch ldapSearch = new LDAPSearch();
			try {
				ldapSearch.init();
				result = ldapSearch.checkUser(reporter);
				if (!result) {
					showError("Could not validate reporter login name", "The 'reporter' is NOT a valid Nice login");
				}
			} catch (Exception e) {
				showError("Could not validate reporter login name", e.getMessage());
				LOG.error(e.getMessage(), e);
			} finally {
				// The connection is closed on every path, and a failure to close shows its own
				// error without changing the result.
				try {
					ldapSearch.close();
				} catch (Exception e) {
					showError("Could not validate reporter login name", e.getMessage());
					LOG.error(e.getMessage(), e);
				}
			}

		} else {
			showError("Could not validate reporter login name", "Specify 'reporter'");
		}

		return result;
	}

	private boolean checkIfInputValidAndShowMessageIfNot() {
		EmailFeedbackDataProvider dataProvider = getFeedbackDataProvider();
		// A null message means the input passed; any other string is shown to the user as is and
		// blocks the send.
		String problemDescription = dataProvider.checkInputAndReturnMessageIfFailed();
		if (problemDescription == null){
			return true;
		}
		JOptionPane.showMessageDialog(this, problemDescription);
		return false;
	}

	/**
	 * Uses the parent container as dialog owner so the message is centred over the hosting window.
	 */
	private void showError(String title, String message) {
		JOptionPane.showMessageDialog(getParent(), message, title, JOptionPane.ERROR_MESSAGE);
	}

	private void showInfo(String title, String message) {
		JOptionPane.showMessageDialog(getParent(), message, title, JOptionPane.INFORMATION_MESSAGE);
	}

}
