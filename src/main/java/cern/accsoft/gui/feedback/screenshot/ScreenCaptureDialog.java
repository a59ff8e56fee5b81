package cern.accsoft.gui.feedback.screenshot;

import com.google.common.base.Optional;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <code>ScreenCaptureDialog</code> displays a modal {@link JDialog} which allows to capture a screenshot of a portion
 * of the users Desktop. Once the modal {@link ScreenCaptureDialog} is closed, the screenshot will be accessible as 
 * {@link Optional}.
 * 
 * The following code snippet shows example usage:
 * 
 * <pre>
 * <code>
 * final Optional<ByteArrayOutputStream> possibleScreenshot = ScreenCaptureDialog.showScreenshotDialog();
 * if (possibleScreenshot.isPresent()) {
 *	System.out.println("Obtained screenshot with the size of : " + possibleScreenshot.get().size());
 * } else {
 *	System.out.println("no screenshot captured");
 * }
 * </code>
 * </pre>
 */
public final class ScreenCaptureDialog extends JDialog {

    private static final long serialVersionUID = 1L;
    private static final Logger LOGGER = LoggerFactory.getLogger(ScreenCaptureDialog.class);

    // names under which the dialog's components can be looked up
    public static final String SCREEN_LABEL_NAME = "screen label";
    public static final String SCREEN_SCROLL_NAME = "screen scroll";

    private static final int TOOLTIP_BOX_HEIGHT = 36;
    private static final int TOOLTIP_BOX_WIDTH = 300;

    private static final Color TRANSPARENT_BLUE = new Color(0, 0, 255, 150); // R, G, B, Alpha
    private static final Color TRANSPARENT_WHITE = new Color(255, 255, 255, 150); // R, G, B, Alpha
    private static final int TEXT_OFFSET = 15;
    private static final String TOOLTIP_TEXT_LINE_1 = "Drag and drop an area to create a screenshot,";
    private static final String TOOLTIP_TEXT_LINE_2 = "  or click on the top right cross button to exit.";

    private static final String DIALOG_TITLE = "Screenshot area selection tool";
    private static final String SCREENSHOT_FORMAT = "jpg";

    /**
     * The whole screen is captured while the field initializes, before the dialog exists, so the
     * dialog itself never appears in the shot; failure surfaces as IllegalStateException.
     */
    private final BufferedImage screen = createFullScreenScreenshot();
    /**
     * The overlay is drawn on a copy of matching size and type, which keeps screen unchanged for
     * cropping.
     */
    private final BufferedImage screenCopy = new BufferedImage(screen.getWidth(), screen.getHeight(), screen.getType());

    private final JLabel screenLabel = new JLabel(new ImageIcon(screenCopy));
    private final JScrollPane screenScrollPane = new JScrollPane(screenLabel);
    private final JPanel mainPanel = new JPanel(new BorderLayout());

    /** Contains the rectangle to be captured to produce the screenshot. */
    private Rectangle captureRectangle;
    /** {@link ByteArrayOutputStream} which contains the screenshot. */
    private Optional<ByteArrayOutputStream> screenshotStream = Optional.absent();

    /**
     * Shows the {@link ScreenCaptureDialog} and returns an {@link Optional} {@link ByteArrayOutputStream} with the
     * screenshot if one was captured.
     * 
     * If something goes wrong while trying to show the {@link ScreenCaptureDialog}, an
     * {@link Optional#absent()} is returned instead.
     * 
     * @return the {@link ByteArrayOutputStream} with the captured screenshot
     */
    public static Optional<ByteArrayOutputStream> showScreenshotDialog() {
	try {
	    // setVisible blocks because the dialog is modal, so the stream read on the next line holds
	    // the result after the dialog closes.
	    final ScreenCaptureDialog dialog = new ScreenCaptureDialog();
	    dialog.setVisible(true);
	    return dialog.getScreenshotStream();
	} catch (Exception exception) {
	    LOGGER.error("Unable to create the Screen Capture Dialog", exception);
	    // Any failure, including a missing Robot on a headless system, ends up as an absent result
	    // instead of an exception for the caller.
	    return Optional.absent();
	}
    }

