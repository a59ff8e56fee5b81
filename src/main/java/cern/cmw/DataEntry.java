/*
 * Holds one typed value in a single Object field that every method shares: null, a boxed scalar of
 * boolean, byte, short, int, long, float, double or String kind, or a one-dimensional array of one
 * of those kinds. The insert overloads overwrite that field, getValueType classifies it by
 * instanceof into the TYPE_ codes, and the extract methods hand it back only when the requested
 * kind matches, throwing TypeMismatch otherwise. equals and hashCode dispatch on the same
 * classification, so entries match only when kind and contents agree. copy duplicates the value
 * through Java serialization, and toString renders the kind plus a capped number of array
 * elements.
 */
package cern.cmw;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Array;

/*
*################################################################################
* Title      : DataEntry
*
* Description: DataEntry - contains the data of a named data value
*
*################################################################################
*/

public class DataEntry implements Serializable
{

    /**
     * A fresh entry is empty: getValueType reports TYPE_NULL and toString shows the value as
     * "none" until an insert runs.
     */
    public DataEntry()
    {
        value = null;
    }


/**
 * Builds an independent entry by writing the value through an ObjectOutputStream into memory and
 * reading it back, so a stored array comes back as a new array and later writes to the original's
 * elements do not reach the copy; a null value round-trips as null.
 */
public DataEntry copy()
    {
        DataEntry result = new DataEntry();
        try {
          // deep copy via serialization
          ByteArrayOutputStream bout = new ByteArrayOutputStream();
          ObjectOutputStream out = new ObjectOutputStream(bout);
          // Closing the object stream flushes its internal buffer; without it toByteArray could
          // miss the tail of the serialized record and readObject would fail.
          out.writeObject(value);
          out.close();
          ByteArrayInputStream bin = new ByteArrayInputStream(bout.toByteArray());
          ObjectInputStream in = new ObjectInputStream(bin);
          // The value is assigned straight to the new entry's field instead of going through
          // insert, so whatever class was deserialized is kept as is.
          result.value = in.readObject();
          in.close();
        } catch (Exception ex) {
               // Any I/O or class-resolution failure is rethrown as CmwInternalError; copy
               // declares no checked exceptions, so that error type must be unchecked and callers
               // see no checked failure here.
               throw new CmwInternalError("DataEntry.copy: exception: "+ex);
   }
        return result;
    }



