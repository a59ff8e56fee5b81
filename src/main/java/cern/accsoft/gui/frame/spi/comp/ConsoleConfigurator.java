/*
 * Builds a Swing panel with two titled sections, message-level filter checkboxes on the left and
 * display settings (date, time, stack trace depth, buffer size) on the right, wrapped in a scroll
 * pane, and exchanges their values with a Settings object through SettingsSource. The constructor
 * runs initGUI, which creates and lays out every component and then calls postInitGUI to wire the
 * select-all checkbox, set initial selections and install the spinner number models. setSettings
 * copies stored values into the widgets and getSettings writes widget state back under the same
 * keys. setSettings casts the spinner models to SpinnerNumberModel, so it relies on postInitGUI
 * having run.
 */
package cern.accsoft.gui.frame.spi.comp;

import cern.accsoft.gui.frame.util.SettingsSource;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.ParseException;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.TitledBorder;

/**
 * Panel to configure a console. To be used with
 * {@link cern.accsoft.gui.frame.util.SettingsDialog} to configure the console
 * message filters and display settings.
 */
public class ConsoleConfigurator extends JPanel implements SettingsSource {
    private static final long serialVersionUID = 844310798266627684L;

    /* Settings field */
    /**
     * Spinner to configure the buffer size
     */
    private JSpinner sBufferSize;
    /**
     * Label for the buffer size
     */
    private JLabel lblBufferSize;
    /**
     * Spinner to configure the stack trace depth
     */
    private JSpinner sStackTraceDepth;
    /**
     * label for the stack trace depth
     */
    private JLabel lblStackTraceDepth;
    /**
     * Checkbox for displaying the date or not
     */
    private JCheckBox cbDate;
    /**
     * Checkbox for displaying the time or not
     */
    private JCheckBox cbTimestamp;

    /* Filter fields */
    /**
     * Checkbox for displaying/hiding error messages
     */
    private JCheckBox cbError;
    /**
     * Checkbox for displaying/hiding warning messages
     */
    private JCheckBox cbWarn;
    /**
     * Checkbox for displaying/hiding information messages
     */
    private JCheckBox cbInfo;
    /**
     * Checkbox for displaying/hiding debug messages
     */
    private JCheckBox cbDebug;
    /**
     * A separator between the select-all checkbox and the individual filters.
     */
    private JSeparator sepFilters;
    /**
     * A checkbox for displaying/hiding all messages
     */
    private JCheckBox cbAll;

    /**
     * The panel that takes the settings
     */
    private JPanel pnlSettings;
    /**
     * The panel that takes the filter configuration
     */
    private JPanel pnlFilters;
    /**
     * The panel to host all configuration
     */
    private JPanel pnlConfig;
    /**
     * The scrollpane to host the pnlConfig
     */
    private JScrollPane scrollPane;

    /**
     * The Settings last passed to setSettings, or one created lazily by getSettings; getSettings
     * writes into this same instance and returns it, so the caller's object is updated in place.
     */
    private cern.accsoft.gui.frame.util.Settings settings;

    /**
     * Only builds the component tree with built-in defaults; stored values appear only after
     * setSettings is called.
     */
    public ConsoleConfigurator() {
        super();
        initGUI();
    }

