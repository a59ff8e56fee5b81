package cern.cmw.serializer;

import java.util.Scanner;

/**
 * A utility class that provides methods to convert primitive types into strings
 * and back.
 */
public class Converter {

    /**
     * Digit lookup for one hex nibble: index 0 to 15 gives '0' to 'F'; the uppercase letters are
     * what strToByte parses back.
     */
    private static final char[] HEX_CHARS = "0123456789ABCDEF".toCharArray();


    /**
     * Returns boolean representation of supplied boolean value {@link String
     * String} (i.e. <code>false</code> or <code>true</code>).
     *
     * @param b supplied boolean value
     * @return boolean string representation
     */
    public static String toString(Boolean b) {
        return b.toString();
    }

    /**
     * Returns a number format string representation of supplied short value {@link
     * String String}.
     *
     * @param b supplied short value
     * @return short string representation
     */
    public static String toString(Short b) {
        return b.toString();
    }

    /**
     * Returns a number format string representation of supplied int value {@link
     * String String}.
     *
     * @param b supplied int value
     * @return integer string representation
     */
    public static String toString(Integer b) {
        return b.toString();
    }

    /**
     * Returns a number format string representation of supplied long value {@link
     * String String}.
     *
     * @param b supplied long value
     * @return long string representation
     */
    public static String toString(Long b) {
        return b.toString();
    }

    /**
     * Returns a hex format string representation of supplied byte value
     * as a {@link String String}.
     *
     * @param b supplied byte value
     * @return string hex representation of byte value
     */
    public static String toString(Byte b) {
        char[] chars = new char[2];
        // The byte is sign-extended to int before masking, so the masks keep only its low 8 bits.
        // For example, -1 (0xFF) becomes "FF" and 10 becomes "0A".
        chars[0] = HEX_CHARS[(b & 0xF0) >>> 4];
        chars[1] = HEX_CHARS[b & 0xF];
        return new String(chars);
    }

    /**
     * Returns the raw int bits of supplied float value as a decimal
     * {@link String String}.
     *
     * @param v supplied float value
     * @return string of the float's int bits
     */
    public static String toString(Float v) {
        // Stores the exact bit pattern rather than a decimal rendering, so strToFloat gives back
        // the same value with no rounding. floatToIntBits folds every NaN into one canonical NaN.
        Integer i = Float.floatToIntBits(v);
        return i.toString();
    }

    /**
     * Returns the raw long bits of supplied double value as a decimal
     * {@link String String}.
     *
     * @param v supplied double value
     * @return string of the double's long bits
     */
    public static String toString(Double v) {
        // Same bit-exact encoding as for float, read back by strToDouble. Every NaN collapses to
        // the canonical one.
        Long l = Double.doubleToLongBits(v);
        return l.toString();
    }

