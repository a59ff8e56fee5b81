package cern.accsoft.gui.feedback;

import cern.accsoft.gui.frame.images.IconSource;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.mail.Address;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

/**
 * 
 * <code>EmailFeedbackPanel</code> is a UI for issue email report. Using <code>EmailFeedbackPanel
 * </code> user can provide the following:
 * 
 * <ul>
 * <li>Login name;
 * <li>Subject;
 * <li>Additional comment and, if needed;
 * <li>Attaches screenshot;
 * <li>Attaches jstack.
 * </ul>
 * 
 * <code>EmailFeedbackPanel</code> UI has the following properties:
 * 
 * <ul>
 * <li>Login field is pre-filled with the given default user name.
 * </ul>
 */
class EmailFeedbackPanel extends JPanel implements EmailFeedbackDataProvider {

    private static final long serialVersionUID = 1L;

    /** UI tools **/
    private JTextField tfSubject;
    private JTextField tfFrom;
    private JTextArea taContent;
    private JCheckBox cbAttachScreen;
    private JCheckBox cbAttachJStack;
    private JCheckBox cbAttachConsole;

    /** list of 'to', 'cc' and 'bcc' addresses **/
    private Address[] to;
    private Address[] cc;
    private Address[] bcc;
    
    private boolean inExtFrameContext;
    
    private JCheckBox useAreaSelectionScreenshotCheckbox;
    
    private final boolean useAreaSelectionScreenshot;

    private final String defaulUserName;

    /**
     * The address arrays are stored as given and returned as is by the getters. inExtFrameContext
     * decides whether the Console checkbox is shown.
     */
    protected EmailFeedbackPanel(Address[] to, Address[] cc, Address[] bcc, boolean inExtFrameContext, String defaultUserName, boolean useAreaSelectionScreenshot) {
        super();
        this.to = to;
        this.cc = cc;
        this.bcc = bcc;
        this.inExtFrameContext = inExtFrameContext;
        this.defaulUserName = defaultUserName;
        this.useAreaSelectionScreenshot = useAreaSelectionScreenshot;
        initComponents();
    }

