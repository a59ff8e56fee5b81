package cern.accsoft.timing.tgmbeans.displaybcd;

import java.util.EventObject;

/**
 * The DisplayBcdModel event.
 * <p>
 * @see TgmDisplayBcdModelListener
 */
public class TgmDisplayBcdModelEvent extends EventObject 
  {
  /**
   * Values of getType; both are delivered through dataChanged.
   */
  public static final int BCD_CHANGED = 1; 
  public static final int MACHINE_LIST_CHANGED = 2;
  
  private int type;
  
  /**
   * Constructs a <code>TgmDisplayBcdModelEvent</code>.
   * 
   * @param source the model where the change occurred
   * @param aType what changed, BCD_CHANGED or MACHINE_LIST_CHANGED
   */
  protected TgmDisplayBcdModelEvent(Object source, int aType) 
    {
    super(source);
    type = aType;
    }
  
  /**
   * Return the type
   * @return int that indicates what changed
   */
  public int getType()
    {
    return type;
    }
  }
