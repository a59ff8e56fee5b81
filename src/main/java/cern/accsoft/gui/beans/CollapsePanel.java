package cern.accsoft.gui.beans;

import cern.accsoft.gui.beans.panel.BrushedMetalPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.LayoutManager;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.SoftBevelBorder;

/**
 * A panel with a clickable title label that collapses or expands a single contained component.
 */
public class CollapsePanel extends BrushedMetalPanel {
    private static final long serialVersionUID = -4869357251910913263L;

    private JLabel titleLabel;

    private String labelText;

    private Position labelPosition;

    private Component collapsedComponent;

    private boolean isParentWindowAutoPack = true;

    /**
     * Default constructor.
     */
    public CollapsePanel() {
        this(null, null, null);
    }

    /**
     * Constructor taking the specified parameters in account.
     * 
     * @param labelText
     *            the label text
     * @param labelPosition
     *            the label position
     */
    public CollapsePanel(String labelText, Position labelPosition) {
        this(labelText, labelPosition, null);
    }

    /**
     * Constructor taking the specified parameters in account.
     * 
     * @param labelText
     *            the label text
     * @param labelPosition
     *            the label position
     * @param collapsedComponent
     *            the component to be collapsed
     */
    public CollapsePanel(String labelText, Position labelPosition, Component collapsedComponent) {
        // A null text falls back to a fixed default label text.
        this.labelText = (labelText == null) ? "Click me !" : labelText;
        this.labelPosition = (labelPosition == null) ? Position.ABOVE : labelPosition;
        this.collapsedComponent = collapsedComponent;

        // Passing null still installs a BorderLayout, because the overridden setLayout ignores its
        // argument and only ensures a BorderLayout.
        setLayout(null);

        // The original labelPosition argument is passed here, not the field, so a null argument
        // reaches the conversion instead of the ABOVE default.
        super.add(createLabel(), Position.convertToBorderLayoutConstants(labelPosition));
        if (collapsedComponent != null) {
            // This goes through the overridden add, placing the component opposite the label.
            add(collapsedComponent);
        }
    }

    /**
     * Enables or disables this panel and its title label.
     * 
     * @param enabled
     *            enable or disable
     * @see BrushedMetalPanel#setEnabled(boolean)
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // The label is disabled too; setCollapseState and toggling do nothing while the panel is
        // disabled.
        titleLabel.setEnabled(enabled);
    }

    /**
     * Sets layout manager: 'this' component is now laid out as a BorderLayout that puts the title label to its specified
     * position and ask the collapsed component to layout itself according its specification.
     * 
     * @param mgr
     *            ignored
     * @see JComponent#setLayout
     */
    public void setLayout(LayoutManager mgr) {
        // Any manager given is discarded; the layout is replaced only when it is missing or not a
        // BorderLayout.
        if ((getLayout() == null) || (!(getLayout() instanceof BorderLayout))) {
            super.setLayout(new BorderLayout());
        }
    }

    /**
     * Adds the collapsed component to the panel.
     * <p>
     * Only one collapsed component is allowed, adding a component when a component is already added to this CollapsePanel
     * instance is equivalent to replacing it.
     * 
     * @see JComponent#add(Component)
     */
    public Component add(Component collapsedComponent) {
        if ((this.collapsedComponent != null) && (this.collapsedComponent != collapsedComponent)) {
            super.remove(this.collapsedComponent);
        }
        this.collapsedComponent = collapsedComponent;
        // The component goes to the side mirroring the label; any earlier collapsed component
        // has been removed above.
        super.add(collapsedComponent, Position.convertToBorderLayoutConstants(Position.getMirrorPosition(labelPosition)));
        return collapsedComponent;
    }

    /**
     * Adds the collapsed component to the panel.
     * <p>
     * Only one collapsed component is allowed, adding a component when a component is already added to this CollapsePanel
     * instance is equivalent to replacing it.
     * <p>
     * The index is ignored.
     * 
     * @see JComponent#add(Component, int)
     */
    public Component add(Component collapsedComponent, int index) {
        return add(collapsedComponent);
    }

    /**
     * Adds the collapsed component to the panel.
     * <p>
     * Only one collapsed component is allowed, adding a component when a component is already added to this CollapsePanel
     * instance is equivalent to replacing it.
     * <p>
     * Constraints are not allowed and ignored.
     * 
     * @see JComponent#add(Component, Object)
     */
    public void add(Component collapsedComponent, Object constraints) {
        add(collapsedComponent);
    }

    /**
     * Adds the collapsed component to the panel.
     * <p>
     * Only one collapsed component is allowed, adding a component when a component is already added to this CollapsePanel
     * instance is equivalent to replacing it.
     * <p>
     * Constraints and index are not allowed an both are ignored.
     * 
     * @see JComponent#add(Component, Object, int)
     */
    public void add(Component collapsedComponent, Object constraints, int index) {
        add(collapsedComponent);
    }

    /**
     * Adds the collapsed component to the panel.
     * <p>
     * Only one collapsed component is allowed, adding a component when a component is already added to this CollapsePanel
     * instance is equivalent to replacing it.
     * <p>
     * The specified name is ignored.
     * 
     * @see JComponent#add(String, Component)
     */
    public Component add(String name, Component collapsedComponent) {
        return add(collapsedComponent);
    }

    /**
     * Removes the collapsed component from the panel, whatever component is specified.
     * 
     * @param comp
     *            ignored
     * @see JComponent#remove
     */
    public void remove(Component comp) {
        // Whatever argument is given, only the current collapsed component is removed; the field
        // keeps referencing it.
        if (getCollapsedComponent() != null) {
            super.remove(getCollapsedComponent());
        }
    }

