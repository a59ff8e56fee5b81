/*
 * Checks that the file viewer model keeps showing the loaded lines after a search that matches
 * nothing.
 */
package cern.accsoft.commons.core.file.viewer.gui.browser;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.SortedMap;
import java.util.TreeMap;

import org.junit.jupiter.api.Test;

class FileViewerTableModelTest {

    @Test
    void theLoadedLinesAreShownBeforeAndAfterASearchThatMatchesNothing() {
        SortedMap<Long, String> lines = new TreeMap<Long, String>();
        lines.put(1L, "first line");
        lines.put(2L, "second line");
        // Lines are keyed by line number. Column 0 shows that number and column 1 shows the text.
        FileViewerTableModel model = new FileViewerTableModel(lines);

        assertEquals("second line", model.getValueAt(1, 1));
        // No line contains "nothing", so the count is 0, yet both rows remain visible afterwards.
        assertEquals(0, model.setSearchMode("nothing"));
        assertEquals(2, model.getRowCount());
        assertEquals(2L, model.getValueAt(1, 0));
    }
}