       /**
        * Compares kind first, then contents: scalars and strings use the boxed class's equals,
        * arrays must have equal length and match element by element, with == for primitives and
        * String.equals for strings. Entries of different kinds, such as int 1 and long 1, are
        * never equal.
        */
       public boolean equals(DataEntry entry)
       {
        if(entry == null)
            return false;
        // The type code decides which branch below runs; an entry holding an int[] and one holding
        // a long[] get 40 and 50 and stop here.
        int type = getValueType();
        if(type != entry.getValueType())
            return false;
        try
        {
            switch(type)
            {
            default:
                return false;

            // Both entries are empty, so they are equal.
            case TYPE_NULL:
                return true;

            case TYPE_BOOLEAN:
            case TYPE_BYTE:
            case TYPE_SHORT:
            case TYPE_INT:
            case TYPE_LONG:
            case TYPE_FLOAT:
            case TYPE_DOUBLE:
            case TYPE_STRING:
                // Boxed equals is used here rather than ==, so for float and double scalars
                // Float.equals and Double.equals compare bit patterns: 0.0f and -0.0f differ as
                // scalars, while array elements below compare with ==.
                return value.equals(entry.value);

            // Each array branch reads both arrays through the typed extract methods, which return
            // the stored arrays themselves, so the comparison allocates nothing.
            case TYPE_BOOLEAN_ARRAY:
                boolean thisBooleans[] = extractBooleanArray();
                boolean otherBooleans[] = entry.extractBooleanArray();
                if(thisBooleans.length != otherBooleans.length)
                    return false;
                for(int i = 0; i < thisBooleans.length; i++)
                    if(thisBooleans[i] != otherBooleans[i])
                        return false;

                return true;

            case TYPE_BYTE_ARRAY:
                byte thisBytes[] = extractByteArray();
                byte otherBytes[] = entry.extractByteArray();
                if(thisBytes.length != otherBytes.length)
                    return false;
                for(int i = 0; i < thisBytes.length; i++)
                    if(thisBytes[i] != otherBytes[i])
                        return false;

                return true;

            case TYPE_SHORT_ARRAY:
                short thisShorts[] = extractShortArray();
                short otherShorts[] = entry.extractShortArray();
                if(thisShorts.length != otherShorts.length)
                    return false;
                for(int i = 0; i < thisShorts.length; i++)
                    if(thisShorts[i] != otherShorts[i])
                        return false;

                return true;

            case TYPE_INT_ARRAY:
                int thisInts[] = extractIntArray();
                int otherInts[] = entry.extractIntArray();
                if(thisInts.length != otherInts.length)
                    return false;
                for(int i = 0; i < thisInts.length; i++)
                    if(thisInts[i] != otherInts[i])
                        return false;

                return true;

            case TYPE_LONG_ARRAY:
                long thisLongs[] = extractLongArray();
                long otherLongs[] = entry.extractLongArray();
                if(thisLongs.length != otherLongs.length)
                    return false;
                for(int i = 0; i < thisLongs.length; i++)
                    if(thisLongs[i] != otherLongs[i])
                        return false;

                return true;

            case TYPE_FLOAT_ARRAY:
                float thisFloats[] = extractFloatArray();
                float otherFloats[] = entry.extractFloatArray();
                if(thisFloats.length != otherFloats.length)
                    return false;
                for(int i = 0; i < thisFloats.length; i++)
                    if(thisFloats[i] != otherFloats[i])
                        return false;

                return true;

            case TYPE_DOUBLE_ARRAY:
                double thisDoubles[] = extractDoubleArray();
                double otherDoubles[] = entry.extractDoubleArray();
                if(thisDoubles.length != otherDoubles.length)
                    return false;
                for(int i = 0; i < thisDoubles.length; i++)
                    if(thisDoubles[i] != otherDoubles[i])
                        return false;

                return true;

            case TYPE_STRING_ARRAY:
                String thisStrings[] = extractStringArray();
                String otherStrings[] = entry.extractStringArray();
                if(thisStrings.length != otherStrings.length)
                    return false;
                for(int i = 0; i < thisStrings.length; i++)
                    if(!thisStrings[i].equals(otherStrings[i]))
                        return false;

                return true;
            }
        }
        catch(TypeMismatch mismatch)
        {
            // Any TypeMismatch raised by an extract call inside the switch is treated as
            // inequality instead of escaping, since this method declares no exceptions.
            return false;
        }
    }

    /**
     * Primitive overloads autobox the argument, so the field holds Boolean, Byte, Short, Integer
     * or Long and getValueType can recognise it with instanceof; every insert replaces whatever
     * value was stored before.
     */
    public void insert(boolean value)
    {
        this.value = value;
    }

    public void insert(byte value)
    {
        this.value = value;
    }

    public void insert(short value)
    {
        this.value = value;
    }

    public void insert(int value)
    {
        this.value = value;
    }

    public void insert(long value)
    {
        this.value = value;
    }

    /**
     * Float and double are boxed explicitly, giving the same Float or Double class that
     * getValueType and extractFloat or extractDouble test for.
     */
    public void insert(float value)
    {
        this.value = new Float(value);
    }

    public void insert(double value)
    {
        this.value = new Double(value);
    }

    public void insert(String value)
    {
        this.value = value;
    }

    /**
     * Array overloads store the caller's array reference itself, so later changes to that array's
     * elements are visible through this entry; a null array leaves the entry empty, reporting
     * TYPE_NULL.
     */
    public void insert(boolean value[])
    {
        this.value = value;
    }

    public void insert(byte value[])
    {
        this.value = value;
    }

    public void insert(short value[])
    {
        this.value = value;
    }

    public void insert(int value[])
    {
        this.value = value;
    }

    public void insert(long value[])
    {
        this.value = value;
    }

    public void insert(float value[])
    {
        this.value = value;
    }

    public void insert(double value[])
    {
        this.value = value;
    }

    public void insert(String value[])
    {
        this.value = value;
    }

