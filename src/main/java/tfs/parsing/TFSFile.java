/*
 * Abstract base for a parsed table whose static factory reads every line of a file and passes them
 * to TfsReader without header checking; subclasses supply column, row and row-count access.
 */
package tfs.parsing;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.stream.Stream;

public abstract class TFSFile {

    public static TFSFile from(File file) throws IOException {
        // Reads the whole file into memory at once, and any IOException propagates to the caller.
        return TfsReader.parseString(Files.readAllLines(file.toPath()), ParsingMode.NO_HEADER_CHECK);
    }

    public abstract Stream<TfsColumnData> getColumn(String columnName);
    public abstract Stream<TfsRow> getRows();
    public abstract Integer getNumberOfRows();

}
