package cern.accsoft.gui.beans;

import cern.accsoft.commons.util.Assert;
import cern.accsoft.gui.beans.spi.StringUtilities;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

/**
 * 
 * Panel storing buttons and their respective listeners in a <code>SlidingPanel</code>.
 * 
 */
public class SlidingButtonPanel extends JPanel {

	private static final long serialVersionUID = 1407476172328080207L;

	private JPanel itemPanel;

	/**
	 * The one glue component always sits in the last row and takes up the spare vertical space.
	 * Every insertion removes it and adds it back below the new items.
	 */
	private final Component GLUE = Box.createGlue();

	private int position;

	/** Buttons stored in this collection for getting them with their names */
	private HashMap<String, JButton> buttonHMap;

	/**
	 * Constructor.
	 */
	public SlidingButtonPanel() {
		this(true);
	}

	/**
	 * @param enabledArg true for enabled, false for disabled.
	 */
	public void setEnabled(boolean enabledArg) {
		// Only the children of itemPanel change state; the panel's own enabled flag is left alone.
		Component[] components = itemPanel.getComponents();
		for (Component component : components) {
			component.setEnabled(enabledArg);
		}
	}

	/**
	 * Constructor.
	 * @param useScrollPane use scroll pane
	 */
	public SlidingButtonPanel(boolean useScrollPane) {
		// position starts at -1, so the first glue takes gridy -1 and position becomes 0. Every
		// add post-increments it, giving each item its own row.
		position = -1;
		buttonHMap = new HashMap<String, JButton>();

		itemPanel = new JPanel();
		itemPanel.setOpaque(true);
		itemPanel.setLayout(new GridBagLayout());
		// gridwidth 0 is GridBagConstraints.REMAINDER, so each component fills its whole row.
		itemPanel.add(GLUE, new GridBagConstraints(0, position++, 0, 1, 0.5, 0.5, GridBagConstraints.CENTER,
		    GridBagConstraints.BOTH, new Insets(1, 0, 0, 0), 0, 0));

		setLayout(new BorderLayout());

		if (useScrollPane) {
			add(new JScrollPane(itemPanel, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
			    JScrollPane.HORIZONTAL_SCROLLBAR_NEVER), BorderLayout.CENTER);
		} else {
			add(itemPanel, BorderLayout.CENTER);
		}

	}

