/*
 * Renders stand-alone contexts with colours and fonts that show their state. Contexts that could
 * become resident get a light background. Resident ones get a dark background, with a foreground
 * that tells non-multiplexed, active and plain resident apart. All others use the list's own
 * colours. Candidacy uses the context's users and, for beam-process contexts, the active
 * hyper-cycle from HyperCycleService; activity comes from the timing info provider. For non-null
 * values, font, colours, text, tooltip and border are set on every call.
 */
package cern.lsa.app.selection.renderer;

import cern.lsa.app.selection.TimingInfoProviderFactory;
import cern.lsa.client.HyperCycleService;
import cern.lsa.client.ServiceLocator;
import cern.lsa.domain.settings.ContextFamily;
import cern.lsa.domain.settings.Contexts;
import cern.lsa.domain.settings.HyperCycle;
import cern.lsa.domain.settings.StandAloneBeamProcess;
import cern.lsa.domain.settings.StandAloneContext;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JList;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;

public class StandAloneContextListRenderer extends ContextListRenderer {

    private static Color RESIDENT_FG_COLOR = Color.YELLOW;

    private static Color ACTIVE_FG_COLOR = Color.GREEN;

    private static Color NON_MULTIPLEXED_FG_COLOR = Color.ORANGE;

    private static Color RESIDENT_SELECTED_BG_COLOR = new Color(128, 128, 128);

    private static Color RESIDENT_UNSELECTED_BG_COLOR = Color.BLACK;

    private static Color CAN_BE_RESIDENT_SELECTED_BG_COLOR = new Color(200, 200, 200);

    private static Color CAN_BE_RESIDENT_UNSELECTED_BG_COLOR = new Color(135, 206, 250);

    private static Color SELECTED_BG_COLOR = new Color(200, 200, 200);

    /**
     * These fonts are captured once from the component's font when the renderer is constructed.
     */
    private final Font PLAIN_FONT = getFont();

    private final Font BOLD_ITALIC_FONT = getFont().deriveFont(Font.BOLD | Font.ITALIC);

    private final Font BOLD_FONT = getFont().deriveFont(Font.BOLD);

    /**
     * The static initializer below replaces this yellow line border with a one-pixel top and
     * bottom matte border, in the same colour as CAN_BE_RESIDENT_UNSELECTED_BG_COLOR. That border
     * is the one selected cells get.
     */
    private static Border SELECTION_BORDER = new LineBorder(Color.YELLOW);

    static {
        SELECTION_BORDER = BorderFactory.createMatteBorder(1, 0, 1, 0, new Color(135, 206, 250));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
            boolean cellHasFocus) {
        // Null values are drawn by the superclass without any of the state styling.
        if (value == null) {
        	return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        }
        
        StandAloneContext ctx = (StandAloneContext) value;
        Font font = PLAIN_FONT;
        Color bgColor = Color.WHITE;
        Color fgColor = Color.BLACK;

        String text = ctx.getName();
        String toolTip = "";

        String typeNameTip = "<br/><b>Type Name: </b>" + ctx.getTypeName();
        // Users appear in the tooltip only for candidates and resident contexts.
        Set<String> users = Contexts.getUsers(ctx);
        // canBecomeResident is false for resident contexts, so the two branches cannot overlap.
        // Candidates keep the default black foreground and plain font.
        if (canBecomeResident(ctx)) {
            bgColor = isSelected ? CAN_BE_RESIDENT_SELECTED_BG_COLOR : CAN_BE_RESIDENT_UNSELECTED_BG_COLOR;
            toolTip = getTooltip(ctx.getId(), ctx.getName(), ctx.getDescription(), ctx.getCreationDate(), typeNameTip
                    + "<br/><b>Users: </b>" + users);
        } else if (ctx.isResident()) {
            // Non-multiplexed is checked before activity, so a non-multiplexed resident context is
            // orange even when it is active.
            if (!ctx.isMultiplexed()) {
                // its a non-multiplexed (resident) Stand-alone Context
                fgColor = NON_MULTIPLEXED_FG_COLOR;
                font = BOLD_ITALIC_FONT;
            } else if (TimingInfoProviderFactory.getTimingInfoProvider().isActive(ctx)) {
                fgColor = ACTIVE_FG_COLOR;
                font = BOLD_ITALIC_FONT;
            } else {
                fgColor = RESIDENT_FG_COLOR;
                font = BOLD_FONT;
            }
            toolTip = getTooltip(ctx.getId(), ctx.getName(), ctx.getDescription(), ctx.getCreationDate(), typeNameTip
                    + "<br/><b>Users: </b>" + users);
            // Resident backgrounds depend only on selection: grey when selected, black otherwise.
            bgColor = isSelected ? RESIDENT_SELECTED_BG_COLOR : RESIDENT_UNSELECTED_BG_COLOR;
        } else {
            // normal list
            if (isSelected) {
                fgColor = list.getSelectionForeground();
                bgColor = SELECTED_BG_COLOR;
            } else {
                fgColor = list.getForeground();
                bgColor = list.getBackground();
            }
            toolTip = getTooltip(ctx.getId(), ctx.getName(), ctx.getDescription(), ctx.getCreationDate(), typeNameTip);
        }

        setFont(font);
        setForeground(fgColor);
        setBackground(bgColor);
        setText(text);
        setToolTipText(toolTip);

        if (isSelected) {
            setBorder(SELECTION_BORDER);
        } else {            
            setBorder(null);
        }

        return this;
    }

    /**
     * Checks if the supplied stand-alone context can become resident
     * 
     * @param ctx
     *            the context to check
     * @return true if the supplied context can become resident
     */
    private boolean canBecomeResident(StandAloneContext ctx) {
        // Returns false when there are no users or the context is already resident. A context with
        // users and a family other than BEAMPROCESS returns true. A beam-process context
        // additionally needs an active hyper-cycle whose beam process for the first user has the
        // same name.
        Set<String> users = Contexts.getUsers(ctx);
        // check that there is at least one user and that the context isn't resident

        if (!users.isEmpty() && !ctx.isResident()) {
            if (ctx.getContextFamily() == ContextFamily.BEAMPROCESS) {
                // the supplied context is a beam process context
                // we additionally need to check that this is the same beam
                // process that is running in the active hyper-cycle for the
                // first user
                HyperCycleService hyperCycleService = ServiceLocator
                        .getService(HyperCycleService.class);
                HyperCycle hc = hyperCycleService.findActiveHyperCycle();
                if (hc == null) {
                    // With no active hyper-cycle, a beam-process context cannot become resident.
                    return false;
                }
                // Only the first user from the set's iterator is checked, so with several users
                // the result follows the set's iteration order.
                StandAloneBeamProcess bp = hc.getBeamProcessByUser(users.iterator().next());
                return bp != null && bp.getName().equals(ctx.getName());
            } else {
                return true;
            }
        } else {
            return false;
        }
    }
}
