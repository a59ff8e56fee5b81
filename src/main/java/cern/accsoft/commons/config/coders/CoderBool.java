/*
 * Converts Booleans to and from text; parsing yields true only for "true" in any case, and any
 * other text, including null, gives false.
 */
package cern.accsoft.commons.config.coders;

public class CoderBool implements CoderTxt<Boolean> {
    @Override
    public String encode(Boolean object) throws EncodingException {
        return String.valueOf(object);
    }

    @Override
    public Boolean parse(String string) throws ParsingException {
        return Boolean.valueOf(string);
    }

    @Override
    public Class<Boolean> baseClass() {
        return Boolean.class;
    }
}
