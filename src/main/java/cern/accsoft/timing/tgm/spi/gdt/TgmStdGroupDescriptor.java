package cern.accsoft.timing.tgm.spi.gdt;

import cern.accsoft.timing.tgm.TgmException;
import cern.accsoft.timing.tgm.TgmGroupDescriptor;
import cern.accsoft.timing.tgm.TgmIllegalParameterException;
import cern.accsoft.timing.tgm.TgmLine;
import cern.accsoft.timing.tgm.TgmNoLongerValidException;
import cern.accsoft.timing.tgm.spi.TgmGroupDescriptorSI;
import cern.accsoft.timing.tgm.spi.TgmLineSI;

import java.util.Vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class holding the description of a timing Group.
 */
public class TgmStdGroupDescriptor implements TgmGroupDescriptorSI {

	private static final Logger LOGGER = LoggerFactory.getLogger(TgmStdGroupDescriptor.class);
	
    /**
     * SerialID.
     */
	static final long serialVersionUID = 5426067419685803608L;

	/**
	 * Name of Group, i.e SPS.
	 */
	private String name;

	/**
	 * Comment associate with this group.
	 */
	private String comment;

	/**
	 * Minimum value that can be associate with this group.
	 */
	private int minValue;

	/**
	 * Maximum alue that can be associate with that group.
	 */
	private int maxValue;

	/**
	 * Default value that will be used.
	 */
	private int defaultValue;

	/**
	 * How value are format for this group.
	 */
	private byte format;

	/**
	 * Lines defined for this group.
	 */
	private Vector<TgmLine> lines = new Vector<TgmLine>();

	/**
	 * Treatement value.
	 */
	private byte treatment;

	/**
	 * True if the group is variable.
	 */
	private boolean variable;

	/**
	 * Number of bits/lines of the group.
	 */
	private byte size;

	/**
	 * Validity flag.
	 */
	private boolean valid;

	/**
	 * Create a group descriptor based on the provided parameters.
	 * 
	 * @param aName
	 *            group name
	 * @param aComment
	 *            comment, optional, can be null
	 * @param aFormat
	 *            one of BITPATTERN (0), VALUE (1) or EXCLUSIVE (2)
	 * @param aSize
	 *            number of theoretical bits/lines
	 * @param aTreatment
	 *            one of OPERATOR (0), RUNTIME (1), OPTION (2) or AUTO (3)
	 * @param aMinValue
	 *            minimum value
	 * @param aMaxValue
	 *            maximum value
	 * @param aDefValue
	 *            default value
	 * @param isVariable
	 *            true if group is variable
	 * @throws TgmIllegalParameterException
	 *             when bad parameter
	 */