    /**
     * Returns supplied string with any characters lower than '0' replaced
     * with % characters, followed by 2 digit hex byte value.
     * <p>
     * For example, if tab character (9), i.e. "A\tB" string gets
     * transformed into "A%09B".
     *
     * @param str string to be transformed
     * @return string with control characters replaced with hex bytes
     */
    public static String toString(String str) {
        char[] array = str.toCharArray();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < array.length; ++i) {
            char ch = array[i];
            // Everything below '0' is escaped, including space and '%' itself. With no space in
            // the output, loadStringArray can read each string as one whitespace-separated token.
            // With no raw '%', strToString can split on '%' without mistaking text for an escape.
            if (ch < '0') {
                buf.append('%');
                // The char is below 48 here, so the byte cast keeps its value and always gives
                // exactly two hex digits. For example, '%' (37) becomes "%25".
                buf.append(toString((byte) ch));
            } else {
                buf.append(ch);
            }
        }
        return buf.toString();
    }


    /**
     * Returns byte value represented by supplied hex string.
     *
     * @param str supplied hex string
     * @return byte value
     */
    public static byte strToByte(String str) {
        // Parsing base 16 gives 0 to 255, and the cast wraps it into the signed range. For
        // example, "FF" becomes 255, then -1.
        return (byte) (Integer.parseInt(str, 16));
    }

    /**
     * Returns float value whose int bits are represented by supplied string.
     *
     * @param str supplied float string
     * @return float value
     */
    public static float strToFloat(String str) {
        // The text must be the decimal int bits written by toString(Float), not a float literal. A
        // literal such as "1.5" throws NumberFormatException.
        int i = Integer.parseInt(str);
        return Float.intBitsToFloat(i);
    }

    /**
     * Returns double value whose long bits are represented by supplied string.
     *
     * @param str supplied double string
     * @return double value
     */
    public static double strToDouble(String str) {
        long i = Long.parseLong(str);
        return Double.longBitsToDouble(i);
    }

    /**
     * Returns a string with all "%xx" patterns replaced by the corresponding
     * single byte chars.
     * <p>
     * For example, if string is "A%09B", i.e. tab character (9) in it, the
     * output will be "A\tB"
     *
     * @param str string with "%xx" patterns
     * @return string with control characters replaced by their real byte values
     */
    public static String strToString(String str) {
        StringBuilder buf = new StringBuilder();
        // With '%' as the only delimiter, the tokens are the text between escapes. Every token
        // after a '%' starts with its two hex digits.
        Scanner scanner = new Scanner(str).useDelimiter("%");
        // Text before the first '%' has no escape prefix, so it is copied as is. An empty input
        // skips this, and the loop yields nothing, giving "".
        if (str.length() > 0 && str.charAt(0) != '%') {
            buf.append(scanner.next());
        }
        while (scanner.hasNext()) {
            String token = scanner.next();
            // Each token's first two characters are the escaped byte and the rest is literal text.
            // A token shorter than two characters throws StringIndexOutOfBoundsException.
            buf.append((char) strToByte(token.substring(0, 2)));
            buf.append(token.substring(2));
        }
        return buf.toString();
    }


    /**
     * Creates a new boolean[] array with length <code>size</code> from
     * the data provided in {@link Scanner Scanner}.
     *
     * @param scanner object gathering data
     * @param size    array size
     * @return newly created boolean[] array
     */
    public static boolean[] loadBoolArray(Scanner scanner, int size) {
        boolean[] array = new boolean[size];
        for (int i = 0; i < array.length; i++) {
            array[i] = scanner.nextBoolean();
        }
        return array;
    }

    /**
     * Creates a new byte[] array with length <code>size</code> from
     * the data provided in {@link Scanner Scanner}. Assumes data is hex.
     *
     * @param scanner object gathering data
     * @param size    array size
     * @return newly created byte[] array
     */
    public static byte[] loadByteArray(Scanner scanner, int size) {
        byte[] array = new byte[size];
        // All bytes arrive as one token of 2 * size hex digits with no separators. A shorter token
        // throws StringIndexOutOfBoundsException, and a longer one has its excess ignored.
        String str = scanner.next();
        for (int i = 0; i < array.length; i++) {
            array[i] = strToByte(str.substring(2 * i, 2 * i + 2));
        }
        return array;
    }

    /**
     * Creates a new short[] array with length <code>size</code> from
     * the data provided in {@link Scanner Scanner}.
     *
     * @param scanner object gathering data
     * @param size    array size
     * @return newly created short[] array
     */
    public static short[] loadShortArray(Scanner scanner, int size) {
        short[] array = new short[size];
        for (int i = 0; i < array.length; i++) {
            array[i] = scanner.nextShort();
        }
        return array;
    }

    /**
     * Creates a new int[] array with length <code>size</code> from
     * the data provided in {@link Scanner Scanner}.
     *
     * @param scanner object gathering data
     * @param size    array size
     * @return newly created int[] array
     */
    public static int[] loadIntArray(Scanner scanner, int size) {
        int[] array = new int[size];
        for (int i = 0; i < array.length; i++) {
            array[i] = scanner.nextInt();
        }
        return array;
    }

    /**
     * Creates a new long[] array with length <code>size</code> from
     * the data provided in {@link Scanner Scanner}.
     *
     * @param scanner object gathering data
     * @param size    array size
     * @return newly created long[] array
     */
    public static long[] loadLongArray(Scanner scanner, int size) {
        long[] array = new long[size];
        for (int i = 0; i < array.length; i++) {
            array[i] = scanner.nextLong();
        }
        return array;
    }

    /**
     * Creates a new float[] array with length <code>size</code> from
     * the data provided in {@link Scanner Scanner}.
     *
     * @param scanner object gathering data
     * @param size    array size
     * @return newly created float[] array
     */
    public static float[] loadFloatArray(Scanner scanner, int size) {
        float[] array = new float[size];
        for (int i = 0; i < array.length; i++) {
            // Each float is one token holding its decimal int bits, as written by toString(Float).
            array[i] = strToFloat(scanner.next());
        }
        return array;
    }

    /**
     * Creates a new double[] array with length <code>size</code> from
     * the data provided in {@link Scanner Scanner}.
     *
     * @param scanner object gathering data
     * @param size    array size
     * @return newly created double[] array
     */
    public static double[] loadDoubleArray(Scanner scanner, int size) {
        double[] array = new double[size];
        for (int i = 0; i < array.length; i++) {
            // Each double is one token holding its decimal long bits, as written by
            // toString(Double).
            array[i] = strToDouble(scanner.next());
        }
        return array;
    }

    /**
     * Creates a new String[] array with length <code>size</code> from
     * the data provided in {@link Scanner Scanner}.
     *
     * @param scanner object gathering data
     * @param size    array size
     * @return newly created String[] array
     */
    public static String[] loadStringArray(Scanner scanner, int size) {
        String[] array = new String[size];
        for (int i = 0; i < array.length; i++) {
            // Each string is one token because toString(String) escapes every whitespace character
            // below '0'. The escapes are undone here.
            array[i] = strToString(scanner.next());
        }
        return array;
    }
}
