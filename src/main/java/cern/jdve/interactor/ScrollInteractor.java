package cern.jdve.interactor;

import cern.jdve.Axis;
import cern.jdve.ChartInteractor;
import java.awt.AWTEvent;
import java.awt.event.MouseEvent;

/**
 * Scrolls the visible window by a tenth of its length per click: the left button moves it
 * towards lower values, the right button towards higher ones, along the enabled axes.
 */
public class ScrollInteractor extends ChartInteractor {
    private final boolean xScroll;
    private final boolean yScroll;

    public ScrollInteractor() {
        // By default only the X axis scrolls.
        this(true, false);
    }

    public ScrollInteractor(boolean xScroll, boolean yScroll) {
        this.xScroll = xScroll;
        this.yScroll = yScroll;
        enableEvents(AWTEvent.MOUSE_EVENT_MASK);
    }

    @Override
    public int getType() {
        return SCROLL;
    }

    @Override
    public void processMouseEvent(MouseEvent evt) {
        if (evt.getID() != MouseEvent.MOUSE_CLICKED) {
            return;
        }
        // Any button other than the left or right gives direction 0. The range is then set to its
        // current value and does not move.
        int direction = evt.getButton() == MouseEvent.BUTTON1 ? -1 : evt.getButton() == MouseEvent.BUTTON3 ? 1 : 0;
        if (xScroll) {
            scroll(getXAxis(), direction);
        }
        if (yScroll) {
            scroll(getYAxis(), direction);
        }
    }

    private static void scroll(Axis axis, int direction) {
        // Example: a visible range [0, 50] has length 50, so the shift is 5, and a left click
        // gives [-5, 45].
        double shift = direction * axis.getVisibleRange().getLength() / 10;
        axis.setVisibleRange(axis.getVisibleRange().getMin() + shift, axis.getVisibleRange().getMax() + shift);
    }
}