	public TgmStdGroupDescriptor(String aName, String aComment, byte aFormat, byte aSize, byte aTreatment,
			int aMinValue, int aMaxValue, int aDefValue, boolean isVariable) throws TgmIllegalParameterException {
		valid = true;
		// Check param correctness
		if (aName == null) {
			throw new TgmIllegalParameterException(this, 1, "Null parameter");
		}

		// The name is stored in upper case, and getLine also upper-cases its argument before
		// comparing.
		this.name = aName.toUpperCase();
		this.comment = (aComment == null) ? "" : aComment;
		this.size = aSize;
		// Treatment must be 0 to 3; it indexes treatmentString, which is why getTreatmentAsString
		// needs no range check.
		switch (aTreatment) {
		case TREATMENT_OPERATOR:
			break;
		case TREATMENT_RUN_TIME:
			break;
		case TREATMENT_AUTO:
			break;
		case TREATMENT_OPTION:
			break;
		default:
			throw new TgmIllegalParameterException(this, 5, "Group " + aName + ": bad group treatment ("
					+ aTreatment + ")");
		}

		this.treatment = aTreatment;

		switch (aFormat) {
		case FORMAT_BIT_PATTERN:
		case FORMAT_NUMERIC_VALUE:

			if (aMinValue < 0) {
				throw new TgmIllegalParameterException(this, 6, "Group " + aName + ": min value (" + aMinValue
						+ ") must be greater than 0");
			}
			// The upper bound is 1 << size, which is 2 to the power size, so that the maximum fits
			// in size bits. Example: with size 4 the bound is 16, so maxValue can be at most 15.
			if (aMaxValue >= (1 << aSize)) {
				throw new TgmIllegalParameterException(this, 7, "Group " + aName + ": max value (" + aMaxValue
						+ ") must be less than " + (1 << aSize));
			}
			break;
		case FORMAT_EXCLUSIVE:

			// For exclusive groups the minimum must be at least 1 and the maximum at most size,
			// matching the 1-based line values in getGroupValueAsString.
			if (aMinValue <= 0) {
				throw new TgmIllegalParameterException(this, 6, "Group " + aName + ": min value (" + aMinValue
						+ ") must be greater or equal to 0");
			}
			if (aMaxValue > aSize) {
				throw new TgmIllegalParameterException(this, 7, "Group " + aName + ": max value (" + aMaxValue
						+ ") must be less or equal to " + aSize);
			}
			break;
		default:
			throw new TgmIllegalParameterException(this, 3, "Group " + aName + ": bad group format (" + aFormat + ")");
		}
		// Checked only after the format rules, so a format error is reported first.
		if (aMinValue > aMaxValue) {
			throw new TgmIllegalParameterException(this, 6, "Group " + aName + ": min value must be less or equal to max value");
		}

		this.format = aFormat;
		this.minValue = aMinValue;
		this.maxValue = aMaxValue;
		// This throws only when the default is both below the minimum and above the maximum, which
		// cannot happen once min <= max holds.
		if (aDefValue < aMinValue && aDefValue > aMaxValue) {
			throw new TgmIllegalParameterException(this, 8, "Group " + aName + ":default value out of min/max values");
		}
		else {
			this.defaultValue = aDefValue;
		}

		this.variable = isVariable;

	} // Constructor

	/**
	 * Get an array containing the lines for this TgmGroup.
	 * 
	 * @return Array of lines.
	 * @throws TgmNoLongerValidException
	 *             when object no longer valid
	 * 
	 * @see cern.accsoft.timing.tgm.TgmGroupDescriptor#getLines()
	 */
	@Override
	public TgmLine[] getLines() throws TgmNoLongerValidException {
		if (!isValid()) {
			throw new TgmNoLongerValidException();
		}

		int length = this.lines.size();
		// Returns a new array, empty when there are no lines, never null.
		TgmLine[] ln = new TgmLine[length];

		if (length != 0) {

			for (int i = 0; i < length; i++) {

				ln[i] = this.lines.elementAt(i);
			}
		}
		return ln;
	}

	/**
	 * Get a line objet from its name.
	 * 
	 * @param aName
	 *            Name of the line
	 * @return null if not found or a TgmLine object
	 * @throws TgmNoLongerValidException
	 *             when object no longer valid
	 */
	public TgmLine getLine(String aName) throws TgmNoLongerValidException {
		if (!isValid()) {
			throw new TgmNoLongerValidException();
		}

		if (aName != null) {
			int length = this.lines.size();
			String nameU = aName.toUpperCase();

			if (length != 0) {
				for (int i = 0; i < length; i++) {
					TgmLine ln = this.lines.elementAt(i);

					// The line name is not upper-cased here, so a stored line whose name has
					// lower-case letters is never found.
					if (nameU.compareTo(ln.getName()) == 0) {
						return ln;

					}
				}
			}
		}
		return null;

	}

	/**
	 * Get a TgmLine object based on the number of the line.
	 * 
	 * @param lineNumber
	 *            line number
	 * @return TgmLine object
	 * @throws TgmNoLongerValidException
	 *             when object no longer valid
	 */
	public TgmLine getLine(int lineNumber) throws TgmNoLongerValidException {
		if (!isValid()) {
			throw new TgmNoLongerValidException();
		}

		// Line numbers of 0 or less always give null.
		if (lineNumber > 0) {
			int length = this.lines.size();

			if (length != 0) {

				for (int i = 0; i < length; i++) {
					TgmLine ln = this.lines.elementAt(i);

					if (ln.getLineNumber() == lineNumber) {
						return ln;

					}
				}
			}
		}
		return null;
	}