    /**
     * Actually not removes anything: there is only one collapsed component at a time.
     * 
     * @see JComponent#remove
     */
    public void remove(int index) {
    }

    /**
     * Removes the collapsed component from the panel; the title label is kept.
     * 
     * @see JComponent#removeAll
     */
    public void removeAll() {
        if (getCollapsedComponent() != null) {
            super.remove(getCollapsedComponent());
        }
    }

    /**
     * Gets the title label instance for the panel.
     * <p>
     * Allows to change properties such as border, color, font
     * 
     * @return the label containing the title of the panel
     */
    public JLabel getTitleLabel() {
        return titleLabel;
    }

    /**
     * Gets the title label position for this panel.
     * 
     * @return the label position
     */
    public Position getLabelPosition() {
        return labelPosition;
    }

    /**
     * Sets the title label position for this panel.
     * 
     * @param labelPosition
     *            the position to use
     */
    public void setLabelPosition(Position labelPosition) {
        this.labelPosition = labelPosition;
        // Removes everything including the old label, then rebuilds a fresh label for the new
        // position.
        super.removeAll();
        super.add(createLabel(), Position.convertToBorderLayoutConstants(labelPosition));
        if (getCollapsedComponent() != null) {
            // The collapsed component is re-added so it moves to the new mirror position.
            add(getCollapsedComponent());
        }
    }

    /**
     * Sets the collapse state of the collapsed component.
     * <p>
     * Use {@link #getCollapsedComponentState()} to read the state of the panel.
     * 
     * @param collapseState
     *            the state to set
     */
    public void setCollapseState(CollapseState collapseState) {
        // Ignored while disabled or when no component is set.
        if (isEnabled() && (getCollapsedComponent() != null)) {
            doCollapse(collapseState);
        }
    }

    /**
     * Swaps the current state with the mirror state.
     * 
     * @see #getCollapsedComponentState()
     */
    public void toggleCollapseState() {
        if (isEnabled() && (getCollapsedComponent() != null)) {
            doCollapse(CollapseState.getMirrorCollapseState(getCollapsedComponentState()));
        }
    }

    /**
     * Gets the current collapse state for the panel.
     * 
     * @return the current collapse state of the panel.
     */
    public CollapseState getCollapsedComponentState() {
        // A missing component reports COLLAPSED.
        return (getCollapsedComponent() != null && getCollapsedComponent().isVisible()) ? CollapseState.EXPANDED
                : CollapseState.COLLAPSED;
    }

    /**
     * Indicates whether or not the containing window of the collapsed component is instructed to pack itself when the
     * collapse state changes.
     * <p>
     * See {@link #setParentWindowAutoPack(boolean)} for details.
     * 
     * @return true if the parent window is set to be packed on collapse state change, false otherwise
     */
    public boolean isParentWindowAutoPack() {
        return isParentWindowAutoPack;
    }

    /**
     * Sets whether (default) or not the containing window of the collapsed component is instructed to pack itself when
     * the collapse state changes.
     * <p>
     * A parent window will be found by <code>SwingUtilities.windowForComponent(..)</code>, if such a parent exists,
     * <code>pack()</code> will be called on it. If no window is found as parent of collapsed component or
     * <code>isParentWindowAutoPack</code> input is set to false, <code>pack()</code> will be not called.
     * 
     * 
     * @param isParentWindowAutoPack
     *            the boolean indicating if the window should be packed on collapse state change
     */
    public void setParentWindowAutoPack(boolean isParentWindowAutoPack) {
        this.isParentWindowAutoPack = isParentWindowAutoPack;
    }

    /**
     * Performs collapsed component state switch and window packing if it's the case.
     * 
     * @param collapseState
     *            the state to set
     */
    private void doCollapse(CollapseState collapseState) {
        if (isEnabled() && (getCollapsedComponent() != null)) {
            getCollapsedComponent().setVisible(collapseState.equals(CollapseState.EXPANDED));
            // The parent is laid out immediately so the freed space is reclaimed before packing.
            if (getCollapsedComponent().getParent() != null) {
                getCollapsedComponent().getParent().doLayout();
            }
            if (isParentWindowAutoPack()) {
                // Packing resizes the whole window to its preferred size; a component not yet in a
                // window skips this.
                Window window = SwingUtilities.windowForComponent(getCollapsedComponent());
                if (window != null) {
                    window.pack();
                }
            }
        }
    }

    /**
     * Gets the collapsed component.
     * 
     * @return the component to be collapsed
     */
    private Component getCollapsedComponent() {
        return collapsedComponent;
    }

    /**
     * Creates the title label according to chosen layout.
     * <p>
     * If specified label position is LEFT or RIGHT, the label will be a {@link VerticalLabel} and a simple
     * {@link JLabel} in other cases. Anyway a simple soft bevel border is set for the label and a
     * {@link MouseListener} added to switch the collapsed component state onClick.
     * 
     * @return the created label
     */
    private JLabel createLabel() {
        // Side positions use a rotated label, turned anti-clockwise on the left and clockwise on
        // the right.
        if (labelPosition.equals(Position.LEFT) || labelPosition.equals(Position.RIGHT)) {
            titleLabel = new VerticalLabel(labelText, null, SwingConstants.CENTER, (labelPosition.equals(Position.LEFT) ? Rotation.ANTI_CLOCKWISE
                    : Rotation.CLOCKWISE));
        } else {
            titleLabel = new JLabel(labelText, null, SwingConstants.CENTER);
        }
        titleLabel.setBorder(new SoftBevelBorder(SoftBevelBorder.RAISED, null, null, null, null));
        titleLabel.setIconTextGap(1);

        // Any click toggles the state, whatever button is used.
        titleLabel.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                toggleCollapseState();
            }
        });
        return titleLabel;
    }
}