    /**
     * Any exception during construction is printed and swallowed, so a failure leaves the fields
     * after the failing step null and skips postInitGUI.
     */
    public void initGUI() {
        try {
            // Empty hook, called before any component exists.
            preInitGUI();

            scrollPane = new JScrollPane();
            {

                pnlConfig = new JPanel();
                {
                    // One row, two columns: the filter panel is added first and fills the left
                    // cell, the settings panel the right; the later setRows and setColumns repeat
                    // the constructor values.
                    GridLayout pnlConfigLayout = new GridLayout(1, 2);
                    pnlConfig.setLayout(pnlConfigLayout);
                    pnlConfigLayout.setRows(1);
                    pnlConfigLayout.setHgap(0);
                    pnlConfigLayout.setVgap(0);
                    pnlConfigLayout.setColumns(2);
                    pnlConfig.setPreferredSize(new java.awt.Dimension(420, 160));
                    pnlConfig.setMinimumSize(new java.awt.Dimension(420, 160));
                    pnlConfig.setMaximumSize(new java.awt.Dimension(420, 160));
                    pnlConfig.setSize(new java.awt.Dimension(449, 160));
                    {
                        pnlFilters = new JPanel();
                        {
                            // Y_AXIS stacks children top to bottom in add order: select-all,
                            // separator, then debug, info, warning and error.
                            BoxLayout pnlFiltersLayout = new BoxLayout(pnlFilters, javax.swing.BoxLayout.Y_AXIS);
                            pnlFilters.setLayout(pnlFiltersLayout);
                            pnlFilters.setPreferredSize(new java.awt.Dimension(200, 150));
                            pnlFilters.setMinimumSize(new java.awt.Dimension(200, 150));
                            pnlFilters.setBorder(new TitledBorder(null, "Message Filter", TitledBorder.LEADING,
                                    TitledBorder.TOP,
                                    new java.awt.Font("Dialog", java.awt.Font.BOLD, 12), new java.awt.Color(0, 0, 0)));
                            pnlFilters.setMaximumSize(new java.awt.Dimension(200, 150));
                            pnlFilters.setOpaque(false);
                            pnlFilters.setSize(new java.awt.Dimension(224, 160));
                            pnlFilters.setLocation(new java.awt.Point(0, 0));
                            {
                                // No listener is attached here; postInitGUI adds the select-all
                                // behaviour once all four level checkboxes exist.
                                cbAll = new JCheckBox();
                                pnlFilters.add(cbAll);
                                cbAll.setText("Select/Deselect all");
                            }
                            {
                                sepFilters = new JSeparator();
                                pnlFilters.add(sepFilters);
                                sepFilters.setPreferredSize(new java.awt.Dimension(243, 5));
                                // The very wide maximum lets the separator stretch to the box
                                // layout's width while its height stays fixed at 5 pixels.
                                sepFilters.setMaximumSize(new java.awt.Dimension(32767, 5));
                                sepFilters.setSize(new java.awt.Dimension(214, 5));
                            }
                            {
                                cbDebug = new JCheckBox();
                                pnlFilters.add(cbDebug);
                                cbDebug.setText("Show debug");
                            }
                            {
                                cbInfo = new JCheckBox();
                                pnlFilters.add(cbInfo);
                                cbInfo.setText("Show info");
                            }
                            {
                                cbWarn = new JCheckBox();
                                pnlFilters.add(cbWarn);
                                cbWarn.setText("Show warning");
                            }
                            {
                                cbError = new JCheckBox();
                                pnlFilters.add(cbError);
                                cbError.setText("Show error");
                            }
                        }
                        pnlConfig.add(pnlFilters);
                    }
                    {
                        pnlSettings = new JPanel();
                        {
                            GridBagLayout pnlSettingsLayout = new GridBagLayout();
                            pnlSettings.setLayout(pnlSettingsLayout);
                            // These arrays describe three rows, while the components below use
                            // gridy 0 to 3, so the fourth row, holding the buffer size, has no
                            // entry here and is sized by its components.
                            pnlSettingsLayout.columnWidths = new int[] {1, 1};
                            pnlSettingsLayout.rowHeights = new int[] {1, 1, 1};
                            pnlSettingsLayout.columnWeights = new double[] {0.1, 0.1};
                            pnlSettingsLayout.rowWeights = new double[] {0.1, 0.1, 0.1};
                            pnlSettings.setPreferredSize(new java.awt.Dimension(269, 160));
                            pnlSettings.setMinimumSize(new java.awt.Dimension(200, 150));
                            pnlSettings.setBorder(new TitledBorder(null, "Settings", TitledBorder.LEADING, TitledBorder.TOP,
                                    new java.awt.Font("Dialog", java.awt.Font.BOLD, 12), new java.awt.Color(0, 0, 0)));
                            pnlSettings.setMaximumSize(new java.awt.Dimension(200, 150));
                            pnlSettings.setOpaque(false);
                            pnlSettings.setRequestFocusEnabled(false);
                            pnlSettings.setVerifyInputWhenFocusTarget(false);
                            pnlSettings.setSize(new java.awt.Dimension(224, 160));
                            pnlSettings.setLocation(new java.awt.Point(0, 0));
                            {
                                cbDate = new JCheckBox();
                                // gridwidth 2 makes the date checkbox span both columns of row 0,
                                // centred; the time checkbox below does the same in row 1.
                                pnlSettings.add(cbDate, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0,
                                        GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
                                cbDate.setText("Show date");
                            }
                            {
                                cbTimestamp = new JCheckBox();
                                pnlSettings.add(cbTimestamp, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0,
                                        GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
                                cbTimestamp.setText("Show time");
                            }
                            {
                                lblStackTraceDepth = new JLabel();
                                // The label is anchored LINE_END with a 5 pixel right inset and
                                // its spinner LINE_START in column 1, so label and spinner meet at
                                // the column boundary.
                                pnlSettings.add(lblStackTraceDepth, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                                        GridBagConstraints.LINE_END, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
                                lblStackTraceDepth.setText("Stack trace depth");
                                lblStackTraceDepth.setToolTipText("Value [-1] indicates whole stack trace");
                            }
                            {

                                // Created with a default model that postInitGUI replaces with the
                                // ranged model for depths -1 to 20.
                                sStackTraceDepth = new JSpinner();

                                pnlSettings.add(sStackTraceDepth, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
                                        GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
                                sStackTraceDepth.setToolTipText("Value [-1] indicates whole stack trace");
                                sStackTraceDepth.setPreferredSize(new java.awt.Dimension(50, 20));
                                sStackTraceDepth.setMinimumSize(new java.awt.Dimension(50, 20));
                                sStackTraceDepth.setMaximumSize(new java.awt.Dimension(50, 20));
                                sStackTraceDepth.setOpaque(false);
                                sStackTraceDepth.setSize(new java.awt.Dimension(50, 20));
                            }
                            {
                                lblBufferSize = new JLabel();
                                pnlSettings.add(lblBufferSize, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
                                        GridBagConstraints.LINE_END, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
                                lblBufferSize.setText("Message buffer size");
                            }
                            {
                                sBufferSize = new JSpinner();
                                pnlSettings.add(sBufferSize, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0,
                                        GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
                                sBufferSize.setPreferredSize(new java.awt.Dimension(50, 20));
                                sBufferSize.setMinimumSize(new java.awt.Dimension(50, 20));
                                sBufferSize.setMaximumSize(new java.awt.Dimension(50, 20));
                                sBufferSize.setSize(new java.awt.Dimension(50, 20));
                            }
                        }
                        pnlConfig.add(pnlSettings);
                    }
                }
                // setViewportView moves pnlConfig into the viewport; a component has one parent,
                // so this replaces the direct add on the line before.
                scrollPane.add(pnlConfig);
                scrollPane.setViewportView(pnlConfig);
            }
            // The panel uses BorderLayout with the scroll pane in CENTER, so the scroll pane fills
            // whatever size the panel gets.
            setPreferredSize(new Dimension(452, 163));
            setMinimumSize(new java.awt.Dimension(20, 15));
            setMaximumSize(new java.awt.Dimension(420, 160));
            setOpaque(false);
            BorderLayout thisLayout = new BorderLayout();
            setLayout(thisLayout);
            thisLayout.setHgap(0);
            thisLayout.setVgap(0);
            setSize(new java.awt.Dimension(452, 163));
            this.add(scrollPane, BorderLayout.CENTER);
            scrollPane.setPreferredSize(new java.awt.Dimension(509, 312));

            // Must come after all components are built, since it dereferences each checkbox and
            // spinner.
            postInitGUI();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void preInitGUI() {
    }

    private void postInitGUI() {
        // Copies the select-all state onto the four level checkboxes; it works one way only, so
        // ticking an individual level never changes cbAll.
        cbAll.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                boolean selected = cbAll.isSelected();
                cbDebug.setSelected(selected);
                cbInfo.setSelected(selected);
                cbWarn.setSelected(selected);
                cbError.setSelected(selected);
            }
        });

        // setSelected does not fire ActionEvents, so the listener above does not run here and each
        // checkbox has to be set explicitly.
        cbAll.setSelected(true);
        cbDebug.setSelected(true);
        cbInfo.setSelected(true);
        cbWarn.setSelected(true);
        cbError.setSelected(true);

        // The date checkbox is left unselected, matching the false default that setSettings uses
        // for dateEnabled.
        cbTimestamp.setSelected(true);

        // SpinnerNumberModel takes value, minimum, maximum and step: depth starts at 1 within -1
        // to 20, buffer size at 100 within 1 to 5000.
        sStackTraceDepth.setModel(new SpinnerNumberModel(1, -1, 20, 1));
        sBufferSize.setModel(new SpinnerNumberModel(100, 1, 5000, 1));
    }

    /**
     * Sets the settings for this configurator
     * 
     * @param settings
     *            The settings to use for filling the gui
     */
    public void setSettings(cern.accsoft.gui.frame.util.Settings settings) {
        // Keeping the reference lets a later getSettings write the edited values back into this
        // same object.
        this.settings = settings;
        // filter part
        cbDebug.setSelected(settings.getBoolean("debugEnabled", true));
        cbInfo.setSelected(settings.getBoolean("infoEnabled", true));
        cbWarn.setSelected(settings.getBoolean("warningEnabled", true));
        cbError.setSelected(settings.getBoolean("errorEnabled", true));

        // settings part
        cbTimestamp.setSelected(settings.getBoolean("timeStampEnabled", true));
        // Date defaults to false while time defaults to true. The buffer size value is set before
        // its maximum is read from maxBufferSize (default 5000), and getSettings never writes
        // maxBufferSize back.
        cbDate.setSelected(settings.getBoolean("dateEnabled", false));
        ((SpinnerNumberModel) sStackTraceDepth.getModel()).setValue(new Integer(settings.getInt("stackTraceDepth", 1)));

        ((SpinnerNumberModel) sBufferSize.getModel()).setValue(new Integer(settings.getInt("bufferSize", 100)));
        ((SpinnerNumberModel) sBufferSize.getModel()).setMaximum(new Integer(settings.getInt("maxBufferSize", 5000)));
    }


    @Override
    public cern.accsoft.gui.frame.util.Settings getSettings() {
        // Reached when setSettings was never called; all values then come from the widget state
        // alone.
        if (this.settings == null) {
            this.settings = new cern.accsoft.gui.frame.util.Settings();
        }

        // filter part
        this.settings.setBoolean("debugEnabled", cbDebug.isSelected());
        this.settings.setBoolean("infoEnabled", cbInfo.isSelected());
        this.settings.setBoolean("warningEnabled", cbWarn.isSelected());
        this.settings.setBoolean("errorEnabled", cbError.isSelected());

        // settings part
        this.settings.setBoolean("dateEnabled", cbDate.isSelected());
        this.settings.setBoolean("timeStampEnabled", cbTimestamp.isSelected());

        // commitEdit pushes text typed into a spinner editor but not yet committed into its model,
        // so a value typed without pressing Enter is still saved. On ParseException the model
        // keeps its last valid value. If the buffer size commit throws, the stack trace depth
        // commit is skipped.
        try {
            sBufferSize.commitEdit();
            sStackTraceDepth.commitEdit();
        } catch (ParseException e) {
            // ignore
        }

        // The model's number is read rather than the editor text, so only committed values inside
        // the model are stored.
        this.settings.setInt("stackTraceDepth", ((SpinnerNumberModel) sStackTraceDepth.getModel()).getNumber().intValue());

        this.settings.setInt("bufferSize", ((SpinnerNumberModel) sBufferSize.getModel()).getNumber().intValue());

        // The same instance is returned on every call, so repeated calls update one object rather
        // than creating new ones.
        return this.settings;
    }

    /**
     * Opens a settings dialog with no owner, showing a fresh configurator under the "Preferences"
     * tab title and its built-in defaults.
     */
    public static void main(String[] args) {
        cern.accsoft.gui.frame.util.SettingsDialog dialog = new cern.accsoft.gui.frame.util.SettingsDialog(null, "Console preferences");
        dialog.addSettingsSource("Preferences", new ConsoleConfigurator());
        dialog.setVisible(true);
    }

    /**
     * Shows the configurator alone in a frame that exits the JVM on close; exceptions are printed,
     * not thrown.
     */
    public static void showGUI() {
        try {
            javax.swing.JFrame frame = new javax.swing.JFrame();
            ConsoleConfigurator inst = new ConsoleConfigurator();
            frame.setContentPane(inst);
            frame.getContentPane().setSize(inst.getSize());
            frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            // pack resizes the frame from preferred sizes, overriding the content pane size copied
            // from the panel just above.
            frame.pack();
            frame.setVisible(true);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
