package cern.accsoft.gui.beans;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DecimalFormat;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The WSTextField is a special component used for the text area of the WheelSwitch 
 */
final class WSTextField extends JPanel {

	private static final long serialVersionUID = -1849064766855353849L;

	/** The logger instance */
    private static final Logger LOGGER = LoggerFactory.getLogger(WSTextField.class);
    
    /** Default color */
    private static final Color DEFAULT_BACKGROUND = new Color(240, 240, 240);

    /** Edition mode color */
    private static final Color EDIT_BACKGROUND = Color.WHITE;

    /** Edition mode color */
    private static final Color EDIT_FOREGROUND = Color.RED;

    /** The WheelSwitch instance containing this text field */
    WheelSwitch wheelSwitch;
    
    /** The current value */
    private double value = Double.NaN;

    /** The previous <CODE>double</CODE> value saved before entering the edition mode */
    private double previousValue = Double.NaN;

    /** The string value printed by the key listener in edition mode */
    private String valueString = "";

    /** The last focused component */
    private JComponent lastFocusedComponent;

    /** The decimal format used to convert <CODE>double</CODE> <-> <CODE>string</CODE> */
    private DecimalFormat decimalFormat;

    /** Continuous event delay */
    private WSDelayTimer delayTimer = new WSDelayTimer();

    /** In edition mode */
    private boolean isEditionRunning = false;

    /** enable a color showing the value between min and max */
    private boolean minMaxColorEnabled = false;

    /** Min Max color set in setMinMaxColor */
    private Color minMaxColor;

    /** minMax color transparency coefficient */
    private int minMaxColorAlpha = 25;

    /**
     * Constructs the text field object
     * @param wheelSwitch The Parent WheelSwitch
     * @param initialValue The current value
     * @param font The font used in the text field
     */
    WSTextField(final WheelSwitch wheelSwitch, final double initialValue, final Font font) {
        super();
        this.value = initialValue;

        // Sets the parent WheelSwitch
        this.wheelSwitch = wheelSwitch;

        // Sets the font
        this.setFont(font);

        // Last focused component save
        this.lastFocusedComponent = null;

        // Creates a decimal format (using the system locale)
        this.decimalFormat = new DecimalFormat();

        // Creates the mouse listener
        addMouseListener(new MouseAdapter() {
            public void mousePressed(final MouseEvent e) {

                // Restores focus if needed
                setDefaultFocus();
            }
        });

        // Creates the focus listener
        addFocusListener(new FocusListener() {

            public void focusGained(final FocusEvent e) {
                if (isEnabled()) {
                    savePreviousState();
                }
                wheelSwitch.forceRepaint(WSTextField.this);
            }

            public void focusLost(final FocusEvent e) {

                // Leaving the field during an edit cancels it, the same as Escape, but fires with
                // update type 0.
                if (isEnabled() && isEditionRunning) {
                    restorePreviousState();
                    stopEditMode(0);
                }
                setLastFocusedComponent(null);
                wheelSwitch.forceRepaint(WSTextField.this);
            }
        });

        // Creates the key listener to manage edition
        addKeyListener(new KeyAdapter() {
            public void keyPressed(final KeyEvent e) {
                // do nothing
            }

            public void keyTyped(final KeyEvent e) {

                // Do nothing if the component is disabled
                if (!isEnabled()) {
                    return;
                }

                char keyChar = e.getKeyChar();
                // Escape cancels: the value saved on focus gain or last commit is restored and the
                // event fires with update type 1.
                if (keyChar == KeyEvent.VK_ESCAPE) {
                    restorePreviousState();
                    stopEditMode(1);
                    return;
                }

                // Enter, carriage return and the C1 control 0x8D all commit the edit: the typed
                // value is clamped and rounded, then kept as the new restore point before the
                // commit event fires with update type 1.
                if (keyChar == '\n' || keyChar == '\r' || keyChar == '\u008d') {
                    checkValue(value, true);
                    savePreviousState();
                    stopEditMode(1);
                    return;
                }

                // Clears the typed value
                if (keyChar == KeyEvent.VK_BACK_SPACE) {
                    // Backspace clears the whole entry rather than one character; the next digit
                    // then restarts edit mode from an empty string.
                    valueString = "";
                    value = 0.0;
                    wheelSwitch.forceRepaint(WSTextField.this);

                    return;
                }

                // Begins the edition mode
                if ((keyChar >= '0' && keyChar <= '9') || keyChar == getDecimalSeparator() || keyChar == '-') {

                    // Remove the first 0 and restore the virgin state if 
                    // we have previously cancel an edition
                    if (valueString.length() == 0) {

                        // Begins edition mode
                        startEditMode();
                        valueString = "";
                        value = 0.0;

                        // Starts edition with a "-"
                        if (keyChar == '-') {
                            valueString += "-0";
                            // A leading "-" keeps the display "-0" while marking the value as
                            // negative; -Double.MIN_VALUE is the smallest negative double, so the
                            // next digit parsed from "-0" plus that digit replaces it with a real
                            // value.
                            value = -Double.MIN_VALUE;
                            wheelSwitch.forceRepaint(WSTextField.this);
                            return;
                        }
                    } else {
                        // A "-" after the first character is ignored, so a minus sign can only
                        // start an entry.
                        if (keyChar == '-') {
                            wheelSwitch.forceRepaint(WSTextField.this);
                            return;
                        }
                    }

                    valueString += String.valueOf(keyChar);
                    // If the appended string does not parse (for example a second decimal
                    // separator, as in "1.2."), the error is logged and the value stays what it
                    // was before the keystroke, while valueString keeps the bad character.
                    Double d = new Double(value);

                    try {
                        d = Double.valueOf(valueString);
                    } catch (NumberFormatException ex) {
                        if (LOGGER.isErrorEnabled()) {
                            LOGGER.error("WheelSwitch ", ex);
                        }
                    }

                    value = d.doubleValue();
                    wheelSwitch.forceRepaint(WSTextField.this);
                }
            }
        });
    }

