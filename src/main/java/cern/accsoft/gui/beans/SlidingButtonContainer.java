package cern.accsoft.gui.beans;

import cern.accsoft.gui.frame.FrameManager;
import cern.accsoft.gui.frame.MessageManager;
import cern.accsoft.gui.frame.Task;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.MemoryImageSource;
import java.lang.reflect.Constructor;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * The typical <code>GUI</code> application containing a sliding panel at left hand side and loading applications to the
 * right hand side.
 */
public class SlidingButtonContainer extends JPanel  {

	private static final long serialVersionUID = 4564157066225184763L;

	/** the null string object */
	public static final String NULL_STRING = "";

	/** the name of the loading (waiting) panel */
	private static final String WAIT_PANEL = "WAIT";

	/** the name of the application panel */
	private static final String APP_PANEL = "APP_PANEL";

	private static final String TITLE_NOT_LOADED = " No panel loaded...";

	/** the title of the loaded application panel */
	private JLabel titleDemoLabel;
	
	/** the card layout for switching waiting and application panel */
	private CardLayout cardLayout;
	
	/** the panel containing both waiting and application panel */
	private JPanel cardPanel;
	
	/** the application panel */
	private JPanel appPanel;

	private SlidingPanel slidingPanel = new SlidingPanel();

	private SlidingPanelConfigurator slidingPanelConfigurator;

	/**
	 * Builds the wait card and the application card, puts them in a split pane beside the sliding
	 * panel, then calls init to create one button panel per configured name.
	 */
	public SlidingButtonContainer(SlidingPanelConfigurator slidingPanelConfigurator) {

		// The CardLayout holds two cards, WAIT_PANEL and APP_PANEL; loadPanel and createAppPanel
		// switch between them by these names.
		cardPanel = new JPanel(cardLayout = new CardLayout());

		//*********** First Card in Layout **************************************
		JLabel waitlabel = new JLabel(NULL_STRING, getImage(SlidingButtonContainer.class, "resources/Loading.jpg"),
		    SwingConstants.CENTER);
		waitlabel.setHorizontalAlignment(SwingConstants.CENTER);
		waitlabel.setVerticalAlignment(SwingConstants.CENTER);
		waitlabel.setHorizontalTextPosition(SwingConstants.CENTER);
		waitlabel.setVerticalTextPosition(SwingConstants.CENTER);
		waitlabel.setOpaque(true);
		waitlabel.setBackground(Color.white);
		waitlabel.setForeground(Color.BLACK);
		cardPanel.add(WAIT_PANEL, waitlabel);

		//*********** Second Card in Layout *************************************
		JPanel rightPanel = new JPanel(new BorderLayout());
		titleDemoLabel = new JLabel(TITLE_NOT_LOADED);
		titleDemoLabel.setOpaque(true);
		titleDemoLabel.setBackground(new Color(255, 255, 208));
		titleDemoLabel.setForeground(Color.black);
		titleDemoLabel.setBorder(BorderFactory.createEtchedBorder());
		rightPanel.add(titleDemoLabel, BorderLayout.NORTH);
		appPanel = new JPanel(new BorderLayout());
		rightPanel.add(appPanel, BorderLayout.CENTER);
		cardPanel.add(APP_PANEL, rightPanel);

		//*********** Define Main Layout ****************************************
		setLayout(new BorderLayout());
		// The sliding panel is on the left and the cards on the right; continuous layout is off.
		JSplitPane splitpane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, false, slidingPanel, cardPanel);
		// A resize weight of 0.1 gives the left side ten percent of any extra width when the
		// window grows.
		splitpane.setResizeWeight(0.1);

		// The divider starts 150 pixels from the left edge.
		splitpane.setDividerLocation(150);

		setLayout(new BorderLayout());
		add(splitpane, BorderLayout.CENTER);

