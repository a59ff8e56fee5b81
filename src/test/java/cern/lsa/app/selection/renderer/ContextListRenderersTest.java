/*
 * Checks the text, colour and tooltip that the list renderers give beam processes, sub-context
 * cycles and stand-alone contexts, each read back from the JLabel the renderer returns. A helper
 * builds a beam process with a category, start, length and parent context, since the shown end
 * time depends on the parent's length. The tooltips are HTML with bold field labels.
 */
package cern.lsa.app.selection.renderer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cern.lsa.domain.settings.spi.BeamProcessImpl;
import cern.lsa.domain.settings.spi.CycleImpl;
import cern.lsa.domain.settings.spi.StandAloneCycleImpl;
import cern.lsa.domain.settings.type.BeamProcessTypeCategory;

import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.JList;

import org.junit.jupiter.api.Test;

class ContextListRenderersTest {

    /**
     * A bare JList is enough for the renderer's list argument; each call passes index 0, not
     * selected and without focus.
     */
    private final JList<Object> list = new JList<Object>();

    private static BeamProcessImpl beamProcess(String name, BeamProcessTypeCategory category, int start, int length,
            StandAloneCycleImpl parent) {
        BeamProcessImpl bp = new BeamProcessImpl(name);
        bp.setCategory(category);
        bp.setStartTime(start);
        bp.setLength(length);
        bp.setParent(parent);
        return bp;
    }

    @Test
    void beamProcessTextDropsPrefixAndNumberAndWrapsEndTime() {
        StandAloneCycleImpl ctx = new StandAloneCycleImpl("CTX");
        ctx.setLength(1200);
        // Start 1000 plus length 400 gives 1400, past the parent's 1200, so the end shown wraps to
        // 1400 - 1200 = 200.
        BeamProcessImpl bp = beamProcess("CTX$INJ$BP12", BeamProcessTypeCategory.FUNCTION_BEAM_OUT, 1000, 400, ctx);

        JLabel label = (JLabel) new BeamProcessListRenderer().getListCellRendererComponent(list, bp, 0, false, false);

        // Of CTX$INJ$BP12 only INJ is shown: the CTX prefix and the BP12 part are dropped.
        assertEquals("INJ (1000->200)", label.getText());
        // This process has the FUNCTION_BEAM_OUT category, and it is drawn in gray.
        assertEquals(Color.GRAY, label.getForeground());
        // The tooltip keeps the full name that the text shortens.
        assertTrue(label.getToolTipText().contains("<b>Name: </b>CTX$INJ$BP12"));
    }

    @Test
    void subContextRendererSendsCyclesToTheCycleText() {
        CycleImpl cycle = new CycleImpl("SC$CYC1");
        cycle.setStartTime(200);
        cycle.setLength(1200);
        cycle.setUser("USER1");

        JLabel label = (JLabel) new SubContextListRenderer().getListCellRendererComponent(list, cycle, 0, false, false);

        // Start 200 plus length 1200 is 1400, shown without wrapping since no parent is set, and
        // the SC$ prefix is dropped.
        assertEquals("CYC1 (200->1400)", label.getText());
        // For a cycle the tooltip ends with its user.
        assertTrue(label.getToolTipText().endsWith("<br/><b>User: </b>USER1</html>"));
    }

    @Test
    void contextRendererShowsNameAndIdTooltip() {
        StandAloneCycleImpl ctx = new StandAloneCycleImpl("SFT_PRO");
        ctx.setDescription("fixed target");

        JLabel label = (JLabel) new ContextListRenderer().getListCellRendererComponent(list, ctx, 0, false, false);

        assertEquals("SFT_PRO", label.getText());
        // A context built from a name alone reports id 0 here, and the description is the last
        // tooltip line.
        assertEquals("<html><b>Id: </b>0<br/><b>Name: </b>SFT_PRO<br/><b>Description: </b>fixed target</html>",
                label.getToolTipText());
    }
}