	/**
	 * Returns the lowest value for this group.
	 * 
	 * @return minimum value
	 * @throws TgmNoLongerValidException
	 *             when object no longer valid
	 * 
	 * @see cern.accsoft.timing.tgm.TgmGroupDescriptor#getMinimumValue()
	 */
	@Override
	public int getMinimumValue() throws TgmNoLongerValidException {
		if (!isValid()) {
			throw new TgmNoLongerValidException();
		}
		return this.minValue;
	}

	/**
	 * Returns the maximum value for this group.
	 * 
	 * @return maximum value
	 * @throws TgmNoLongerValidException
	 *             when object no longer valid
	 * @see cern.accsoft.timing.tgm.TgmGroupDescriptor#getMaximumValue()
	 */
	@Override
	public int getMaximumValue() throws TgmNoLongerValidException {
		if (!isValid()) {
			throw new TgmNoLongerValidException();
		}
		return this.maxValue;
	}

	/**
	 * Returns the default value of this group.
	 * 
	 * @return default value
	 * @throws TgmNoLongerValidException
	 *             when object no longer valid
	 * @see cern.accsoft.timing.tgm.TgmGroupDescriptor#getDefaultValue()
	 */
	@Override
	public int getDefaultValue() throws TgmNoLongerValidException {
		if (!isValid()) {
			throw new TgmNoLongerValidException();
		}
		return this.defaultValue;
	}

	/**
	 * Returns the name of this group.
	 * 
	 * @return group name
	 * @throws TgmNoLongerValidException
	 *             when object no longer valid
	 * @see cern.accsoft.timing.tgm.TgmGroupDescriptor#getName()
	 */
	@Override
	public String getName() throws TgmNoLongerValidException {
		if (!isValid()) {
			throw new TgmNoLongerValidException();
		}

		return this.getLName();
	}

	/**
	 * Returns the comment associated with the group.
	 * 
	 * @return group comment
	 * @throws TgmNoLongerValidException
	 *             when object no longer valid
	 * 
	 * @see cern.accsoft.timing.tgm.TgmGroupDescriptor#getComment()
	 */
	@Override
	public String getComment() throws TgmNoLongerValidException {
		if (!isValid()) {
			throw new TgmNoLongerValidException();
		}
		return this.comment;
	}

	/**
	 * Return the format descriptor for this Timing Group.
	 * 
	 * @return format
	 * @throws TgmNoLongerValidException
	 *             when object no longer valid
	 * @see cern.accsoft.timing.tgm.TgmGroupDescriptor#getFormat()
	 */
	@Override
	public byte getFormat() throws TgmNoLongerValidException {
		if (!isValid()) {
			throw new TgmNoLongerValidException();
		}
		return this.format;
	}

	/**
	 * Get the number of bits used to represent this group.
	 * 
	 * @return number of bits used to represent this group.
	 * @throws TgmNoLongerValidException
	 *             when object no longer valid
	 * @see cern.accsoft.timing.tgm.TgmGroupDescriptor#getSize()
	 */
	@Override
	public byte getSize() throws TgmNoLongerValidException {
		if (!isValid()) {
			throw new TgmNoLongerValidException();
		}
		return this.size;
	}

	/**
	 * Return the treatment info of that group/parameter.
	 * 
	 * @return treatment descriptor
	 * @throws TgmNoLongerValidException
	 *             when object no longer valid
	 * 
	 * @see cern.accsoft.timing.tgm.TgmGroupDescriptor#getTreatment()
	 */
	@Override
	public byte getTreatment() throws TgmNoLongerValidException {
		if (!isValid()) {
			throw new TgmNoLongerValidException();
		}
		return this.treatment;
	}

	/**
	 * Return true if the group is variable.
	 * 
	 * @return True if this group can be modified while active, false otherwise
	 * @throws TgmNoLongerValidException
	 *             when object no longer valid
	 * 
	 * @see cern.accsoft.timing.tgm.TgmGroupDescriptor#isVariable()
	 */
	@Override
	public boolean isVariable() throws TgmNoLongerValidException {
		if (!isValid()) {
			throw new TgmNoLongerValidException();
		}
		return this.variable;
	}

