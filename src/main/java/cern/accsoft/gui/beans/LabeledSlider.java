/*
 * Builds a panel that pairs a slider with a row of three labels: a prefix, a value label and a
 * suffix. A change listener copies each slider value into the value label. setOrientation stacks
 * the slider and the label row vertically or horizontally and resizes the side labels to fit.
 * setMinMax, run later on the event thread, sets the bounds, tick spacing and an increment menu
 * that opens from the value label. The menu exists only after setMinMax has run, and choosing an
 * entry changes the model's step and recomputes the ticks.
 */
package cern.accsoft.gui.beans;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The LABELED_SLIDER_bean
 */
public class LabeledSlider extends JPanel {

	/**
	 * Multiplied by each power of ten in the setMinMax loop to form the increment entries, so the
	 * entries run 1, 5, 10, 50 and so on.
	 */
	static final int[] FACTORS = { 1, 5 };

	private JLabel prefixLabel;
	private JLabel suffixLabel;
	private JLabel valueLabel;
	private JSlider slider;
	private JPanel labelPanel;
	private JPopupMenu popupmenu;

	public LabeledSlider() {
		BoxLayout boxLayout = new BoxLayout(this, BoxLayout.Y_AXIS);
		this.setLayout(boxLayout);

		slider = new JSlider(new StepAdjustableSliderModel());
		slider.setUI(new StepSliderUI(slider));

		slider.setPaintTicks(true);
		slider.setPaintLabels(true);
		slider.setSnapToTicks(true);
		slider.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				valueLabel.setText(String.valueOf(slider.getValue()));
			}
		});

		add(slider);

		labelPanel = new JPanel();
		BorderLayout borderLayout = new BorderLayout();
		borderLayout.setHgap(5);
		borderLayout.setVgap(5);

		labelPanel.setLayout(borderLayout);

		prefixLabel = new JLabel();
		prefixLabel.setVerticalAlignment(SwingConstants.TOP);

		valueLabel = new JLabel("value");
		// Opaque, so the colour passed to setLabelBackground is actually painted.
		valueLabel.setOpaque(true);
		valueLabel.setBorder(BorderFactory.createLineBorder(Color.BLACK));
		valueLabel.setHorizontalAlignment(SwingConstants.CENTER);
		valueLabel.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseReleased(MouseEvent mouseEvent) {
				if (valueLabel.isEnabled()) {
					// Both press and release are forwarded because Swing reports the popup trigger
					// on press on some platforms and on release on others.
					valueButtonMouseClicked(mouseEvent);
				}
			}

			@Override
			public void mousePressed(MouseEvent mouseEvent) {
				if (valueLabel.isEnabled()) {
					valueButtonMouseClicked(mouseEvent);
				}
			}

			@Override
			public void mouseEntered(MouseEvent e) {
				if (valueLabel.isEnabled()) {
					valueLabel.setBorder(BorderFactory.createLineBorder(Color.BLUE));
				}
			}

			@Override
			public void mouseExited(MouseEvent e) {
				if (valueLabel.isEnabled()) {
					valueLabel.setBorder(BorderFactory.createLineBorder(Color.BLACK));
				}
			}
		});

		suffixLabel = new JLabel();
		suffixLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		suffixLabel.setVerticalAlignment(SwingConstants.BOTTOM);

		// finally set the orientation
		setOrientation(JSlider.HORIZONTAL);
		// Added after setOrientation has filled the label panel, so the label row sits after the
		// slider.
		add(labelPanel);
	}

	public void setLabelBackground(Color color) {
		valueLabel.setBackground(color);
	}

	private void valueButtonMouseClicked(MouseEvent e) {
		// the popup menu only exists once setMinMax has run
		if (e.isPopupTrigger() && popupmenu != null) {
			// Opens the menu at the click point, in the label's own coordinates.
			popupmenu.show(valueLabel, e.getPoint().x, e.getPoint().y);
		}
	}

	public JSlider getSlider() {
		return slider;
	}

	public String getPrefix() {
		return prefixLabel.getText();
	}

	public void setPrefix(String prefix) {
		this.prefixLabel.setText(prefix);
	}

	public String getSuffix() {
		return suffixLabel.getText();
	}

	public void setSuffix(String suffix) {
		this.suffixLabel.setText(suffix);
	}

	public int getValue() {
		return slider.getValue();
	}

	public int getMinimum() {
		return slider.getMinimum();
	}

	public int getMaximum() {
		return slider.getMaximum();
	}

	public void setOrientation(int orientation) {
		if (orientation != JSlider.HORIZONTAL && orientation != JSlider.VERTICAL) {
			throw new IllegalArgumentException("Argument " + orientation
					+ " is not applicable for the orientation property.");
		}

		slider.setOrientation(orientation);

		if (orientation == JSlider.HORIZONTAL) {
			// With a horizontal slider, each side label takes a third of the slider's preferred
			// width and a fixed height of 16.
			int labelWidth = slider.getPreferredSize().width / 3;
			int labelHeight = 16;

			BoxLayout box = new BoxLayout(this, BoxLayout.Y_AXIS);
			this.setLayout(box);

			// The panel is emptied first so that repeated calls do not add the labels twice.
			labelPanel.removeAll();
			prefixLabel.setPreferredSize(new Dimension(labelWidth, labelHeight));
			prefixLabel.setMinimumSize(new Dimension(labelWidth, labelHeight));
			labelPanel.add(prefixLabel, BorderLayout.WEST);
			labelPanel.add(valueLabel, BorderLayout.CENTER);
			suffixLabel.setPreferredSize(new Dimension(labelWidth, labelHeight));
			suffixLabel.setMinimumSize(new Dimension(labelWidth, labelHeight));
			labelPanel.add(suffixLabel, BorderLayout.EAST);

		} else {
			int labelWidth = 40;
			// Takes the slider's preferred height, subtracts 5 twice (the panel's vgap) and 16,
			// then halves it; for a height of 200, each side label gets (200 - 26) / 2 = 87.
			int labelHeight = (slider.getPreferredSize().height - 5 - 5 - 16) / 2;

			BoxLayout box = new BoxLayout(this, BoxLayout.X_AXIS);
			this.setLayout(box);

			labelPanel.removeAll();
			prefixLabel.setPreferredSize(new Dimension(labelWidth, labelHeight));
			prefixLabel.setMinimumSize(new Dimension(labelWidth, labelHeight));
			labelPanel.add(prefixLabel, BorderLayout.NORTH);
			labelPanel.add(valueLabel, BorderLayout.CENTER);
			suffixLabel.setPreferredSize(new Dimension(labelWidth, labelHeight));
			suffixLabel.setMinimumSize(new Dimension(labelWidth, labelHeight));
			labelPanel.add(suffixLabel, BorderLayout.SOUTH);
		}
	}

	public void setMinMax(final int minimum, final int maximim) {
		// Deferred to the event thread, so getMinimum and getMaximum may still return the old
		// bounds right after this call returns.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				slider.setMinimum(minimum);
				slider.setMaximum(maximim);
				((StepAdjustableSliderModel) slider.getModel()).calcPossibleValues();

				adjustTicks();

				// create the popup menu with the increments
				if (popupmenu == null) {
					popupmenu = new JPopupMenu();
				} else {
					popupmenu.removeAll();
				}

				popupmenu.add(new JLabel("inc  "));

				ButtonGroup group = new ButtonGroup();

				// With a maximum of 1000 the bound is 100, so multipliers 1 and 10 give the
				// entries 1, 5, 10 and 50; with a maximum of 10 or less, only the "inc" label is
				// added.
				for (int multiplier = 1; multiplier < (maximim / 10); multiplier *= 10) {
					for (int factor : FACTORS) {
						JRadioButtonMenuItem radio = new JRadioButtonMenuItem(String.valueOf(multiplier * factor));
						group.add(radio);
						radio.addItemListener(new ItemListener() {
							@Override
							public void itemStateChanged(ItemEvent itemEvent) {
								// The text always holds one of the numbers built from the
								// multiplier and a factor, so it parses as an int.
								setStep(Integer.parseInt(((JRadioButtonMenuItem) itemEvent.getSource()).getText()));
								adjustTicks();
								popupmenu.setVisible(false);
							}
						});
						// The listener is already attached, so these calls can run setStep and
						// adjustTicks. In the button group, the last entry starting with 1 stays
						// selected, e.g. 10 for a maximum of 1000.
						radio.setSelected(radio.getText().startsWith("1"));
						popupmenu.add(radio);
					}
				}
			}
		});
	}

	private void adjustTicks() {
		// set the ticks correct
		int range = getMaximum() - getMinimum();

		// prevent exceptions from happening...
		if (range <= 0) {
			// Also skips ranges below 4, where the major spacing would be 0; for 0 to 100 the
			// major spacing is 25.
			return;
		}

		int step = ((StepAdjustableSliderModel) slider.getModel()).getStep();

		// ----------------------------------------
		// ajust the ticks
		slider.setMajorTickSpacing(range / 4);
		// Minor ticks follow the model's step, so changing the step changes the tick marks.
		slider.setMinorTickSpacing(step);
	}

	public void setValue(final int value) {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				slider.setValue(value);
			}
		});
	}

	/**
	 * Tick spacing is not updated here; the menu listener calls adjustTicks right after.
	 */
	public void setStep(int step) {
		((StepAdjustableSliderModel) slider.getModel()).setStep(step);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// A disabled value label ignores mouse events in its listener, so neither the border
		// highlight nor the increment menu appears.
		slider.setEnabled(enabled);
		prefixLabel.setEnabled(enabled);
		valueLabel.setEnabled(enabled);
		suffixLabel.setEnabled(enabled);
	}
}
