package cern.accsoft.timing.tgmbeans.displaybcd;

import java.util.EventObject;

/**
 * The DisplayBcdSelectionModel event.
 * <p>
 * @see TgmDisplayBcdSelectionModel
 */
public class TgmDisplayBcdSelectionModelEvent extends EventObject 
  {
  /**
   * SELECTION_CHANGED goes to selectionChanged; the other three go to parametersChanged.
   */
  public static final int SELECTION_CHANGED = 1; 
  public static final int COLOR_CHANGED = 2;
  public static final int TYPE_CHANGED = 3;
  public static final int MODE_CHANGED = 4;
  
  /**
   * Zero matches no constant and is only seen before construction finishes.
   */
  private int changed = 0;
  
  /**
   * Constructs a <code>TgmDisplayBcdSelectionModelEvent</code>.
   * 
   * @param source the model where the change occurred
   * @param what one of the change constants according to your change
   */
  protected TgmDisplayBcdSelectionModelEvent(Object source, int what) 
    {
    super(source);
    changed = what;
    }
  
  /**
   * Return the type
   * @return int that indicates what changed
   */
  public int getParameterChangeType()
    {
    return changed;
    }
  }
