package cern.lsa.app.util.fastview;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

/** This class entitles you to have views on your normal display that will be hidden
 * when they aren't needed. The logic is that they will be shown anywhere in the same
 * layout as a fast view of some IDE... When the mouse clicks outside of the viewed component,
 * it's hid back ! Enjoy.
 */


public class PanelWithFastViews extends JLayeredPane implements MouseListener, ComponentListener {

    /**
     * These three place the view relative to its trigger: the named point of the view lines up
     * under the trigger's left edge, right edge or center.
     */
    public static final int POSITION_IS_LEFTMOST_POINT = 0;

    public static final int POSITION_IS_RIGHTMOST_POINT = 1;

    public static final int POSITION_IS_CENTER_POINT = 2;

    /**
     * These five ignore the trigger's x position and place the view against an edge or the center
     * of the pane.
     */
    public static final int DISPLAY_TOP = 3;

    public static final int DISPLAY_BOTTOM = 4;

    public static final int DISPLAY_RIGHT = 5;

    public static final int DISPLAY_LEFT = 6;

    public static final int DISPLAY_CENTER = 7;
    
    /** This is the main panel, where you should put all your graphical components */
    JPanel root;
    /**
     * Holds the view wrapper whose panel or scroll pane is on the palette layer. At most one view
     * is shown at a time.
     */
    JComponent lastView;
    /** that's the last view that was shown (null when all are hidden) */
    viewWrapper lastShown;
    /** all buttons that are used to trigger somes fastViews */
    HashSet triggers;
    /** a map of all fast views, by name. */
    HashMap wrappers;

    public PanelWithFastViews(JPanel rootPane) {
        root = rootPane;
        init();
    }

    public PanelWithFastViews() {
        root = new JPanel(new BorderLayout());
        init();
    }

    /**
     * Both maps must exist before setMainPanel runs, and so must the resize listener, because
     * componentResized lays out root by hand.
     */
    private void init() {
        wrappers = new HashMap();
        triggers = new HashSet();
        addComponentListener(this);
        setMainPanel(root);
    }

    /**
     * On the first call root is the panel just assigned, so the remove step is a no-op. The pane's
     * size hints copy root's hints as they are at this moment. Only components already inside root
     * get the mouse listener now; later ones must come through addNormalComponent.
     */
    public void setMainPanel(JPanel root) {
        this.remove(this.root);
        this.root = root;
        // Main content goes on DEFAULT_LAYER so that fast views on PALETTE_LAYER paint above it.
        add(root, JLayeredPane.DEFAULT_LAYER);
        setPreferredSize(root.getPreferredSize());
        setMinimumSize(root.getMinimumSize());
        setMaximumSize(root.getMaximumSize());
        this.root.addMouseListener(this);
        addMouseListenersToInnerComponents(root);
    }

    /** This method will add the component to the main panel and register this
     * pane as mouse listener on it and on all its inner components.
     * @param comp is whatever you want to add into the main panel
     * @param constraint the place in the layout of the ``comp`` parameter (any place but the fastviews one)
     */
    public void addNormalComponent(JComponent comp, Object constraint) {
        root.add(comp, constraint);
        comp.addMouseListener(this);
        addMouseListenersToInnerComponents(comp);
    }

    /**
     * The view starts hidden. Two borders are prepared ahead of time: the raised bevel alone for a
     * scroll pane, and the raised bevel around the panel's own border for a panel shown directly.
     */
    private viewWrapper addPanel(JPanel view, String name, int positionConstraint) {
        view.setVisible(false);
        Border b = view.getBorder();
        Border raiser = BorderFactory.createRaisedBevelBorder();
        viewWrapper wrapper = new viewWrapper();
        wrapper.originalBorder = b;
        wrapper.raisedBorder = raiser;
        wrapper.compositeBorder = BorderFactory.createCompoundBorder(raiser, b);
        wrapper.viewName = name;
        wrapper.panel = view;
        wrapper.positionMeaning = positionConstraint;
        return wrapper;
    }

    /** This will add a fast view to your GUI.
     * Calling a fastView will display it where you said, trying to fit into the application
     * fully. If it doesn't fit, it is put inside a scroll pane.
     * @param view is the view you want to add. Please do not modify it after calling me with it.
     * @param name is the name you want to give to the view so you can madly call it
     * @param topLeft is the position in the application where the view will appear
     * @param positionConstraint tells what is supposed to be relative to the top-left corner :
     *  left or rightmost point (fastview is upside from your view) or centre point of it.
     */
    public void addPanelAsFastView(JPanel view, String name, Point topLeft, int positionConstraint) {
        viewWrapper wrapper = addPanel(view, name, positionConstraint);
        wrapper.referencePosition = topLeft;
        wrappers.put(name, wrapper);
    }