    /**
     * Maps the stored value to its type code by testing each supported class in turn. The insert
     * methods and copy are the only writers of the field, and all accepted kinds appear in this
     * chain.
     */
    public int getValueType()
    {

        if(value == null)
            return TYPE_NULL;
        if(value instanceof Boolean)
            return TYPE_BOOLEAN;
        if(value instanceof Byte)
            return TYPE_BYTE;
        if(value instanceof Short)
            return TYPE_SHORT;
        if(value instanceof Integer)
            return TYPE_INT;
        if(value instanceof Long)
            return TYPE_LONG;
        if(value instanceof Float)
            return TYPE_FLOAT;
        if(value instanceof Double)
            return TYPE_DOUBLE;
        if(value instanceof String)
            return TYPE_STRING;
        if(value instanceof boolean[])
            return TYPE_BOOLEAN_ARRAY;
        if(value instanceof byte[])
            return TYPE_BYTE_ARRAY;
        if(value instanceof short[])
            return TYPE_SHORT_ARRAY;
        if(value instanceof int[])
            return TYPE_INT_ARRAY;
        if(value instanceof long[])
            return TYPE_LONG_ARRAY;
        if(value instanceof float[])
            return TYPE_FLOAT_ARRAY;
        if(value instanceof double[])
            return TYPE_DOUBLE_ARRAY;
        // A value of any class not listed above is reported as an internal error rather than a
        // TypeMismatch, since it is not a caller's request that went wrong.
        if(value instanceof String[])
            return TYPE_STRING_ARRAY;
        else
            throw new CmwInternalError("DataEntry.getValueType: illegal value type");
    }

    /**
     * Each extract method succeeds only when the stored object is exactly the requested boxed
     * class or array class, with no widening: an entry holding Integer 5 makes extractLong throw
     * TypeMismatch.
     */
    public boolean extractBoolean()
        throws TypeMismatch
    {
        if(value instanceof Boolean)
            return ((Boolean)value).booleanValue();
        else
            throw new TypeMismatch();
    }

    /**
     * Array extractors return the stored array, not a copy, so writes into the returned array
     * change this entry's value.
     */
    public boolean[] extractBooleanArray()
        throws TypeMismatch
    {
        if(value instanceof boolean[])
            return (boolean[])value;
        else
            throw new TypeMismatch();
    }

    public byte extractByte()
        throws TypeMismatch
    {
        if(value instanceof Byte)
            return ((Byte)value).byteValue();
        else
            throw new TypeMismatch();
    }

    public byte[] extractByteArray()
        throws TypeMismatch
    {
        if(value instanceof byte[])
            return (byte[])value;
        else
            throw new TypeMismatch();
    }

    public short extractShort()
        throws TypeMismatch
    {
        if(value instanceof Short)
            return ((Short)value).shortValue();
        else
            throw new TypeMismatch();
    }

    public short[] extractShortArray()
        throws TypeMismatch
    {
        if(value instanceof short[])
            return (short[])value;
        else
            throw new TypeMismatch();
    }

    public int extractInt()
        throws TypeMismatch
    {
        if(value instanceof Integer)
            return ((Integer)value).intValue();
        else
            throw new TypeMismatch();
    }

    public int[] extractIntArray()
        throws TypeMismatch
    {
        if(value instanceof int[])
            return (int[])value;
        else
            throw new TypeMismatch();
    }

    public long extractLong()
        throws TypeMismatch
    {
        if(value instanceof Long)
            return ((Long)value).longValue();
        else
            throw new TypeMismatch();
    }

    public long[] extractLongArray()
        throws TypeMismatch
    {
        if(value instanceof long[])
            return (long[])value;
        else
            throw new TypeMismatch();
    }

    public float extractFloat()
        throws TypeMismatch
    {
        if(value instanceof Float)
            return ((Float)value).floatValue();
        else
            throw new TypeMismatch();
    }

    public float[] extractFloatArray()
        throws TypeMismatch
    {
        if(value instanceof float[])
            return (float[])value;
        else
            throw new TypeMismatch();
    }

    public double extractDouble()
        throws TypeMismatch
    {
        if(value instanceof Double)
            return ((Double)value).doubleValue();
        else
            throw new TypeMismatch();
    }

    public double[] extractDoubleArray()
        throws TypeMismatch
    {
        if(value instanceof double[])
            return (double[])value;
        else
            throw new TypeMismatch();
    }

    public String extractString()
        throws TypeMismatch
    {
        if(value instanceof String)
            return (String)value;
        else
            throw new TypeMismatch();
    }

