/*
 * Provides a combo box whose drop-down is a popup of check boxes, one per value, allowing several
 * values to be chosen. The custom UI installs a CheckBoxesComboPopup. That popup keeps a parallel
 * selected flag array and, on every change, writes a comma-joined text of the chosen values back
 * into the combo, which then shows that text as its single item.
 */
package cern.lsa.app.util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicComboPopup;
import javax.swing.plaf.basic.ComboPopup;
import javax.swing.plaf.metal.MetalComboBoxUI;

public class MultiSelectionComboBox<T> extends JComboBox<T>{
	private static final long serialVersionUID = 1L;
	/**
	 * This is assigned during JComboBox construction, when the overridden updateUI creates the
	 * popup. The field has no initializer, so that assignment survives into the constructor body.
	 */
	private CheckBoxesComboPopup<T> checkBoxesComboPopup;
	
	/**
	 * setValues must run before initializePopup, because the check boxes are sized from the values
	 * array.
	 */
	public MultiSelectionComboBox(T[] values){
		checkBoxesComboPopup.setValues(values);
		checkBoxesComboPopup.initializePopup();
	}
	
	public void preselectValues(T[] values){
		checkBoxesComboPopup.setValuesSelected(values);
	}
	
	public void selectAllValues(){
		checkBoxesComboPopup.selectAllValues();
	}
	
	public Set<T> getSelectedValues(){
		return checkBoxesComboPopup.getSelectedValues();
	}
	
	/**
	 * Replaces all items with the given one, so the box always holds just the current summary
	 * text, also used as tooltip.
	 */
	public void setSelectedItem(Object item){
        removeAllItems();
        addItem((T)item);
        setToolTipText(item.toString());
        super.setSelectedItem(item);
	}

	@SuppressWarnings("unchecked")
	public void updateUI(){
		setUI(new MetalComboBoxUI () {
			@Override
			protected ComboPopup createPopup(){
				CheckBoxesComboPopup<T> previousPopup = checkBoxesComboPopup;
				checkBoxesComboPopup = new CheckBoxesComboPopup(comboBox);
				if(previousPopup != null && previousPopup.values != null){
					checkBoxesComboPopup.setValues(previousPopup.values);
					checkBoxesComboPopup.initializePopup();
					for(int i=0;i<previousPopup.selected.length;i++){
						checkBoxesComboPopup.selected[i] = previousPopup.selected[i];
						checkBoxesComboPopup.checkBoxes[i].setSelected(previousPopup.selected[i]);
					}
				}
				return checkBoxesComboPopup;
			}
        });
	}
	
	class CheckBoxesComboPopup<T> extends BasicComboPopup{
		static final long serialVersionUID = 1L;
		protected JPopupMenu popup;
		private JCheckBox[] checkBoxes;
		private T[] values;
		private boolean[] selected;

		@SuppressWarnings({ "unchecked", "rawtypes" })
		public CheckBoxesComboPopup(JComboBox<T> comboBox){
			super((JComboBox) comboBox);
		}
		
		/**
		 * Only ticks matching values and never unticks any; values not in the list are ignored.
		 */
		public void setValuesSelected(T[] valuesToSelect){
			for(int i=0;i<values.length;i++){
				for(T valueToSelect:valuesToSelect){
					if(valueToSelect.equals(values[i])){
						setSelectedItem(i,true);
						break;
					}
				}
			}
		}

		public void selectAllValues(){
			setValuesSelected(values);
		}

		protected void setValues(T[] values){
			this.values = values;
			selected = new boolean[values.length];
		}

		protected Set<T> getSelectedValues(){
			Set<T> selectedValues = new LinkedHashSet<T>();
			for(int i=0;i<values.length;i++){
				if(selected[i]){
					selectedValues.add(values[i]);
				}
			}
			return selectedValues;
		}
		
		@Override
		public void show(){
			popup.show(comboBox,0,comboBox.getHeight());
		}
		
		@Override
		public MouseListener getMouseListener(){
			return new MouseAdapter (){
				@Override
				public void mouseClicked(MouseEvent e){
					if(!SwingUtilities.isLeftMouseButton(e))return;

					if (popup.isVisible()){
						popup.setVisible(false);
					}else{
						show();
					}
				}
			};
		}
		
		protected void initializePopup(){
			popup = new JPopupMenu();
			popup.setBorder(BorderFactory.createLineBorder(Color.black));
			popup.setLayout (new BorderLayout ());

			JPanel header = new JPanel(new GridLayout(0,1));

			// Each box's listener copies its own state into selected through setSelectedItem,
			// which keeps the flags and the summary text in step.
			checkBoxes = new JCheckBox[values.length];
			for(int i=0; i<values.length;i++){
				checkBoxes[i] = new JCheckBox(values[i].toString());
				final int index = i;
				checkBoxes[i].addActionListener(new ActionListener (){
					@Override
					public void actionPerformed(ActionEvent e){
						setSelectedItem(index, checkBoxes[index].isSelected());
					}
				});
				header.add(checkBoxes[i]);
			}
			popup.add("North",header);
			popup.pack();
		}

		/**
		 * Rebuilds the summary from every flag in value order; for example, with values A, B and C
		 * and flags for A and C set, the combo receives "A, C".
		 */
		protected void setSelectedItem(int index, boolean isSelected){
			selected[index] = isSelected;
			checkBoxes[index].setSelected(isSelected);
			String selectedCategories = "";
			for(int i=0;i<values.length;i++){
				if(selected[i]){
					if(!selectedCategories.equals("")){
						selectedCategories +=", ";
					}
					selectedCategories += values[i];
				}
			}
			comboBox.setSelectedItem(selectedCategories);
		}
	}
}
