/*
 * Identity coder: text is returned unchanged in both directions, so null stays null and blank text
 * stays blank.
 */
package cern.accsoft.commons.config.coders;

public class CoderString implements CoderTxt<String> {

    @Override
    public String encode(String object) throws EncodingException {
        return object;
    }

    @Override
    public String parse(String string) throws ParsingException {
        return string;
    }

    @Override
    public Class<String> baseClass() {
        return String.class;
    }
}
