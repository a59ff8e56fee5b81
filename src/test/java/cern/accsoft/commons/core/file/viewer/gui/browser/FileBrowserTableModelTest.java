/*
 * Checks that a file-name search in the browser model treats a star as a wildcard and a bracket as
 * a plain character.
 */
package cern.accsoft.commons.core.file.viewer.gui.browser;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import cern.accsoft.commons.core.file.viewer.impl.FileControllerImpl;

class FileBrowserTableModelTest {

    @Test
    void aSearchWithAStarOrABracketFindsTheMatchingFiles(@TempDir Path dir) throws Exception {
        for (String name : new String[] { "ServerMain-debug.log", "Server.log", "run[1].txt" }) {
            Files.writeString(dir.resolve(name), "x");
        }
        // The controller gets the temporary directory path with a trailing separator.
        FileBrowserTableModel model = new FileBrowserTableModel(new FileControllerImpl(dir.toString() + File.separator));

        // setSearchMode returns the number of matches. "Server*debug" matches ServerMain-debug.log
        // but not Server.log.
        assertEquals(1, model.setSearchMode("Server*debug"));
        assertEquals("ServerMain-debug.log", model.getValueAt(0, 0));
        // The lone "[" is matched literally against run[1].txt.
        assertEquals(1, model.setSearchMode("run[1"));
        assertEquals("run[1].txt", model.getValueAt(0, 0));
    }
}
