/*
 * Shows the screen capture dialog on the Swing event thread. If the dialog returns image bytes,
 * they are written to screenshot.jpeg in the working directory. An absent result is only logged at
 * info level, and nothing is written.
 */
package cern.accsoft.gui.demo.feedback.screenshot;

import cern.accsoft.gui.feedback.screenshot.ScreenCaptureDialog;

import com.google.common.base.Optional;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;

import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Test cases launcher for the {@link ScreenCaptureDialog} class.
 */
public final class ScreenCaptureDialogDemo {

    private static final Logger LOGGER = LoggerFactory.getLogger(ScreenCaptureDialogDemo.class);

    /**
     * A relative name, so the file lands in the process's working directory; FileOutputStream
     * creates it or truncates an existing one.
     */
    private static final String SCREENSHOT_FILE_NAME = "screenshot.jpeg";

    /*
     * utility class
     */
    private ScreenCaptureDialogDemo() {
        // empty
    }

    /**
     * @param args the command line arguments (not used)
     * @throws Exception if anything happens
     */
    public static void main(String[] args) throws Exception {

        // The dialog is built and shown on the event dispatch thread, as Swing requires, and main
        // returns at once.
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {

                Optional<ByteArrayOutputStream> image = ScreenCaptureDialog.showScreenshotDialog();

                if (!image.isPresent()) {
                    LOGGER.info("The image returned is not present, maybe you clicked the top-right cross to exit?");
                    return;
                }

                ByteArrayOutputStream byteArrayOutputStream = image.get();
                // Try-with-resources closes the file even when writing fails. Any exception is
                // logged rather than rethrown, so it never reaches main's throws clause.
                try (FileOutputStream fileOutputStream = new FileOutputStream(SCREENSHOT_FILE_NAME)) {
                    byteArrayOutputStream.writeTo(fileOutputStream);
                } catch (Exception exception) {
                    LOGGER.error("An exception occurred while creating the screenshot file", exception);
                }

            }

        });

    }

}
