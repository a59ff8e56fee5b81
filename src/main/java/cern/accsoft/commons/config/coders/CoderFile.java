/*
 * Converts File objects to and from text. Encoding writes the path as given and parsing wraps the
 * string in a new File, so relative paths stay relative.
 */
package cern.accsoft.commons.config.coders;

import java.io.File;

public class CoderFile implements CoderTxt<File> {
    @Override
    public String encode(File object) throws EncodingException {
        return object.getPath();
    }

    @Override
    public File parse(String string) throws ParsingException {
        return new File(string);
    }

    @Override
    public Class<File> baseClass() {
        return File.class;
    }
}