	/***
	 * Return true if the object is valid.
	 */

	public boolean isValid() {
		return this.valid;
	}

	/**
	 * Gets the Format of the TgmGroup as a string.
	 * 
	 * @return format String
	 * @throws TgmNoLongerValidException
	 *             when object no longer valid
	 */
	@Override
	public String getFormatAsString() throws TgmNoLongerValidException {
		// The format is indexed directly; this relies on the constructor having limited it to 0 to
		// 2.
		return formatString[(this.getFormat())];
	}

	/**
	 * Gets the treatment of the TgmGroup as a string.
	 * 
	 * @return treatment as string
	 * @throws TgmNoLongerValidException
	 *             when object no longer valid
	 */
	@Override
	public String getTreatmentAsString() throws TgmNoLongerValidException {
		return treatmentString[(this.getTreatment())];
	}

	/**
	 * Gets the local name for the Group (not te full name).
	 * 
	 * @return local group name
	 */
	@Override
	public String getLName() {

		return this.name;
	}

	/**
	 * Invalidate the Object.
	 */

	@Override
	public void invalidate() {
		// Only the first call does any work; after that the lines are not touched again.
		if (this.valid == true) {
			this.valid = false;
			if (this.lines != null) {
				int linesSize = this.lines.size();
				for (int i = 0; i < (linesSize); i++) {
					TgmLineSI l = (TgmLineSI)this.lines.elementAt(i);
					l.invalidate();
				}
			}
		}
	}

	/**
	 * Add a line to this group.
	 * 
	 * @param line
	 *            line to add
	 * @throws TgmException
	 *             Raised in case on problem on adding the lines on this descriptor
	 */
	@Override
	public void addLine(TgmLine line) throws TgmException {
		if (line == null) {
			throw new TgmIllegalParameterException(this, 1, "Null pointer");
		}

		// The format is checked first: value groups throw before any lookup, and bit pattern or
		// exclusive lines must have a number no greater than size.
		switch (format) {
		case FORMAT_BIT_PATTERN:
		case FORMAT_EXCLUSIVE:
			try {
				if (line.getLineNumber() > size) {
					throw new TgmIllegalParameterException(this, 1, "Line number must be less than " + size);
				}
			}
			catch (Exception x) {
				throw new TgmException("Can't add line to group descriptor", x);
			}
			break;
		case FORMAT_NUMERIC_VALUE:
			throw new TgmIllegalParameterException(this, 1, "Numeric groups can't have lines ");
		default:
		}

		// Check if line name an number is not already assigned
		try {
			if (this.getLine(line.getName()) != null) {
				throw new TgmIllegalParameterException(this, 1, "Line name " + line.getName()
						+ " already exist");
			}
			if (this.getLine((int) line.getLineNumber()) != null) {
				throw new TgmIllegalParameterException(this, 1, "Line number " + line.getLineNumber()
						+ " already exist");
			}
			this.lines.addElement(line);
		}
		catch (Exception x) {
			throw new TgmException("Can't add line to group descriptor", x);
		}
	}

	/**
	 * Format as String.
	 */
	private static final String[] formatString = { "BITPATTERN", "VALUE", "EXCLUSIVE" };

	/**
	 * Treatment as String.
	 */
	private static final String[] treatmentString = { "OPERATOR", "RUNTIME", "OPTION", "AUTO" };

