/*
 * Shared, stateless coder instances for parameter definitions.
 */
package cern.accsoft.commons.config.coders;

import java.io.File;
import java.util.List;

public final class Type {

    private Type() {
        //forbidden
    }

    public static final CoderString STRING = new CoderString();

    public static final CoderTxt<Integer> INTEGER = new CoderInteger();

    public static final CoderTxt<Boolean> BOOL = new CoderBool();

    public static final CoderTxt<File> FILE = new CoderFile();

    public static final CoderTxt<Long> LONG = new CoderLong();

    /**
     * Relies on STRING being initialised first, as it is declared above; "a,b" parses to [a, b].
     */
    public static final CoderTxt<List<String>> LIST_OF_STRINGS = new CoderList<>(
            Type.STRING,
            ","
    );

}