    public String[] extractStringArray()
        throws TypeMismatch
    {
        if(value instanceof String[])
            return (String[])value;
        else
            throw new TypeMismatch();
    }

    /**
     * Accepts a value whose kind is known only at run time: a supported boxed scalar or String is
     * stored directly, a primitive or String array is stored by reference, and a boxed-element
     * array is converted to its primitive form. For example, new Integer[]{1, 2} becomes int[]{1,
     * 2}, so getValueType then returns TYPE_INT_ARRAY (40). A null argument fails at getClass with
     * NullPointerException, and a null element in a boxed array fails when it is unboxed.
     */
    public void insert(Object val)
        throws IllegalArgumentException
    {
        Class cl = val.getClass();
        if(cl.isArray())
        {
            // From here on cl is the element class, so an int[][] has element class int[], matches
            // no branch and is rejected by the final else.
            cl = cl.getComponentType();
            // boxed element arrays are unboxed into primitive arrays
            Object primitivearray;
            int i;
            // Primitive-element arrays go to the typed overloads and keep the caller's array;
            // boxed-element arrays get a new primitive array of the same length filled element by
            // element.
            if(cl.equals(boolean.class))
            {
                boolean ar[] = (boolean[])val;
                insert(ar);
            } else
            if(cl.equals(Boolean.class))
            {
                Boolean ar[] = (Boolean[])val;
                primitivearray = new boolean[ar.length];
                for(i = 0; i < ar.length; i++)
                    ((boolean[])primitivearray)[i] = ar[i].booleanValue();

                insert((boolean[])primitivearray);
            } else
            if(cl.equals(byte.class))
            {
                byte ar[] = (byte[])val;
                insert(ar);
            } else
            if(cl.equals(Byte.class))
            {
                Byte ar[] = (Byte[])val;
                primitivearray = new byte[ar.length];
                for(i = 0; i < ar.length; i++)
                    ((byte[])primitivearray)[i] = ar[i].byteValue();

                insert((byte[])primitivearray);
            } else
            if(cl.equals(short.class))
            {
                short ar[] = (short[])val;
                insert(ar);
            } else
            if(cl.equals(Short.class))
            {
                Short ar[] = (Short[])val;
                primitivearray = new short[ar.length];
                for(i = 0; i < ar.length; i++)
                    ((short[])primitivearray)[i] = ar[i].shortValue();

                insert((short[])primitivearray);
            } else
            if(cl.equals(int.class))
            {
                int ar[] = (int[])val;
                insert(ar);
            } else
            if(cl.equals(Integer.class))
            {
                Integer ar[] = (Integer[])val;
                primitivearray = new int[ar.length];
                for(i = 0; i < ar.length; i++)
                    ((int[])primitivearray)[i] = ar[i].intValue();

                insert((int[])primitivearray);
            } else
            if(cl.equals(long.class))
            {
                long ar[] = (long[])val;
                insert(ar);
            } else
            if(cl.equals(Long.class))
            {
                Long ar[] = (Long[])val;
                primitivearray = new long[ar.length];
                for(i = 0; i < ar.length; i++)
                    ((long[])primitivearray)[i] = ar[i].longValue();

                insert((long[])primitivearray);
            } else
            if(cl.equals(float.class))
            {
                float ar[] = (float[])val;
                insert(ar);
            } else
            if(cl.equals(Float.class))
            {
                Float ar[] = (Float[])val;
                primitivearray = new float[ar.length];
                for(i = 0; i < ar.length; i++)
                    ((float[])primitivearray)[i] = ar[i].floatValue();

                insert((float[])primitivearray);
            } else
            if(cl.equals(double.class))
            {
                double ar[] = (double[])val;
                insert(ar);
            } else
            if(cl.equals(Double.class))
            {
                Double ar[] = (Double[])val;
                primitivearray = new double[ar.length];
                for(i = 0; i < ar.length; i++)
                    ((double[])primitivearray)[i] = ar[i].doubleValue();

                insert((double[])primitivearray);
            } else
            if(cl.equals(java.lang.String.class))
            {
                String ar[] = (String[])val;
                insert(ar);
            } else
            {
                // The message names the element class, not the array class, because cl was
                // replaced by the component type above.
                throw new IllegalArgumentException("DataEntry does not support type " + cl);
            }
        } else
        if(cl.equals(java.lang.Boolean.class) || cl.equals(java.lang.Byte.class) || cl.equals(java.lang.Short.class) || cl.equals(java.lang.Integer.class) || cl.equals(java.lang.Long.class) || cl.equals(java.lang.Float.class) || cl.equals(java.lang.Double.class) || cl.equals(java.lang.String.class))
        {
            // Only the exact boxed classes and String pass the test above, so the field stays
            // within the kinds getValueType recognises.
            value = val;
        } else
        {
            // Any other non-array object, for instance a Character or a BigDecimal, is refused
            // here.
            throw new IllegalArgumentException("DataEntry does not support type " + cl);
        }
    }

