/*
 * Encodes a list by joining its elements' encodings with the separator, and parses text by
 * splitting it and decoding each piece with the element coder.
 */
package cern.accsoft.commons.config.coders;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class CoderList<T> implements CoderTxt<List<T>> {

    private final CoderTxt<T> coder;
    private final String separator;

    public CoderList(CoderTxt<T> coder, String separator) {
        this.coder = coder;
        this.separator = separator;
    }

    @Override
    public String encode(List<T> object) throws EncodingException {
        StringBuilder builder = new StringBuilder(object.size() * 20);
        for (T obj : object) {
            if (builder.length() > 0) {
                builder.append(separator);
            }
            builder.append(coder.encode(obj));
        }
        return builder.toString();
    }

    @Override
    public List<T> parse(String string) throws ParsingException {
        // StringTokenizer treats each character of separator as a delimiter and drops empty
        // pieces, so "a,,b" gives [a, b], while " b" in "a, b" keeps its space.
        StringTokenizer tokenizer = new StringTokenizer(string, separator, false);
        List<T> ret = new ArrayList<>();
        while (tokenizer.hasMoreTokens()) {
            ret.add(coder.parse(tokenizer.nextToken()));
        }
        return ret;
    }

    @SuppressWarnings("unchecked")
    @Override
    public Class<List<T>> baseClass() {
        //this is the closest is it is possible because T can be any, so we cannot assume any superclass
        Class<?> baseClass = List.class;
        // List.class is raw, so this unchecked cast is the only way to type it.
        return (Class<List<T>>) baseClass;
    }
}