    /** This will add a fast view to your GUI, shown relative to the trigger button.
     * That's the programmer who informs of where to show it.
     * @param view is the panel to add
     * @param name is the name you want to give to your panel
     * @param trigger is a button, on which the view will steal events....
     * @param positionConstraint is either a POSITION_IS_* or a DISPLAY_* constant.
     */
    public void addPanelAsFastView(JPanel view, String name, JToggleButton trigger, int positionConstraint) {
        viewWrapper wrapper = addPanel(view, name, positionConstraint);
        wrapper.trigger = trigger;
        triggers.add(trigger);
        // Adding a second view under an existing name replaces the map entry, but the old trigger
        // keeps its listener.
        wrappers.put(name, wrapper);
        trigger.addActionListener(new FastViewTriggerActionListener(wrapper));
    }

    /** Sets the layout of the main panel; before the main panel exists, the layout
     * of this pane is set instead. */
    public void setLayout(LayoutManager layout) {
        // JLayeredPane's constructor may call setLayout before the root field is assigned. The
        // null check sends that call to the pane itself.
        if (root == null) {
            super.setLayout(layout);
        } else {
            root.setLayout(layout);
        }
    }

    /** This util function is used in order to get the panel back to a valid one within
     * the application, because JComponent are very usefull to keep secrets and won't
     * explain you the way they want to be viewed ;-)
     */
    private void place(String panelName, Point position, int positionMeaning) {
        viewWrapper wrapper = (viewWrapper) wrappers.get(panelName);
        if (wrapper == null) {
            System.err.println("trying to place an unknown object : " + panelName);
            return;
        }
        // When no position is given, topLeft is the same Point object as
        // wrapper.referencePosition, so the shifts below change the stored position.
        Point topLeft = position;
        if (topLeft == null) {
            topLeft = wrapper.referencePosition;
        }
        // between the first test and this one, topLeft, may have changed
        if (topLeft == null) {
            topLeft = new Point();
            topLeft.x = 0;
            topLeft.y = 0;
        }
        Dimension wishes = wrapper.panel.getPreferredSize();
        if (positionMeaning == POSITION_IS_CENTER_POINT) {
            topLeft.x -= wishes.width / 2;
        }
        if (positionMeaning == POSITION_IS_RIGHTMOST_POINT) {
            topLeft.x -= wishes.width;
        }
        if (topLeft.x < 0) topLeft.x = 0;
        if (topLeft.y < 0) topLeft.y = 0;
        Dimension availableSize = getSize();
        Dimension space = new Dimension(availableSize.width - topLeft.x, availableSize.height - topLeft.y);
        Point realTopLeft = new Point();
        Dimension realSize = new Dimension(wishes);
        boolean useAScrollPane = false;
        realTopLeft.x = topLeft.x;
        realTopLeft.y = topLeft.y;
        // If the view is too wide for the space right of topLeft but narrower than the pane, it
        // slides left so its right edge touches the pane edge. For example, with a width of 850, a
        // view 300 wide and x at 700, the view goes to x=550 and stays 300 wide.
        if (wishes.width > space.width) {
            if (wishes.width < availableSize.width) {
                realTopLeft.x = availableSize.width - wishes.width;
                realSize.width = availableSize.width - realTopLeft.x;
            } else {
                useAScrollPane = true;
                realTopLeft.x = 0;
                realSize.width = availableSize.width;
                // The extra 20 pixels make room for the horizontal scrollbar, but only if that
                // height still fits below topLeft.
                if (realSize.height + 20 <= availableSize.height - topLeft.y) {
                    realSize.height += 20;
                }
            }
        }
        if (wishes.height > space.height) {
            // A view that is too tall is clipped to the height left below topLeft. The 20 added to
            // its width makes room for the vertical scrollbar.
            realSize.height = availableSize.height - topLeft.y;
            useAScrollPane = true;
            if (realSize.width + 20 <= availableSize.width - topLeft.y) {
                realSize.width += 20;
            }
        }
        if (useAScrollPane) {
            wrapper.scrollPane = new JScrollPane(wrapper.panel);
            wrapper.scrollPane.setBorder(wrapper.raisedBorder);
            wrapper.panel.setBorder(wrapper.originalBorder);
        } else {
            if (wrapper.scrollPane != null) {
                wrapper.scrollPane = null;
            };
            wrapper.panel.setBorder(wrapper.compositeBorder);
        }
        wrapper.panel.setVisible(true);
        lastShown = wrapper;
        lastShown.getView().setBounds(new Rectangle(realTopLeft, realSize));
    }

