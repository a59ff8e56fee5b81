/*
 * An undecorated frame with an etched-border label serves as a popup message that any mouse click
 * hides. show and setText queue their work on the Swing event thread. show converts the given
 * point to screen coordinates and moves the frame left or up when it would pass the screen edge.
 * While a non-empty help URL is set, releasing F1 opens it in the default browser and reports
 * progress or failure through MessageManager.
 */
package cern.accsoft.gui.beans;

import cern.accsoft.commons.util.StringUtils;
import cern.accsoft.gui.frame.MessageManager;
import cern.accsoft.gui.frame.util.FrameUtilities;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

public class TooltipMessageFrame extends JFrame {

	private static final long serialVersionUID = 1L;

	private JLabel messageLabel = new JLabel();

	private String helpUrl;

	/**
	 * Constructor.
	 */
	public TooltipMessageFrame() {
		this(null);
	}

	public TooltipMessageFrame(String helpUrl) {
		setVisible(false);
		setHelpUrl(helpUrl);
		setUndecorated(true);
		messageLabel.setBorder(BorderFactory.createEtchedBorder());
		setLayout(new BorderLayout(0, 0));
		add(messageLabel, BorderLayout.CENTER);
		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				TooltipMessageFrame.this.setVisible(false);
			}
		});
		addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				if (StringUtils.hasLength(getHelpUrl())) {
					if (e.getKeyCode() == KeyEvent.VK_F1) {
						try {
							// Here this is the anonymous key listener, which is passed as the
							// message source.
							MessageManager.info("Opening URL in default browser.", this);
							BrowserLauncher.openURL(getHelpUrl());
						} catch (IOException ex) {
							MessageManager.error(null, ex, this);
						}
					}
				}
			}
		});

	}

	public void show(final Point mouseLocation, final Component parentComponent) {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				// A call while the frame is already visible is ignored, so it neither moves nor
				// resizes.
				if (!isVisible()) {
					// This converts the caller's Point object in place.
					SwingUtilities.convertPointToScreen(mouseLocation, parentComponent);
					// The bounds are read before the pack below, so the size tested is the one
					// from the previous pack.
					Rectangle win = getBounds();
					Rectangle screenBounds = FrameUtilities.getScreenBounds(FrameUtilities.getWindowScreenIndex(SwingUtilities
							.getWindowAncestor(parentComponent)));
					// With a screen at x=0 and width 1920, a 300-pixel window and x=1800, 2100
					// exceeds 1920 and x becomes 1500.
					if (mouseLocation.x + win.width > (screenBounds.x + screenBounds.width)) {
						mouseLocation.x = mouseLocation.x - win.width;
					}
					// With a screen height of 1080, a 100-pixel window and y=1000, y becomes 900.
					if (mouseLocation.y + win.height > (screenBounds.height)) {
						mouseLocation.y = mouseLocation.y - win.height;
					}
					setLocation(mouseLocation);
					// Packing sizes the frame to the label's current text.
					pack();
					setVisible(true);
				}
			}
		});
	}

	public void setText(final String text) {

		// Queuing on the event thread keeps the text change in order with a queued show.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				messageLabel.setText(text);
				repaint();
			}
		});
	}

	public String getHelpUrl() {
		return helpUrl;
	}

	public void setHelpUrl(String helpUrl) {
		this.helpUrl = helpUrl;
	}
}
