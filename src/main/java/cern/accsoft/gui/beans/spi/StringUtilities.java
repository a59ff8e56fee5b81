package cern.accsoft.gui.beans.spi;

import java.util.Enumeration;

/**
 * In this class should be placed all functionalities to deal with strings and
 * arrays of strings to implement all the required functionalities of parsing
 * information given as strings into some more structured data objects.
 * 
 */
public class StringUtilities {

	/**
	 * Empty string constant used in the bean code instead of "" to call in
	 * particular String related methods when one can refer to the same instance
	 * all the time.
	 */
	public static final String NULL_STRING = "";

	/**
	 * Empty string array constant used in the bean code instead of new String []
	 * {} to call in particular String related methods when one can refer to the
	 * same instance all the time.
	 */
	public static final String[] NULL_STRING_ARRAY = new String[] {};

	/**
	 * Empty string array constant used in the bean code instead of new String [][]
	 * {} to call in particular String related methods when one can refer to the
	 * same instance all the time.
	 */
	public static final String[][] NULL_STRING_ARRAY_ARRAY = new String[][] {};

	/**
	 * End of line character used as the default delimiter.
	 */
	private static final String CHAR_CR = "\n";

	/**
	 * Hidden Constructor to avoid instantiation by mistake.
	 */
	private StringUtilities() {
	}

	/**
	 * This method provides a string string with the values contained with the
	 * String array separated by carriage return.
	 * 
	 * @param string
	 *            The input String array.
	 * @return <code>String</code> The equivalent String with fields separated
	 *         by Carriage Return.
	 */
	public static final String stringArrayToString(String[] string) {
		return stringArrayToString(string, CHAR_CR);
	}

	/**
	 * This method creates a String array representation from a string where
	 * each field is separated by Carriage Return.
	 * 
	 * @param string
	 *            The input String.
	 * @return <code>String []</code> The converted string to a String array.
	 */
	public static final String[] stringToStringArray(String string) {
		return stringToStringArray(string, CHAR_CR);
	}

	/**
	 * This method provides a string string with the values contained with the
	 * String array, each followed by the given delimiter.
	 * 
	 * @param s
	 *            The input String array.
	 * @param delimiterString
	 *            The delimiterString used for separating the values.
	 * @return <code>String</code> The equivalent String with fields separated
	 *         by the delimiter.
	 */
	public static final String stringArrayToString(String[] s, String delimiterString) {
		int i;

		StringBuffer strBuffer = new StringBuffer();

		if (s != null) {
			for (i = 0; i < s.length; i++) {
				// Each element is followed by the delimiter, including the last, so {"a","b"} with
				// "\n" gives "a\nb\n". A null array gives "".
				strBuffer.append(s[i] + delimiterString);
			}
		}

		return strBuffer.toString();
	}

	/**
	 * This method creates a String array representation from a string where
	 * each field is separated by the given delimiter.
	 * 
	 * @param string
	 *            The input String.
	 * @param delimiterString
	 *            The delimiterString used to separate the different columns.
	 * @return <code>String []</code> The converted string to a String array.
	 */
	public static final String[] stringToStringArray(String string, String delimiterString) {
		int numberColumns = 0;
		int pos = 0;
		int lastpos = 0;

		// initialize positions to zero
		pos = lastpos = 0;

		// counts number of delimiterStrings in string
		while ((pos = string.indexOf(delimiterString, pos)) != -1) {
			numberColumns++;
			// The next field starts right after the whole delimiter.
			lastpos = pos + delimiterString.length();
			pos += delimiterString.length();
		}
		// A trailing part after the last delimiter is a field of its own; a trailing delimiter
		// does not add an empty field. For example, "a\nb" and "a\nb\n" both give {"a","b"}, and
		// "" gives an empty array.
		if (lastpos < string.length()) {
			numberColumns++;
		}

		// creates output array with number of delimiterStrings + 1 dimensions
		String[] strArray = new String[numberColumns];

		pos = lastpos = 0;
		numberColumns = 0;

		// Second pass fills the array with the same boundaries that the first pass counted.
		while ((pos = string.indexOf(delimiterString, pos)) != -1) {
			strArray[numberColumns] = string.substring(lastpos, pos);
			numberColumns++;
			lastpos = pos + delimiterString.length();
			pos += delimiterString.length();
		}
		if (lastpos < string.length()) {
			strArray[numberColumns] = string.substring(lastpos);
		}

		return strArray;
	}

