package cern.accsoft.gui.beans;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GridLayout;
import java.awt.KeyboardFocusManager;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.EventListenerList;

/**
 * A wheel switch: a number shown in a fixed format with, above and below each digit, an arrow button that adds or
 * takes off that digit's weight. The value can also be typed. It stays between a minimum and a maximum; listeners
 * get a {@link WSEvent} when it changes.
 */
public class WheelSwitch extends JPanel {

    /**
     * Classes nested in or holding this panel must also be serializable for the stored form to
     * load.
     */
    private static final long serialVersionUID = 1L;

    /** Colour of the digits and arrows while the switch is disabled */
    static final Color DISABLE_COLOR = Color.GRAY;

    /** Foreground shown while the value is out of its bounds */
    final Color ERROR_FOREGROUND = new Color(255, 0, 0);

    /** The foreground chosen for the switch, shown while the value is within its bounds */
    Color foreground = Color.BLACK;

    private final EventListenerList listeners = new EventListenerList();

    private final WSTextField wsTextField;
    private final WSBContainer upContainer;
    private final WSBContainer downContainer;
    /**
     * Built as a field so it exists before the constructor hands the containers to it.
     */
    private final WSButtonFocusTraversalPolicy focusPolicy = new WSButtonFocusTraversalPolicy();
    private final JLabel textLabel = new JLabel();
    private final JLabel unitLabel = new JLabel();

    /**
     * The default format matches the default bounds: a sign place, three integer digits and two
     * decimals, from -999.99 to 999.99.
     */
    private String format = "-000.00";
    private double minValue = -999.99;
    private double maxValue = 999.99;
    /**
     * Read by the constructor, so a switch always starts at 14 points until setFontSize is called.
     */
    private int fontSize = 14;

    public WheelSwitch() {
        this(0.0);
    }

    public WheelSwitch(double value) {
        // Leaves a 2 pixel gap between the text label, the digits and the unit.
        super(new BorderLayout(2, 0));
        Font font = new Font(Font.MONOSPACED, Font.BOLD, fontSize);
        wsTextField = new WSTextField(this, value, font);
        upContainer = new WSBContainer(this, WSArrowType.ARROW_UP);
        downContainer = new WSBContainer(this, WSArrowType.ARROW_DOWN);

        // Three rows of equal height: up arrows, digits, down arrows.
        JPanel center = new JPanel(new GridLayout(3, 1, 0, 0));
        center.setOpaque(false);
        center.add(upContainer);
        center.add(wsTextField);
        center.add(downContainer);
        add(textLabel, BorderLayout.WEST);
        add(center, BorderLayout.CENTER);
        add(unitLabel, BorderLayout.EAST);

        focusPolicy.setComponents(upContainer, downContainer);
        // Makes Tab cycle among the switch's own arrow buttons, in the order the policy gives.
        setFocusCycleRoot(true);
        setFocusTraversalPolicy(focusPolicy);

        // Only the panel's own foreground is set here; its parts are not recoloured.
        super.setForeground(foreground);
        // Must run last, once the text field and both containers exist, since it sizes and pairs
        // them.
        applyFormat();
    }

    /* ---------------- properties ---------------- */

    public double getValue() {
        return wsTextField.getValue();
    }

    /**
     * Sets the value, kept within the bounds, and tells the listeners with a {@link WSEvent#SOFTWARE_UPDATE}.
     */
    public void setValue(double value) {
        wsTextField.setValue(value, WSEvent.SOFTWARE_UPDATE);
    }

    public double getMinValue() {
        return minValue;
    }

    public void setMinValue(double minValue) {
        this.minValue = minValue;
        applyFormat();
    }

    public double getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(double maxValue) {
        this.maxValue = maxValue;
        applyFormat();
    }

    public String getFormat() {
        return format;
    }

