package cern.jdve;

import cern.jdve.data.DataSet;
import cern.jdve.interactor.EditDataInteractor;
import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;
import javax.swing.AbstractButton;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JToolBar;

/**
 * A toolbar holding the buttons of a chart's interactors; callers place it and may add their own
 * components. While the chart can edit points, a combo box chooses the edited data set among the
 * editable ones (with a single one, it is chosen at once).
 */
public class InteractorsToolbar extends JToolBar {
    private static final long serialVersionUID = 1L;
    private static final String ANY = "All editable data sets";
    private final Chart chart;
    private final JComboBox<Object> editionCombo = new JComboBox<>();
    private boolean editionEnabled = true;

    InteractorsToolbar(Chart chart) {
        this.chart = chart;
        setFloatable(false);
        editionCombo.addActionListener(e -> {
            Object item = editionCombo.getSelectedItem();
            // The ANY entry is a plain string, so choosing it sets null and lets every editable
            // data set be edited.
            chart.getEditionManager().setEditedDataSet(item instanceof DataSetItem ? ((DataSetItem) item).dataSet : null);
        });
    }

    /** Puts the toolbar components of the interactors on the toolbar, and the edition combo if they edit. */
    void setInteractors(ChartInteractor[] interactors) {
        // Clears the previous interactors' components and the combo, so repeated calls do not
        // duplicate them.
        removeAll();
        boolean editing = false;
        for (ChartInteractor interactor : interactors) {
            for (Component c : interactor.getToolBarComponents()) {
                add(c);
            }
            // One EditDataInteractor among the interactors is enough to show the combo.
            editing |= interactor instanceof EditDataInteractor;
        }
        if (editing && editionEnabled) {
            add(editionCombo);
            // Rebuilt on each call, so it lists the data sets editable at that moment.
            updateEditionCombo();
        }
        revalidate();
        repaint();
    }

    private void updateEditionCombo() {
        List<Object> items = new ArrayList<>();
        for (ChartRenderer r : chart.getRenderers()) {
            if (r.getDataSource() != null) {
                for (DataSet ds : r.getDataSource().getDataSets()) {
                    if (ds.isEditable()) {
                        items.add(new DataSetItem(ds));
                    }
                }
            }
        }
        // With exactly one editable data set there is no ANY entry, so that data set sits at index
        // 0 and is chosen at once. With none, the list holds only ANY.
        if (items.size() != 1) {
            items.add(0, ANY);
        }
        editionCombo.setModel(new DefaultComboBoxModel<>(items.toArray()));
        // The list is never empty here, so index 0 is always selected.
        editionCombo.setSelectedIndex(items.isEmpty() ? -1 : 0);
    }

    /** Clicks the interactor button with that action command, unless it is selected; false if there is none. */
    public boolean selectInteractorButton(String actionCommand) {
        AbstractButton b = findButton(this, actionCommand);
        // A selected toggle button is not clicked again, so it is not switched off.
        if (b != null && !b.isSelected()) {
            b.doClick();
        }
        return b != null;
    }

    private static AbstractButton findButton(Container container, String actionCommand) {
        for (Component c : container.getComponents()) {
            // The action command is matched ignoring case. The search goes depth-first into nested
            // containers, and the first match wins.
            if (c instanceof AbstractButton && actionCommand.equalsIgnoreCase(((AbstractButton) c).getActionCommand())) {
                return (AbstractButton) c;
            }
            if (c instanceof Container) {
                AbstractButton b = findButton((Container) c, actionCommand);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    /** Shows or removes the choice of the edited data set; without it no data set is chosen. */
    public void setEditionEnabled(boolean enabled) {
        editionEnabled = enabled;
        // Rebuilding the toolbar adds or leaves out the combo according to the new flag.
        setInteractors(chart.getInteractors());
        if (!enabled) {
            // Clears any choice left by the combo, so edits are no longer limited to one data set.
            chart.getEditionManager().setEditedDataSet(null);
        }
    }

    /** Hides the combo box while keeping the data set chosen in it edited. */
    public void setEditionComboVisible(boolean visible) {
        editionCombo.setVisible(visible);
    }

    private static final class DataSetItem {
        final DataSet dataSet;

        DataSetItem(DataSet dataSet) {
            this.dataSet = dataSet;
        }

        @Override
        public String toString() {
            // The combo shows each data set by its name.
            return dataSet.getName();
        }
    }
}