	/**
	 * Create a button (label and icon).
	 * 
	 * @param buttonTitle the title.
	 * @param icon the image icon.
	 * @param tooltipText the tooltip text.
	 * @return the button created.
	 */
	public JButton addButton(String buttonTitle, ImageIcon icon, String tooltipText) {

		Assert.notNull(buttonTitle, "Button title cnnot be null.");

		final JButton button = new JButton();

		// Put the button in the hashmap so we can get it later
		buttonHMap.put(buttonTitle, button);

		if (icon != null) {
			// The icon is scaled to 50x50 to match the button's preferred size.
			button.setIcon(new ImageIcon(icon.getImage().getScaledInstance(50, 50, java.awt.Image.SCALE_SMOOTH)));
		}
		StringBuffer sb = new StringBuffer("<HTML><FONT FACE='DIALOG'>");
		sb.append(StringUtilities.replace(tooltipText, "\n", "<BR>"));		
		sb.append("</FONT></HTML>");

		button.setToolTipText(sb.toString());
		button.setOpaque(false);
		button.setFocusPainted(true);
		button.setBorder(BorderFactory.createRaisedBevelBorder());
		button.setBorderPainted(false);
		button.setPreferredSize(new Dimension(50, 50));

		button.addMouseListener(new MouseAdapter() {
			public void mouseEntered(MouseEvent e) {
				button.setBorderPainted(true);
			}

			public void mouseExited(MouseEvent e) {
				button.setBorderPainted(false);
			}
		});

		// remove GLUE (it's been added then removed to avoid thousands of
		// identical component)
		itemPanel.remove(GLUE);

		// add button
		itemPanel.add(button, new GridBagConstraints(0, position++, 0, 1, 0.0, 0.0, GridBagConstraints.CENTER,
		    GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
		// The HTML label goes in the row below the button. Clicking it clicks the button, and
		// hovering shows the same border effect.
		JLabel label = new JLabel(stringToHTML(buttonTitle), null, SwingConstants.CENTER);
		label.setHorizontalAlignment(SwingConstants.CENTER);
		label.setVerticalAlignment(SwingConstants.CENTER);
		label.setHorizontalTextPosition(SwingConstants.CENTER);
		label.setVerticalTextPosition(SwingConstants.CENTER);

		label.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				button.doClick();
			}

			public void mouseEntered(MouseEvent e) {
				button.setBorderPainted(true);
			}

			public void mouseExited(MouseEvent e) {
				button.setBorderPainted(false);
			}
		});
		// add label
		itemPanel.add(label, new GridBagConstraints(0, position++, 0, 1, 0.0, 0.0, GridBagConstraints.CENTER,
		    GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		// add GLUE
		itemPanel.add(GLUE, new GridBagConstraints(0, position++, 0, 1, 0.5, 0.5, GridBagConstraints.CENTER,
		    GridBagConstraints.BOTH, new Insets(1, 0, 0, 0), 0, 0));
		return button;
	}

	/**
	 * Create a button (label and icon) and add an action listener. Note that there is only one {@link ActionListener}
	 * for the button. If you want more than one, call
	 * {@link javax.swing.AbstractButton#addActionListener(ActionListener)} on the button returned by
	 * {@link #addButton(String, ImageIcon, String)}.
	 * @param buttonTitle the title.
	 * @param icon the image icon.
	 * @param tooltipText the tooltip text.
	 * @param actionListenerNew the action listener to be added.
	 */
	public void addButton(String buttonTitle, ImageIcon icon, String tooltipText, ActionListener actionListenerNew) {
		final JButton button = addButton(buttonTitle, icon, tooltipText);
		button.addActionListener(actionListenerNew);
	}

	/**
	 * Programmatically perform a "click" in this SlidingButton.
	 * @param buttonTitle name of the button to be clicked.
	 */
	public void selectButton(String buttonTitle) {
		JButton button = buttonHMap.get(buttonTitle);
		if (button != null) {
			button.doClick();
		} else {
			// HashMap order is unspecified, so the fallback button is not always the first one
			// added.
			ArrayList<JButton> buttons = new ArrayList<JButton>(buttonHMap.values());
			if (!buttons.isEmpty() && buttons.get(0) != null) {
				buttons.get(0).doClick();
			}
		}
	}

	/**
	 * Add a component in the panel.
	 * @param component component to add in the panel which will contains the SlidingButton.
	 */
	public void addComponent(Component component) {
		// remove GLUE (it's been added then removed to avoid thousands of
		// identical component)
		itemPanel.remove(GLUE);
		// Extra components take a 10 pixel top inset and sit above the glue, like the buttons.
		itemPanel.add(component, new GridBagConstraints(0, position++, 0, 1, 0.0, 0.0, GridBagConstraints.CENTER,
		    GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));

		itemPanel.add(GLUE, new GridBagConstraints(0, position++, 0, 1, 0.5, 0.5, GridBagConstraints.CENTER,
		    GridBagConstraints.BOTH, new Insets(1, 0, 0, 0), 0, 0));

	}

	/**
	 * Replace characters
	 *
	 * @param str
	 *            the string containing characters to be transform.
	 * @return the string with replaced characters.
	 */
	private String replaceCharsToHTML(String str) {
		return str.replaceAll("\n", "<BR>").replaceAll(" ", "&nbsp;");
	}

	private String stringToHTML(String str) {
		return replaceCharsToHTML("<HTML><BODY>" + str + "</BODY></HTML>");
	}

}