    public Color getBackground() {
        return isEditionRunning ? EDIT_BACKGROUND : DEFAULT_BACKGROUND;
    }

    public Color getForeground() {
        return isEditionRunning ? EDIT_FOREGROUND : (wheelSwitch != null) ? wheelSwitch.getForeground() : super
                .getForeground();
    }

    /** Starts the value edition mode */
    private void startEditMode() {

        // Sets the edition mode flag
        isEditionRunning = true;

        // Hides the WS buttons
        wheelSwitch.showWSButtons(false);

        // Changes the colors
        setForeground(getForeground());
        setBackground(getBackground());
        wheelSwitch.forceRepaint(this);
    }

    /**
     * Stops the value edition mode in any ways (escape, enter, arrows, etc)
     * @param updateType The updateType (see <CODE>WSEvent</CODE>)
     */
    private void stopEditMode(final int updateType) {

        // Quits the edition mode
        isEditionRunning = false;

        // Shows the WS buttons
        wheelSwitch.showWSButtons(true);

        // Changes the colors
        setForeground(getForeground());
        setBackground(getBackground());

        // Fires the event
        wheelSwitch.fireWSEvent(value, updateType);

        // Restores focus 
        setDefaultFocus();
        wheelSwitch.forceRepaint(this);
    }

    /**
     * Rounds a <CODE>double</CODE> value to the number of decimals
     * given by the WheelSwitch format
     * @param input The <CODE>double</CODE> input value to be rounded
     * @return The <CODE>double</CODE> rounded value
     */
    private double roundDouble(final double input) {

        // Gets the Wheelswitch format
        String format = wheelSwitch.getFormat();

        // Gets the digit power that define the rounding precision
        int power = format.length() - format.indexOf(".") - 1;
        if (power == format.length()) {
            power = 0;
        }

        // Fixes the precision (digit powers of 10)
        int precision = (int) Math.pow(10, power);

        // Rounds the WS value using format and has double
        long rounded = 0;

        // Rounds to the superior if positive
        if (input > 0.0) {
            // Adding 0.5 before the cast rounds half away from zero; 1.235 * 100 + 0.5 = 124.0,
            // giving 1.24. Negative inputs subtract 0.5 for the mirror case. Zero, and values that
            // round to zero, give 0.0.
            rounded = (long) (input * precision + 0.5);
        }

        // ... rounds to the inferior if negative
        if (input < 0.0) {
            rounded = (long) (input * precision - 0.5);
        }

        // ... else equal 0.0
        return ((double) rounded) / ((double) precision);
    }

    /**
     * Checks the Wheel Switch boundaries and sets the internal value
     * Change the foreground color if the value reach the boundaries.
     * @param input The <CODE>double</CODE> to be checked
     * @param forceRepaint True to refresh even if the value is unchanged
     */
    private void checkValue(final double input, final boolean forceRepaint) {

        double doubleValue = input;

        // A NaN input is neither rounded nor clamped, and leaves the foreground color as it is.
        if (!Double.isNaN(doubleValue)) {

            // Rounds the WS value using format and has double
            doubleValue = roundDouble(doubleValue);

            // Checks the min
            if (doubleValue < getMinValue()) {

                // Sets the min double value to the double
                doubleValue = getMinValue();

                // Sets the error color if the panel is enabled
                if (wheelSwitch.getForeground() != wheelSwitch.ERROR_FOREGROUND && isEnabled()) {
                    wheelSwitch.setForeground(wheelSwitch.ERROR_FOREGROUND);
                }

            } else {

                // Checks the max
                if (doubleValue > getMaxValue()) {

                    // Sets the max double value to the double
                    doubleValue = getMaxValue();

                    // Sets the error color if the panel is enabled
                    if (wheelSwitch.getForeground() != wheelSwitch.ERROR_FOREGROUND && isEnabled()) {
                        wheelSwitch.setForeground(wheelSwitch.ERROR_FOREGROUND);
                    }
                } else {

                    // Else restores the normal color 
                    if (wheelSwitch.getForeground() != wheelSwitch.foreground) {
                        wheelSwitch.setForeground(wheelSwitch.foreground);
                    }
                }
            }
        }

        // Sets the new internal double value and refreshes the display
        if (value != doubleValue || forceRepaint) {
            value = doubleValue;
            wheelSwitch.updateButtonsState();
            wheelSwitch.forceRepaint(this);
        }
    }

