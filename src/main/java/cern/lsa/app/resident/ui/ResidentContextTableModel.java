/*
 * Table model that lists the drivable contexts of one resident standalone context: the cycles of a
 * supercycle, or otherwise the context itself as the single row. The first column holds the
 * context object and the second its user. The user cell is editable only for a multiplexed context
 * that is not a beam process, and edits are written directly into the sub-context.
 */
package cern.lsa.app.resident.ui;

import cern.lsa.domain.settings.BeamProcess;
import cern.lsa.domain.settings.Context;
import cern.lsa.domain.settings.DrivableContext;
import cern.lsa.domain.settings.StandAloneContext;
import cern.lsa.domain.settings.SuperCycle;
import cern.lsa.domain.settings.spi.SubContextImpl;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class ResidentContextTableModel extends AbstractTableModel {

    private static final long serialVersionUID = -5059395664911831081L;
    private static final String[] COLUMN_NAMES = { "Name", "User" };

    private StandAloneContext residentStandAloneContext;
    private final List<DrivableContext> residentContexts = new ArrayList<DrivableContext>();

    /**
     * Replaces every row and fires a data-changed event so attached tables redraw; passing null
     * leaves the table empty.
     */
    public void setResidentStandAloneContext(StandAloneContext residentStandAloneContext) {
        this.residentStandAloneContext = residentStandAloneContext;

        residentContexts.clear();

        if (residentStandAloneContext != null) {
            if (residentStandAloneContext instanceof SuperCycle) {
                // add cycles
                residentContexts.addAll(((SuperCycle) residentStandAloneContext).getCycles());
            } else {
                // Any non-supercycle context is cast to DrivableContext, so callers must pass only
                // contexts that implement it.
                residentContexts.add((DrivableContext) residentStandAloneContext);
            }
        }
        
        fireTableDataChanged();
    }

    public Context getResidentContext() {
        return residentStandAloneContext;
    }
    
    @Override
    public int getColumnCount() {
        return COLUMN_NAMES.length;
    }

    @Override
    public int getRowCount() {
        return residentContexts.size();
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        // Returns null for a row past the end, such as a stale index from a view, rather than
        // throwing.
        if (residentStandAloneContext == null || rowIndex >= getRowCount()) {
            // return nothing
            return null;
        }

        if (columnIndex == 0) {
            return residentContexts.get(rowIndex);
        } else if (columnIndex == 1) {
            return residentContexts.get(rowIndex).getUser();
        }

        return null;
    }

    @Override
    public String getColumnName(int columnIndex) {
        return COLUMN_NAMES[columnIndex];
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        // For example, a multiplexed supercycle allows each cycle row's user to be edited, while a
        // beam process never does, whatever its multiplexing.
        return residentStandAloneContext != null 
                && residentStandAloneContext.isMultiplexed()
                && columnIndex == 1 
                && residentContexts != null 
                && rowIndex < residentContexts.size() 
                && !(residentStandAloneContext instanceof BeamProcess);
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        // setValueAt does not repeat the isCellEditable check; it casts the row to SubContextImpl
        // and the value to String and changes that object in place.
        if (columnIndex != 1) {
            return;
        }
        ((SubContextImpl) residentContexts.get(rowIndex)).setUser((String) aValue); // set new user
        fireTableCellUpdated(rowIndex, columnIndex);
    }
}