    /**
     * Default package visible {@link JDialog} constructor.
     */
    ScreenCaptureDialog() {

	screenScrollPane.setPreferredSize(new Dimension(screen.getWidth(), screen.getHeight()));
	screenScrollPane.setName(SCREEN_SCROLL_NAME);

	mainPanel.add(screenScrollPane, BorderLayout.CENTER);

	repaint(screen, screenCopy);
	screenLabel.setName(SCREEN_LABEL_NAME);
	screenLabel.repaint();

	// define mouse event handler
	screenLabel.addMouseListener(new MouseAdapter() {
	    @Override
	    public void mouseReleased(MouseEvent event) {
		// A release without a prior drag leaves captureRectangle null, so a plain click neither
		// captures nor closes.
		if (captureRectangle != null) {
		    // Normalize the drag first, clamp the origin to 0 next, then trim the size to the
		    // screen edge, so getSubimage gets bounds inside the image.
		    final Rectangle finalRectangle = checkRectangle(captureRectangle);
		    final int xCoordinate = checkRectanglePoint(finalRectangle.x);
		    final int yCoordinate = checkRectanglePoint(finalRectangle.y);
		    // Example: x 1800 and width 300 on a 1920-wide screen give width 120.
		    final int width = checkRectangleMaximumSize(xCoordinate, finalRectangle.width, screen.getWidth());
		    final int height = checkRectangleMaximumSize(yCoordinate, finalRectangle.height, screen.getHeight());

		    final BufferedImage subimage = screen.getSubimage(xCoordinate, yCoordinate, width, height);

		    try {
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			ImageIO.write(subimage, SCREENSHOT_FORMAT, stream);
			screenshotStream = Optional.of(stream);
		    } catch (IOException exception) {
			LOGGER.error("Unable to create screenshot for the selected area", exception);
			// A failed encode leaves the result absent, but the dialog is still disposed.
			screenshotStream = Optional.absent();
		    }

		    dispose();
		}
	    }
	});

	screenLabel.addMouseMotionListener(new MouseMotionAdapter() {
	    // class scope point needed to print the non-dragged start position
	    Point start = new Point();

	    @Override
	    public void mouseMoved(MouseEvent mouseEvent) {
		start = mouseEvent.getPoint();
		repaint(screen, screenCopy);
		screenLabel.repaint();
		// The tooltip is painted after the repaint so it sits on top of the freshly restored
		// screen image.
		drawPersistentTooltip(screenCopy, mouseEvent);
	    }

	    @Override
	    public void mouseDragged(MouseEvent mouseEvent) {
		final Point end = mouseEvent.getPoint();
		// Width and height go negative when dragging up or left; checkRectangle flips them before
		// drawing or cropping.
		captureRectangle = new Rectangle(start, new Dimension(end.x - start.x, end.y - start.y));
		repaint(screen, screenCopy);
		screenLabel.repaint();
	    }
	});

	setTitle(DIALOG_TITLE);
	setSize(screen.getWidth(), screen.getHeight());
	setContentPane(mainPanel);
	setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
	// Modality is set last, and setVisible in showScreenshotDialog is what then blocks.
	setModal(true);
    }

    /**
     * Used to create the full screen screenshot as {@link BufferedImage}.
     * 
     * @return the full screen screenshot as {@link BufferedImage}
     */
    private BufferedImage createFullScreenScreenshot() {
	final Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
	try {
	    Robot robot = new Robot();
	    // The capture covers only the default toolkit's screen size, starting at 0,0.
	    return robot.createScreenCapture(new Rectangle(screenSize));
	} catch (Exception exception) {
	    throw new IllegalStateException("Unable to create the AWT robot for the Screen Capture Dialog", exception);
	}
    }

