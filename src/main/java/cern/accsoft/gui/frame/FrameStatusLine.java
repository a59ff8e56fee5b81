package cern.accsoft.gui.frame;

/**
 * This interface represents a {@link StatusLine} which can be added to an AppFrame and which is thus
 * an FrameComponent.
 */
public interface FrameStatusLine extends StatusLine, FrameComponent {
    /**
     * @param fadeDelay see getter for description
     */
    void setFadeDelay(int fadeDelay);

    /**
     * @return the delay before a message fades out.
     */
    int getFadeDelay();
}
