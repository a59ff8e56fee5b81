/*
 * Checks that a SIMPLE grep takes the pattern literally, so "f(x", with an unbalanced parenthesis,
 * matches a line instead of failing as a regular expression.
 */
package cern.accsoft.commons.core.file.viewer.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import cern.accsoft.commons.core.file.FileGrepMode;

class FileControllerImplTest {

    @Test
    void aSimpleGrepFindsTextWithAnOpenParenthesisAsItIs(@TempDir Path dir) throws Exception {
        Files.writeString(dir.resolve("app.log"), "plain line\ncall f(x) done\n");
        FileControllerImpl controller = new FileControllerImpl(dir.toString());
        int fileId = controller.openFile("app.log", 1, TimeUnit.MINUTES);

        // The result maps line numbers, counted from 1, to line text. Only the second line
        // contains the pattern.
        assertEquals(Map.of(2L, "call f(x) done"), controller.grep(fileId, "f(x", FileGrepMode.SIMPLE));
    }
}
