/*
 * A Swing form that collects a feedback report and exposes it through EmailFeedbackDataProvider,
 * so a sender can turn it into an email. The constructor checks its arguments, stores them and
 * then builds every widget and the grid layout in initComponents. Later, the getters read the
 * current widget state on each call: getSubject joins the summary, the project key, the reporter,
 * today's date, the component key and an issue-type tag into one tagged line. The recipient array
 * is fixed in the constructor, and the cc and bcc getters return null.
 */
package cern.accsoft.gui.feedback;

import cern.accsoft.commons.util.Assert;
import cern.accsoft.commons.util.MapUtils;
import cern.accsoft.gui.frame.images.IconSource;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.mail.Address;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

class JiraEmailFeedbackPanel extends JPanel implements EmailFeedbackDataProvider {

    private static final long serialVersionUID = 1L;

    /**
     * Display names for the issue-type combo box; each index must match ISSUE_TYPES_TAGS and the
     * icon keys in IssueTypeRenderer.
     */
    private static String[] ISSUE_TYPES = {"Bug", "Improvement", "New Feature"};
    
    /**
     * getSubject looks tags up by the combo's selected index, so this array must keep the same
     * order and length as ISSUE_TYPES.
     */
    private static String[] ISSUE_TYPES_TAGS = {"#BUG", "#IMPROVEMENT", "#NEWFEATURE"};
    
    private final String jiraProjectKey;
    
    /**
     * Maps component key to display value: the combo box shows the values, and getSubject maps the
     * chosen value back to its key.
     */
    private final Map<String, String> components;
    
    private final String defaultUserName; 
    
    private final String defaultComponent; 
    
    private JTextField tfSummary;

    private JTextField tfFrom;
    
    private JComboBox cbComponent;

    private JComboBox cbIssueType;

    private JTextArea taDescription;

    private JCheckBox cbAttachScreen;

    private JCheckBox cbAttachJStack;

    private JCheckBox cbAttachConsole;
    
    private Address[] to;
    
    /**
     * When false, the console checkbox is still created and preselected but is not added to the
     * form.
     */
    private boolean inExtFrameContext;

	private JCheckBox useAreaSelectionScreenshotCheckbox;

	private final boolean useAreaSelectionScreenshot;
    
    /**
     * Both Assert checks run before any field is set, so a blank project key or a null component
     * map fails construction. initComponents must come last because it reads every field assigned
     * above.
     */
    protected JiraEmailFeedbackPanel(String jiraProjectKey, Map<String, String> components, boolean inExtFrameContext, String defaultUserName, String defaultComponent, boolean useAreaSelectionScreenshot) throws AddressException {
        Assert.hasText(jiraProjectKey, "project name must be specified");
        Assert.notNull(components, "components must be provided");
        this.jiraProjectKey = jiraProjectKey;
        this.components = components;
        this.inExtFrameContext = inExtFrameContext;
        this.to = new Address[] { new InternetAddress("feedback.inbox@mail.example")};
        this.defaultUserName = defaultUserName;
        this.defaultComponent = defaultComponent;
        this.useAreaSelectionScreenshot = useAreaSelectionScreenshot;
        initComponents();
    }
    
    private void initComponents() {
        tfSummary = new JTextField();
        tfFrom = new JTextField(10);
        tfFrom.setText(defaultUserName);
        tfFrom.setToolTipText("<html>Specify your own login name.<br> Don't use operational account name</html>");
        // The entries appear in the map's iteration order, so a TreeMap gives them sorted by key.
        cbComponent = new JComboBox(components.values().toArray(new String[components.size()]));
        if (this.defaultComponent != null) {
        	// The default must be one of the map's values, not a key, to match a combo entry.
        	cbComponent.setSelectedItem(defaultComponent);
        }
        cbIssueType = new JComboBox(ISSUE_TYPES);
        cbIssueType.setRenderer(new IssueTypeRenderer());
        taDescription = new JTextArea(4, 30);
        cbAttachScreen = new JCheckBox();
        cbAttachScreen.setSelected(true);
        cbAttachJStack = new JCheckBox();
        cbAttachJStack.setSelected(true);
        cbAttachConsole = new JCheckBox();
        cbAttachConsole.setSelected(true);
        useAreaSelectionScreenshotCheckbox = new JCheckBox();
        useAreaSelectionScreenshotCheckbox.setSelected(this.useAreaSelectionScreenshot);
        
        GridBagLayout gridBagLayout = new GridBagLayout();
        this.setLayout(gridBagLayout);
        this.setBorder(new EmptyBorder(0, 0, 5, 0));
        // A single constraints object is reused for every cell, so each setting carries over until
        // it is reset. For example, gridwidth = 2 from the summary row is set back to 1 for the
        // From label.
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(2, 2, 2, 2);
        // 1st row (summary)
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 0.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        this.add(new JLabel("Summary"), c);
        c.gridx = 1;
        c.gridy = 0;
        c.gridwidth = 2;
        c.weightx = 1.0;
        this.add(tfSummary, c);
        // 2nd row (from)
        c.gridx = 0;
        c.gridy = 1;
        c.gridwidth = 1;
        c.weightx = 0.0;
        this.add(new JLabel("From"), c);
        c.gridx = 1;
        c.gridy = 1;
        c.weightx = 0.0;
        this.add(tfFrom, c);
        JLabel lblReporter = new JLabel("Specify your personal login name");
        lblReporter.setIcon(IconSource.getIcon("issue_reporter.gif", this));
        lblReporter.setToolTipText("<html>Specify your own login name.<br> Don't use operational account name</html>");
        c.gridx = 2;
        c.gridy = 1;
        // Only the hint label takes extra width in this row, so the From field keeps its 10-column
        // size.
        c.weightx = 1.0;
        this.add(lblReporter, c);
        // 3rd row (component)
        c.gridx = 0;
        c.gridy = 2;
        c.weightx = 0.0;
        this.add(new JLabel("Component"), c);
        c.gridx = 1;
        c.gridy = 2;
        this.add(cbComponent, c);
        // 4th row (issue type)
        c.gridx = 0;
        c.gridy = 3;
        this.add(new JLabel("Issue Type"), c);
        c.gridx = 1;
        c.gridy = 3;
        this.add(cbIssueType, c);
        // 5th row (description)
        c.gridx = 0;
        c.gridy = 4;
        this.add(new JLabel("Description"), c);
        c.gridx = 1;
        c.gridy = 4;
        c.gridwidth = 2;
        c.weightx = 1.0;
        // The description is the only cell with weighty 1.0, so it alone grows when the panel is
        // made taller.
        c.weighty = 1.0;
        c.fill = GridBagConstraints.BOTH;
        this.add(new JScrollPane(taDescription), c);
        // 6th row (attach)
        c.gridx = 0;
        c.gridy = 5;
        c.weightx = 0.0;
        // weighty returns to 0 here, but fill stays BOTH for the rows below.
        c.weighty = 0.0;
        c.gridwidth = 1;
        this.add(new JLabel("Attach : "), c);
        // attach options panel
        JPanel attachOptionsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        attachOptionsPanel.add(new JLabel("Screen"));
        attachOptionsPanel.add(cbAttachScreen);
        attachOptionsPanel.add(new JLabel("Stacktrace"));
        attachOptionsPanel.add(cbAttachJStack);
        if (inExtFrameContext) {
            attachOptionsPanel.add(new JLabel("Console"));
            attachOptionsPanel.add(cbAttachConsole);
        }
        c.gridx = 1;
        c.gridy = 5;
        c.gridwidth = 2;
        this.add(attachOptionsPanel, c);
        // 7th row (screenshot options)
        JPanel screenshotOptionsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        screenshotOptionsPanel.add(new JLabel("Use area selection tool for screenshot :"));
        screenshotOptionsPanel.add(this.useAreaSelectionScreenshotCheckbox);
        c.gridx = 0;
        c.gridy = 6;
        // Starts at column 0 and spans two columns, so the screenshot option sits under both the
        // label and the field columns.
        c.gridwidth = 2;
        this.add(screenshotOptionsPanel, c);
    }