    /**
     * Draws the persistent tool tip.
     * 
     * @param screenImageCopy
     *            the screen image copy where to draw the Tooltip
     * @param mouseEvent
     *            the mouse event
     */
    private void drawPersistentTooltip(BufferedImage screenImageCopy, MouseEvent mouseEvent) {
	// The Graphics object is not disposed here, unlike in repaint.
	final Graphics2D graphics2D = screenImageCopy.createGraphics();
	final Rectangle tooltipRectangle = new Rectangle(mouseEvent.getX(), mouseEvent.getY(), TOOLTIP_BOX_WIDTH,
		TOOLTIP_BOX_HEIGHT);
	graphics2D.setColor(TRANSPARENT_BLUE);
	graphics2D.fill(tooltipRectangle);
	graphics2D.setColor(Color.white);
	graphics2D.drawString(TOOLTIP_TEXT_LINE_1, mouseEvent.getX() + TEXT_OFFSET, mouseEvent.getY() + TEXT_OFFSET);
	graphics2D.drawString(TOOLTIP_TEXT_LINE_2, mouseEvent.getX() + TEXT_OFFSET,
		mouseEvent.getY() + 2 * TEXT_OFFSET);
    }

    /**
     * Draws the original screen and, if an area is selected, a semitransparent rectangle on the {@code screenCopy}.
     * 
     * @param originalScreenImage
     *            the original screen
     * @param screenImageCopy
     *            the image to paint
     */
    private void repaint(BufferedImage originalScreenImage, BufferedImage screenImageCopy) {
	Graphics2D graphics2d = screenImageCopy.createGraphics();
	// Each repaint redraws the full original screen, which removes the previous selection and
	// tooltip before drawing new ones.
	graphics2d.drawImage(originalScreenImage, 0, 0, null);
	if (captureRectangle != null) {
	    graphics2d.setColor(Color.RED);
	    final Rectangle selectedArea = checkRectangle(captureRectangle);
	    graphics2d.draw(selectedArea);
	    graphics2d.setColor(TRANSPARENT_WHITE);
	    graphics2d.fill(selectedArea);

	}
	graphics2d.dispose();
    }

    /**
     * Checks the rectangle and reverses the negative values if present.
     * 
     * @param rectangle
     *            the rectangle to check
     * @return the checked rectangle
     */
    private Rectangle checkRectangle(Rectangle rectangle) {
	// A rectangle with zero width or height goes on to the checks below and comes back unchanged.
	if (rectangle.width > 0 && rectangle.height > 0) {
	    // do nothing if the rectangle size are good
	    return rectangle;
	}
	Rectangle toReturn = rectangle;
	if (toReturn.height < 0) {
	    // Example: y 100 with height -40 becomes y 60 with height 40.
	    toReturn = new Rectangle(toReturn.x, toReturn.y + toReturn.height, toReturn.width, -toReturn.height);
	}
	if (toReturn.width < 0) {
	    toReturn = new Rectangle(toReturn.x + toReturn.width, toReturn.y, -toReturn.width, toReturn.height);
	}
	return toReturn;
    }

    /**
     * Checks the point and return {@code 0} if the current check is lower than {@code 0}, and the current point
     * otherwise.
     * 
     * @param currentPoint
     *            the point to check
     * @return the checked point
     */
    private int checkRectanglePoint(int currentPoint) {
	// Clamps only the lower bound; the upper edge is handled by checkRectangleMaximumSize.
	if (currentPoint < 0) {
	    return 0;
	}
	return currentPoint;
    }

    /**
     * Checks if the current rectangle plus the start point exceed the maximum size. If yes, the current rectangle is
     * decreased of the bigger portion, otherwise the current rectangle is returned.
     * 
     * @param currentCoordinate
     *            the current start coordinate of the rectangle
     * @param currentSize
     *            the current size of the rectangle
     * @param maximumSize
     *            the maximum size
     * @return the size after the check
     */
    private int checkRectangleMaximumSize(int currentCoordinate, int currentSize, int maximumSize) {
	int totalSize = currentCoordinate + currentSize;
	if (totalSize > maximumSize) {
	    return maximumSize - currentCoordinate;
	}
	return currentSize;
    }

    public Optional<ByteArrayOutputStream> getScreenshotStream() {
	return screenshotStream;
    }

    JLabel getScreenLabel() {
	return screenLabel;
    }
}
