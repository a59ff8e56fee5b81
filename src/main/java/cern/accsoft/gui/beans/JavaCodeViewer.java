package cern.accsoft.gui.beans;

import cern.accsoft.gui.frame.MessageManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The JavaCodeViewer implements a Source code viewer
 * dealing with both Java syntax and HTML syntax.
 * <b>Features</b><br>
 * This class is built around a JEditorPane
 * to display HTML formated text and java source code.<br>
 * It provides all the capability need to display and manage
 * java syntax color coding.
 * <p>
 * <b>Usage</b><br>
 * To display a source file you can use one of the two methods:<br>
 * 	   <li>first is to use the "setUrl(String s)" method.
 * 	   <li>second is to use the "setPath(String s)" method.
 * <p>
 *
 * @see JavaCodeParser
 */
public class JavaCodeViewer extends JPanel implements ClipboardOwner {

    /**
     * The class-specific sigleton instance of {@link Logger}.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(JavaCodeViewer.class);

    /** Title for the invalid display */
    private static final String DEFAULT_TITLE = " No java source file loaded...";

    /** Message while loading the source code */
    private static final String DEFAULT_LOADING_TEXT = "Please wait, loading source file: ";

    /** HTML code editor pannel */
    private JEditorPane editorPane = null;

    /** Title for the loaded java source code */
    private JLabel titleLabel;

    /** Url to display java source file */
    private URL url;

    /** Path to display java source file */
    private String path;

    /** java code parser */
    private static JavaCodeParser javaCodeParser;

    /** Line number to go to in the displayed source file */
    private int lineNumber = 0;