	/**
	 * This method returns a String from the String which format is a series of
	 * tokens separated by a delimiter and it requires to get a value
	 * corresponding to the 'index' position. The first field has index 1. If
	 * the <code>index</code> does not exist the first field is returned.
	 * 
	 * @param stringToParse
	 *            The String to parse.
	 * @param delimiterString
	 *            The expected delimiter String to use during parsing of the
	 *            original <code>String</code>.
	 * @param index
	 *            Index of the <code>String</code> to return.
	 */
	public static String getFieldAtIndex(String stringToParse, String delimiterString, int index) {
		String[] s = stringToStringArray(stringToParse, delimiterString);

		// An out-of-range index falls back to the first field; if the string has no fields this
		// line throws an ArrayIndexOutOfBoundsException.
		if (index < 1 || index > s.length) {
			index = 1;
		}

		return s[index - 1];
	}

	/**
	 * This method converts an enumeration of Strings into a String array.
	 * 
	 * @param inputEnumeration
	 *            The strings to put into the array.
	 */
	public static final String[] enumerationToStringArray(Enumeration<?> inputEnumeration) {
		String[] stringArray = NULL_STRING_ARRAY;
		String[] tmpStringArray = null;
		int i = 0;

		if (inputEnumeration != null) {
			while (inputEnumeration.hasMoreElements()) {

				// The array grows by one element and is copied for every element, so the cost is
				// quadratic in the number of elements.
				tmpStringArray = new String[stringArray.length + 1];
				System.arraycopy(stringArray, 0, tmpStringArray, 0, stringArray.length);
				stringArray = tmpStringArray;

				// Non-String elements cause a ClassCastException.
				stringArray[i] = (String) inputEnumeration.nextElement();

				i++;
			}
		}

		return stringArray;
	}

	/**
	 * This method converts an enumeration of Strings into one String, each
	 * field followed by the given separator.
	 * 
	 * @param inputEnumeration
	 *            The strings contained in the enumeration separated by the
	 *            separator.
	 * @param separator
	 *            The separator used to separate each field taken from the
	 *            enumeration.
	 */
	public static final String enumerationToString(Enumeration<?> inputEnumeration, char separator) {
		StringBuffer strBuffer = null;
		String tmpString = null;
		int i = 0;

		if (inputEnumeration != null) {
			strBuffer = new StringBuffer();
			while (inputEnumeration.hasMoreElements()) {
				// Every element is followed by the separator, so the result ends with it. An empty
				// enumeration gives "".
				tmpString = ((String) inputEnumeration.nextElement()) + separator;
				strBuffer.append(tmpString);
				i++;
			}
			return strBuffer.toString();
		} else {
			return null;
		}
	}

	/**
	 * This method should return a string that is composed of al the strings
	 * given in the enumeration separated by Carriage Return.
	 * <p>
	 * As it stands a call to this method as follows:
	 * </p>
	 * <p>
	 * <code>
	 * Hashtable table; <br>
	 * <br>
	 * ...<br>
	 * <br>
	 * String tmpString = enumerationToString(table.keys());
	 * </code>
	 * </p>
	 * <p>
	 * If the enumeration is <code>null</code> this method will also return
	 * null.
	 * </p>
	 * 
	 * @param inputEnumeration
	 *            The enumeration containing the elements to concatenate into
	 *            one string.
	 */
	public static final String enumerationToString(Enumeration<?> inputEnumeration) {
		if (inputEnumeration != null) {
			return enumerationToString(inputEnumeration, '\n');
		} else {
			return null;
		}
	}

	/**
	 * Add the given textLine at the end of a string array. This method will
	 * dimension the array to contain 1 more element and this is set with the
	 * new given string. This method can be used with both, <code>null</code>
	 * parameters, since in such a case, it will create the array or use the
	 * origin array. However the string cannot be <code>null</code>, otherwise
	 * it will not be added to the end of the string array. If it is
	 * <code>null</code> it will return the original array unmodified.
	 * 
	 * @param origArray
	 *            Original String array where information should be added.
	 * @param stringToAdd
	 *            String to add. Cannot be <code>null</code> otherwise it will
	 *            not be added to the original array.
	 */
	public static final String[] addStringToArray(String[] origArray, String stringToAdd) {
		String tmpArray[] = null;

		// A null string leaves the array as it is, and the same array instance is returned.
		if (stringToAdd == null) {
			return origArray;
		}

		if (origArray == null) {
			// first value....
			origArray = new String[] { stringToAdd };
		} else {
			tmpArray = new String[origArray.length + 1];
			System.arraycopy(origArray, 0, tmpArray, 0, origArray.length);
			tmpArray[origArray.length] = stringToAdd;
			// Always returns a new array; the input array is never changed.
			origArray = tmpArray;
		}

		return origArray;
	}