    /**
     * @param format a decimal pattern of digits ('0' or '#') with at most one '.', optionally led by '-' for a sign
     *            place, e.g. "-000.00"
     */
    public void setFormat(String format) {
        // A lone "-" is refused because it leaves no digit place.
        if (format == null || format.isEmpty() || format.equals("-")) {
            throw new IllegalArgumentException("Format cannot be empty");
        }
        this.format = format;
        applyFormat();
    }

    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
        // The fonts must be set before applyFormat, which measures the text field's font.
        Font font = new Font(Font.MONOSPACED, Font.BOLD, fontSize);
        wsTextField.setFont(font);
        textLabel.setFont(font);
        unitLabel.setFont(font);
        applyFormat();
    }

    public String getText() {
        return textLabel.getText();
    }

    public void setText(String text) {
        textLabel.setText(text);
    }

    public String getUnit() {
        return unitLabel.getText();
    }

    public void setUnit(String unit) {
        unitLabel.setText(unit);
    }

    @Override
    public void setForeground(Color fg) {
        super.setForeground(fg);
        // Compared by identity: only the ERROR_FOREGROUND object itself is kept out of foreground,
        // so foreground holds the last colour set other than that one.
        if (fg != ERROR_FOREGROUND) {
            foreground = fg;
        }
        // The JPanel constructor installs look-and-feel colours before the fields here are
        // assigned, so the parts may still be null.
        if (upContainer != null) {
            upContainer.setForeground(fg);
            downContainer.setForeground(fg);
            textLabel.setForeground(fg);
            unitLabel.setForeground(fg);
            // The digits are repainted, not recoloured.
            wsTextField.repaint();
        }
    }

    @Override
    public void setBackground(Color bg) {
        super.setBackground(bg);
        if (upContainer != null) {
            upContainer.setBackground(bg);
            downContainer.setBackground(bg);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        upContainer.setEnabled(enabled);
        downContainer.setEnabled(enabled);
        wsTextField.setEnabled(enabled);
        textLabel.setEnabled(enabled);
        unitLabel.setEnabled(enabled);
    }

    /**
     * @return whether the focus is on the switch or one of its parts
     */
    @Override
    public boolean hasFocus() {
        // The focus is usually on a child, so the panel's own focus state is not enough; the
        // switch itself also counts.
        Component owner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
        return owner != null && SwingUtilities.isDescendingFrom(owner, this);
    }

    /* ---------------- listeners ---------------- */

    public void addWSListener(WSListener listener) {
        listeners.add(WSListener.class, listener);
    }

    void fireWSEvent(double value, int modifier) {
        // getListeners returns a fresh array, so listeners added or removed during dispatch only
        // take part from the next event.
        WSListener[] ls = listeners.getListeners(WSListener.class);
        if (ls.length == 0) {
            return;
        }
        WSEvent event = new WSEvent(this, value, modifier);
        for (WSListener l : ls) {
            l.valueChanged(event);
        }
    }

    /* ---------------- parts ---------------- */

    WSTextField getWSTextField() {
        return wsTextField;
    }

    /**
     * @return the arrow button that gets the focus first, or null if none is shown
     */
    JComponent getDefaultFocusComponent() {
        return (JComponent) focusPolicy.getDefaultComponent(this);
    }

    void forceRepaint(Component component) {
        component.repaint();
    }

    void showWSButtons(boolean show) {
        upContainer.setVisible(show);
        downContainer.setVisible(show);
    }

    void updateButtonsState() {
        upContainer.updateButtonsState();
        downContainer.updateButtonsState();
    }

    /**
     * Fixing preferred, minimum and maximum to one size keeps layouts from stretching or shrinking
     * the part.
     */
    static void setComponentSize(JComponent component, Dimension dimension) {
        component.setPreferredSize(dimension);
        component.setMinimumSize(dimension);
        component.setMaximumSize(dimension);
    }

    /**
     * Rebuilds the digit buttons and sizes the parts for the format, bounds and font.
     */
    private void applyFormat() {
        upContainer.setFormat(format);
        downContainer.setFormat(format);
        wsTextField.setFormat(format);
        // Both containers were just built from the same format, so they hold the same number of
        // buttons and index i is the same digit place in each.
        WSButton[] ups = upContainer.getWSButtonArray();
        WSButton[] downs = downContainer.getWSButtonArray();
        for (int i = 0; i < ups.length; i++) {
            ups[i].setPairedWSButton(downs[i]);
            downs[i].setPairedWSButton(ups[i]);
        }

        FontMetrics fm = getFontMetrics(wsTextField.getFont());
        int digitWidth = fm.charWidth('0');
        // Each arrow button is one digit wide and half a text line high, at least 8 pixels; a 20
        // pixel line gives 10 pixel buttons, a 14 pixel one gives 8.
        Dimension buttonSize = new Dimension(digitWidth, Math.max(8, fm.getHeight() / 2));
        upContainer.setButtonDimension(buttonSize);
        downContainer.setButtonDimension(buttonSize);
        // The font is monospaced, so every character of the format, '-' and '.' included, takes
        // one digit width; "-000.00" with 8 pixel digits gives a 56 pixel row.
        Dimension rowSize = new Dimension(digitWidth * format.length(), fm.getHeight());
        setComponentSize(wsTextField, rowSize);
        setComponentSize(upContainer, rowSize);
        setComponentSize(downContainer, rowSize);

        upContainer.updateToolTipText();
        downContainer.updateToolTipText();
        // The enabled state of the buttons is refreshed after every change of format, bounds or
        // font.
        updateButtonsState();
        revalidate();
        repaint();
    }
}