    /**
     * Adds an icon to each issue type by looking up the displayed string in a map keyed by
     * ISSUE_TYPES.
     */
    private static class IssueTypeRenderer extends DefaultListCellRenderer {
        private static final long serialVersionUID = 1L;

        private Map<String, Icon> icons = new HashMap<String, Icon>();
        
        public IssueTypeRenderer() {
            icons.put(ISSUE_TYPES[0], IconSource.getIcon("issue_bug.gif", this));
            icons.put(ISSUE_TYPES[1], IconSource.getIcon("issue_improvement.gif", this));
            icons.put(ISSUE_TYPES[2], IconSource.getIcon("issue_newfeature.gif", this));
        }
        
        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {

            // The superclass sets the text, colors and focus first; any value not in the map, such
            // as null, gets a null icon and shows text only.
            super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            setIcon(icons.get(value));
            
            // The same label is returned for every cell, as DefaultListCellRenderer works by
            // reuse.
            return this;
        }
    }
    
    @Override
    public String getContent() {
        return taDescription.getText();
    }
    
    @Override
    public String getFrom() {
        return tfFrom.getText();
    }
    
    @Override
    public String getSubject() {
        String summary      = tfSummary.getText().trim();
        String reporter     = tfFrom.getText().trim();
        // Reverse lookup from the shown value to its key. With the demo's map, the value
        // "lsa-client" gives the key "lsa-client".
        String component    = (String) MapUtils.getKeyByValue(components, (String)cbComponent.getSelectedItem());
        String issueTypeTag = ISSUE_TYPES_TAGS[cbIssueType.getSelectedIndex()];
        // Example result: "Crash on load #PROJECT=LSA #REPORTER=someuser #DUE=<today as
        // yyyy-MM-dd> #COMPONENT=lsa-client #BUG". The summary and reporter are trimmed first.
        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        StringBuilder subject = new StringBuilder();
        subject.append(summary).append(" ");
        subject.append("#PROJECT=").append(jiraProjectKey).append(" ");
        subject.append("#REPORTER=").append(reporter).append(" ");
        subject.append("#DUE=").append(formatter.format(new Date())).append(" ");
        subject.append("#COMPONENT=").append(component).append(" ");
        subject.append(issueTypeTag);
        return subject.toString();
    }

    @Override
    public Address[] getToAddresses() {
        return to;
    }

    @Override
    public Address[] getBccAddresses() {
        // MailSender.sendWithAttach adds cc and bcc recipients only when the array is non-null.
        return null;
    }

    @Override
    public Address[] getCcAddresses() {
        return null;
    }

    @Override
    public boolean attachConsoleData() {
        // Reports the checkbox state even when inExtFrameContext hid the checkbox. The box starts
        // selected.
        return cbAttachConsole.isSelected();
    }
    
    @Override
    public boolean attachJStack() {
        return cbAttachJStack.isSelected();
    }

    @Override
    public boolean attachScreenshot() {
        return cbAttachScreen.isSelected();
    }

	@Override
	public boolean isScreenshotAreaSelectionToolUsed() {
		return this.useAreaSelectionScreenshotCheckbox.isSelected();
	}
    
	@Override
	public String checkInputAndReturnMessageIfFailed() {
		if (getFrom().isEmpty()) {
			return "The username must not be empty!";
		}
		return null;
	}    
}
