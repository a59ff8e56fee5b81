package cern.accsoft.gui.beans;

import java.awt.Component;

import javax.swing.ComboBoxEditor;
import javax.swing.JComboBox;

/**
 * This class is a JComboBox with title editing. It is intended to
 * emulate a TitledCombo box (like a titled border, but with a
 * combo-box historic) in order to have a choice in a collection with
 * a title edition.
 *
 */
public class TitledComboBox<E> extends JComboBox<Object> {

	/**
	 * Unique identifier.
	 */
	private static final long serialVersionUID = -3599888599044902580L;

	/**
	 * The editor showing the title of the combo box.
	 */
	private ComboBoxTitleEditor comboBoxTitleEditor = null;

	/**
	 * This index attribute is a branch to either combobox index or tabbed pane index depending on
	 * the usage of the current component.
	 */
	private int index = 0;

	public TitledComboBox() {
		this("", new Object[] {}, 0);
	}
	public TitledComboBox(int index){
		this("", new Object[] {}, index);
	}
	public TitledComboBox(String title, Object[] items) {
		this(title, items, 0);
	}
	/**
	 * The editor is always replaced by a ComboBoxTitleEditor whatever is passed, and editing is
	 * forced on; setTitle relies on this.
	 */
	public TitledComboBox(String title, Object[] items, int index){
		super(items);
		this.index = index;
		this.setEditor(null);
		setEditable(true);
		setTitle(title);
	}

	/**
	 * @param isEditable turn on or off editing availability. Warning, altering value of this parameter
	 * does not have any impact and won't change effective availability
	 * @see javax.swing.JComboBox#setEditable(boolean)
	 */
	public void setEditable(boolean isEditable) {
		// Always forces true, since the title lives in the editor.
		super.setEditable(true);
	}

	/**
	 * @param anEditor the editor to install. This value is totally ignored
	 * @see javax.swing.JComboBox#setEditor(javax.swing.ComboBoxEditor)
	 */
	public void setEditor(ComboBoxEditor anEditor) {
		// This is created lazily, because the super constructor can call setEditor before field
		// initialisers have run.
		if (comboBoxTitleEditor==null) {
			comboBoxTitleEditor = new ComboBoxTitleEditor();
		}
		super.setEditor(comboBoxTitleEditor);
	}
	/**
	 * Set the title of the combo box
	 * @param title the title to set
	 * @see setTitle in {@link ComboBoxTitleEditor}
	 */
	public void setTitle(String title) {
		((ComboBoxTitleEditor)getEditor()).setTitle(title);
	}
	/**
	 * Return the title of the combo box
	 * @return the title of the combo box
	 * @see getTitle in {@link ComboBoxTitleEditor}
	 */
	public String getTitle() {
		// The cast holds only because setEditor always installs a ComboBoxTitleEditor.
		return ((ComboBoxTitleEditor)getEditor()).getTitle();
	}
	/**
	 * @return component used by the this titled component for drawing its title
	 */
	public Component getTitleUI() {
		// This may be called before any editor is installed.
		if (comboBoxTitleEditor == null) {
			comboBoxTitleEditor = new ComboBoxTitleEditor();
		}
		return comboBoxTitleEditor.getEditorComponent();
	}
	/**
	 * @return the index in the tabbedPane
	 */
	public int getIndex() {
		return index;
	}
}
