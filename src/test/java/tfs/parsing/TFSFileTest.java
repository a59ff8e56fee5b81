/*
 * Tests TFS parsing. The file has header lines (@), a column-name line (*), a column-type line ($)
 * and then data rows. Quoted values lose their quotes but keep inner spaces. Each cell links back
 * to its column and type. A row without the column lines before it is refused even without header
 * checks.
 */
package tfs.parsing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import tfs.exceptions.InvalidHeaderException;

class TFSFileTest {

    @Test
    void readsColumnsAndRowsOfATfsFile(@TempDir Path dir) throws IOException {
        // The file is written to a temporary directory that JUnit supplies and removes.
        File file = dir.resolve("twiss.tfs").toFile();
        Files.write(file.toPath(), Arrays.asList(
                "@ NAME             %05s \"TWISS\"",
                "@ ENERGY           %le  450",
                "* NAME           S      BETX",
                "$ %s             %le    %le",
                " \"IP1\"          0.0    0.55",
                " \"MQ 12\"        12.5   140.2"));

        TFSFile tfs = TFSFile.from(file);

        assertEquals(2, tfs.getNumberOfRows());
        // The quotes are stripped, and the space in "MQ 12" survives.
        assertEquals(List.of("IP1", "MQ 12"),
                tfs.getColumn("NAME").map(TfsColumnData::getValue).collect(Collectors.toList()));
        // skip(1) selects the second row, MQ 12.
        TfsColumnData betx = tfs.getRows().skip(1).findFirst().get().getColumn("BETX");
        assertEquals("140.2", betx.getValue());
        // The type comes from the $ line, where BETX is %le.
        assertEquals(TfsType.LE, betx.getAssociatedColumn().getType());
    }

    @Test
    void rowsBeforeTheColumnLinesAreRefused() {
        // A row follows the names line with no type line, so NO_HEADER_CHECK still throws
        // InvalidHeaderException.
        assertThrows(InvalidHeaderException.class,
                () -> TfsReader.parseString(List.of("* NAME S", " \"IP1\" 0.0"), ParsingMode.NO_HEADER_CHECK));
    }
}