    /**
     * Places the wrapper's view inside this pane, relative to its trigger when it has one. The
     * rePlace flag is true only when called after a resize; the view is then already on the pane
     * and does not go through showPanel.
     */
    private void simplePlace(viewWrapper wrapper, boolean rePlace) {
        System.out.println("size of the considered panel :" + getSize());
        if (wrapper == null) {
            System.err.println("trying to place a null object ");
            return;
        }
        Point topLeft = wrapper.referencePosition == null ? null : new Point(wrapper.referencePosition);
        Dimension wishes = wrapper.panel.getPreferredSize();
        Dimension availableSize = getSize();

        if (wrapper.trigger != null) {
            Dimension size = wrapper.trigger.getBounds().getSize();
            // getLocation returns a fresh Point, so the shifts below do not move the trigger.
            topLeft = wrapper.trigger.getLocation();
            switch (wrapper.positionMeaning) {
                case POSITION_IS_LEFTMOST_POINT:
                    topLeft.y += size.height;
                    break;
                case POSITION_IS_RIGHTMOST_POINT:
                    topLeft.x += size.width;
                    topLeft.y += size.height;
                    break;
                case POSITION_IS_CENTER_POINT:
                    // Example for the center mode: a trigger at x=100 that is 80 wide gives x=140.
                    // A view 200 wide then moves back by 100 below, so it ends up at x=40.
                    topLeft.x += size.width / 2;
                    topLeft.y += size.height;
                    break;
                case DISPLAY_TOP:
                    topLeft.x = availableSize.width / 2 - wishes.width / 2;
                    topLeft.y = 0;
                    break;
                case DISPLAY_BOTTOM:
                    topLeft.x = availableSize.width / 2 - wishes.width / 2;
                    topLeft.y = availableSize.height - wishes.height;
                    break;
                case DISPLAY_RIGHT:
                    topLeft.x = availableSize.width - wishes.width;
                    topLeft.y = availableSize.height / 2 - wishes.height / 2;
                    break;
                case DISPLAY_LEFT:
                    topLeft.x = 0;
                    topLeft.y = availableSize.height / 2 - wishes.height / 2;
                    break;
                // With no break this falls into the default branch, which does nothing.
                case DISPLAY_CENTER:
                    topLeft.x = availableSize.width / 2 - wishes.width / 2;
                    topLeft.y = availableSize.height / 2 - wishes.height / 2;
                default:
                    // nothing to do, topLeft isn't changed
            }
        }
        // between the first test and this one, topLeft, may have changed
        if (topLeft == null && wrapper.referencePosition == null) {
            wrapper.referencePosition = new Point(0, 0);
            topLeft = wrapper.referencePosition;
        }
        if (wrapper.positionMeaning == POSITION_IS_CENTER_POINT) {
            topLeft.x -= wishes.width / 2;
        }
        if (wrapper.positionMeaning == POSITION_IS_RIGHTMOST_POINT) {
            topLeft.x -= wishes.width;
        }
        // Clamping keeps the view inside the pane when centering or right alignment would push it
        // past the left or top edge.
        if (topLeft.x < 0) topLeft.x = 0;
        if (topLeft.y < 0) topLeft.y = 0;
        Dimension space = new Dimension(availableSize.width - topLeft.x, availableSize.height - topLeft.y);
        Point realTopLeft = new Point();
        Dimension realSize = new Dimension(wishes);
        boolean useAScrollPane = false;
        realTopLeft.x = topLeft.x;
        realTopLeft.y = topLeft.y;
        if (wishes.width > space.width) {
            if (wishes.width < availableSize.width) {
                realTopLeft.x = availableSize.width - wishes.width;
                realSize.width = availableSize.width - realTopLeft.x;
            } else {
                useAScrollPane = true;
                realTopLeft.x = 0;
                realSize.width = availableSize.width;
                if (realSize.height + 20 <= availableSize.height - topLeft.y) {
                    realSize.height += 20;
                }
            }
        }
        if (wishes.height > space.height) {
            realSize.height = availableSize.height - topLeft.y;
            useAScrollPane = true;
            if (realSize.width + 20 <= availableSize.width - topLeft.y) {
                realSize.width += 20;
            }
        }
        // Records whether a scroll pane is about to be created, so a resize can put the new scroll
        // pane on the palette layer.
        boolean wasNotUsingASP = wrapper.scrollPane == null;
        if (useAScrollPane) {
            if (wrapper.scrollPane == null) {
                wrapper.scrollPane = new JScrollPane(wrapper.panel);
            }
            wrapper.scrollPane.setBorder(wrapper.raisedBorder);
            wrapper.panel.setBorder(wrapper.originalBorder);
        } else {
            // The view now fits, so the scroll pane comes off the pane and the bare panel goes on
            // instead.
            if (wrapper.scrollPane != null) {
                System.out.println("scrollpane present");
                wrapper.scrollPane.setVisible(false);;
                wrapper.scrollPane.remove(wrapper.panel);

                remove(wrapper.scrollPane);
                add(wrapper.panel, JLayeredPane.PALETTE_LAYER);
                wrapper.panel.setVisible(true);
                wrapper.scrollPane = null;
            };
            wrapper.panel.setBorder(wrapper.compositeBorder);
        }
        wrapper.panel.setVisible(true);
        lastShown = wrapper;
        lastShown.getView().setVisible(true);
        lastShown.getView().setBounds(new Rectangle(realTopLeft, realSize));
        // During a resize the newly created scroll pane is not yet a child of this pane, so it has
        // to be added here.
        if (rePlace && wasNotUsingASP && useAScrollPane) {
            System.out.println("now placing a new ScrollPane");
            add(lastShown.getView(), JLayeredPane.PALETTE_LAYER);
            revalidate();
        }
    }

