package cern.jdve.utils;

import de.erichseifert.vectorgraphics2d.Processors;
import de.erichseifert.vectorgraphics2d.VectorGraphics2D;
import de.erichseifert.vectorgraphics2d.util.PageSize;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A graphics context that records what is painted on it and writes it to a stream as an
 * Encapsulated PostScript image of the bounds (minX, minY) - (maxX, maxY).
 */
public class EpsGraphics2D extends VectorGraphics2D {
    private final OutputStream out;
    private final PageSize bounds;
    private final String title;

    public EpsGraphics2D(String title, OutputStream out, int minX, int minY, int maxX, int maxY) {
        this.title = title;
        this.out = out;
        // PageSize takes x, y, width and height, so the corners become a size: (0, 0) to (640,
        // 480) gives 640 x 480.
        this.bounds = new PageSize(minX, minY, maxX - minX, maxY - minY);
    }

    /** Writes the image painted so far to the stream. */
    public void flush() throws IOException {
        // The whole drawing is produced in one go from the recorded commands.
        Processors.get("eps").getDocument(getCommands(), bounds).writeTo(out);
        out.flush();
    }

    /** Closes the stream. */
    public void close() throws IOException {
        // Close does not write the drawing, so callers flush first.
        out.close();
    }
}