    /**
     * Restores the previous internal value
     */
    private void restorePreviousState() {
        this.value = previousValue;

    }

    /**
     * Saves the internal state and clears the typed string
     * to return in stand-by state
     */
    private void savePreviousState() {

        this.previousValue = value;
        this.valueString = "";
    }

    /**
     * Applies the format (0.00)
     * @param format The format of the primitive string to display in internal text field
     */
    synchronized void setFormat(final String format) {
        String pattern = format;
        // A leading "-" in the WheelSwitch format is not part of the DecimalFormat pattern, so it
        // is dropped before applying it.
        if (format.charAt(0) == '-') {
            pattern = format.substring(1);
        }

        decimalFormat.applyPattern(pattern);
        wheelSwitch.forceRepaint(this);
    }

    /**
     * Sets the font
     * @param font The font to set to this component
     */
    public void setFont(final Font font) {
        super.setFont(font);
    }

    /**
     * Sets the timing delay to decide if a continuous event is fired or not after a click on the panel
     * @param milliseconds The timing delay
     */
    public void setRepeatDelay(final int milliseconds) {
        this.delayTimer.setRepeatDelay(milliseconds);
    }

    /**
     * Gets a the java primitive <CODE>double</CODE> representation of the WheelSwitch
     * @return The <CODE>double</CODE> represented by the WheelSwitch
     */
    double getValue() {
        return value;
    }

    /**
     * Sets a <CODE>double</CODE> value to the text field
     * @param value The sets double value
     * @param updateType The updateType (see <CODE>WSEvent</CODE>)
     */
    void setValue(final double value, final int updateType) {

        // External updates are ignored during typing so they do not overwrite the entry.
        if (isEditionRunning) {
            // Do nothing if in edition mode
            return;
        }

        // While the repeat timer runs, plain updates (type 0) are dropped; only updates of another
        // type get through.
        if (delayTimer.isRunning() && updateType == 0) {
            // Do nothing if timer is running
            return;
        }

        if (!Double.isNaN(value)) {

            // Restores the normal color 
            if (wheelSwitch.getForeground() != wheelSwitch.foreground) {
                wheelSwitch.setForeground(wheelSwitch.foreground);
            }

            checkValue(value, true);

            // Type 1 updates, such as those from increment and decrement, restart the repeat timer
            // instead of firing the event at once.
            if (updateType == 1) {
                delayTimer.restart(this);
            } else {
                wheelSwitch.fireWSEvent(getValue(), updateType);
            }
        } else {
            // Sets the error color if the panel is enabled
            if (wheelSwitch.getForeground() != wheelSwitch.ERROR_FOREGROUND && isEnabled()) {
                wheelSwitch.setForeground(wheelSwitch.ERROR_FOREGROUND);
            }
        }
    }

    /**
     * Increments the WheelSwitch value to the precision given by the step of the WheelSwitch
     * @param step The step
     */
    void incrementValue(double step) {
        // The field is changed before setValue runs; if setValue then returns early, because of
        // edit mode or a running timer, the value is left unrounded and unclamped.
        setValue(value += step, 1);
    }

    /**
     * Decrements the WheelSwitch value to the precision given by the step of the WheelSwitch
     * @param step The step
     */
    void decrementValue(double step) {
        setValue(value -= step, 1);
    }

    /**
     * Gets the decimal separator
     * @return  the decimal separator, always '.'
     */
    static char getDecimalSeparator() {
        return '.';
    }

    /**
     * Gets the Max value double
     * @return The Max double
     */
    double getMaxValue() {
        return wheelSwitch.getMaxValue();
    }

    /**
     * Gets the Min value double
     * @return The Min double
     */
    double getMinValue() {
        return wheelSwitch.getMinValue();
    }

