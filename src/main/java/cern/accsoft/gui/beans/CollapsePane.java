package cern.accsoft.gui.beans;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Image;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.MemoryImageSource;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/**
 * The <code>CollapsePane</code> class is a light container with a title and a button allowing to collapse any instance
 * of contained <code>JComponent</code> in a panel.
 * 
 * CollapsePane wraps its title in the bordered created this way:
 * {@code BorderFactory.createTitledBorder(BorderFactory.createLineBorder(java.awt.Color by default LINE_COLOR), title);}
 * 
 * @see JComponent
 */
public class CollapsePane extends JLayeredPane {
    private static final long serialVersionUID = 2863644114713719985L;

    /**
     * The descriptor string of the empty string, used for titles.
     */
    private static final String NULL_STRING = ""; //$NON-NLS-1$

    /**
     * Collapsed icon for a collapsed CollapsePane.
     */
    private static final Icon ICON_COLAPSED = getImage(CollapsePane.class, "resources/plus.jpg"); //$NON-NLS-1$

    /**
     * Opened icon for an opened CollapsePane.
     */
    private static final Icon ICON_OPENED = getImage(CollapsePane.class, "resources/minus.jpg"); //$NON-NLS-1$

    /**
     * Line color.
     */
    public static final Color LINE_COLOR = new Color(165, 180, 201);

    /**
     * The CollapsePane root component; everything in this component can be collapsed using this CollapsePane.
     */
    private JComponent rootComponent;

    /**
     * Button responsible for collapsing the CollapsePane.
     */
    private JButton collapseButton;

    /**
     * Indicates whether the CollapsePane is collapsible.
     */
    private boolean allowCollapse;

    /**
     * Creates a CollapsePane with no title.
     */
    public CollapsePane() {
        this(null);
    }

    /**
     * Creates a CollapsePane with the specified title; title justification default is right.
     * 
     * @param title
     *            the title of the CollapsePane
     */
    public CollapsePane(String title) {
        this(title, TitledBorder.RIGHT);
    }

