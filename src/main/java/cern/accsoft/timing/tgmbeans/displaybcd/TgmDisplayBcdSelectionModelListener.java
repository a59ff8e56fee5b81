package cern.accsoft.timing.tgmbeans.displaybcd;

import java.util.EventListener;

/**
 * This is an interface for classes that wish to be informed when the
 * TgmDisplayBcdSelectionModel has changed data.
 * <p>
 * @see TgmDisplayBcdSelectionModelEvent
 */
public interface TgmDisplayBcdSelectionModelListener extends EventListener
  {
  /**
   * Called when the parameters of the model (colors, type, mode) have changed.
   * <p>
   *
   * @param e  The information of what has changed the model
   *  data.
   */
  public void parametersChanged(TgmDisplayBcdSelectionModelEvent e);

  /**
   * Called when the selection has changed.
   */
  public void selectionChanged(TgmDisplayBcdSelectionModelEvent e);
  }
