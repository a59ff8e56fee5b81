/*
 * Converts Integers to and from decimal text, so "42" parses to 42, and a null Integer encodes as
 * "null".
 */
package cern.accsoft.commons.config.coders;

public class CoderInteger implements CoderTxt<Integer> {
    @Override
    public String encode(Integer object) throws EncodingException {
        return String.valueOf(object);
    }

    @Override
    public Integer parse(String string) throws ParsingException {
        return Integer.valueOf(string);
    }

    @Override
    public Class<Integer> baseClass() {
        return Integer.class;
    }
}