    /**
     * Returns the raw stored object (boxed scalar, String, array or null) with no type check and
     * no copy.
     */
    public Object extractObject()
    {
        return value;
    }

    /**
     * Uses a cap of 100 array elements for the printed value.
     */
    public String toString()
    {
        return toString(100);
    }

    /**
     * Renders a two-part text, "Type :" with the kind name and, for arrays, the length in
     * brackets, then "Value :" with one element per line. Example: int[]{1, 2, 3} with maxElements
     * 2 gives "Type :int [3]", "Value :1", an indented "2" and a final indented "...". An empty
     * entry prints "Type :null" and "Value :none"; a cap of zero or less throws
     * IllegalArgumentException.
     */
    public synchronized String toString(int maxElements)
    {
        if(maxElements <= 0)
            throw new IllegalArgumentException("maxElements must be > 0");
        String type = "";
        String vstr[] = null;
        boolean isArray = false;
        // Arrays are detected by reflection on the value's class, so a null value counts as a
        // scalar and gets the one-slot buffer.
        if(value != null)
            isArray = value.getClass().isArray();
        int size = 0;
        try
        {
            if(isArray)
            {
                // size keeps the full array length for the header and the trailing "..." check,
                // while the slot count is capped at maxElements.
                size = Array.getLength(value);
                vstr = new String[Math.min(size, maxElements)];
                for(int i = 0; i < vstr.length; i++)
                    vstr[i] = "";

            } else
            {
                // Non-array values need exactly one slot, which the scalar and null cases below
                // fill.
                vstr = new String[1];
                vstr[0] = "";
            }
            // Array branches fill only the first vstr.length elements, so at most maxElements
            // values are converted to text.
            switch(getValueType())
            {
            // Overwrites instead of appending so the value reads "none" rather than an empty
            // string.
            case TYPE_NULL:
                type = type+"null";
                vstr[0] = "none";
                break;

            case TYPE_BOOLEAN:
                type = type+"boolean";
                vstr[0] += extractBoolean();
                break;

            case TYPE_BYTE:
                type = type+"byte";
                vstr[0] += extractByte();
                break;

            case TYPE_SHORT:
                type = type+"short";
                vstr[0] += extractShort();
                break;

            case TYPE_INT:
                type = type+"int";
                vstr[0] += extractInt();
                break;

            case TYPE_LONG:
                type = type+"long";
                vstr[0] += extractLong();
                break;

            case TYPE_FLOAT:
                type = type+"float";
                vstr[0] += extractFloat();
                break;

            case TYPE_DOUBLE:
                type = type+"double";
                vstr[0] += extractDouble();
                break;

            case TYPE_STRING:
                type = type+"string";
                vstr[0] += extractString();
                break;

            case TYPE_BOOLEAN_ARRAY:
                type = type+"boolean";
                boolean ar[] = extractBooleanArray();
                for(int i = 0; i < vstr.length; i++)
                    vstr[i] += ar[i];

                break;

            case TYPE_BYTE_ARRAY:
                type = type+"byte";
                byte bar[] = extractByteArray();
                for(int i = 0; i < vstr.length; i++)
                    vstr[i] += bar[i];

                break;

            case TYPE_SHORT_ARRAY:
                type = type+"short";
                short sar[] = extractShortArray();
                for(int i = 0; i < vstr.length; i++)
                    vstr[i] += sar[i];

                break;

            case TYPE_INT_ARRAY:
                type = type+"int";
                int iar[] = extractIntArray();
                for(int i = 0; i < vstr.length; i++)
                    vstr[i] += iar[i];

                break;

            case TYPE_LONG_ARRAY:
                type = type+"long";
                long lar[] = extractLongArray();
                for(int i = 0; i < vstr.length; i++)
                    vstr[i] += lar[i];

                break;

            case TYPE_FLOAT_ARRAY:
                type = type+"float";
                float far[] = extractFloatArray();
                for(int i = 0; i < vstr.length; i++)
                    vstr[i] += far[i];

                break;

            case TYPE_DOUBLE_ARRAY:
                type = type+"double";
                double dar[] = extractDoubleArray();
                for(int i = 0; i < vstr.length; i++)
                    vstr[i] += dar[i];

                break;

            case TYPE_STRING_ARRAY:
                type = type+"string";
                String sta[] = extractStringArray();
                for(int i = 0; i < vstr.length; i++)
                    vstr[i] += sta[i];

                break;

            // Marks the value with a placeholder instead of throwing.
            default:
                type = type+"unknown";
                vstr[0] = "???";
                break;
            }
        }
        catch(Throwable e) { }
        String result = "Type :";
        // Arrays carry their full length in the header even when fewer elements are printed.
        if(isArray)
            result = result + type + " [" + size + "]\n";
        else
            result = result + type + "\n";
        // An empty array has no slots, so vstr[0] would not exist; only the bare label is printed.
        if(isArray && size == 0)
        {
            result = result + "Value :";
        } else
        {
            result = result + "Value :" + vstr[0];
            for(int i = 1; i < vstr.length; i++)
                result = result + "\n        " + vstr[i];

            // The ellipsis appears only when elements were actually dropped, e.g. 150 elements
            // under the default cap of 100.
            if(size > maxElements)
                result = result + "\n        ...";
        }
        return result;
    }

