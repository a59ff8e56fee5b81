package cern.accsoft.gui.beans;

import cern.accsoft.commons.util.StringUtils;
import cern.accsoft.gui.beans.spi.StringUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontFormatException;
import java.io.IOException;
import java.text.DecimalFormat;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Digits extends JPanel {

    private static final long serialVersionUID = -2311732012029574169L;
    private static final String EMPTY_STRING = "";

    private static final Logger LOGGER = LoggerFactory
	    .getLogger(Digits.class);

    /** Minimun font size. */
    private static final int MIN_FONTSIZE = 16;
    /** Minimun title font size. */
    private static final int MIN_TITLE_FONTSIZE = 8;
    /** Default title font size. */
    public static final int DEFAULT_TITLE_FONTSIZE = 11;

    /** Default title font. */
    private static final Font TITLE_FONT = new Font(
	    "Lucida sans typewriter", Font.PLAIN, DEFAULT_TITLE_FONTSIZE);

    /** Border to use if no title is set. */
    private static final Border NULL_BORDER = BorderFactory
	    .createEtchedBorder();

    /** Default border to use */
    private final Border DEFAULT_BORDER = BorderFactory
	    .createTitledBorder(EMPTY_STRING);

    public enum DigitsColorThemes {
	THEME_UNDEFINED("UNDEFINED", Color.BLACK, Color.GREEN),
	THEME_GREEN("GREEN", new Color(182, 210, 135), new Color(92, 131, 68)),
	THEME_DARKGREEN("DARKGREEN", new Color(125, 161, 89), new Color(92,
		131, 70)),
	THEME_BLUE("BLUE", new Color(160, 212, 234), new Color(94, 146, 168)),
	THEME_DARKBLUE("DARKBLUE", new Color(10, 56, 105), new Color(38, 181,
		198)),
	THEME_BROWN("BROWN", new Color(231, 224, 178), new Color(193, 186, 144)),
	THEME_GRAY("GRAY", new Color(220, 220, 220), new Color(160, 160, 160)),
	THEME_GREEN2("GREEN2", new Color(0, 86, 48), new Color(4, 153, 95)),
	THEME_DARKGRAY("DARKGRAY", new Color(175, 185, 177), new Color(80, 100,
		80)),;

	String name;
	Color background;
	Color foreground;

	DigitsColorThemes(String name, Color background, Color foreground) {
	    this.name = name;
	    this.background = background;
	    this.foreground = foreground;
	}

	public String getName() {
	    return name;
	}

	public Color getBackground() {
	    return background;
	}

	public Color getForeground() {
	    return foreground;
	}

    }

    /** Identifier of the undefined color set. */
    public static final int UNDEFINED = DigitsColorThemes.THEME_UNDEFINED
	    .ordinal();
    /** Identifier of the green color set. */
    public static final int GREEN = DigitsColorThemes.THEME_GREEN.ordinal();
    /** Identifier of the dark green color set. */
    public static final int DARKGREEN = DigitsColorThemes.THEME_DARKGREEN
	    .ordinal();
    /** Identifier of the blue color set. */
    public static final int BLUE = DigitsColorThemes.THEME_BLUE.ordinal();
    /** Identifier of the dark blue color set. */
    public static final int DARKBLUE = DigitsColorThemes.THEME_DARKBLUE
	    .ordinal();
    /** Identifier of the brown color set. */
    public static final int BROWN = DigitsColorThemes.THEME_BROWN.ordinal();
    /** Identifier of the gray color set. */
    public static final int GRAY = DigitsColorThemes.THEME_GRAY.ordinal();
    /** Identifier of the green color set 2. */
    public static final int GREEN2 = DigitsColorThemes.THEME_GREEN2.ordinal();
    /** Identifier of the dark gray color set. */
    public static final int DARKGRAY = DigitsColorThemes.THEME_DARKGRAY
	    .ordinal();

    private DigitsColorThemes colorTheme = DigitsColorThemes.THEME_UNDEFINED;

    private Font digitFont = null;
    private Font digitUnitsFont = null;

    /** The value defined by the user. */
    private double value = Double.NaN;

    /** The string representing the value of this Digit object. */
    private String stringValue = "NaN";

    private static final String DEFAULTFORMAT = "#####0.00";
    /**
     * The minimal acceptable value. MIN_VALUE if there is no specific minimal
     * value.
     */
    private double minValue = -Double.MAX_VALUE;
    /**
     * The maximal acceptable value. MAX_VALUE if there is no specific maximal
     * value.
     */
    private double maxValue = Double.MAX_VALUE;

    /** The current format. */
    private String format = DEFAULTFORMAT;

    /** The decimal formatter used to show this digit object. */
    private DecimalFormat decimalFormat;

    private JLabel digitLabel = null;
    private JLabel suffixLabel = null;
    private String suffixString;
    private JPanel componentsPanel;

    private int titleFontSize = DEFAULT_TITLE_FONTSIZE;

    public Digits() {
	this(40, DigitsColorThemes.THEME_UNDEFINED);
    }

    @Deprecated
    public Digits(int fontSize, int colorTheme) {
	this(fontSize, getDigitsColorThemeForIndex(colorTheme));
    }

    public Digits(int fontSize, DigitsColorThemes colorTheme) {
	super();

	// digitFont is always null at this point in construction, so the bundled font is always
	// loaded, and a load failure falls back to the panel's default font.
	if (this.digitFont == null) {
	    try {
		this.digitFont = Font.createFont(
			java.awt.Font.TRUETYPE_FONT, Digits.class
				.getResourceAsStream("resources/Digits.ttf"));
	    } catch (FontFormatException ex) {
		this.digitFont = super.getFont();// Takes default font

		if (Digits.LOGGER.isErrorEnabled()) {
		    Digits.LOGGER.error("Digits, font creation error ", ex);
		}
	    } catch (IOException ex) {
		this.digitFont = super.getFont();// Takes default font

		if (Digits.LOGGER.isErrorEnabled()) {
		    Digits.LOGGER.error("Digits, font creation error ", ex);
		}
	    }
	}

	this.digitUnitsFont = digitFont;

	/** create all subpanels */
	this.digitLabel = new JLabel("???", SwingConstants.RIGHT);
	this.digitLabel.setBorder(BorderFactory.createEmptyBorder(1, 3, 1, 5));
	this.digitLabel.setOpaque(true);

	this.suffixLabel = new JLabel("???", SwingConstants.LEFT);
	this.suffixLabel.setBorder(BorderFactory.createEmptyBorder(1, 3, 1, 3));
	this.suffixLabel.setOpaque(true);

	/** Attach all label to the main panel */
	this.componentsPanel = new JPanel();
	this.componentsPanel.setLayout(new BorderLayout());
	this.componentsPanel.add(this.digitLabel, BorderLayout.CENTER);
	this.componentsPanel.add(this.suffixLabel, BorderLayout.EAST);

	setLayout(new BorderLayout());

	this.add(this.componentsPanel, BorderLayout.CENTER);

	this.decimalFormat = new DecimalFormat();
	// The decimal formatter has to exist before setFormat, which applies the pattern and then
	// calls setValue.
	this.setFormat(getFormat());

	setFontSize(fontSize);

	setDigitsColorTheme(colorTheme);

	// An empty prefix installs the etched border, because setBorder is overridden to ignore
	// outside borders.
	this.setPrefixString(EMPTY_STRING);
    }

    @Deprecated
    public int getColorTheme() {
	return this.colorTheme.ordinal();
    }

    public DigitsColorThemes getDigitsColorTheme() {
	return this.colorTheme;
    }

    @Deprecated
    public void setColorTheme(int colorTheme) {
	this.colorTheme = getDigitsColorThemeForIndex(colorTheme);
	setBackground(this.colorTheme.background);
	setForeground(this.colorTheme.foreground);
    }

    public void setDigitsColorTheme(DigitsColorThemes colorTheme) {
	this.colorTheme = colorTheme;
	setBackground(this.colorTheme.background);
	setForeground(this.colorTheme.foreground);
    }

    @Override
    public void setBackground(Color background) {
	if (this.digitLabel != null) {
	    this.digitLabel.setBackground(background);
	}
	if (this.suffixLabel != null) {
	    this.suffixLabel.setBackground(background);
	}

    }

    /** Set foreground only to the labels. */
    private void setForegroundInternal(Color foreground) {
	if (this.digitLabel != null) {
	    this.digitLabel.setForeground(foreground);
	}
	if (this.suffixLabel != null) {
	    this.suffixLabel.setForeground(foreground);
	}

    }

    @Override
    public void setForeground(Color foreground) {
	super.setForeground(foreground);
	setForegroundInternal(foreground);
    }

    @Override
    public Font getFont() {
	return this.digitFont;
    }

    @Override
    public void setFont(Font font) {
	// The argument is ignored; the labels always get the fonts that setFontSize derived.
	if (this.digitLabel != null) {
	    this.digitLabel.setFont(this.digitFont);
	}
	if (this.suffixLabel != null) {
	    this.suffixLabel.setFont(this.digitUnitsFont);
	}

    }

    public int getFontSize() {
	return this.digitFont.getSize();
    }

    public void setFontSize(int fontSizeArg) {
	int fontSize = fontSizeArg;
	if (fontSize < MIN_FONTSIZE) {
	    fontSize = MIN_FONTSIZE;
	}
	this.digitFont = this.digitFont.deriveFont((float) fontSize);
	// The units label is 4 points smaller, e.g. 40 becomes 36; sizes are clamped to at least 16,
	// so the units font is at least 12.
	this.digitUnitsFont = this.digitFont.deriveFont(fontSize - 4F);
	setFont(this.digitFont);
    }

    @Override
    public void setBorder(Border border) {
	// The border is managed internally through the prefix string
    }

    public int getTitleFontSize() {
	return this.titleFontSize;
    }

    public void setTitleFontSize(int titleFontSize) {
	this.titleFontSize = titleFontSize;
	if (this.titleFontSize < MIN_TITLE_FONTSIZE) {
	    this.titleFontSize = MIN_TITLE_FONTSIZE;
	}
	if (getBorder() instanceof TitledBorder) {
	    ((TitledBorder) getBorder()).setTitleFont(TITLE_FONT
		    .deriveFont((float) this.titleFontSize));
	}
    }

    public String getSuffixString() {
	return this.suffixString;
    }

    public void setSuffixString(String suffixString) {
	this.suffixString = suffixString;
	this.suffixLabel.setText(suffixString);
    }

    public String getPrefixString() {
	if (getBorder() instanceof TitledBorder) {
	    return ((TitledBorder) getBorder()).getTitle().trim();
	} else {
	    return EMPTY_STRING;
	}
    }

    public void setPrefixString(String prefixString) {
	if (!StringUtils.hasLength(prefixString)) {
	    super.setBorder(NULL_BORDER);
	} else {
	    if (!(getBorder() instanceof TitledBorder)) {
		super.setBorder(DEFAULT_BORDER);
		// A newly installed titled border gets its title font here; setTitleFontSize changes the
		// font only when a titled border is present.
		setTitleFontSize(getTitleFontSize());
	    }

	    ((TitledBorder) getBorder()).setTitle(EMPTY_STRING + prefixString
		    + EMPTY_STRING);
	}
    }

    /**
     * Get the value of this Digits. * @return double
     */
    public double getValue() {
	return this.value;
    }

    /**
     * Set the value of this Digits. * @param value double
     */
    public void setValue(double value) {
	this.value = value;
	checkValue();
	// stringValue holds the padded label text, or "Err." when the value is NaN.
	this.stringValue = this.digitLabel.getText();
    }

    /**
     * Get the string value of this Digits. * @return String
     */
    public String getStringValue() {

	return this.stringValue;
    }

    /**
     * Set the string value of this Digits. * @param stringValue String
     */
    public void setStringValue(String stringValue) {

	this.stringValue = stringValue;
	try {
	    this.value = Double.parseDouble(this.stringValue);
	} catch (Exception e) {
	    // It's not numeric to be represented
	}

	// Puts the theme foreground back after setError turned the labels red.
	if (!this.digitLabel.getForeground().equals(getForeground())) {
	    setForegroundInternal(getForeground());
	}

	String formatedValue = stringValue;

	// Left-pads to the format length just as checkValue does; an unparsable string keeps the
	// previous numeric value.
	for (int i = stringValue.length(); i < getFormat().length(); i++) {
	    formatedValue = " " + formatedValue;
	}

	this.digitLabel.setText(formatedValue);

	if (EMPTY_STRING.equals(this.suffixLabel.getText())) {
	    this.suffixLabel.setText(getSuffixString());
	}
    }

    public void setError(String error) {
	setForegroundInternal(Color.red);
	this.digitLabel.setText("Err.");
	this.suffixLabel.setText("");
    }

    private double roundDouble(double valueArg) {
	double value = valueArg;
	long ll = 0;

	// Number of digits after the '.' in the format; with no '.', indexOf is -1, power equals the
	// length, and the value is rounded to an integer. Example: "#####0.00" gives 9-6-1 = 2, so
	// precision is 100.
	int power = this.format.length() - this.format.indexOf(".") - 1;
	if (power == this.format.length()) {
	    power = 0;
	}
	int precision = (int) Math.pow(10, power);

	// Adds 0.5 before truncation, so 1.2370 at precision 100 becomes 124.2,
	// which truncates to 124 and gives 1.24. Zero stays 0.
	if (value > 0) {
	    ll = (long) ((value * precision) + 0.5);
	}
	if (value < 0) {
	    ll = (long) ((value * precision) - 0.5);
	}

	return (double) ll / precision;
    }

    private void checkValue() {
	String formatedValue = EMPTY_STRING;

	// Is it a number?
	if (!Double.isNaN(this.value)) {

	    this.value = roundDouble(this.value);

	    // Clamping happens after rounding; with unset limits the bounds come from the format, e.g.
	    // "#####0.00" clamps to plus or minus 999999.99.
	    if (this.value < getMinValue()) {
		this.value = getMinValue();
	    }

	    if (this.value > getMaxValue()) {
		this.value = getMaxValue();
	    }

	    formatedValue = this.decimalFormat.format(this.value);

	    // Left-pads with spaces up to the format length so the right-aligned digits keep a steady
	    // width.
	    for (int i = formatedValue.length(); i < getFormat().length(); i++) {
		formatedValue = " " + formatedValue;
	    }

	    if (!this.digitLabel.getForeground().equals(getForeground())) {
		setForegroundInternal(getForeground());
	    }

	    this.digitLabel.setText(formatedValue);

	    if (EMPTY_STRING.equals(this.suffixLabel.getText())) {
		this.suffixLabel.setText(getSuffixString());
	    }

	} else {// If it isn't a number, show an error in red
	    // The "?" string built here is passed to setError, which ignores it and shows "Err." in
	    // red.
	    for (int i = 0; i < getFormat().length(); i++) {
		formatedValue = "?" + formatedValue;
	    }

	    setError(formatedValue);
	}

    }

    /**
     * The decimal format of this digit is used every time the data changes in
     * order to show a corresponding digits lenght. * @param format java.lang.
     * String
     */
    public void setFormat(String format) {
	// Removing all spaces and put "" is
	// in case of null or ""

	this.format = StringUtilities.removeBlank(format);

	StringBuffer sbFormat = new StringBuffer();

	// Computes the format given knowing the minValue and maxValue of this
	// Digits
	if (((this.minValue == -Double.MAX_VALUE)
		&& (this.maxValue == Double.MAX_VALUE))
		|| (this.minValue == 0)
		|| (this.minValue == 0)) {

	    if (isNegative(this.format)) {
		sbFormat.append(this.format.substring(1));
	    } else {
		sbFormat.append(this.format);
	    }

	} else {
	    // The minVal and maxValue are defined

	    int intPart = Math.max(getIntPartSize(getMinValue()),
		    getIntPartSize(getMaxValue()));

	    for (int i = 1; i < intPart; i++) {
		sbFormat.append("#");
	    }
	    sbFormat.append("0");

	    // If an the decimal seprator exists then...
	    if (getDecimalSeparatorPosition(this.format) != -1) {
		sbFormat.append(".");

		int decimalPart = getDecimalPartSize(this.format);

		// The loop starts at 1, so this yields one '0' fewer than the decimal-part count that was
		// computed.
		for (int i = 1; i < decimalPart; i++) {
		    sbFormat.append("0");
		}
	    }

	}

	this.format = sbFormat.toString();

	this.decimalFormat.applyPattern(this.format);
	// updates the value to show eventually
	setValue(getValue());
    }

    public String getFormat() {
	return this.format;
    }

    /**
     * Returns the position of the '.' sign in the format.
     * 
     * @return an integer
     */
    private int getDecimalSeparatorPosition(String formatArg) {
	if (formatArg.indexOf(".") == -1) {
	    return -1;
	} else {
	    return formatArg.indexOf(".")
		    - (isNegative(formatArg) ? 1 : 0);
	}
    }

    /**
     * Gets the size of the integer part of the given value.
     * 
     * @param valueArg
     * @return an integer
     */
    private int getIntPartSize(double valueArg) {
	return getDecimalSeparatorPosition(Double.toString(Math.abs(valueArg)));
    }

    /**
     * Gets the size of the decimal part in the format given
     * 
     * @param formatArg
     * @return an integer
     */
    private int getDecimalPartSize(String formatArg) {
	if (getDecimalSeparatorPosition(formatArg) == -1) {
	    return 0;
	} else {
	    return formatArg.length()
		    - getDecimalSeparatorPosition(formatArg)
		    - (isNegative(formatArg) ? 1 : 0);
	}
    }

    private boolean isNegative(String formatArg) {
	return formatArg.indexOf("-") != -1;
    }

    public void setMaxValue(double maxValue) {
	this.maxValue = maxValue;
	setFormat(this.format);
    }

    public double getMaxValue() {
	// Double.MAX_VALUE means no limit was set, so the widest value the format can show is used,
	// e.g. "#0.0" gives 99.9.
	if (this.maxValue == Double.MAX_VALUE) {
	    return getFormatedMaxValue(this.format);
	} else {
	    return this.maxValue;
	}
    }

    /** Computes the largest value the given format can show. */
    private double getFormatedMaxValue(String formatArg) {
	String localFormat = formatArg;
	if (localFormat == null) {
	    return 0;
	}

	localFormat = localFormat.trim();
	StringBuffer sbFormat = new StringBuffer();
	for (int i = 0; i < localFormat.length(); i++) {
	    if (localFormat.charAt(i) == '.') {
		sbFormat.append(".");
	    } else if (localFormat.charAt(i) == '-') {
		// CONTINUE
	    } else {
		sbFormat.append("9");
	    }
	}
	// A format made only of '-' or of blanks leaves an empty string here, which Double.valueOf
	// rejects with NumberFormatException.
	return Double.valueOf(sbFormat.toString());
    }

    public void setMinValue(double minValue) {
	this.minValue = minValue;
	setFormat(this.format);
    }

    public double getMinValue() {
	if (this.minValue == -Double.MAX_VALUE) {
	    return -getFormatedMaxValue(this.format);
	} else {
	    return this.minValue;
	}
    }

    /**
     * Unknown indices fall back to the undefined theme rather than failing.
     */
    private static DigitsColorThemes getDigitsColorThemeForIndex(int colorTheme) {
	for (DigitsColorThemes digitsColorTheme : DigitsColorThemes.values()) {
	    if (digitsColorTheme.ordinal() == colorTheme) {
		return digitsColorTheme;
	    }
	}
	return DigitsColorThemes.THEME_UNDEFINED;
    }
}
