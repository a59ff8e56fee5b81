package cern.accsoft.gui.beans;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.KeyboardFocusManager;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.geom.Path2D;

import javax.swing.FocusManager;
import javax.swing.JButton;

/**
 * This class extends {@link JButton}, and allows to visually represent increment/decrement information in
 * graphical format.
 * 
 */
final class WSButton extends JButton {
	/**
	 * Serial version UID of this class.
	 */
	private static final long serialVersionUID = 1996318750358085998L;
	
	/**
	 * Factors used to position the arrow vertices relative to the button width and height.
	 */
	public static final double ARROW_MIDDLE_FACTOR = 0.5d;
	/**
	 * With width 100 and height 20 the vertices sit at x 8, 50 and 92 and y 1.6 and 18.4, leaving
	 * an 8% margin on each side.
	 */
	public static final double ARROW_LEFT_FACTOR = 0.08d;
	public static final double ARROW_RIGHT_FACTOR = 0.92d;

	/**
	 * Arrow Type.
	 */
	private WSArrowType arrowType;
	/**
	 * Weight of the button.
	 */
	private double weight;

	/**
	 * WheelSwitch linked to the button.
	 */
	private WheelSwitch wheelSwitch;
	
	/**
	 * Pair button, either up or down.
	 */
	private WSButton pairedWSButton = null;
	

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String toString() {
		return "WSButton [arrowType=[" + arrowType + "], weight=[" + getWeight() + "]";
	}