    /**
     * Routes any DataEntry argument to the typed comparison; anything else, including null, is
     * unequal.
     */
    public boolean equals(Object o)
    {
        if(o instanceof DataEntry)
            return equals((DataEntry)o);
        else
            return false;
    }

    /**
     * Array values hash by their contents, matching equals, so equal entries holding arrays
     * have equal hash codes.
     */
    public int hashCode()
    {
        // Arrays are hashed through reflection, which boxes each element, so one loop covers every
        // array kind.
        if(value != null && value.getClass().isArray())
        {
            // Seeded with 1 and multiplied by 31 per element, the same scheme as
            // java.util.Arrays.hashCode; int[]{1, 2} gives 31*1+1 = 32, then 31*32+2 = 994, and an
            // empty array hashes to 1.
            int h = 1;
            for(int i = 0; i < Array.getLength(value); i++)
            {
                Object e = Array.get(value, i);
                // 0.0 and -0.0 compare equal in equals, so they must hash alike
                if(e instanceof Float || e instanceof Double)
                    e = new Double(((Number)e).doubleValue() + 0.0);
                // Float elements are hashed as Double values, which is consistent with equals
                // because widening keeps == results between floats.
                h = 31 * h + (e == null ? 0 : e.hashCode());
            }
            return h;
        }
        // Scalars and strings use their own hashCode, matching the boxed equals used for them in
        // equals; an empty entry hashes to 0.
        if(value != null)
            return value.hashCode();
        else
            return 0;
    }

    /**
     * Type codes returned by getValueType; each array code is its scalar code times ten, so
     * boolean is 1 and boolean array 10, up to string 8 and string array 80.
     */
    public static final int TYPE_NULL = 0;

    public static final int TYPE_BOOLEAN = 1;

    public static final int TYPE_BOOLEAN_ARRAY = 10;

    public static final int TYPE_BYTE = 2;

    public static final int TYPE_BYTE_ARRAY = 20;

    public static final int TYPE_SHORT = 3;

    public static final int TYPE_SHORT_ARRAY = 30;

    public static final int TYPE_INT = 4;

    public static final int TYPE_INT_ARRAY = 40;

    public static final int TYPE_LONG = 5;

    public static final int TYPE_LONG_ARRAY = 50;

    public static final int TYPE_FLOAT = 6;

    public static final int TYPE_FLOAT_ARRAY = 60;

    public static final int TYPE_DOUBLE = 7;

    public static final int TYPE_DOUBLE_ARRAY = 70;

    public static final int TYPE_STRING = 8;

    public static final int TYPE_STRING_ARRAY = 80;

    /**
     * The single slot holding the entry's value; every insert overwrites it, and null means the
     * entry is empty.
     */
    private Object value;

    private final static long serialVersionUID = 1L;
}