    /**
     * Called after each resize to fit the open view into the new size.
     */
    public void replace() {
        if (lastShown != null) {
            simplePlace(lastShown, true);
        }
    }

    public JPanel getMainPanel() {
        return root;
    }

    /** will try to show the panel with given name. The panel is placed relative to
     * its trigger, or else at its reference position; the given position and
     * position meaning are not used.
     */
    public void showPanel(String panelName, Point position, int horizontalPositionMeaning) {
        if (lastShown != null) {
            System.err.println("The original programmer screwed up. This is an unforseen combination of events. Yell at him ;-)");
            hideShownPanel();
        }
        if (getParent() == null) {
            System.err.println("woops! you want to show a panel in a component that doesn't have any parent !!");
            return;
        }
        simplePlace((viewWrapper) wrappers.get(panelName), false);
        lastShown.getView().setVisible(true);
        lastShown.getView().revalidate();
        addMouseListenersToInnerComponents(lastShown.getView());
        // The view is added after it is placed, so it appears with its final bounds. Its inner
        // components get the listener so that clicks inside it are not taken as outside clicks.
        add(lastShown.getView(), JLayeredPane.PALETTE_LAYER);
    }

    /** Removes the last shown panel from the layered pane, releases triggers,
     * and sets visibility to false. This method should be called whenever the
     * user clicks outside the panel's bounds, and whenever the user selects
     * a different panel using the triggers.
     */
    public void hideShownPanel() {
        System.out.println("hide the panel");
        JComponent view = lastShown.getView();
        System.out.println("view is instanceof:" + view.getClass());
        view.setVisible(false);
        remove(view);
        removeMouseListenersFromInnerComponents(view);
        // Passing null deselects every toggle in the triggers set.
        releaseOtherTriggers(null);
        lastShown = null;
        root.repaint();
        root.revalidate();
    }

    /** Releases all triggers, except the specified one, so that whenever the
     * user makes a mouse click outside of the panel's bounds, only the last
     * selected panel is hidden, the others are never made visible.
     * @param button a JToggleButton which will NOT be released. Provide null if you
     *  want to free all triggers.
     */
    public void releaseOtherTriggers(JToggleButton button) {
        if (button != null) {
            triggers.remove(button);
        }
        Iterator iter = triggers.iterator();
        while (iter.hasNext()) {
            JToggleButton btn = (JToggleButton) iter.next();
            btn.setSelected(false);
        }
        if (button != null) {
            triggers.add(button);
        }
    }

    /** Adds to all the JComponents inside the specified component
     * a MouseListener, so that mouse events are processed.
     * @param comp the component containing the other components.
     */
    public void addMouseListenersToInnerComponents(JComponent comp) {
        Component[] comps = comp.getComponents();
        for (int i = 0; i < comps.length; i++) {
            Component component = comps[i];
            component.addMouseListener(this);
            if (component instanceof JComponent) {
                addMouseListenersToInnerComponents((JComponent) component);
            }
        }
    }

    /** Removes this pane as MouseListener from all the JComponents inside the
     * specified component, so that their mouse events are not processed anymore.
     * @param comp the component containing the other components.
     */
    public void removeMouseListenersFromInnerComponents(JComponent comp) {
        Component[] comps = comp.getComponents();
        for (int i = 0; i < comps.length; i++) {
            Component component = comps[i];
            component.removeMouseListener(this);
            if (component instanceof JComponent) {
                removeMouseListenersFromInnerComponents((JComponent) component);
            }
        }
    }