	/**
	 * Constructor.
	 * 
	 * @param wheelSwitchArg
	 *            the WheelSwitch linked to the button.
	 * @param pDimension
	 *            the dimension of the button.
	 * @param newArrowType
	 *            the arrowType of the button.
	 * @param newWeight
	 *            the weight of the button.
	 */
	WSButton(WheelSwitch wheelSwitchArg, Dimension pDimension, WSArrowType newArrowType, double newWeight) {
		arrowType = newArrowType;
		weight = newWeight;
		wheelSwitch = wheelSwitchArg;
		WheelSwitch.setComponentSize(this, pDimension);
		setOpaque(false);
		setBorderPainted(false);
		setFocusPainted(false);

		// A button with no arrow is hidden and gets no listeners, so it never reacts to focus,
		// keys or clicks.
		if (arrowType == WSArrowType.ARROW_NONE) {
			setVisible(false);
		}
		else {
			addFocusListener(new FocusListener() {
				public void focusGained(FocusEvent e) {
					if (isEnabled()) {
						setBorderPainted(true);
						// The up and down buttons of one digit show their borders together, so
						// focus on either highlights the pair.
						if (pairedWSButton != null) {
							pairedWSButton.setBorderPainted(true);
						}
						wheelSwitch.getWSTextField().setLastFocusedComponent(WSButton.this);
					}
				}

				public void focusLost(FocusEvent e) {
					if (isEnabled()) {
						setBorderPainted(false);
						if (pairedWSButton != null) {
							pairedWSButton.setBorderPainted(false);
						}
					}
					// The last focused component is cleared even when the button is disabled,
					// unlike the border reset above.
					wheelSwitch.getWSTextField().setLastFocusedComponent(null);
				}
			});

			addKeyListener(new KeyListener() {
				public void keyTyped(KeyEvent e) {
					char character = e.getKeyChar();
					// Enter, backspace, digits, period and minus are moved to the text field and
					// posted again with it as source, so typing while a button has focus still
					// edits the value.
					if (character == KeyEvent.VK_ENTER || character == '\r'
							|| character == KeyEvent.VK_BACK_SPACE
							|| (character >= KeyEvent.VK_0 && character <= KeyEvent.VK_9)
							|| character == KeyEvent.VK_PERIOD || character == KeyEvent.VK_MINUS) {
						wheelSwitch.getWSTextField().requestFocus();
						e.setSource(wheelSwitch.getWSTextField());
						Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(e);
					}
				}

				public void keyReleased(KeyEvent e) {
				}
				
				public void keyPressed(KeyEvent e) {
					// Up and Down step by this button's weight whatever its arrow type, so either
					// button of a pair answers both keys.
					if (e.getKeyCode() == KeyEvent.VK_UP) {
						wheelSwitch.getWSTextField().incrementValue(WSButton.this.getWeight());
					}
					if (e.getKeyCode() == KeyEvent.VK_DOWN) {
						wheelSwitch.getWSTextField().decrementValue(WSButton.this.getWeight());
					}
					if (e.getKeyCode() == KeyEvent.VK_LEFT) {
						FocusManager.getCurrentManager().focusPreviousComponent(
								KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner());
					}
					if (e.getKeyCode() == KeyEvent.VK_RIGHT) {
						FocusManager.getCurrentManager().focusNextComponent(
								KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner());
					}
				}
			});

			addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Only a click or a keyboard activation reaches here; ARROW_NONE buttons never
					// get this listener, so the default branch only records focus.
					switch (arrowType) {
					case ARROW_UP:
						wheelSwitch.getWSTextField().incrementValue(getWeight());
						break;

					case ARROW_DOWN:
						wheelSwitch.getWSTextField().decrementValue(getWeight());
						break;
					default:
						break;
					}
					wheelSwitch.getWSTextField().setLastFocusedComponent(WSButton.this);
				}
			});
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void update(Graphics g) {
		// Repaints directly without clearing the background first, since paintComponent fills its
		// own background.
		super.paint(g);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * Paints the background and the arrow of the button.
	 */
	@Override
	public void paintComponent(Graphics g) {
		// Setup graphics configuration.
		int w = (int) getPreferredSize().getWidth();
		// The preferred size rather than the current size is used, so the arrow keeps its size if
		// layout stretches the button.
		int h = (int) getPreferredSize().getHeight();
		g.setColor(getBackground());
		g.fillRect(0, 0, w, h);
		g.setColor(isEnabled() ? getForeground() : WheelSwitch.DISABLE_COLOR);

		// Initialize arrows.
		double[] xArrUp = new double[3];
		double[] yArrUp = new double[3];

		switch (arrowType) {
		case ARROW_UP:
			xArrUp[0] = (w * ARROW_MIDDLE_FACTOR);
			xArrUp[1] = (w * ARROW_LEFT_FACTOR);
			xArrUp[2] = (w * ARROW_RIGHT_FACTOR);

			// The left and right factors are also the top and bottom margins: the up arrow's apex
			// is near the top and its base near the bottom.
			yArrUp[0] = (h * ARROW_LEFT_FACTOR);
			yArrUp[1] = (h * ARROW_RIGHT_FACTOR);
			yArrUp[2] = (h * ARROW_RIGHT_FACTOR);
			break;

		case ARROW_DOWN:
			xArrUp[0] = (w * ARROW_LEFT_FACTOR);
			xArrUp[1] = (w * ARROW_RIGHT_FACTOR);
			xArrUp[2] = (w * ARROW_MIDDLE_FACTOR);

			yArrUp[0] = (h * ARROW_LEFT_FACTOR);
			yArrUp[1] = (h * ARROW_LEFT_FACTOR);
			yArrUp[2] = (h * ARROW_RIGHT_FACTOR);
			break;
		// For any other type all vertices stay at 0, so the path collapses to a point and nothing
		// shows.
		default:
			break;
		}

		// Paint the arrow.
		Graphics2D g2d = (Graphics2D) g;
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		Path2D.Double triangle = new Path2D.Double();
		triangle.moveTo(xArrUp[0], yArrUp[0]);
		triangle.lineTo(xArrUp[1], yArrUp[1]);
		triangle.lineTo(xArrUp[2], yArrUp[2]);
		triangle.closePath();
		g2d.fill(triangle);
	}

	/**
	 * Update the state of the button.
	 * 
	 * @param currentVal
	 *            the current value represented by WheelSwitch.
	 * @param minVal
	 *            the minimum value allowed by the WheelSwitch.
	 * @param maxVal
	 *            the maximum value allowed by the WheelSwitch.
	 */
	void updateButtonState(double currentVal, double minVal, double maxVal) {
		if (arrowType == WSArrowType.ARROW_UP) {
			// At the limit the button is hidden outright; otherwise it stays visible only if one
			// full step of its weight stays within range, e.g. value 9.5, weight 1, max 10 hides
			// the up button.
			if (currentVal == maxVal) {
				setVisible(false);
			}
			else {
				setVisible((currentVal + getWeight()) <= maxVal);
			}
		}
		else if (arrowType == WSArrowType.ARROW_DOWN) {
			if (currentVal == minVal) {
				setVisible(false);
			}
			else {
				setVisible((currentVal - getWeight()) >= minVal);
			}
		}
		// Repaints even when visibility did not change.
		wheelSwitch.forceRepaint(WSButton.this);
	}

	/**
	 * Sets the pairedWSButton attribute.
	 * 
	 * @param wsButton
	 *            the paired button
	 */
	void setPairedWSButton(WSButton wsButton) {
		pairedWSButton = wsButton;
	}

	/**
	 * @return true if enabled, so that a disabled button cannot receive focus.
	 */
	@Override
	public boolean isFocusable() {
		// Tying focusability to the enabled state keeps the traversal policy from landing on
		// disabled buttons.
		return (isEnabled());
	}

	/**
	 * Getter for weight.
	 * 
	 * @return the weight parameter.
	 */
	public double getWeight() {
		return weight;
	}
}
