/*
 * Keeps the selection state for a BCD display: which beam or cycle instances may be selected,
 * which are selected, which cycle instances were clicked, and the four highlight colors. The
 * selection type picks the active lists: in beam type, lookups and changes go through the
 * beam-instance lists, and in cycle type through the cycle-instance lists. Changes to selectable
 * or selected items fire selectionChanged, while color, type and mode changes fire
 * parametersChanged, both to one shared listener list. Switching type empties every list and
 * switching mode clears the selection, so callers must register selectable items again after
 * setSelectionType.
 */
package cern.accsoft.timing.tgmbeans.displaybcd;

import cern.accsoft.timing.tgm.TgmBeamInstance;
import cern.accsoft.timing.tgm.TgmCycleInstance;

import java.awt.Color;
import java.util.EventListener;
import java.util.Iterator;
import java.util.Vector;

/**
 * Set up selection mecanisme.
 */
public class DefaultTgmDisplayBcdSelectionModel implements TgmDisplayBcdSelectionModel
  {
  /**
   * Copy-on-write list: adding and removing build a new Vector and swap the reference, so the fire
   * methods can loop over the old one without holding the lock. It stays null until the first
   * listener is added.
   */
  private transient Vector<EventListener> tgmDisplayBcdSelectionListeners;
  /**
   * Starts in beam selection; it changes only through setSelectionType, which accepts
   * SEL_TYPE_CYCLE or SEL_TYPE_BEAM.
   */
  protected int     selType = SEL_TYPE_BEAM;
  /**
   * Stored and reported by getSelectionMode; nothing in this class checks it when items are added
   * to the selection.
   */
  protected int     selMode = SEL_MODE_SINGLE;
  private Vector<TgmBeamInstance> biSelected = new Vector<TgmBeamInstance>();
  private Vector<TgmCycleInstance> ciSelected = new Vector<TgmCycleInstance>();
  /**
   * In cycle type this mirrors ciSelected; in beam type it holds the cycle instance passed with
   * each newly selected beam.
   */
  private Vector<TgmCycleInstance> ciClicked = new Vector<TgmCycleInstance>();
  private Vector<TgmBeamInstance> biSelectable = new Vector<TgmBeamInstance>();
  private Vector<TgmCycleInstance> ciSelectable = new Vector<TgmCycleInstance>();
  private Color selectableBgColor = Color.blue;
  private Color selectableFgColor = Color.blue;
  private Color selectedBgColor = Color.red;
  private Color selectedFgColor = Color.red;

  public DefaultTgmDisplayBcdSelectionModel()
    {
    }

  @Override
public int getSelectionType()
    {
    return selType;
    }  

  @Override
public int getSelectionMode()
    {
    return selMode;
    }  

  @Override
public boolean isSelectable(
      TgmBeamInstance aBeamInstance, 
      TgmCycleInstance aCycleInstance)
    {
    // Only the list matching the current type is searched, and the other argument is ignored.
    // Matching is by identity, not equals, and any other type value falls through to false.
    switch (selType)
      {
      case SEL_TYPE_CYCLE: 
        {
        Iterator<TgmCycleInstance> i = ciSelectable.iterator();
        while(i.hasNext())
          if (i.next() == aCycleInstance)
            return true;
        }
       break;
  
      case SEL_TYPE_BEAM: 
        {
        Iterator<TgmBeamInstance> i = biSelectable.iterator();
        while(i.hasNext())
          if (i.next() == aBeamInstance)
            return true;
        }
      break;
      }
    return false;  
    }  
    
  @Override
public boolean isSelected(TgmBeamInstance aBeamInstance, TgmCycleInstance aCycleInstance)
    {
    switch (selType)
      {
      case SEL_TYPE_CYCLE: 
        {
        Iterator<TgmCycleInstance> i = ciSelected.iterator();
        while(i.hasNext())
          {
          if (i.next() == aCycleInstance)
            return true;
          }
        }
       break;
       
      case SEL_TYPE_BEAM: 
        {
        Iterator<TgmBeamInstance> i = biSelected.iterator();
        while(i.hasNext())
          {
          if (i.next() == aBeamInstance)
            return true;
          }
        }
      break;
      }
    return false;  
    }
    
  @Override
public Color getBackgroundSelectableColor()
    {
    return selectableBgColor;
    }
    
  @Override
public Color getForegroundSelectableColor()
    {
    return selectableFgColor;
    }
    
  @Override
public Color getBackgroundSelectedColor()
    {
    return selectedBgColor;
    }

  @Override
public Color getForegroundSelectedColor()
    {
    return selectedFgColor;
    }  

  @Override
public TgmBeamInstance[] getSelectedBeamInstances()
    {
    // Returns a fresh array, so callers can change it without affecting the model.
    return biSelected.toArray(new TgmBeamInstance[biSelected.size()]);
    }    
    
  @Override
public TgmCycleInstance[] getSelectedCycleInstances()
    {
    return ciSelected.toArray(new TgmCycleInstance[ciSelected.size()]);
    }      
  
  @Override
public TgmCycleInstance[] getClickedCycleInstances()
    {
    return ciClicked.toArray(new TgmCycleInstance[ciClicked.size()]);
    }      
    
  @Override
public void clearSelection()
    {
    // Fires even when the lists were already empty.
    ciSelected.removeAllElements();
    biSelected.removeAllElements();
    ciClicked.removeAllElements();
    fireSelectionChanged();
    }
 
  @Override
public void clearSelectableItems()
    {
    // The selectable lists are cleared without an event of their own; the single SELECTION_CHANGED
    // comes from clearSelection.
    ciSelectable.removeAllElements();
    biSelectable.removeAllElements();
    clearSelection();
    }
 
  @Override
public synchronized void addToSelection(TgmBeamInstance aBeamInstance, TgmCycleInstance aCycleInstance)
    {
    switch (selType)
      {
      case SEL_TYPE_CYCLE: 
        {
        // contains compares with equals, while isSelected compares by identity. An item already
        // present is ignored and fires nothing.
        if (!ciSelected.contains(aCycleInstance))
          {
          ciSelected.addElement(aCycleInstance);
          ciClicked.addElement(aCycleInstance);
          fireSelectionChanged();
          }
        }
       break;
       
      case SEL_TYPE_BEAM: 
        {
        if (!biSelected.contains(aBeamInstance))
          {
          biSelected.addElement(aBeamInstance);
          // A null cycle instance still selects the beam; it only records no clicked cycle.
          if (aCycleInstance != null)
            {
            if (!ciClicked.contains(aCycleInstance))
              {
              ciClicked.addElement(aCycleInstance);
              }
            }
          fireSelectionChanged();
          }
        }
      break;
      }
    }  

  @Override
public synchronized void removeToSelection(TgmBeamInstance aBeamInstance, TgmCycleInstance aCycleInstance)
    {
    switch (selType)
      {
      case SEL_TYPE_CYCLE: 
        {
        if (ciSelected.contains(aCycleInstance))
          {
          ciSelected.removeElement(aCycleInstance);
          ciClicked.removeElement(aCycleInstance);
          fireSelectionChanged();
          }
        }
       break;
  
      case SEL_TYPE_BEAM: 
        {
        if (biSelected.contains(aBeamInstance))
          {
          biSelected.removeElement(aBeamInstance);
          // Drops every cycle instance of the beam from ciClicked, matching by identity, one entry
          // per cycle instance.
          TgmCycleInstance[] insts = aBeamInstance.getCycleInstances();
          for (TgmCycleInstance inst : insts) {
			for (TgmCycleInstance instClicked : ciClicked) {
				if (inst == instClicked) {
					ciClicked.remove(inst);
					// Leaving the inner loop right after the remove keeps the for-each iterator
					// from stepping over the changed Vector, which would throw
					// ConcurrentModificationException.
					break;
				}
			}
          }
          fireSelectionChanged();
          }
         }
      break;
      }
    } 
 
  @Override
public synchronized void addTgmDisplayBcdSelectionModelListener(TgmDisplayBcdSelectionModelListener aListener)
    {
    // Adding the same listener twice keeps a single entry, because contains is checked first.
    Vector<EventListener> v = tgmDisplayBcdSelectionListeners == null ? new Vector<EventListener>(2) : new Vector<EventListener>(tgmDisplayBcdSelectionListeners);
    if (!v.contains(aListener))
      {
      v.addElement(aListener);
      tgmDisplayBcdSelectionListeners = v;
      }
    }  
    
  @Override
public synchronized void removeTgmDisplayBcdSelectionModelListener(TgmDisplayBcdSelectionModelListener aListener)
    {
    if (tgmDisplayBcdSelectionListeners != null && 
        tgmDisplayBcdSelectionListeners.contains(aListener)) 
      {
      Vector<EventListener> v = new Vector<EventListener>(tgmDisplayBcdSelectionListeners);
      v.removeElement(aListener);
      tgmDisplayBcdSelectionListeners = v;
      }
    }

  public synchronized void addSelectableBeamInstance(TgmBeamInstance aBeamInstance)
    {
    // Selectable items can be added to either list in either type, but isSelectable consults only
    // the list for the current type.
    if (!biSelectable.contains(aBeamInstance))
      {
      biSelectable.addElement(aBeamInstance);
      fireSelectionChanged();
      }
    }
  public synchronized void removeSelectableBeamInstance(TgmBeamInstance aBeamInstance)
    {
    if (biSelectable.contains(aBeamInstance))
      {
      biSelectable.removeElement(aBeamInstance);
      fireSelectionChanged();
      }
    }
  public synchronized void addSelectableCycleInstance(TgmCycleInstance aCycleInstance)
    {
    if (!ciSelectable.contains(aCycleInstance))
      {
      ciSelectable.addElement(aCycleInstance);
      fireSelectionChanged();
      }
    }
  public synchronized void removeSelectableCycleInstance(TgmCycleInstance aCycleInstance)
    {
    if (ciSelectable.contains(aCycleInstance))
      {
      ciSelectable.removeElement(aCycleInstance);
      fireSelectionChanged();
      }
    }
  public void setBackgroundSelectableColor(Color aColor)
    {
    // Null colors are ignored and fire no event.
    if (aColor != null)
      {
      selectableBgColor = aColor;
      fireParameterColorChanged();
      }
    }
  public void setForegroundSelectableColor(Color aColor)
    {
    if (aColor != null)
      {
      selectableFgColor = aColor;
      fireParameterColorChanged();
      }
    }
  public void setBackgroundSelectedColor(Color aColor)
    {
    if (aColor != null)
      {
      selectedBgColor = aColor;
      fireParameterColorChanged();
      }
    }
  public void setForegroundSelectedColor(Color aColor)
    {
    if (aColor != null)
      {
      selectedFgColor = aColor;
      fireParameterColorChanged();
      }
    }
        
  /**
  * Set up the selection kind on the run.
  */
  public void setSelectionType(int eSelType)
    {
    // Values other than the two type constants are silently ignored. Listeners receive
    // SELECTION_CHANGED from the clearing step before they receive TYPE_CHANGED.
    switch (eSelType)
      {
      case SEL_TYPE_CYCLE: 
      case SEL_TYPE_BEAM: 
        {
        selType = eSelType;
        clearSelectableItems();
        fireSelectionTypeChanged();      
        }
        break;
      }
    }
  
  /**
  * Set up the selection mode on the run.
  */
  public void setSelectionMode(int aSelMode)
    {
    // Switches on the current type, not on aSelMode, so any int is stored as the mode as long as
    // the type is valid.
    switch (selType)
      {
      case SEL_TYPE_CYCLE: 
      case SEL_TYPE_BEAM: 
        {
        selMode = aSelMode;
        clearSelection();
        fireSelectionModeChanged();      
        }
        break;
      }
    }

  public void fireSelectionTypeChanged()
    {
    fireParameterChanged(new TgmDisplayBcdSelectionModelEvent(this, TgmDisplayBcdSelectionModelEvent.TYPE_CHANGED));
    }

  public void fireSelectionModeChanged()
    {
    fireParameterChanged(new TgmDisplayBcdSelectionModelEvent(this, TgmDisplayBcdSelectionModelEvent.MODE_CHANGED));
    }

  public void fireParameterColorChanged()
    {
    fireParameterChanged(new TgmDisplayBcdSelectionModelEvent(this, TgmDisplayBcdSelectionModelEvent.COLOR_CHANGED));
    }

  public void fireSelectionChanged()
    {
    fireSelectionChanged(new TgmDisplayBcdSelectionModelEvent(this, TgmDisplayBcdSelectionModelEvent.SELECTION_CHANGED));
    }

  protected void fireParameterChanged(TgmDisplayBcdSelectionModelEvent e)
    {
    if (tgmDisplayBcdSelectionListeners != null) 
      {
      // Reads the field once. A listener added or removed during the loop replaces the field with
      // a new Vector and leaves this one untouched.
      Vector<EventListener> listeners = tgmDisplayBcdSelectionListeners;
      int count = listeners.size();
      for (int i = 0; i < count; i++) 
        {
        ((TgmDisplayBcdSelectionModelListener)listeners.elementAt(i)).parametersChanged(e);
        }
      }
    }

  protected void fireSelectionChanged(TgmDisplayBcdSelectionModelEvent e)
    {
    if (tgmDisplayBcdSelectionListeners != null) 
      {
      Vector<EventListener> listeners = tgmDisplayBcdSelectionListeners;
      int count = listeners.size();
      for (int i = 0; i < count; i++) 
        {
        ((TgmDisplayBcdSelectionModelListener)listeners.elementAt(i)).selectionChanged(e);
        }
      }
    }
  } // END of Class