    /** 
     * Restores the focus on the last focused component 
     * If the there is no last focused component, restores the default one
     * If there is no last focused component and no default one, do nothing
     */
    void setDefaultFocus() {
        // Keeps the focus away from this field after a click or an edit, moving it to the last
        // focused component, or else to the WheelSwitch default.
        if (getLastFocusedComponent() == null) {
            if (wheelSwitch.getDefaultFocusComponent() != null) {
                setLastFocusedComponent(wheelSwitch.getDefaultFocusComponent());
            }
        }

        if (getLastFocusedComponent() != null) {
            getLastFocusedComponent().requestFocus();
        }
    }

    /**
     * sets the last focused component
     * @param component The last focused component
     */
    void setLastFocusedComponent(final JComponent component) {
        this.lastFocusedComponent = component;
        wheelSwitch.forceRepaint(this);
    }

    /**
     * Gets the last focused component
     * @return The last focused component
     */
    JComponent getLastFocusedComponent() {
        return this.lastFocusedComponent;
    }

    /**
     * Returns true if this text field is enabled
     * @return boolean True if the component can have the focus
     */
    public boolean isFocusable() {
        return isEnabled();
    }

    /**
     * sets enable the Wheel Switch component
     * @param enabled new state of the component.
     */
    public void setEnabled(final boolean enabled) {
        super.setEnabled(enabled);
        wheelSwitch.showWSButtons(enabled);
        setForeground(getForeground());
    }

    /**
     * sets the color to use for the rect behind the text
     * showing the actual value compare to the min max value
     */
    public void setMinMaxColor(final Color color) {
        if (color == null) {
            // A null color falls back to the current foreground; the alpha from getMinMaxAlpha is
            // always applied, 25 by default.
            this.minMaxColor = new Color(getForeground().getRed(), getForeground().getGreen(), getForeground()
                    .getBlue(), getMinMaxAlpha());
        } else {
            this.minMaxColor = new Color(color.getRed(), color.getGreen(), color.getBlue(), getMinMaxAlpha());
        }

    }

    /**
     * gets the color used for the rect behind the text
     * showing the actual value compare to the min max value
     */
    public Color getMinMaxColor() {
        if (minMaxColor == null) {
            setMinMaxColor(this.getForeground());
        }
        return minMaxColor;
    }

    /**
     * sets the alpha value of the rect behind the text
     * showing the actual value compare to the min max value
     */
    public void setMinMaxColorAlpha(int alpha) {
        this.minMaxColorAlpha = alpha;
        // Rebuilds the stored color so that the new alpha takes effect.
        setMinMaxColor(getMinMaxColor());
    }

    /**
     * gets the alpha value of the rect behind the text
     * showing the actual value compare to the min max value
     */
    public int getMinMaxAlpha() {
        return minMaxColorAlpha;
    }

    /**
     * enable/disable the rect behind the text
     * showing the actual value compare to the min max value
     */
    public void setMinMaxColorEnabled(boolean enabled) {
        this.minMaxColorEnabled = enabled;
    }

    /**
     * checks if the rect behind the text
     * (showing the actual value compare to the min max value)
     * is enabled
     */
    public boolean isMinMaxColorEnabled() {
        return minMaxColorEnabled;
    }

    /**
     * paints the component without clearing it first
     */
    public void update(Graphics g) {
        // Overridden so that repaint calls paint directly.
        paint(g);
    }

    /**
     * paints the Wheel Switch text field
     */
    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        g.setColor(getBackground());
        g.fillRect(0, 0, getWidth(), getHeight());

        // If the value is NaN, do nothing
        if (Double.isNaN(getValue())) {
            return;
        }

        // Fills the background if needed
        if (!isEditionRunning && isEnabled() && isMinMaxColorEnabled()
                && (getMinValue() != 0 || getMaxValue() != 0) && getMinValue() != getMaxValue()) {
            g.setColor(getMinMaxColor());
            g.fillRect(0, 0, (int) (getWidth() * (Math.abs(getValue() - getMinValue()) / (Math.abs(getMaxValue()
                    - getMinValue())))), getHeight());
        } else {
            g.setColor(getBackground());
            g.fillRect(0, 0, getWidth(), getHeight());
        }

        // Writes the string
        g.setColor(isEnabled() ? getForeground() : WheelSwitch.DISABLE_COLOR);
        String s = decimalFormat.format(getValue());

        // Aligns to the right
        for (int i = s.length(); i < wheelSwitch.getFormat().length(); i++) {
            s = " " + s;
        }
        // Draws the text baseline at three quarters of the height.
        g.drawString(s, 0, (getHeight() * 3) / 4);

        // The border is red while editing, gray when the WheelSwitch has the focus, and otherwise
        // matches the background, so it does not show.
        if (isEditionRunning) {
            g.setColor(EDIT_FOREGROUND);
        } else if (wheelSwitch.hasFocus()) {
            g.setColor(Color.GRAY);
        } else {
            g.setColor(getBackground());
        }

        g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
    }
}
