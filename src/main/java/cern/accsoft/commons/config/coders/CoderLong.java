/*
 * Converts Longs to and from decimal text, so "42" parses to 42L, and a null Long encodes as
 * "null".
 */
package cern.accsoft.commons.config.coders;

public class CoderLong implements CoderTxt<Long> {
    @Override
    public String encode(Long object) throws EncodingException {
        return String.valueOf(object);
    }

    @Override
    public Long parse(String string) throws ParsingException {
        return Long.valueOf(string);
    }

    @Override
    public Class<Long> baseClass() {
        return Long.class;
    }
}