    /** This class is internally used for fast view : in order to create a class
     * for this behaviour we listen from, we need to store events and use
     * methods from the PanelWithFastView we visualize.
     */
    public class FastViewTriggerActionListener implements ActionListener {

        viewWrapper view;

        public FastViewTriggerActionListener(viewWrapper view) {
            this.view = view;
        }

        /**
         * A different open view is closed before this one opens. Deselecting the current trigger
         * closes its own view.
         */
        public void actionPerformed(ActionEvent e) {
            JToggleButton b = (JToggleButton) e.getSource();
            // The computed point goes to showPanel, which does not use it.
            Point p = getPosition(b.getBounds(), view.positionMeaning);
            boolean selected = b.isSelected();
            if (lastShown != null && lastShown != view){
                hideShownPanel();
                b.setSelected(selected);
            }
            if (selected) {
                showPanel(view.viewName, p, view.positionMeaning);
            } else if (lastShown != null) {
                hideShownPanel();
            }
        }
    }

    /** Ignored.*/
    public void componentHidden(ComponentEvent e) {
    }

    /** Ignored.*/
    public void componentMoved(ComponentEvent e) {
    }

    /** Resizes the main panel to this pane's bounds and places the shown fast view again.
     * parameter is not used.
     */
    public void componentResized(ComponentEvent e) {
        // The pane itself has no layout manager that sizes root, so root is stretched here on
        // every resize.
        root.setBounds(0, 0, getWidth(), getHeight());
        root.revalidate();
        replace();
    }

    /** Ignored.*/
    public void componentShown(ComponentEvent e) {
    }

    /** This is made in order to use this method with
     * whatever component, component size or position meaning.
     */
    public static Point getPosition(Rectangle bounds, int positionIs) {
        Point p = new Point();
        p.y = bounds.height;
        p.x = 0;
        if (positionIs == POSITION_IS_RIGHTMOST_POINT) {
            p.x = bounds.x + bounds.width;
        }
        if (positionIs == POSITION_IS_LEFTMOST_POINT) {
            p.x = bounds.x;
        }
        if (positionIs == POSITION_IS_CENTER_POINT) {
            p.x = bounds.x + bounds.width / 2;
        }
        return p;
    }

    /** Ignored.*/
    public void mouseClicked(MouseEvent e) {
    }

    /** We need to process two cases :
     * Are we showing a fast view ? :
     *  yes: has it been clicked ? yes: do nothing. no: are we clicking its trigger ? yes: do nothing. no: hide the fast view.
     * no: nothing happens.
     */
    public void mousePressed(MouseEvent e) {
        // Presses come from many registered components. Converting them to this pane's coordinates
        // lets them be compared with the view's bounds.
        MouseEvent toUse = SwingUtilities.convertMouseEvent((Component) e.getSource(), e, this);
        if (lastShown == null) return;
        // we show .. we don't have a trigger used by this event ...
        JComponent view = lastShown.getView();
        if (view != null && view.isVisible() && !view.getBounds().contains(toUse.getPoint())) {
            if (lastShown.trigger == null || !lastShown.trigger.getBounds().contains(toUse.getPoint())) {
                if (lastShown.trigger != null) {
                    // setSelected does not fire an action event, so the trigger's listener does
                    // not also call hideShownPanel.
                    lastShown.trigger.setSelected(false);
                }
                hideShownPanel();
            }
        }
    }

    /** Ignored.*/
    public void mouseReleased(MouseEvent e) {
    }

    /** Ignored.*/
    public void mouseEntered(MouseEvent e) {
    }

    /** Ignored.*/
    public void mouseExited(MouseEvent e) {
    }

    /** This is an internal wrapper for very easy manipulation of stored views.
     */
    public class viewWrapper {

        int positionMeaning;
        Point referencePosition;
        /** the panel's own border, used while it is inside the scroll pane */
        Border originalBorder;
        /** the raised bevel border */
        Border raisedBorder;
        /** this border is a compound border in order to prevent the loss of information of the panel's
         * old border.
         */
        Border compositeBorder;
        JPanel panel;
        String viewName;
        /** if the panel to show won't fit the size, it's put inside this nice object */
        JScrollPane scrollPane;
        JToggleButton trigger;

        /**
         * A view that is inside a scroll pane is placed, shown and removed through that scroll
         * pane.
         */
        public JComponent getView() {
            if (scrollPane != null) {
                return scrollPane;
            }
            return panel;
        }
    }
}
