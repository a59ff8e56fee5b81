package cern.accsoft.gui.beans.spi;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JWindow;

/**
 * A splash screen showing an image, a message and a progress bar while an application is launching.
 * 
 */

public final class SplashScreen implements TextOutput {

	private static final Color DEFAULT_PROGRESS_COLOR = Color.black;
	private static final int FONTSIZE = 11;

	private static final int X_OFFSET = 5;
	private static final int Y_OFFSET = 5;

	private static final Font BOLD_FONT = new Font("Dialog", Font.BOLD, FONTSIZE);
	private static final Font PLAIN_FONT = new Font("Dialog", Font.PLAIN, FONTSIZE);
	private int progressIncrement = 5;

	private int width = 10;
	private int height = 10;

	private final Image image;

	private String messageString = "Please wait during class loading...";

	private JWindow window;

	private WindowAdapter windowAdapter = null;
	private int progressIndex = 0;
	private ProgressTimer progressTimer;

	private String text = "Launching application: ";

	/**
	 * Constructor
	 */
	public SplashScreen() {
		this(null, null, null);
	}

	/**
	 * Construct new splashscreen with undefined image
	 * 
	 * @param frame
	 */
	public SplashScreen(Frame frame) {
		this(frame, null, null);
	}

	/**
	 * Construct new splashscreen with defined image
	 * 
	 * @param frame
	 * @param image
	 */
	public SplashScreen(Frame frame, Image image) {
		this(frame, image, null);
	}

	/**
	 * Create and show a splashscreen which displays the given <code>splashImage</code>.
	 * <P>
	 * The splashscreen will be shown until a double click occurs on it or until a window-activated event gets fired
	 * by the given frame (typically when a successfully-launched app has put up its main window), whichever occurs
	 * first.
	 * <P>
	 * 
	 * @param frame
	 * @param splashImage An Image or null if no image to be used.
	 * @param progressColor Color to use for progressbar.
	 */
	public SplashScreen(Frame frame, Image splashImage, Color progressColor) {
		final Color progressBarColor = progressColor == null ? DEFAULT_PROGRESS_COLOR : progressColor;

		// Without an owner frame a new hidden Frame is created to act as the owner of the window.
		window = new JWindow(frame == null ? new Frame() : frame) {

			private static final long serialVersionUID = 1L;

			@Override
			public synchronized void paint(Graphics g) {
				// paint the splash image
				g.drawImage(SplashScreen.this.image, 0, 0, this);

				g.setColor(Color.WHITE);
				// Clears the strip below the image where the progress bar and the two text lines
				// are drawn.
				g.fillRect(0, SplashScreen.this.height, SplashScreen.this.width, SplashScreen.this.height);

				// draw progress bar
				g.setColor(progressBarColor);
				// The bar is 16 pixels high and progressIndex pixels wide, starting at the left
				// edge.
				g.fillRect(0, SplashScreen.this.height, SplashScreen.this.progressIndex, 2 * 8);

				// draw information text
				if (SplashScreen.this.progressIndex == 0) {
					// The bold message is visible only while the bar is back at zero; after that
					// it is drawn in the background colour.
					g.setColor(progressBarColor);
				} else {
					g.setColor(getBackground());
				}
				g.setFont(BOLD_FONT);
				g.drawString(SplashScreen.this.messageString, X_OFFSET, SplashScreen.this.height + 11);

				g.setColor(Color.BLACK);
				g.setFont(PLAIN_FONT);
				g.drawString(SplashScreen.this.text, X_OFFSET, SplashScreen.this.height + Y_OFFSET + 22);
			}
		};

		// update startup text
		if (frame != null) {
			// Runs before setFrame, so the frame title is added to the launch text once.
			text += frame.getTitle();
		}

		setFrame(frame);

		// If splashImage isn't defined, get the default splashscreen
		if (splashImage == null) {
			// Resolved relative to this class's package; if the resource is missing the tracker
			// below has nothing to load and the size becomes -1.
			image = Toolkit.getDefaultToolkit().getImage(getClass().getResource("splash.jpg"));
		} else {
			image = splashImage;
		}

		/*
		 * Make sure the image is loaded before going any further.
		 */
		MediaTracker tracker = new MediaTracker(window);
		tracker.addImage(image, 0);
		try {
			// Blocks until the image is loaded so that getWidth and getHeight below return real
			// sizes instead of -1.
			tracker.waitForID(0);
		} catch (InterruptedException e) {
			e.printStackTrace();
			// An interrupt while loading the image ends the whole JVM.
			System.exit(-1);
		}

		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		width = image.getWidth(window);
		height = image.getHeight(window);

		// Adds 32 pixels under the image for the progress bar and the two text lines.
		window.setSize(width, height + 10 + 22);
		window.setLocation((screen.width - width) / 2, (screen.height - height) / 2);

		window.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2) {
					killSplash();
				}
			}

		});
		window.setVisible(true);
		window.toFront();

		// calculate progress increment
		progressIncrement = (width / 40) < 1 ? 1 : width / 40;
		// The constructor starts the thread, so the bar begins moving at once.
		progressTimer = new ProgressTimer();
	}

	/**
	 * Implements TextOutput interface
	 */
	public void setText(String msg) {
		setMessage(msg);
	}

	/**
	 * Sets the text shown by the splashscreen
	 */
	public void setMessage(String msg) {
		text = msg;
	}

	/**
	 * Sets the window whose activation hides the splashscreen.
	 * 
	 * @param c Frame or Window whose activation closes the splashscreen.
	 */
	public void setFrame(Window c) {
		if (c != null) {
			windowAdapter = new WindowAdapter() {

				@Override
				public void windowActivated(WindowEvent e) {
					killSplash();
				}

			};
			c.addWindowListener(windowAdapter);
		}
	}

	/*
	 * Background thread that periodically advances the progress bar and repaints it until it is stopped.
	 */
	class ProgressTimer extends Thread {
		boolean loop = true;

		/**
		 * Constructor<br>
		 * Starts the ProgressTimer
		 */
		public ProgressTimer() {
			start();
		}

		@Override
		public void run() {
			while (loop) {
				try {
					// The timer thread and the paint code share progressIndex and the other fields
					// without synchronisation.
					progressIndex += progressIncrement;
					// Once the bar passes the image width it restarts from zero and the whole bar
					// strip is repainted to clear it.
					if (progressIndex > width) { // reset the progress bar when
						// all has been done.
						progressIndex = 0;
						window.repaint(1, height, width - 1, 15);
					}
					// Repaints only the segment just added, plus the text line below it.
					window.repaint(progressIndex - progressIncrement, height, progressIncrement, 15);
					window.repaint(0, height + Y_OFFSET + 11, width, 15);
					// Repaints happen about every 150 ms.
					sleep(150);
				} catch (InterruptedException e) {
				}
			}
		}

		/**
		 * Stops the timer when the splash screen is closed by a double click or by the activation of the frame.
		 */
		public void stopProgress() {
			// The loop stops at its next check, within about one sleep period; the thread is not
			// interrupted.
			loop = false;
		}
	}

	/**
	 * Closes and destroys window associated to this splash screen
	 */
	public void killSplash() {
		if (window != null) {
			if (windowAdapter != null) {
				window.removeWindowListener(windowAdapter);
			}
			window.setVisible(false);
			window.dispose();
			// Setting the window to null makes a second call a no-op.
			window = null;
		}
		if (progressTimer != null) {
			progressTimer.stopProgress();
			progressTimer = null;
		}
	}

}
