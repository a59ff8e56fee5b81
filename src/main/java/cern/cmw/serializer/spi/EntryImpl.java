/*
 * Holds one named, typed value and moves it between objects and a whitespace-separated text form.
 * The Scanner constructor calls load, which reads a name token, a type token and then the value.
 * Scalars go through loadPrimitive. Arrays go through loadArray, which reads the rank and
 * dimensions and hands off to loadArrayElements to read the elements and wrap them with their
 * dimensions. toString writes only the value part, with dimensions ahead of elements in the order
 * loadArray reads them, and leaves array output to MultiArrayImpl.toString.
 */
package cern.cmw.serializer.spi;

import cern.cmw.serializer.Converter;
import cern.cmw.serializer.Entry;
import cern.cmw.serializer.EntryType;
import cern.cmw.serializer.SerializerException;

import java.util.Scanner;

/**
 * Fields are set only by the three-argument constructor or by load, and this class has no setters.
 */
public class EntryImpl implements Entry {

	private String    name;
    private EntryType type;
    /**
     * After load this is a boxed scalar or String for scalar types, or a MultiArrayImpl or
     * Array2DImpl for array types; toString casts it by type, so a value that does not match its
     * type fails with ClassCastException there.
     */
    private Object    value;

	public EntryImpl(String name, EntryType type, Object value) {
		this.name = name;
		this.type = type;
		this.value = value;
	}

	/**
	 * Any Scanner error, SerializerException or failure from EntryType.fromString propagates out
	 * of the constructor.
	 */
	public EntryImpl(Scanner scanner) throws Exception {
	    load(scanner);
	}

