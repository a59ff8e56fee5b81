package cern.accsoft.timing.tgm;

import java.io.Serializable;

/**
 * Describes the format, range, default and possible lines of a group. Like TgmGroup, its accessors
 * throw once the object is no longer valid, and isValid reports this without throwing.
 */
public interface TgmGroupDescriptor extends Serializable {

    /**
     * Representation Format Type bit pattern.
     */
    byte FORMAT_BIT_PATTERN = 0;

    /**
     * Representation Format Type numeric.
     */
    byte FORMAT_NUMERIC_VALUE = 1;

    /**
     * Representation Format Type exclusive bits.
     */
    byte FORMAT_EXCLUSIVE = 2;

    /**
     * Treatment by operator.
     */
    byte TREATMENT_OPERATOR = 0;

    /**
     * Treatment by run time.
     */
    byte TREATMENT_RUN_TIME = 1;

    /**
     * Treatment by opt.
     */
    byte TREATMENT_OPTION = 2;

    /**
     * Treatment auto.
     */
    byte TREATMENT_AUTO = 3;

    /**
     * Returns the list of possible values of the Descriptor.
     *
     * @return array of TgmLine objects
     * @throws TgmNoLongerValidException object no longer connected to the data source
     */
    TgmLine[] getLines() throws TgmNoLongerValidException;

    /**
     * Returns a single line from the descriptor.
     *
     * @param lineName line's name
     * @return Descriptor obj of the required line
     * @throws TgmNoLongerValidException line name not found or this object is invalid
     */
    TgmLine getLine(String lineName) throws TgmNoLongerValidException;

    /**
     * Returns a single line from the descriptor.
     *
     * @param lineNumber line number
     * @return TgmLine object
     * @throws TgmNoLongerValidException line number not found or this object no longer valid.
     */
    TgmLine getLine(int lineNumber) throws TgmNoLongerValidException;

    /**
     * Returns the minimum value of the descriptor.
     *
     * @return minimum value of descriptor
     * @throws TgmNoLongerValidException object no longer connected to the data source
     */
    int getMinimumValue() throws TgmNoLongerValidException;

    /**
     * Returns the maximum value of the descriptor.
     *
     * @return maximum value of descriptor
     * @throws TgmNoLongerValidException object no longer connected to the data source
     */
    int getMaximumValue() throws TgmNoLongerValidException;

    /**
     * Returns the default value of the descriptor.
     *
     * @return default value of descriptor
     * @throws TgmNoLongerValidException object no longer connected to the data source
     */
    int getDefaultValue() throws TgmNoLongerValidException;

    /**
     * Returns the Descriptor name.
     *
     * @return descriptor name
     * @throws TgmNoLongerValidException object no longer connected to the data source
     */
    String getName() throws TgmNoLongerValidException;

    /**
     * Returns the comment of the Descriptor.
     *
     * @return comment of the Descriptor
     * @throws TgmNoLongerValidException object no longer connected to the data source
     */
    String getComment() throws TgmNoLongerValidException;

    /**
     * Returns the representation format of the Descriptor/Group.
     *
     * @return FORMAT_BIT_PATTERN, FORMAT_NUMERIC_VALUE or FORMAT_EXCLUSIVE
     * @throws TgmNoLongerValidException object no longer connected to the data source
     */
    byte getFormat() throws TgmNoLongerValidException;

    /**
     * Returns the representation format of the Descriptor/Group as a string.
     *
     * @return the representation format
     * @throws TgmNoLongerValidException object no longer connected to the data source
     */
    String getFormatAsString() throws TgmNoLongerValidException;

    /**
     * Returns the Descriptor/Group size.
     *
     * @return size of the Descriptor/Group
     * @throws TgmNoLongerValidException object no longer connected to the data source
     */
    byte getSize() throws TgmNoLongerValidException;

    /**
     * Returns how the Descriptor/Group will be treated when the telegram is created.
     *
     * @return TREATMENT_OPERATOR, TREATMENT_RUN_TIME, TREATMENT_OPTION or TREATMENT_AUTO
     * @throws TgmNoLongerValidException object no longer connected to the data source
     */
    byte getTreatment() throws TgmNoLongerValidException;

    /**
     * Returns how the Descriptor/Group will be treated when the telegram is created, as a string.
     *
     * @return the treatment
     * @throws TgmNoLongerValidException object no longer connected to the data source
     */
    String getTreatmentAsString() throws TgmNoLongerValidException;

    /**
     * Returns if the Descriptor/Group is variable.
     *
     * @return true if the Descriptor/Group is variable otherwise false
     * @throws TgmNoLongerValidException object no longer connected to the data source
     */
    boolean isVariable() throws TgmNoLongerValidException;

    /**
     * Returns the validity state of the Descriptor.
     *
     * @return true if the descriptor is valid
     * @see TgmGroup#getDescriptor()
     */
    boolean isValid();
}
