package cern.accsoft.gui.beans;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.Timer;

/**
 * A timer whose role is to periodically change the background color of a JComponent.
 */
public class Blinker extends Timer {
    /**
     * The component which background will be changed.
     */
    private JComponent component;

    /**
     * The initial background of the specified component.
     */
    final Color defaultBackground;

    /**
     * The background color swapped with defaultBackground.
     */
    final Color blinkingBackground;

    /**
     * Creates a blinker for the specified component; the blinker will periodically switch between the component
     * current background and the specified blinkingBackground argument.
     * 
     * @param component
     *            the component on which blinker will be applied
     * @param blinkingBackground
     *            the color with which the currently one will be swapped
     */
    public Blinker(JComponent component, Color blinkingBackground) {
        // The timer fires every 500 ms and flips between the two colors; the listener is built
        // before fields exist, so it reads defaultBackground from the event source.
        super(500, new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // The check is by color equality, so if the component's default already equals
                // blinkingBackground every tick sets the same color.
                if (component.getBackground().equals(blinkingBackground)) {
                    component.setBackground(((Blinker) evt.getSource()).defaultBackground);
                } else {
                    component.setBackground(blinkingBackground);
                }
            }
        });
        this.component = component;
        // The background at construction time is the one restored on stop; later external changes
        // are not captured.
        this.defaultBackground = component.getBackground();
        this.blinkingBackground = blinkingBackground;
        // Made opaque because a non-opaque component does not paint its background, so blinking
        // would not show.
        component.setOpaque(true);
    }

    /**
     * Stops the timer and resets the component background to its default.
     */
    @Override
    public void stop() {
        // The isRunning guards make repeated start or stop calls harmless and keep the color reset
        // tied to an actual state change.
        if (isRunning()) {
            component.setBackground(defaultBackground);
            super.stop();
        }
    }

    /**
     * Starts the timer and sets the component background to blinkingBackground.
     */
    @Override
    public void start() {
        if (!isRunning()) {
            component.setBackground(blinkingBackground);
            super.start();
        }
    }
}