    /**
     * Every attachment checkbox starts selected. Only the area selection checkbox starts from the
     * constructor flag.
     */
    private void initComponents() {
        // Initialising required elements.

        this.tfSubject = new JTextField();
        this.tfFrom = new JTextField(10);
        // The login field is pre-filled, so checkInputAndReturnMessageIfFailed only fails if the
        // user clears it.
        this.tfFrom.setText(defaulUserName);
        tfFrom.setToolTipText("<html>Specify your own login name.<br> Don't use operational account name</html>");
        this.taContent = new JTextArea(4, 30);

        this.cbAttachScreen = new JCheckBox();
        cbAttachScreen.setSelected(true);
        this.cbAttachJStack = new JCheckBox();
        cbAttachJStack.setSelected(true);
        this.cbAttachConsole = new JCheckBox();
        cbAttachConsole.setSelected(true);
        
        this.useAreaSelectionScreenshotCheckbox = new JCheckBox();
        useAreaSelectionScreenshotCheckbox.setSelected(this.useAreaSelectionScreenshot);

        GridBagLayout gridBagLayout = new GridBagLayout();
        setLayout(gridBagLayout);
        setBorder(new EmptyBorder(0, 0, 5, 0));

        /** We need to construct our layout. Let's do this using GridBagLayout. **/

        GridBagConstraints c = new GridBagConstraints();
        // Insets of 2 on every side
        c.insets = new Insets(2, 2, 2, 2);

        // Here follows GridBagLayout builders. GridBagLayout uses GridbagConstraints to set
        // row and column in the GridBagLayout.
        //
        // We set width of the GridBagConstraint which is the number of cells this element
        // takes in its row. It is 1 or a natural number (n) bigger than 1.
        //
        // The fill field is used when the display area is larger than the component's requested
        // size to determine whether (and how) to resize the component.
        //
        // The weight parameters are used to determine how to distribute space among columns; this
        // is important because grid bag layouts do not allocate extra space to a row or column unless
        // that row or column has some component whose weight is greater than zero. If
        // the resulting cell is larger than the component's requested size, you can tailor the
        // component's placement within the cell using the anchor field.

        //
        // Configuring Subject field
        //
        c.gridx = 0;
        c.gridy = 0;

        // Label columns keep weightx 0, so extra horizontal space goes to the input column.
        c.weightx = 0;
        c.fill = GridBagConstraints.HORIZONTAL;

        add(new JLabel("Subject"), c);

        c.gridx = 1;
        c.gridy = 0;
        // Subject spans columns 1 and 2 because column 2 holds the hint label on the From row.
        c.gridwidth = 2;
        c.weightx = 1;

        add(tfSubject, c);

        //
        // Configuring From field
        //
        c.gridx = 0;
        c.gridy = 1;
        // gridwidth has to be reset after the Subject row. GridBagConstraints is reused and would
        // otherwise still carry 2.
        c.gridwidth = 1;
        c.weightx = 0;
        add(new JLabel("From"), c);
        c.gridx = 1;
        c.gridy = 1;
        // The From field stays at its natural width of 10 columns, and the hint label in column 2
        // takes the spare width.
        c.weightx = 0;
        add(tfFrom, c);

        // set hint text
        final JLabel lblReporter = new JLabel("Specify your personal login name");
        lblReporter.setIcon(IconSource.getIcon("issue_reporter.gif", this));
        lblReporter.setToolTipText("<html>Specify your own login name.<br> Don't use operational account name</html>");
        c.gridx = 2;
        c.gridy = 1;
        c.weightx = 1;
        add(lblReporter, c);

        //
        // Configuring Comment field
        //
        c.gridx = 0;
        c.gridy = 2;
        c.weightx = 0;
        add(new JLabel("Comment"), c);

        c.gridx = 1;
        c.gridy = 2;
        c.gridwidth = 2;
        c.weightx = 1;
        // Only the comment row has weighty, so it alone grows when the panel is resized
        // vertically.
        c.weighty = 1;
        c.fill = GridBagConstraints.BOTH;

        add(new JScrollPane(this.taContent), c);

        //
        // Configuring 'Attach' label and checkbox group.
        //
        c.gridx = 0;
        c.gridy = 3;
        c.weightx = 0;
        // weighty and gridwidth are reset so the rows below do not inherit the comment row's
        // stretching.
        c.weighty = 0;
        c.gridwidth = 1;
        add(new JLabel("Attach : "), c);

        final JPanel attachOptionsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        attachOptionsPanel.add(new JLabel("Screen"));
        attachOptionsPanel.add(cbAttachScreen);
        attachOptionsPanel.add(new JLabel("Stacktrace"));
        attachOptionsPanel.add(cbAttachJStack);
        // The Console checkbox is not added when there is no ExternalFrame. It still exists and
        // stays selected, so attachConsoleData returns true. The console capture then returns null
        // because the frame is absent.
        if (inExtFrameContext) {
            attachOptionsPanel.add(new JLabel("Console"));
            attachOptionsPanel.add(cbAttachConsole);
        }
        c.gridx = 1;
        c.gridy = 3;
        c.gridwidth = 2;
        add(attachOptionsPanel, c);

        final JPanel screenshotOptionsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        screenshotOptionsPanel.add(new JLabel("Use area selection tool for screenshot :"));
        screenshotOptionsPanel.add(this.useAreaSelectionScreenshotCheckbox);
        c.gridx = 0;
        c.gridy = 4;
        // This row spans only columns 0 and 1, and it still carries fill BOTH from the comment
        // row.
        c.gridwidth = 2;
        add(screenshotOptionsPanel, c);
        
    }
    
    @Override
    public boolean attachConsoleData() {
        // Returns the checkbox state even when the checkbox is hidden (see initComponents).
        return this.cbAttachConsole.isSelected();
    }

    @Override
    public boolean attachJStack() {
        return this.cbAttachJStack.isSelected();
    }

    @Override
    public boolean attachScreenshot() {
        return this.cbAttachScreen.isSelected();
    }
    
    @Override
    public boolean isScreenshotAreaSelectionToolUsed() {
        return this.useAreaSelectionScreenshotCheckbox.isSelected();
    }

    @Override
    public Address[] getBccAddresses() {
        return this.bcc;
    }

    @Override
    public Address[] getCcAddresses() {
        return this.cc;
    }

    @Override
    public String getContent() {
        // Puts the login name in the body, for example "Comment from jdoe\n" followed by the
        // comment text.
        StringBuilder builder = new StringBuilder("Comment from ");
        builder.append(this.tfFrom.getText());
        builder.append("\n");
        builder.append(this.taContent.getText());
        return builder.toString();
    }

    @Override
    public String getFrom() {
        return this.tfFrom.getText();
    }

    @Override
    public String getSubject() {
        return this.tfSubject.getText();
    }

    @Override
    public Address[] getToAddresses() {
        return this.to;
    }

    @Override
    public String checkInputAndReturnMessageIfFailed() {
        // Only emptiness is checked here; FeedbackPanel.validateReporter checks the name itself
        // later. A name made only of spaces passes this check.
        if (getFrom().isEmpty()){
            return "The username must not be empty!";
        }
        return null;
    }
}