	/**
	 * A given string in the String array is searched and if it is contained in
	 * the given String array its last occurrence will be removed from it and a
	 * new String array returned to work with with the element removed. If the
	 * given string is not contained then the String array returned will be the
	 * original array <code>origArray</code>. If <code>origArray</code> is
	 * <code>null</code> it will also return <code>null</code>.
	 * 
	 * @param origArray
	 *            Original String array where information should be removed.
	 * @param stringToRemove
	 *            String to remove.
	 */
	public static final String[] removeStringFromArray(String[] origArray, String stringToRemove) {
		String tmpArray[] = null;
		int i = 0;
		int elementNumber = -1;

		// A null string means nothing to remove, so the same array instance is returned.
		if (stringToRemove == null) {
			// nothing to remove: return the original array
			return origArray;
		}

		if (origArray == null) {
			return null;
		} else {
			// search for the element:
			elementNumber = -1;
			// Searches from the end so that only the last occurrence is removed; a null element in
			// the array causes a NullPointerException.
			for (i = origArray.length - 1; i >= 0; i--) {
				if (origArray[i].equals(stringToRemove)) {
					elementNumber = i;
					break;
				}
			}

			if (elementNumber != -1) {
				tmpArray = new String[origArray.length - 1];
				System.arraycopy(origArray, 0, tmpArray, 0, elementNumber);
				// Skipped when the last element is removed, since there is no tail to copy.
				if (elementNumber < tmpArray.length) {
					System.arraycopy(origArray, elementNumber + 1, tmpArray, elementNumber,
							tmpArray.length - elementNumber);
				}
				origArray = tmpArray;
			}
		}
		return origArray;
	}

	/**
	 * This method determines if a string is included in the array of strings.
	 * 
	 * @param origArray
	 *            String array to search in.
	 * @param stringToCheck
	 *            String to look for.
	 */
	public static final boolean isContainedInArray(String origArray[], String stringToCheck) {
		int i = 0;

		if (origArray != null && stringToCheck != null) {
			for (i = 0; i < origArray.length; i++) {
				// A null element in the array causes a NullPointerException here.
				if (origArray[i].equals(stringToCheck)) {
					return true;
				}
			}
		}

		return false;
	}

	/*** Other useful String extensions at the moment being used ***/

	/**
	 * Method that removes the specified character from the the given string.
	 */
	public static String removeChar(String stringToParse, char charToRemove) {
		StringBuffer strBuffer = new StringBuffer();

		// A null stringToParse causes a NullPointerException.
		for (int i = 0; i < stringToParse.length(); i++) {
			if (stringToParse.charAt(i) != charToRemove) {
				strBuffer.append(stringToParse.charAt(i));
			}
		}

		return strBuffer.toString();
	}

	/**
	 * Method that removes the blanks from the the given string.
	 */
	public static String removeBlank(String stringToParse) {
		return removeChar(stringToParse, ' ');
	}

	/**
	 * replaces text in the string
	 * 
	 * @param original
	 *            the source
	 * @param from
	 *            the sequence to replace
	 * @param to
	 *            the replaced sequence
	 * @return the result
	 */
	public static String replace(String original, String from, String to) {
		int start = original.indexOf(from);
		// With no match the same instance is returned.
		if (start == -1)
			return original;
		int lf = from.length();
		char[] targetChars = original.toCharArray();
		StringBuffer buffer = new StringBuffer();
		int copyFrom = 0;
		while (start != -1) {
			buffer.append(targetChars, copyFrom, start - copyFrom);
			buffer.append(to);
			// Searching continues after the replaced text, so matches never overlap and the
			// inserted text is never scanned again; for example, replacing "aa" with "a" in "aaaa"
			// gives "aa".
			copyFrom = start + lf;
			start = original.indexOf(from, copyFrom);
		}
		buffer.append(targetChars, copyFrom, targetChars.length - copyFrom);
		return buffer.toString();
	}

}
