/*
 * Pairs a Java array of elements with its dimension sizes and renders both as newline-separated
 * text. The constructor stores both references, and the getters return exactly those references.
 * toString writes the optional rank, then the dimensions, then each element converted by a
 * Converter.toString overload found by reflection.
 */
package cern.cmw.serializer.spi;

import cern.cmw.serializer.Converter;
import cern.cmw.serializer.MultiArray;

import java.lang.reflect.Method;

/**
 * An implementation of a multidimensional array.
 *
 * @param <ArrayType>
 *            the array type
 */
public class MultiArrayImpl<ArrayType> implements MultiArray<ArrayType> {

    private final ArrayType elements;
    private final int[] dimensions;

    public MultiArrayImpl(final ArrayType elements, final int[] dimensions) {
        this.elements = elements;
        this.dimensions = dimensions;
    }

    /**
     * newLine puts each element on its own line instead of one newline followed by the elements
     * run together, and printDims adds the rank first; int elements {1,2} with dimensions {2} and
     * (true,false) give 2, newline, 1, newline, 2.
     */
    public String toString(boolean newLine,boolean printDims)
    {

        StringBuilder buf = new StringBuilder();
        if (printDims)
        {
            buf.append(dimensions.length);
            buf.append("\n");
        }
        for (int i = 0 ; i < dimensions.length ; i++)
        {
             buf.append(dimensions[i]);
             if (i < dimensions.length - 1)
                buf.append("\n");
        }
        int size = java.lang.reflect.Array.getLength(elements);
        // An empty array skips the lookup, so only the dimensions are written.
        if (size > 0)
        {
            if (!newLine)
                buf.append("\n");

            Method conversion;
            // The overload is chosen by the exact runtime class of element 0, so a null first
            // element or a missing declared overload fails here; every such failure is rethrown as
            // a RuntimeException.
            try {
                // Converter.toString overload matching the boxed element type
                conversion = Converter.class.getDeclaredMethod("toString",java.lang.reflect.Array.get(elements,0).getClass());
                for (int i = 0 ; i < java.lang.reflect.Array.getLength(elements) ; i++)
                {
                    if (newLine)
                        buf.append("\n");
                    Object object = java.lang.reflect.Array.get(elements,i);
                    Object str2 = conversion.invoke(null,object);
                    buf.append(str2);

                }
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
        }
        return buf.toString();
    }

    @Override
    public ArrayType getElements() {
        return elements;
    }

    @Override
    public int[] getDimensions() {
        return dimensions;
    }
}
