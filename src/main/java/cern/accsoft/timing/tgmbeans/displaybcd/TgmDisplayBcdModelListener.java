package cern.accsoft.timing.tgmbeans.displaybcd;

import java.util.EventListener;

/**
 * This is an interface for classes that wish to be informed when the data
 * model has changed.
 * <p>
 * @see TgmDisplayBcdModelEvent
 */
public interface TgmDisplayBcdModelListener extends EventListener 
  {
  /**
   * Called on creation or change of the model.
   * <p>
   *
   * @param e  The information of what has changed
   *  data.
   */
  public void dataChanged(TgmDisplayBcdModelEvent e);
  }
