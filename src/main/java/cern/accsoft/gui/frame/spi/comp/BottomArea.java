/*
 * A panel whose whole area is one tabbed pane, with methods to add, remove and select tabs by
 * title. Add, remove and select queue their work with SwingUtilities.invokeLater, so they take
 * effect later on the event dispatch thread. containsTab and the listener methods act on the pane
 * at once. Tabs are found by title, so with duplicate titles the first match is used.
 */
package cern.accsoft.gui.frame.spi.comp;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeListener;

/**
 * This panel contains a tab pane.
 * 
 */
public class BottomArea extends JPanel {
	
	/**
	 * Generated serial UID
	 */
	private static final long serialVersionUID = -4467550791534373063L;
	private JTabbedPane tabbedPane;
	
	public BottomArea() {
		initComponent();
	}
	
	public JTabbedPane getTabbedPane() {
		return this.tabbedPane;
	}
	
	public void addChangeListener(ChangeListener changeListener) {
		this.tabbedPane.addChangeListener(changeListener);
	}
	
	public void removeChangeListener(ChangeListener changeListener) {
		this.tabbedPane.removeChangeListener(changeListener);
	}
	
	/**
	 * An index at or past the tab count appends the tab. Otherwise the tab is inserted, and if the
	 * selected index was at or after the insertion point, the selection is set to the old index
	 * plus one. For example, with the selection at 2 and an insert at 1, setSelectedIndex(3) is
	 * called.
	 */
	public void addTab(final String name, final int index, final JComponent component) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				if (tabbedPane.getTabCount() <= index) {
					tabbedPane.addTab(name, component);
				} else {
					int selectedTab = tabbedPane.getSelectedIndex();
					tabbedPane.insertTab(name, null, component, null, index);
					if (selectedTab >= index && selectedTab < tabbedPane.getTabCount()) {
						tabbedPane.setSelectedIndex(selectedTab + 1);
					}
				}
			}
		});
	}
	
	/**
	 * A title with no matching tab is ignored.
	 */
	public void removeTab(final String name) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				if (containsTab(name)) {
					tabbedPane.remove(tabbedPane.indexOfTab(name));
				}
			}
		});
	}
	
	public void selectTab(final String name) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				if (containsTab(name)) {
					tabbedPane.setSelectedIndex(tabbedPane.indexOfTab(name));
				}
			}
		});
	}
	
	private final void initComponent() {
		this.setLayout(new BorderLayout());
		
		tabbedPane = new JTabbedPane();
		this.add(tabbedPane, BorderLayout.CENTER);
	}
	
	/**
	 * indexOfTab returns -1 when no tab has that title, which fails the range check.
	 */
	public boolean containsTab(String name) {
		int index = this.tabbedPane.indexOfTab(name);
		if (index >= 0 && index < this.tabbedPane.getTabCount()) {
			return true;
		}
		return false;
	}
	
}
