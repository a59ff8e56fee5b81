// A small working replacement for a library the project uses but does not hold (cern.accsoft.commons.util).
package cern.accsoft.commons.util;

import java.io.IOException;
import java.io.InputStream;

/** Stream copies. */
public final class FileCopyUtils {

    private FileCopyUtils() {
    }

    /** Reads the stream to its end and closes it. */
    public static byte[] copyToByteArray(InputStream in) throws IOException {
        if (in == null) {
            return new byte[0];
        }
        try (InputStream is = in) {
            return is.readAllBytes();
        }
    }
}