	/**
	 * Checks two TgmGroupDescriptor objects for equality.
	 * 
	 * @param d
	 *            A TgmGroupDescriptor.
	 * 
	 * @return true if the objects are equal.
	 */
	@Override
	public boolean equals(Object d) {
		TgmGroupDescriptor gd;
		if (d == null) {
			return false;
		}
		if (!getClass().isInstance(d)) {
			return false;
		}

		gd = (TgmGroupDescriptor) d;

		try {
			if (!name.equals(gd.getName())) {
				return false;
			}

			if (!comment.equals(gd.getComment())) {
				return false;
			}

			if (format != gd.getFormat()) {
				return false;
			}

			if (size != gd.getSize()) {
				return false;
			}

			if (minValue != gd.getMinimumValue()) {
				return false;
			}

			if (maxValue != gd.getMaximumValue()) {
				return false;
			}

			if (defaultValue != gd.getDefaultValue()) {
				return false;
			}

			if (treatment != gd.getTreatment()) {
				return false;
			}

			if (variable != gd.isVariable()) {
				return false;
			}

			// Lines are compared in the order they were added, so the same lines added in a
			// different order do not count as equal.
			TgmLine l[] = getLines();
			TgmLine cl[] = gd.getLines();
			if (l.length != cl.length) {
				return false;
			}

			for (int i = 0; i < l.length; i++) {
				if (!l[i].equals(cl[i])) {
					return false;
				}
			}
		}
		catch (Exception ex) {
			LOGGER.error(ex.getMessage(), ex);
			return false;
		}

		return true;
	}

	/**
	 * Presents GroupDescriptor in a user interpretable string.
	 * 
	 * @return The TgmGroupDescriptor as a user interpretable string.
	 */
	@Override
	public String toString() {
		try {
			String ret = " Name=" + this.getName() + " Comment=" + this.getComment() + "\n" + " Format="
					+ this.getFormatAsString() + " Size=" + this.getSize() + " Treatement=" + this.getTreatmentAsString()
					+ " Min=" + this.getMinimumValue() + " Max=" + this.getMaximumValue() + " Def="
					+ this.getDefaultValue() + "\n" + " Variable=" + this.isVariable() + "\n" + " Lines:\n";
			TgmLine l[] = this.getLines();
			for (int i = 0; i < l.length; i++) {
				ret += l[i].toString() + "\n";
			}
			return ret;
		}
		catch (TgmNoLongerValidException x) {
			return "Object is no longer valid";
		}

	}

	/**
	 * Computes a hash code for this group descriptor.
	 * 
	 * @return the computed hash code
	 */
	@Override
	public int hashCode() {
		// Based on the name, which descriptors that are equal always share.
		return name.hashCode();
	}

	/**
	 * The static method gets the subject String representation of the format. Returns null if the format isn't valid.
	 * 
	 * @param format
	 *            to convert
	 * @return format as String
	 */
	public static String getFormatToString(byte format) {
		int size = formatString.length;
		if (format >= 0 && format < size) {
			return formatString[format];
		}
		else {
			return null;
		}
	}

	/**
	 * The static method that gets the byte representation of the subject String format. Its return value is a valid format
	 * byte or -1 if the specified format does not exists.
	 * 
	 * @param strFormat
	 *            to convert to byte
	 * @return -1 when format not found, else the format
	 */
	public static byte getStringToFormat(String strFormat) {
		// The counter follows the array position, so a match returns that entry's index; the
		// search ignores case.
		byte format = 0;
		for (String str :formatString ) {
			// A null argument throws NullPointerException.
			if (strFormat.equalsIgnoreCase(str)) {
				return format;
			}
			format++;
		}
		return -1;
	}

	/**
	 * The static method gets the subject String representation of the treatment. Returns null if the treatment isn't valid.
	 * 
	 * @param treatment
	 *            to convert
	 * @return the treatment as String
	 */
	public static String getTreatmentToString(byte treatment) {
		int size = treatmentString.length;
		if (treatment >= 0 && treatment < size) {
			return treatmentString[treatment];
		}
		else {
			return null;
		}
	}

	/**
	 * The static method that gets the byte representation of the subject String treatment. Its return value is a valid
	 * treatment byte or -1 if the specified treatment does not exists.
	 * 
	 * @param strTreatment
	 *            to convert
	 * @return -1 when treatment not found, else the byte
	 */
	public static byte getStringToTreatment(String strTreatment) {
		byte treatment = 0;
		for (String str : treatmentString) {
			if (strTreatment.equalsIgnoreCase(str)) {
				return treatment;
			}
			treatment++;
		}
		return -1;
	}

}