		// init must run after the field initializer has created slidingPanel, because it adds the
		// button panels to it.
		init(slidingPanelConfigurator);
	}

	/**
	 * Programmatically perform a "click" in a SlidingButton. An "expand" action is performed on the SlidingButton
	 * first.
	 * 
	 * @param slidingPanelName the name of the SlidingPanel containing the SlidingButton expecting a "click".
	 * @param slidingButtonName the name of the SlidingButton (within a SlidingPanel) expecting a "click".
	 */
	public void select(String slidingPanelName, String slidingButtonName) {
		// Expanding first makes the target panel visible; an unknown or empty name opens the first
		// panel instead.
		slidingPanel.expand(slidingPanelName);

		// The cast holds because init adds only SlidingButtonPanel instances.
		SlidingButtonPanel slidingButtonPanel = (SlidingButtonPanel) slidingPanel.getButtonPanel(slidingPanelName);
		if (slidingButtonPanel != null) {
			slidingButtonPanel.selectButton(slidingButtonName);
		} else {
			// For an unknown panel name the first panel is used; selectButton there clicks the
			// named button, or else some button of that panel.
			slidingButtonPanel = (SlidingButtonPanel) slidingPanel.getFirstButtonPanel();
			if (slidingButtonPanel != null) {
				slidingButtonPanel.selectButton(slidingButtonName);
			}
		}
	}

	/**
	 * Return the JPanel linked to a specific SlidingButton panel.
	 * @param slidingPanelName the name of the SlidingPanel.
	 * @param slidingButtonName the name of the SlidingButton panel.
	 * @return the JPanel linked to a specific SlidingButton panel.
	 */
	public JPanel getSlidingButtonPanel(String slidingPanelName, String slidingButtonName) {

		// Labels match exactly and case-sensitively, unlike SlidingPanel, which ignores case. The
		// returned panel stays null until the button has been loaded once.
		for (SlidingButtonData slidingButtonData : slidingPanelConfigurator.getSlidingButtonData(slidingPanelName)) {
			if (slidingButtonData.label.equals(slidingButtonName)) {
				return slidingButtonData.appPanel;
			}
		}
		return null;
	}

	/**
	 * Initialise.
	 * 
	 * @param slidingPanelConfiguratorArg the SlidingPanel & SlidingButton configuration (where the buttons are
	 *            allocated, which label, icone, tooltip ...).
	 * 
	 */
	private void init(final SlidingPanelConfigurator slidingPanelConfiguratorArg) {

		this.slidingPanelConfigurator = slidingPanelConfiguratorArg;

		// Panels are added in HashMap key order, which is not the order in which the configurator
		// received them.
		for (final String slidingPanelName : slidingPanelConfigurator.getSlidingPanelNames()) {

			SlidingButtonPanel buttonPanel = new SlidingButtonPanel();
			slidingPanel.addPanel(slidingPanelName, buttonPanel);

			for (final SlidingButtonData slidingButtonData : slidingPanelConfigurator
			    .getSlidingButtonData(slidingPanelName)) {
				// Invisible entries get no button, but getSlidingButtonPanel still finds them.
				if (slidingButtonData.isVisible) {
					buttonPanel.addButton(slidingButtonData.label, slidingButtonData.icon, slidingButtonData.tooltip,
					    new ActionListener() {
								@Override
								public void actionPerformed(ActionEvent e) {
									loadPanel(slidingPanelName, slidingButtonData);
								}
							});
				}
			}
		}
	}

	/**
	 * Enable/disable the sliding buttons.
	 * 
	 * @param enabled true to enable, false for disable.
	 */
	private void enableButtons(boolean enabled) {
		slidingPanel.setEnabled(enabled);
	}

	/**
	 * Load the application panel.
	 * 
	 * @param slidingPanelName the name of the SlidingPanel containing the sidingButtonData to be loaded.
	 * @param slidingButtonData the sliding button pointing to an application.
	 */
	private void loadPanel(final String slidingPanelName, final SlidingButtonData slidingButtonData) {

		// The buttons stay disabled until loading ends, so a second click cannot start another
		// load meanwhile.
		enableButtons(false);
		cardLayout.show(cardPanel, WAIT_PANEL);
		// The previous application is removed first, so appPanel never holds more than the one
		// component createAppPanel adds.
		appPanel.removeAll();
		MessageManager.info("Please wait while loading " + slidingButtonData.label, this);

		if (slidingButtonData.loadInTask) {
			Task<Object> task = new Task<Object>() {
				protected Object construct() {
					try {
						SwingUtil.invokeAndWait(new Runnable() {
							public void run() {
								try {
									// Errors thrown while creating the panel are only printed
									// here. The error branch below never sees them.
									createAppPanel(slidingPanelName, slidingButtonData);
								} catch (Throwable ex) {
									ex.printStackTrace();
								}
							}
						});
					} catch (Exception e) {
						// This is reached only by exceptions that invokeAndWait throws itself.
						MessageManager.error("Error while creating SlidingButtonContainer's AppPanel", e, this);
					}
					return null;
				}

				// finished re-enables the buttons whether or not creation succeeded.
				protected void finished() {
					try {
						enableButtons(true);
						MessageManager.clearStatusLine(SlidingButtonContainer.this);
					} catch (Throwable ex) {
						ex.printStackTrace();
					}
				}

			};

			task.bindToFrame(FrameManager.getFrame(this));
			task.setName("Task running...");
			task.start();
		} else {
			// Without a task, creation runs on the calling thread and the buttons are re-enabled
			// right after.
			createAppPanel(slidingPanelName, slidingButtonData);
			enableButtons(true);
			MessageManager.clearStatusLine(this);
		}
	}

	/**
	 * Create the application panel.
	 * 
	 * @param slidingPanelName the name of the SlidingPanel containing the sidingButtonData to be loaded.
	 * @param slidingButtonData the sliding button pointing to an application.
	 */
	private void createAppPanel(String slidingPanelName, SlidingButtonData slidingButtonData) {

		// Each SlidingButtonData builds its panel only once and caches it through setAppPanel.
		// Later loads reuse that instance.
		if (slidingButtonData.appPanel == null) {
			try {
				// appClass must name a JPanel subclass with a public no-argument constructor.
				// Anything else falls into the catch, which shows a "Not found" label and puts the
				// exception message in the title.
				Constructor<?> co = Class.forName(slidingButtonData.appClass).getConstructor();
				slidingButtonData.setAppPanel((JPanel) co.newInstance());
				// This gives a title such as "Panel\Button"; the literal "\\" is a single
				// backslash.
				titleDemoLabel.setText(slidingPanelName + "\\" + slidingButtonData.label);
				appPanel.add(slidingButtonData.appPanel, BorderLayout.CENTER);
			} catch (Exception ex) {
				titleDemoLabel.setText(TITLE_NOT_LOADED + " " + ex.getMessage());
				appPanel.add(new JLabel("  " + slidingButtonData.label + " Not found."), BorderLayout.CENTER);
			}
		} else {
			titleDemoLabel.setText(slidingPanelName + "\\" + slidingButtonData.label);
			appPanel.add(slidingButtonData.appPanel, BorderLayout.CENTER);
		}
		titleDemoLabel.setToolTipText(stringToHTML(slidingButtonData.tooltip));

		// show the application card later on the event dispatch thread
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				cardLayout.show(cardPanel, APP_PANEL);
			}
		});
	}

	/**
	 * Replace characters
	 * 
	 * @param str
	 *            the string containing characters to be transform.
	 * @return the string with replaced characters.
	 */
	private String replaceCharsToHTML(String str) {
		// replaceAll takes regular expressions; neither pattern has special characters. Wrapping
		// adds tags without spaces, so the tags survive the space replacement. Spaces inside HTML
		// tags in the tooltip itself would not.
		return str.replaceAll("\n", "<BR>").replaceAll(" ", "&nbsp;");
	}

	/**
	 * A null tooltip is concatenated as the text "null".
	 */
	private String stringToHTML(String str) {
		return replaceCharsToHTML("<HTML><BODY>" + str + "</BODY></HTML>");
	}

	// Placeholder icon (18x18) used if an image is not found
	private final static int[] iconNotFoundPixels = { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
	    -1, -1, -2057, -4113, -2057, -2057, -4113, -2057, -4113, -2057, -2057, -4113, -2057, -4113, -2057, -2057, -4113,
	    -2057, -4113, -2057, -6169, -6169, -6169, -4113, -6169, -6169, -6169, -2177338, -2177338, -2177338, -532770,
	    -6169, -6169, -6169, -4113, -6169, -6169, -6169, -8482, -8482, -8482, -8482, -534826, -4352884, -8697295,
	    -10278640, -9752304, -10870520, -9752287, -5407885, -534826, -8482, -8482, -8482, -8482, -8482, -10538,
	    -10538, -10538, -12594, -6528174, -10870520, -5929984, -3228416, -3228416, -3756800, -5929984, -10870520,
	    -5934237, -10538, -12594, -10538, -10538, -10538, -12594, -12594, -12594, -2714476, -10870520, -3228416,
	    -2701824, -10276600, -10870520, -10276600, -1581568, -4348672, -11397112, -2183771, -12594, -12594, -12594,
	    -12594, -16963, -16963, -16963, -7056822, -9750272, -2701824, -7576832, -9752287, -2714476, -10872824,
	    -4348672, -1052928, -10276600, -4359317, -16963, -16963, -16963, -16963, -19019, -19019, -19019, -4887709,
	    -10278640, -9752287, -9752296, -4359317, -4887701, -10870520, -3228416, -1052928, -10278656, -3767181,
	    -19019, -19019, -19019, -19019, -23131, -21075, -23131, -23131, -547419, -547419, -547419, -4889766,
	    -11397112, -5403648, -2304, -5929984, -10280688, -1600364, -23131, -21075, -23131, -23131, -25444, -25444,
	    -25444, -25444, -25444, -25444, -2720901, -11397112, -4875264, -2304, -4877312, -11397112, -3247253, -25444,
	    -23131, -25444, -25444, -25444, -27500, -27500, -27500, -27500, -27500, -27500, -7060943, -8697344, -2304,
	    -4875264, -11397112, -4892078, -27500, -27500, -27500, -27500, -27500, -27500, -31612, -29556, -31612,
	    -29556, -31612, -31612, -9227999, -8103424, -2699776, -8697344, -7587543, -31612, -29556, -31612, -31612,
	    -29556, -31612, -31612, -33925, -33925, -33925, -33925, -33925, -33925, -7060943, -11925504, -11925504,
	    -11925504, -4892078, -33925, -33925, -33925, -33925, -33925, -33925, -33925, -35981, -35981, -35981, -35981,
	    -35981, -35981, -6536655, -12451840, -11925504, -12451840, -5946831, -35981, -35981, -35981, -35981, -35981,
	    -35981, -35981, -40093, -40093, -40093, -40093, -40093, -40093, -7589608, -8697344, -2175488, -8697344,
	    -7589608, -40093, -40093, -40093, -40093, -40093, -40093, -40093, -42406, -42406, -42406, -42406, -42406,
	    -42406, -7591656, -8697344, -2173440, -8697344, -7589608, -42406, -42406, -42406, -42406, -42406, -42406,
	    -42406, -46518, -46518, -46518, -46518, -46518, -46518, -5953247, -10280688, -9756408, -10283000, -5953247,
	    -46518, -46518, -46518, -46518, -46518, -46518, -46518, -48574, -48574, -48574, -48574, -48574, -48574,
	    -48574, -575175, -575175, -575175, -48574, -48574, -48574, -48574, -48574, -48574, -48574, -48574 };

	// Returns the image found at the given path relative to the class, or the placeholder icon if there is none
	private static ImageIcon getImage(Class<?> objectClass, String imagePath) {
		ImageIcon imageIcon = null;
		URL imageURL = objectClass.getResource(imagePath);
		if (imageURL != null) {
			imageIcon = new ImageIcon(imageURL);
		} else {
			// When the resource is missing, an 18x18 placeholder built from the pixel array is
			// used.
			imageIcon = new ImageIcon(getImageFromArray(iconNotFoundPixels, 18, 18));
		}
		return (imageIcon);
	}

	// load image from int array, used in case where we doesn't load an usual
	// image file
	private static Image getImageFromArray(int[] pixels, int width, int height) {
		// Offset 0 and scan width equal to width need at least width*height ints; for 18x18 that
		// is 324.
		MemoryImageSource mis = new MemoryImageSource(width, height, pixels, 0, width);
		Toolkit tk = Toolkit.getDefaultToolkit();
		return tk.createImage(mis);
	}

}
