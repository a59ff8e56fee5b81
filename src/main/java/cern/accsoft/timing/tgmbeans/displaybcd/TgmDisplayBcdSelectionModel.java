/*
 * Contract between a BCD display and its selection state. The display asks what is selectable or
 * selected and which colors to paint, reports clicks through addToSelection and removeToSelection,
 * and listens for changes.
 */
package cern.accsoft.timing.tgmbeans.displaybcd;

import cern.accsoft.timing.tgm.TgmBeamInstance;
import cern.accsoft.timing.tgm.TgmCycleInstance;

import java.awt.Color;

/**
* Set up selection mecanisme.
*
*/
public interface TgmDisplayBcdSelectionModel
  {
  /**
   * Type and mode constants share the values 1 and 2, so SEL_TYPE_CYCLE equals SEL_MODE_MULTI, and
   * the compiler cannot catch one passed where the other belongs.
   */
  public final static int SEL_TYPE_CYCLE = 1;
  public final static int SEL_TYPE_BEAM = 2;
  public final static int SEL_MODE_MULTI = 1;
  public final static int SEL_MODE_SINGLE = 2; 

  public int          getSelectionType();
  public int          getSelectionMode();
  public boolean      isSelectable(TgmBeamInstance aBeamInstance, TgmCycleInstance aCycleInstance);
  public boolean      isSelected(TgmBeamInstance aBeamInstance, TgmCycleInstance aCycleInstance);
  public Color        getBackgroundSelectableColor();
  public Color        getForegroundSelectableColor();
  public Color        getBackgroundSelectedColor();
  public Color        getForegroundSelectedColor();
  public TgmBeamInstance[] getSelectedBeamInstances();
  public TgmCycleInstance[] getSelectedCycleInstances();
  /**
   * Clicked cycle instances are kept beside the selection, so a beam-type selection still records
   * which cycle was hit.
   */
  public TgmCycleInstance[] getClickedCycleInstances();
  public void         clearSelection();
  public void         clearSelectableItems();

  public void addToSelection(TgmBeamInstance aBeamInstance, TgmCycleInstance aCycleInstance);
  public void removeToSelection(TgmBeamInstance aBeamInstance, TgmCycleInstance aCycleInstance);

  public void addTgmDisplayBcdSelectionModelListener(TgmDisplayBcdSelectionModelListener aListener);
  public void removeTgmDisplayBcdSelectionModelListener(TgmDisplayBcdSelectionModelListener aListener);
  }
