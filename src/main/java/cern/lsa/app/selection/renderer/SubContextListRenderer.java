/*
 * Passes each sub-context cell to one of two shared renderers, chosen by runtime type: a cycle
 * renderer or a beam process renderer. This lets one list mix both kinds.
 */
package cern.lsa.app.selection.renderer;

import cern.lsa.domain.settings.Cycle;
import cern.lsa.domain.settings.SubContext;

import java.awt.Component;

import javax.swing.JList;

public class SubContextListRenderer extends ContextListRenderer {

    private static final long serialVersionUID = -6845373968126837420L;

    /**
     * These renderers are static, so every instance of this class shares the same two components.
     */
    private static final BeamProcessListRenderer BP_LIST_RENDERER = new BeamProcessListRenderer();

    private static final CycleListRenderer CYCLE_LIST_RENDERER = new CycleListRenderer();

    @Override
    public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
                                                  boolean cellHasFocus) {
        SubContext subCtx = (SubContext) value;
        // Anything that is not a Cycle, including null, goes to the beam process renderer, which
        // returns early on null.
        if (subCtx instanceof Cycle) {
            return CYCLE_LIST_RENDERER.getListCellRendererComponent(list, value, index, isSelected,
                    cellHasFocus);
        } else {
            return BP_LIST_RENDERER.getListCellRendererComponent(list, value, index, isSelected,
                    cellHasFocus);
        }
    }
}