    /**
     * Constructor
     */
    public JavaCodeViewer() {

        setLayout(new BorderLayout());

        //*****************  Create Bar  *****************
        JToolBar toolbar = new JToolBar();

        toolbar.setFloatable(false);
        toolbar.setBorder(BorderFactory.createEtchedBorder());


        JButton copyToClipboardButton =
                new JButton(new ImageIcon(JavaCodeViewer.class.getResource("resources/JavaCodeViewerCopy.gif")));
        copyToClipboardButton.setToolTipText("Copy selected text to system clipboard");

        copyToClipboardButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                if (editorPane != null) {
                    // Remember where the code pointer on the text is
                    int caretPosition = editorPane.getCaretPosition();

                    // If no text selected => select all
                    if (editorPane.getSelectedText() == null) {
                        editorPane.selectAll();
                    }
                    // If a text is selected this text is copied to the clipboard
                    if (editorPane.getSelectedText() != null) {
                        // Selecting all when nothing is selected guarantees there is text to copy
                        // unless the pane is empty.
                        getToolkit().getSystemClipboard().
                                setContents(new StringSelection(editorPane.getSelectedText()),
                                        JavaCodeViewer.this);
                    }

                    // Restore code pointer on the previous position
                    editorPane.setCaretPosition(caretPosition);
                }
            }
        });
        toolbar.add(copyToClipboardButton);

        JButton copyHtmlToClipboardButton =
                new JButton(new ImageIcon(JavaCodeViewer.class.getResource("resources/JavaCodeViewerCopyhtml.gif")));
        copyHtmlToClipboardButton.setToolTipText("Copy WOLE FILE in HTML format to system clipboard");
        copyHtmlToClipboardButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                // Copies the pane's HTML markup including the line number fonts, not the plain
                // source.
                getToolkit().getSystemClipboard().setContents(new StringSelection(editorPane.getText()), JavaCodeViewer.this);
            }
        });
        toolbar.add(copyHtmlToClipboardButton);


        toolbar.addSeparator();

        JLabel label = new JLabel(" Loaded File: ");
        label.setForeground(Color.blue.darker());

        toolbar.add(label);

        titleLabel = new JLabel(DEFAULT_TITLE);
        titleLabel.setForeground(Color.red);
        titleLabel.setFont(titleLabel.getFont().deriveFont(Font.PLAIN));
        toolbar.add(titleLabel);

        // Layout Components
        add(toolbar, BorderLayout.NORTH);

        //*****************  Create Editor Pane  *****************
        editorPane = new JEditorPane("text/html", "");
        editorPane.setEditable(false);
        add(new JScrollPane(editorPane), BorderLayout.CENTER);

        messages(false);
        setPreferredSize(new Dimension(500, 400));
    }


    /**
     * Constructor
     *
     * @param url to be displayed
     */
    public JavaCodeViewer(String url) {
        this();
        setUrl(url);
    }

    /**
     * Sets the text to be displayed on this panel
     *
     * @param htmlText text displayed
     */
    public void setHtmlText(String htmlText) {
        editorPane.setText(htmlText);
    }

    /**
     * Gets the source file path
     *
     * @return path the source file path
     */
    public String getPath() {
        return path;
    }


    /**
     * Sets the source file path
     *
     * @param path the source file path
     */
    public void setPath(String path) {
        if (path != null) {
            // Setting the same path again does nothing, so the file is not reloaded.
            if ((this.path == null) || (this.path != null && !this.path.equals(path))) {
                String temp = path;
                // A colon after index 10 is taken as a line suffix, e.g. "C:\\src\\Foo.java:42"
                // sets line 42 and path "C:\\src\\Foo.java"; the drive colon at index 1 is
                // skipped. Non-numeric text after the colon throws NumberFormatException.
                if (path.lastIndexOf(":") > 10) {
                    // The line number is not reset when no suffix is present, so the previous one
                    // is reused.
                    lineNumber = Integer.parseInt(path.substring(path.lastIndexOf(":") + 1));
                    temp = path.substring(0, path.lastIndexOf(":"));
                }
                this.path = temp;
                url = null;
                displaySourceCode();
            }
        }
    }


    /**
     * Gets the source file url
     *
     * @return url the source file url
     */
    public String getUrl() {
        // Throws NullPointerException when the source was given as a path or nothing is loaded.
        return url.toString();
    }


    /**
     * Sets the source file url
     *
     * @param url the source file url
     */
    public void setUrl(String url) {
        try {
            setUrl(new URL(url));
        } catch (IOException e) {
            // Generate an error page
            StringBuffer sourceCode = new StringBuffer();
            sourceCode.append("<HTML><FONT COLOR='#FF0000'>Could not load file: <BR><B>");
            sourceCode.append(url);
            sourceCode.append("</B><BR> Exception: <B>");
            sourceCode.append(e.getMessage());
            sourceCode.append("</B></FONT></HTML>");

            editorPane.setText(sourceCode.toString());
        }
    }

    /**
     * Sets the source file url
     * If line number is specified, "urlName.java:lineNumber"
     * When displaying the source file you will get your focus
     * on that particular line number.
     *
     * @param url the source file url
     */
    public void setUrl(URL url) {
        if (url != null) {
            // Comparison uses the URL with its suffix against the stored URL without it, so
            // repeating "Foo.java:42" reloads the file.
            if ((this.url == null) || (this.url != null && !this.url.equals(url))) {
                URL temp = url;
                // If line number is specified
                if (url.toString().lastIndexOf(":") > 10
                        && url.toString().indexOf("/", url.toString().lastIndexOf(":")) == -1) {
                    lineNumber = Integer.parseInt(url.toString().substring(url.toString().lastIndexOf(":") + 1));
                    try {
                        temp = new URL(url.toString().substring(0, url.toString().lastIndexOf(":")));
                    } catch (MalformedURLException e) {
                        // On failure temp stays the full URL with its suffix.
                        MessageManager.error("", e, this);
                    }
                } else {
                    lineNumber = 0;
                }
                this.url = temp;
                path = null;
                displaySourceCode();
            }
        }
    }

    /**
     * Gets the path or the url depending
     * on whether the source file was defined
     * using one or the other.
     *
     * @return path or url of the source file.
     */
    public String getPathOrUrl() {
        if (url != null) {
            return getUrl();
        } else if (path != null) {
            return getPath();
        } else {
            return "";
        }
    }


    /**
     * Go to line number: go to codeline index
     *
     * @param lineNum line number
     */
    public void go2Line(int lineNum) {
        editorPane.selectAll();
        // Finds the first occurrence of the formatted number anywhere in the text, which may be
        // inside code instead of the line label.
        int pos = editorPane.getSelectedText().indexOf(lineNum2String(lineNum));
        if (pos != -1) {
            editorPane.setCaretPosition(pos);
        } else {
            editorPane.setCaretPosition(0);
        }
    }


    /**
     * Translate the int line number to string desired display
     *
     * @param lineNum line number
     * @return String with the line number for desired format.
     */
    private String lineNum2String(int lineNum) {
        // Pads to five digits: 7 -> "00007", 123 -> "00123", 12345 -> "12345". Line 1 gets a
        // leading space, " 00001".
        StringBuffer temp = new StringBuffer();
        if (lineNum == 1) temp.append(" ");
        if (lineNum < 10000) temp.append("0");
        if (lineNum < 1000) temp.append("0");
        if (lineNum < 100) temp.append("0");
        if (lineNum < 10) temp.append("0");
        temp.append(lineNum);

        return temp.toString();
    }


    /**
     * Loads the source file from the url or path, highlights its
     * syntax and displays it with line numbers.
     */
    private void displaySourceCode() {

        // Display a waitText text during the source loading
        editorPane.setText("<HTML><FONT COLOR='#FF0000'><B>"
                + DEFAULT_LOADING_TEXT + getPathOrUrl()
                + "</B></FONT></HTML>");

        // Load the new file
        StringBuffer sourceCode = new StringBuffer();
        if (url != null || path != null) {
            sourceCode.append("<html><BODY><pre>");

            // Instantiate a JavaCodeParser if not yet done.
            if (javaCodeParser == null) {
                // Shared by all viewers and created on first use.
                javaCodeParser = new JavaCodeParser();
            }

            BufferedReader reader = null;
            try {
                // Create reader from file/URL
                if (url != null) {
                    // Uses the platform default charset.
                    reader = new BufferedReader(new InputStreamReader(this.url.openStream()));
                } else {
                    reader = new BufferedReader(new FileReader(path));
                }

                // Load source file and perform the syntax highlighting
                int lineNum = 1;
                // The reader is closed once loading ends.
                for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                    sourceCode.append("<font size=3 color='#AAAAAA'>");
                    sourceCode.append(lineNum2String(lineNum++));
                    sourceCode.append("</font> ");
                    sourceCode.append(javaCodeParser.syntaxHighlight(line));
                    sourceCode.append(" \n ");
                }
                // The opening BODY tag is not closed.
                sourceCode.append("</pre></html>");
                messages(true);
            } catch (IOException ex) {
                messages(false);
                sourceCode.append("<HTML><FONT COLOR='#FF0000'>Could not load file: <B><BR>");
                sourceCode.append(getPathOrUrl());
                sourceCode.append("</B></FONT></HTML>");
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException ignored) {
                        // nothing more to do
                    }
                }
            }
        } else {
            messages(false);
            sourceCode.append("<HTML><FONT COLOR='#FF0000'><B> INVALID url/path: null</B></FONT></HTML>");
        }

        // Replaces the loading text straight away; this runs on the calling thread, so the loading
        // text is visible only if painting happens in between.
        editorPane.setText(sourceCode.toString());
        // Ensures that the Source view window is at top
        editorPane.setCaretPosition(0);

        // Go to the requested line number
        go2Line(lineNumber);
    }


    public void lostOwnership(Clipboard clipboard, Transferable contents) {
        if (LOGGER.isInfoEnabled()) {
            LOGGER.info("JavaCodeViewer has lost clipboard ownership...");
        }
    }


    /**
     * Updates the title and tool tips depending on whether
     * the source file could be loaded.
     */
    private void messages(boolean workedFine) {
        if (workedFine) {
            if (url == null) {
                // Path sources show the part after the last backslash, URLs the part after the
                // last slash.
                titleLabel.setText(getPathOrUrl().substring(getPathOrUrl().lastIndexOf("\\") + 1));
            } else {
                titleLabel.setText(getPathOrUrl().substring(getPathOrUrl().lastIndexOf("/") + 1));
            }
            titleLabel.setToolTipText("Source: " + getPathOrUrl());
            editorPane.setToolTipText("Source: " + getPathOrUrl());
        } else {
            titleLabel.setText(DEFAULT_TITLE);
            titleLabel.setToolTipText(DEFAULT_TITLE);
            editorPane.setToolTipText(DEFAULT_TITLE);
        }
    }
}