	@Override
	public String toString() {
		// Integral and boolean scalars use the boxed value's own toString, while byte, float,
		// double and string scalars go through Converter.
		switch(type) {
			case ET_BOOL:
            case ET_SHORT:
            case ET_INT:
            case ET_LONG:
				return value.toString();
			case ET_BYTE:
				return Converter.toString((Byte)value);
            case ET_FLOAT:
                return Converter.toString((Float)value);
			case ET_DOUBLE:
				return Converter.toString((Double)value);
			case ET_STRING:
				String str = (String)value;
				// A string is written as its length, a newline, then Converter's form of it, so
				// "abc" starts with 3 and a newline; loadPrimitive discards that length token when
				// reading it back.
				return "" + str.length() + "\n" + Converter.toString((String)value);
			case ET_BOOL_ARRAY:
			// One- and two-dimensional arrays omit the rank because the type already fixes it, and
			// each element goes on its own line.
			case ET_BOOL_ARRAY_2D:
			{
                MultiArrayImpl impl = (MultiArrayImpl)value;
				return impl.toString(true,false);
			}
			// Multi arrays write the rank first, because loadArray reads the rank from the stream
			// only for these types.
			case ET_BOOL_MULTI_ARRAY:
            {

                MultiArrayImpl impl = (MultiArrayImpl)value;
                return impl.toString(true,true);
            }

            // Byte arrays are the only arrays passed newLine false: one newline follows the
            // dimensions and the elements are appended with no separator.
            case ET_BYTE_ARRAY:
            case ET_BYTE_ARRAY_2D:
            {
                MultiArrayImpl impl = (MultiArrayImpl)value;
                return impl.toString(false,false);
            }
            case ET_BYTE_MULTI_ARRAY:
            {

                MultiArrayImpl impl = (MultiArrayImpl)value;
                return impl.toString(false,true);
            }

            case ET_SHORT_ARRAY:
			case ET_SHORT_ARRAY_2D:
			{
                MultiArrayImpl impl = (MultiArrayImpl)value;
				return impl.toString(true,false);
			}
			case ET_SHORT_MULTI_ARRAY:
            {
                MultiArrayImpl impl = (MultiArrayImpl)value;
                return impl.toString(true,true);
            }
			case ET_INT_ARRAY:
			case ET_INT_ARRAY_2D:
			{
                MultiArrayImpl impl = (MultiArrayImpl)value;
				return impl.toString(true,false);
			}
			case ET_INT_MULTI_ARRAY:
            {
                MultiArrayImpl impl = (MultiArrayImpl)value;
                return impl.toString(true,true);
            }
			case ET_LONG_ARRAY:
			case ET_LONG_ARRAY_2D:
			{
				MultiArrayImpl impl = (MultiArrayImpl)value;
                return impl.toString(true,false);
            }
			case ET_LONG_MULTI_ARRAY:
            {
				MultiArrayImpl impl = (MultiArrayImpl)value;
                return impl.toString(true,true);
            }
			case ET_FLOAT_ARRAY:
			case ET_FLOAT_ARRAY_2D:
			{
				MultiArrayImpl impl = (MultiArrayImpl)value;
                return impl.toString(true,false);
            }
			case ET_FLOAT_MULTI_ARRAY:
            {
				MultiArrayImpl impl = (MultiArrayImpl)value;
                return impl.toString(true,true);
            }
			case ET_DOUBLE_ARRAY:
			case ET_DOUBLE_ARRAY_2D:
			{
				MultiArrayImpl impl = (MultiArrayImpl)value;
                return impl.toString(true,false);
            }
			case ET_DOUBLE_MULTI_ARRAY:
            {
				MultiArrayImpl impl = (MultiArrayImpl)value;
                return impl.toString(true,true);
            }
			case ET_STRING_ARRAY:
			case ET_STRING_ARRAY_2D:
			{
				MultiArrayImpl impl = (MultiArrayImpl)value;
                return impl.toString(true,false);
            }
			case ET_STRING_MULTI_ARRAY:
            {
				MultiArrayImpl impl = (MultiArrayImpl)value;
                return impl.toString(true,true);

            }
            // Any type not listed above yields an empty string.
            default:
				return "";
		}
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public EntryType getType() {
		return type;
	}

	@Override
	public Object getValue() {
		return value;
	}

	/**
	 * Reads exactly one scalar for the given type and throws SerializerException for any other
	 * type; Scanner's typed next methods throw if the token does not match.
	 */
	private static Object loadPrimitive(Scanner scanner, EntryType type) throws SerializerException {
        switch(type) {
            case ET_BOOL:
                return scanner.nextBoolean();
            case ET_SHORT:
                return scanner.nextShort();
            case ET_INT:
                return scanner.nextInt();
            case ET_LONG:
                return scanner.nextLong();
            case ET_BYTE:
                return Converter.strToByte(scanner.next());
            case ET_FLOAT:
                // The float and double are read as integer tokens, and their decimal text is
                // passed to Converter, so these tokens must parse as an int or a long.
                return Converter.strToFloat(new Integer(scanner.nextInt()).toString());
            case ET_DOUBLE:
                return Converter.strToDouble(new Long(scanner.nextLong()).toString());
            case ET_STRING:
                // Discards the length token that toString writes, then reads the string as a
                // single whitespace-delimited token.
                scanner.next();
                return Converter.strToString(scanner.next());
            default:
                throw new SerializerException("Type " + type.toString() + " is not primitive");
        }
    }

	/*
    load an array value, its dimensions first, then its elements
    @param type entry type
    @param scanner scanner object to read from
    */
    private static Object loadArray(Scanner scanner,EntryType type) throws SerializerException {

        // Load dimensions [rank]
        int arrayDims = 1;

        // Rank is 1 for plain arrays and 2 for 2D arrays, and it is read from the stream only for
        // multi arrays.
        if (EntryType.isArray2D(type))
            arrayDims = 2;
        else if (EntryType.isMultiArray(type))
            arrayDims = scanner.nextInt();
        // A rank of zero passes this check and leaves numElements at 1, the empty product, so
        // exactly one element is read.
        if (arrayDims < 0)
            throw new SerializerException("Invalid array rank " + arrayDims);
        int dims [] = new int[arrayDims];
        long numElements = 1;
        for (int i = 0 ; i < arrayDims ; i++)
        {
            dims[i] = scanner.nextInt();
            if (dims[i] < 0)
                throw new SerializerException("Invalid array dimension " + dims[i]);
            // The product is held in a long and tested after each factor, so it cannot overflow
            // before the test: 65536 by 65536 gives 4294967296 and throws, while 1000 by 1000
            // gives 1000000.
            numElements *= dims[i];
            if (numElements > Integer.MAX_VALUE)
                throw new SerializerException("Array size exceeds the maximum number of elements");
        }
        // The checks above keep numElements within int range for this cast.
        return loadArrayElements(scanner, type, dims, (int) numElements);
    }

    /**
     * Asks Converter for numElements values of the element type and wraps them. 2D types become an
     * Array2DImpl with dims[0] rows and dims[1] columns, and every other array type becomes a
     * MultiArrayImpl holding dims itself.
     */
    private static Object loadArrayElements(Scanner scanner, EntryType type, int dims [], int numElements) throws SerializerException {

        switch (type) {
            case ET_BOOL_ARRAY:
            case ET_BOOL_MULTI_ARRAY: {
            	boolean value [] = Converter.loadBoolArray(scanner, numElements);
                return new MultiArrayImpl<Object>(value, dims);
            }
            case ET_BOOL_ARRAY_2D:
            {
            	boolean value [] = Converter.loadBoolArray(scanner, numElements);
                return new Array2DImpl<Object>(value, dims[0], dims[1]);
            }
            case ET_BYTE_ARRAY:
            case ET_BYTE_MULTI_ARRAY: {
                byte value [] = Converter.loadByteArray(scanner, numElements);
                return new MultiArrayImpl<Object>(value, dims);
            }
            case ET_BYTE_ARRAY_2D:
            {
                byte value [] = Converter.loadByteArray(scanner, numElements);
                return new Array2DImpl<Object>(value, dims[0], dims[1]);
            }
            case ET_SHORT_ARRAY:
            case ET_SHORT_MULTI_ARRAY: {
            	short value [] = Converter.loadShortArray(scanner, numElements);
                return new MultiArrayImpl<Object>(value, dims);
            }
            case ET_SHORT_ARRAY_2D:
            {
            	short value [] = Converter.loadShortArray(scanner, numElements);
                return new Array2DImpl<Object>(value, dims[0], dims[1]);
            }
            case ET_INT_ARRAY:
            case ET_INT_MULTI_ARRAY: {
            	int value [] = Converter.loadIntArray(scanner, numElements);
                return new MultiArrayImpl<Object>(value, dims);
            }
            case ET_INT_ARRAY_2D:
            {
            	int value [] = Converter.loadIntArray(scanner, numElements);
                return new Array2DImpl<Object>(value, dims[0], dims[1]);
            }
            case ET_LONG_ARRAY:
            case ET_LONG_MULTI_ARRAY: {
            	long value [] = Converter.loadLongArray(scanner, numElements);
                return new MultiArrayImpl<Object>(value, dims);
            }
            case ET_LONG_ARRAY_2D:
            {
            	long value [] = Converter.loadLongArray(scanner, numElements);
                return new Array2DImpl<Object>(value, dims[0], dims[1]);
            }
            case ET_FLOAT_ARRAY:
            case ET_FLOAT_MULTI_ARRAY: {
            	float value [] = Converter.loadFloatArray(scanner, numElements);
                return new MultiArrayImpl<Object>(value, dims);
            }
            case ET_FLOAT_ARRAY_2D:
            {
            	float value [] = Converter.loadFloatArray(scanner, numElements);
                return new Array2DImpl<Object>(value, dims[0], dims[1]);
            }
            case ET_DOUBLE_ARRAY:
            case ET_DOUBLE_MULTI_ARRAY: {
            	double value [] = Converter.loadDoubleArray(scanner, numElements);
                return new MultiArrayImpl<Object>(value, dims);
            }
            case ET_DOUBLE_ARRAY_2D:
            {
            	double value [] = Converter.loadDoubleArray(scanner, numElements);
                return new Array2DImpl<Object>(value, dims[0], dims[1]);
            }
            case ET_STRING_ARRAY:
            case ET_STRING_MULTI_ARRAY:
            {
            	String value [] = Converter.loadStringArray(scanner, numElements);
                return new MultiArrayImpl<Object>(value, dims);
            }
            case ET_STRING_ARRAY_2D:
            {
            	String value [] = Converter.loadStringArray(scanner, numElements);
                return new Array2DImpl<Object>(value, dims[0], dims[1]);
            }
            // Scalar types reaching here throw.
            default:
                throw new SerializerException("Type " + type.toString() + " is not array");
        }
    }

	/**
	 * Token order is fixed as name, type, then the value in the layout toString produces.
	 */
	private void load(Scanner scanner) throws Exception {
		name  = scanner.next();
		type = EntryType.fromString(scanner.next());

		// Plain, 2D and multi arrays all share loadArray, which tells them apart by type.
		if(EntryType.isArray(type) || EntryType.isArray2D(type) || EntryType.isMultiArray(type)) {
            value = loadArray(scanner, type);
        } else {
        	value = loadPrimitive(scanner,type);
        }
	}
}
