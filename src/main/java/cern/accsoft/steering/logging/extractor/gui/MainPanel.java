package cern.accsoft.steering.logging.extractor.gui;

import cern.accsoft.steering.logging.extractor.commons.enums.Machine;
import cern.accsoft.steering.logging.extractor.extraction.manager.ExtractionManager;
import cern.accsoft.steering.logging.extractor.gui.datepicker.BeamModeDatePicker;
import cern.accsoft.steering.logging.extractor.gui.datepicker.EachFillInjectionDatePicker;
import cern.accsoft.steering.logging.extractor.gui.datepicker.OneFillInjectionDatePicker;
import cern.accsoft.steering.logging.extractor.gui.datepicker.PerFillDatePicker;
import cern.accsoft.steering.logging.extractor.gui.datepicker.PerFillSpecialsPicker;
import cern.accsoft.steering.logging.extractor.gui.datepicker.TimeIntervallDatePicker;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * This {@link JPanel} diplays the different options to extract the data.
 * If more than one {@link Machine} is given to the {@link ExtractionManager},
 * than some extraction method might be not available.
 * @see ExtractionManager
 */
public class MainPanel extends JPanel {

    private static final long serialVersionUID = 4501205334873087110L;

    /** The {@link JTabbedPane} where the different date picker are placed in */
    private JTabbedPane tabPane = new JTabbedPane();

    /**
     * Constructor. Creates all date pickers depending on which machine(s) are handled by the
     * {@link ExtractionManager}.
     * If the parameter addTimeSeriesPan is true, then the {@link PerFillSpecialsPicker} is added additionally.
     * @param extractionManager defines (among others) which machines are handled.
     * @param addTimeSeriesPan a {@link PerFillSpecialsPicker} is added if this parameter is true.
     */
    public MainPanel(ExtractionManager extractionManager, boolean addTimeSeriesPan) {

        // With BorderLayout, the single tab pane added below fills the whole panel.
        setLayout(new BorderLayout());

        List<Machine> machineList = extractionManager.getMachineList();

        // LHC takes precedence: if the list holds both LHC and TI2 or TI8, only the LHC fill
        // pickers are added.
        if (machineList.contains(Machine.LHC)) {
            tabPane.add("by beam mode", new BeamModeDatePicker(extractionManager));
            tabPane.add("single fill", new PerFillDatePicker(extractionManager));
        } else if (machineList.contains(Machine.TI2) || machineList.contains(Machine.TI8)) {
            tabPane.add("several fills", new EachFillInjectionDatePicker(extractionManager));
            tabPane.add("single fill", new OneFillInjectionDatePicker(extractionManager));
        }
        // The time interval picker and the settings tab are added for every machine list,
        // including an empty one.
        tabPane.add("by time", new TimeIntervallDatePicker(extractionManager));
        if (addTimeSeriesPan) {
            // Tabs appear in the order they are added, so this optional tab always sits just
            // before Settings.
            tabPane.add("timeseries for variables", new PerFillSpecialsPicker(extractionManager));
        }

        tabPane.add("Settings", new SettingsPanel(machineList));

        add(tabPane);
    }

    /**
     * Constructor. Creates all date pickers depending on which machine(s) are handled by the
     * {@link ExtractionManager}.
     */
    public MainPanel(ExtractionManager extractionManager) {
        // Leaves out the time series tab.
        this(extractionManager, false);
    }
}
