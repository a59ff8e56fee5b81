/*
 * Checks RBAIntegratorContextBuilder's defaults and checks. A blank id and a missing application
 * name get defaults, a lifetime under one minute is refused, and a JFrame parent requires a
 * logger. A built context does not change when the builder is changed afterwards.
 */
package cern.accsoft.security.rba.util.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.GraphicsEnvironment;

import javax.swing.JFrame;

import org.junit.jupiter.api.Test;
import org.slf4j.LoggerFactory;

class RBAIntegratorContextBuilderTest {

    @Test
    void blankNamesGetDefaultsAndTheBuiltContextIsACopy() {
        // " " counts as blank, so the id falls back to DEFAULT_INSTANCE; a lifetime of 1 minute is
        // accepted.
        RBAIntegratorContextBuilder builder = RBAIntegratorContextBuilder.newInstance().setIntegratorId(" ")
                .setTokenLifetime(1);
        RBAIntegratorContext context = builder.buildContext();
        assertEquals("DEFAULT_INSTANCE", context.getIntegratorId());
        assertEquals("UNKNOWN", context.getApplicationName());

        builder.setApplicationName("app");
        // Changing the builder after buildContext leaves the context already built unchanged.
        assertEquals("UNKNOWN", context.getApplicationName());
        assertEquals("app", builder.buildContext().getApplicationName());
    }

    @Test
    void aTokenLifetimeUnderOneMinuteIsRefused() {
        assertThrows(IllegalArgumentException.class,
                () -> RBAIntegratorContextBuilder.newInstance().setTokenLifetime(0).buildContext());
    }

    @Test
    void aJFrameParentNeedsALogger() {
        // The test is skipped when headless, because a JFrame cannot be created there.
        assumeFalse(GraphicsEnvironment.isHeadless());
        JFrame frame = new JFrame();
        try {
            RBAIntegratorContextBuilder builder = RBAIntegratorContextBuilder.newInstance().setParentFrame(frame);
            // A parent frame without a logger makes buildContext throw IllegalArgumentException.
            assertThrows(IllegalArgumentException.class, builder::buildContext);
            builder.setLogger(LoggerFactory.getLogger(getClass()));
            assertEquals(frame, builder.buildContext().getParentFrame());
        } finally {
            // The frame is disposed even if an assertion fails.
            frame.dispose();
        }
    }
}
