/*
 * Renders beam processes in a list. After the context superclass sets up the cell, the label text
 * becomes a shortened name followed by a start-to-end time span. The tooltip lists id, name,
 * description, creation date and type. Beam-out and discrete categories recolour the text.
 */
package cern.lsa.app.selection.renderer;

import cern.lsa.domain.settings.BeamProcess;
import cern.lsa.domain.settings.Context;
import cern.lsa.domain.settings.Contexts;
import cern.lsa.domain.settings.Cycle;
import cern.lsa.domain.settings.type.BeamProcessTypeCategory;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JList;

public class BeamProcessListRenderer extends ContextListRenderer {

    private static Color BEAMOUT_COLOR = Color.GRAY;

    private static Color DISCRETE_COLOR = Color.blue;

    /**
     * {@inheritDoc}
     */
    @Override
    public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
            boolean cellHasFocus) {
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        BeamProcess bp = (BeamProcess) value;
        // A null value keeps whatever the superclass rendered.
        if (bp == null) {
            return this;
        }
        setText(formatBeamProcessName(bp));
        String bpType = "<br/><b>Type: </b>" + bp.getTypeName();
        setToolTipText(getTooltip(bp.getId(), bp.getName(), bp.getDescription(), bp.getCreationDate(), bpType));
        if (bp.getCategory().isBeamOut()) {
            setForeground(BEAMOUT_COLOR);
        } else if (bp.getCategory().isDiscrete()) {
            setForeground(DISCRETE_COLOR);
        }
        return this;
    }

    /**
     * Cleans up the name of the supplied beam process
     * 
     * @param bp
     *            the beam process
     * @return a cleaner name
     */
    private String formatBeamProcessName(BeamProcess bp) {
        Context stdCtx = Contexts.getStandAloneContext(bp);
        String text = removeStandAloneContextNamePrefix(bp.getName(), stdCtx.getName());
        text = removeBeamProcessNumberSuffix(text);
        // The time span is appended only when the stand-alone context has a positive length;
        // otherwise only the trimmed name is shown.
        if (stdCtx.getLength() > 0) {
            int bpEndTime = 0;
            Cycle cycle = null;
            // For a discrete beam process that has a cycle, the end time comes from the cycle's
            // start and length rather than from the beam process itself.
            if (bp.getCategory() == BeamProcessTypeCategory.DISCRETE && (cycle = Contexts.getCycle(bp)) != null) {
                bpEndTime = cycle.getStartTime() + cycle.getLength();
            } else {
                bpEndTime = bp.getStartTime() + bp.getLength();
                // The end time wraps past the stand-alone context length. For example, start 1000,
                // length 800 and context length 1200 give 1800, which is shown as 1800 % 1200 =
                // 600. An end exactly equal to the context length is not wrapped.
                if (bpEndTime > stdCtx.getLength()) {
                    bpEndTime = bpEndTime % stdCtx.getLength();
                }
            }
            text += " (" + bp.getStartTime() + "->" + bpEndTime + ")";
        }
        return text;
    }

    private String removeBeamProcessNumberSuffix(String text) {
        // Removes the first occurrence of a literal $BP followed by digits; for example, NAME$BP2
        // becomes NAME.
        return text.replaceFirst("\\$BP\\d+", "");
    }

    /**
     * Removes the stand-alone context prefix from the supplied beam process name
     * 
     * @param bpName
     *            the beam process name
     * @param stdCtxName
     *            the stand-alone context name
     * @return a cleaner beam process name
     */
    private String removeStandAloneContextNamePrefix(String bpName, String stdCtxName) {
        // The context name followed by a literal $ is used as a regular expression, and only its
        // first match is removed; for example, CTX$X becomes X.
        return bpName.replaceFirst(stdCtxName + "\\$", "");
    }
}