    /**
     * Creates a CollapsePane with the specified title and justification.
     * 
     * @param title
     *            the title of the CollapsePane
     * @param titlePosition
     *            the position of the CollapsePane title relative to CollapsePane {@link TitledBorder} which contains
     *            the specified title, expected values are {LEFT|CENTER|RIGHT}
     */
    public CollapsePane(String title, int titlePosition) {
        // The border is created with an empty title and setTitle fills it afterwards, so the
        // padding logic in setTitle applies to the constructor's title as well.
        TitledBorder titledBorder = BorderFactory.createTitledBorder(BorderFactory
                .createLineBorder(LINE_COLOR), NULL_STRING, titlePosition, TitledBorder.TOP);
        titledBorder.setTitleColor(LINE_COLOR);
        // super.setBorder is used because this class's setBorder ignores its argument.
        super.setBorder(titledBorder);
        setTitle(title);
        collapseButton = new JButton();
        collapseButton.setToolTipText("Collapse/Open current panel"); //$NON-NLS-1$
        collapseButton.setIcon(ICON_OPENED);
        // The button is positioned absolutely at (8, 4) over the border's title area, sized to the
        // open icon.
        collapseButton.setBounds(8, 4, ICON_OPENED.getIconWidth(), ICON_OPENED.getIconHeight());
        collapseButton.setIconTextGap(0);
        collapseButton.setFocusPainted(false);
        collapseButton.setBorderPainted(false);
        // setAllowCollapse touches collapseButton, so it must come after the button is created.
        this.setAllowCollapse(true);
        collapseButton.setMargin(new Insets(0, 0, 0, 0));
        collapseButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // A visible root collapses and a hidden one opens, so each click toggles.
                setCollapse(getRootComponent().isVisible());
            }
        });
        // The button and root are added through super because this class's add methods forward to
        // the root component; calling them here would put the button inside the root.
        super.add(collapseButton);
        // super.setLayout is used since this class's setLayout targets the root component instead.
        super.setLayout(new BorderLayout());
        super.add(this.getRootComponent(), BorderLayout.CENTER);
    }

    // The following methods delegate to the RootComponent.

    /**
     * @see JComponent#setLayout
     */
    @Override
    public void setLayout(LayoutManager mgr) {
        // Layout managers given by callers apply to the root component, not to this pane.
        // The base constructor's call arrives before the root exists and applies to this pane.
        if (rootComponent == null) {
            super.setLayout(mgr);
            return;
        }
        this.getRootComponent().setLayout(mgr);
    }

    /**
     * @see JComponent#add(Component)
     */
    @Override
    public Component add(Component component) {
        return this.getRootComponent().add(component);
    }

    /**
     * @see JComponent#add(Component, int)
     */
    @Override
    public Component add(Component component, int index) {
        return this.getRootComponent().add(component, index);
    }

    /**
     * @see JComponent#add(String, Component)
     */
    @Override
    public Component add(String name, Component component) {
        return this.getRootComponent().add(name, component);
    }

    /**
     * @see JComponent#add(Component, Object)
     */
    @Override
    public void add(Component component, Object constraints) {
        this.getRootComponent().add(component, constraints);
    }

    /**
     * @see JComponent#add(Component, Object, int)
     */
    @Override
    public void add(Component component, Object constraints, int index) {
        this.getRootComponent().add(component, constraints, index);
    }

    /**
     * @see JComponent#remove(Component)
     */
    @Override
    public void remove(Component component) {
        this.getRootComponent().remove(component);
    }

    /**
     * @see JComponent#remove(int)
     */
    @Override
    public void remove(int index) {
        this.getRootComponent().remove(index);
    }

    /**
     * @see JComponent#removeAll
     */
    @Override
    public void removeAll() {
        this.getRootComponent().removeAll();
    }

    /**
     * Returns the CollapsePane root component.
     * 
     * @return the CollapsePane root component
     */
    public JComponent getRootComponent() {
        // Lazily created, so calls made during construction before the field is set still get the
        // same panel.
        if (rootComponent == null) {
            rootComponent = new JPanel();
        }
        return rootComponent;
    }

    /**
     * CollapsePane border should not be set directly: it will be attached a {@link TitledBorder} wrapping a
     * {@link LineBorder} by default, following the settings edited by user.
     * 
     * @param border
     *            unused
     */
    @Override
    public void setBorder(Border border) {
    }

    /**
     * Gets title of the CollapsePane.
     * 
     * @return the title of the CollapsePane as a String
     */
    public String getTitle() {
        // Returns the padded text stored by setTitle, not the string the caller passed.
        return ((TitledBorder) getBorder()).getTitle();
    }

    /**
     * Sets title of the CollapsePane.
     * 
     * @param title
     *            the title to be attached to the CollapsePane
     */
    public void setTitle(String title) {
        if (title != null) {
            StringBuffer sb = new StringBuffer();
            // Left-justified titles get four leading spaces, others one, so the title does not sit
            // under the collapse button drawn at the left; a trailing space is always added.
            if (((TitledBorder) getBorder()).getTitleJustification() == TitledBorder.LEFT) {
                sb.append("    "); //$NON-NLS-1$
            } else {
                sb.append(" "); //$NON-NLS-1$
            }
            sb.append(title.trim());
            sb.append(" "); //$NON-NLS-1$
            ((TitledBorder) getBorder()).setTitle(sb.toString());
        } else {
            ((TitledBorder) getBorder()).setTitle(null);
        }
    }

    /**
     * Indicates whether the CollapsePane is collapsible.
     * <p>
     * See {@link #setAllowCollapse(boolean)} for details.
     */
    public boolean isAllowCollapse() {
        return allowCollapse;
    }

    /**
     * Sets whether the CollapsePane is collapsible.
     * <p>
     * If the CollapsePane is set to be collapsible, its collapse button is enabled, allowing the user to click it to
     * collapse or open the CollapsePane.
     * 
     * @param allowCollapse
     *            if <code>true</code> the component is collapsible ; otherwise, it isn't
     */
    public void setAllowCollapse(boolean allowCollapse) {
        this.allowCollapse = allowCollapse;
        // The flag and the button stay in step; when false, setCollapse ignores every request.
        collapseButton.setEnabled(allowCollapse);
    }

    /**
     * This method will collapse the CollapsePane if the argument is true, will open it if the argument is false. It has
     * no effect at all if the CollapsePane is not collapsible (it is collapsible by default).
     * <p>
     * Use {@link #setAllowCollapse(boolean)} to change the CollapsePane collapsibility. Use {@link #isAllowCollapse()}
     * to get the CollapsePane current collapsibility.
     * 
     * @param collapsed
     *            if <code>true</code> the CollapsePane is collapsed ; otherwise, it is opened
     */
    public void setCollapse(boolean collapsed) {
        if (isAllowCollapse()) {
            // Collapsing only hides the root component; its children and layout are kept.
            getRootComponent().setVisible(!collapsed);

            // Sets the icon in the collapse button.
            collapseButton.setIcon(getRootComponent().isVisible() ? ICON_OPENED : ICON_COLAPSED);
            collapseButton.validate();
            collapseButton.repaint();
        }
    }

    /**
     * Pixel specifications for the default icon that will be used when the icon resource cannot be found.
     */
    private static final int[] iconNotFoundPixels = { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
            -1, -1, -2057, -4113, -2057, -2057, -4113, -2057, -4113, -2057, -2057, -4113, -2057, -4113, -2057, -2057,
            -4113, -2057, -4113, -2057, -6169, -6169, -6169, -4113, -6169, -6169, -6169, -2177338, -2177338, -2177338,
            -532770, -6169, -6169, -6169, -4113, -6169, -6169, -6169, -8482, -8482, -8482, -8482, -534826, -4352884,
            -8697295, -10278640, -9752304, -10870520, -9752287, -5407885, -534826, -8482, -8482, -8482, -8482, -8482,
            -10538, -10538, -10538, -12594, -6528174, -10870520, -5929984, -3228416, -3228416, -3756800, -5929984,
            -10870520, -5934237, -10538, -12594, -10538, -10538, -10538, -12594, -12594, -12594, -2714476, -10870520,
            -3228416, -2701824, -10276600, -10870520, -10276600, -1581568, -4348672, -11397112, -2183771, -12594,
            -12594, -12594, -12594, -16963, -16963, -16963, -7056822, -9750272, -2701824, -7576832, -9752287,
            -2714476, -10872824, -4348672, -1052928, -10276600, -4359317, -16963, -16963, -16963, -16963, -19019,
            -19019, -19019, -4887709, -10278640, -9752287, -9752296, -4359317, -4887701, -10870520, -3228416, -1052928,
            -10278656, -3767181, -19019, -19019, -19019, -19019, -23131, -21075, -23131, -23131, -547419, -547419,
            -547419, -4889766, -11397112, -5403648, -2304, -5929984, -10280688, -1600364, -23131, -21075, -23131,
            -23131, -25444, -25444, -25444, -25444, -25444, -25444, -2720901, -11397112, -4875264, -2304, -4877312,
            -11397112, -3247253, -25444, -23131, -25444, -25444, -25444, -27500, -27500, -27500, -27500, -27500, -27500,
            -7060943, -8697344, -2304, -4875264, -11397112, -4892078, -27500, -27500, -27500, -27500, -27500, -27500,
            -31612, -29556, -31612, -29556, -31612, -31612, -9227999, -8103424, -2699776, -8697344, -7587543, -31612,
            -29556, -31612, -31612, -29556, -31612, -31612, -33925, -33925, -33925, -33925, -33925, -33925, -7060943,
            -11925504, -11925504, -11925504, -4892078, -33925, -33925, -33925, -33925, -33925, -33925, -33925, -35981,
            -35981, -35981, -35981, -35981, -35981, -6536655, -12451840, -11925504, -12451840, -5946831, -35981,
            -35981, -35981, -35981, -35981, -35981, -35981, -40093, -40093, -40093, -40093, -40093, -40093, -7589608,
            -8697344, -2175488, -8697344, -7589608, -40093, -40093, -40093, -40093, -40093, -40093, -40093, -42406,
            -42406, -42406, -42406, -42406, -42406, -7591656, -8697344, -2173440, -8697344, -7589608, -42406, -42406,
            -42406, -42406, -42406, -42406, -42406, -46518, -46518, -46518, -46518, -46518, -46518, -5953247,
            -10280688, -9756408, -10283000, -5953247, -46518, -46518, -46518, -46518, -46518, -46518, -46518, -48574,
            -48574, -48574, -48574, -48574, -48574, -48574, -575175, -575175, -575175, -48574, -48574, -48574, -48574,
            -48574, -48574, -48574, -48574 };

    /**
     * Creates an image from the given pixel array.
     * 
     * @param pixels
     *            the array specifying this image's pixel data and the size of the scan lines
     * @param width
     *            the width of the desired image, must be greater than zero
     * @param height
     *            the height of the desired image, must be greater than zero
     * @return the image
     */
    private static Image getImageFromArray(int[] pixels, int width, int height) {
        // The scan line equals the width and the offset is zero, so pixels must hold at least
        // width times height values; 18x18 needs 324.
        MemoryImageSource mis = new MemoryImageSource(width, height, pixels, 0, width);
        Toolkit tk = Toolkit.getDefaultToolkit();
        return tk.createImage(mis);
    }

    /**
     * Gets the icon for the given image resource.
     * 
     * @param objectClass
     *            the class against which the image resource is resolved
     * @param imagePath
     *            path of the image of this icon
     * @return the loaded icon, or a built-in fallback icon if the resource cannot be found
     */
    private static ImageIcon getImage(Class objectClass, String imagePath) {
        ImageIcon imageIcon = null;
        // The path is resolved relative to the given class's package.
        URL imageURL = objectClass.getResource(imagePath);
        if (imageURL != null) {
            imageIcon = new ImageIcon(imageURL);
        } else {
            // Falls back to the built-in icon when the resource is missing.
            imageIcon = new ImageIcon(getImageFromArray(iconNotFoundPixels, 18, 18));
        }
        return imageIcon;
    }
}
