/*
 * Offers the Digits color themes as a bean property editor. The stored value is an Integer holding
 * a theme's ordinal, while the tag list and the text form use each theme's name, so getAsText and
 * setAsText convert between the two.
 */
package cern.accsoft.gui.beans;

import java.beans.PropertyEditorSupport;

public class DigitsColorChooser extends PropertyEditorSupport {

    @Override
    public String[] getTags() {
	String[] tags = new String[Digits.DigitsColorThemes.values().length];
	int i = 0;
	for (Digits.DigitsColorThemes digitsColorTheme : Digits.DigitsColorThemes.values()) {
	    tags[i] = digitsColorTheme.name;
	    i++;
	}

	return tags;
    }

    @Override
    public String getJavaInitializationString() {
	final Object value = getValue();
	for (Digits.DigitsColorThemes digitsColorTheme : Digits.DigitsColorThemes.values()) {
	    // Matches by Integer ordinal, so the returned string is the same number the deprecated int
	    // constants such as Digits.GREEN carry; a value matching no theme gives null.
	    if (value.equals(new Integer(digitsColorTheme.ordinal()))) {
		return String.valueOf(digitsColorTheme.ordinal());
	    }
	}
	return null;
    }

    @Override
    public String getAsText() {
	final Object value = getValue();
	for (Digits.DigitsColorThemes digitsColorTheme : Digits.DigitsColorThemes.values()) {
	    if (value.equals(new Integer(digitsColorTheme.ordinal()))) {
		return digitsColorTheme.name;
	    }
	}
	return null;
    }

    @Override
    public void setAsText(String text) throws IllegalArgumentException {
	for (Digits.DigitsColorThemes digitsColorTheme : Digits.DigitsColorThemes.values()) {
	    if (text.equals(digitsColorTheme.name)) {
		setValue(new Integer(digitsColorTheme.ordinal()));
		return;
	    }
	}

	// Any text that equals no theme name, including a difference in case, is rejected here.
	throw new IllegalArgumentException();
    }
}
