package cern.accsoft.timing.tgmbeans.displaybcd;

import cern.accsoft.timing.tgm.TgmBcd;
import cern.accsoft.timing.tgm.TgmBeamInstance;
import cern.accsoft.timing.tgm.TgmCycleInstance;
import cern.accsoft.timing.tgm.TgmMachine;

/**
 * The interface to the TgmDisplayBcdModel.
 * <p>
 * @see TgmDisplayBcdModelListener
 */
public interface TgmDisplayBcdModel  
  {
  /**
  * Returns the bcd shown by the model.
  * @return the bcd to show
  */
  public TgmBcd getBcd();

  /**
  * Tells whether the machine is displayed.
  * @param eMachine machine to test
  * @return true or false
  */
  public boolean isMachineDisplayed(TgmMachine eMachine);

  /**
  * Returns the label of a machine.
  * @param eMachine the machine
  * @return machine label
  */
  public Object    getMachineLabel(TgmMachine eMachine);
    
  /**
  * Returns the label of a cycle instance.
  * @param eBeamInstance the beam instance
  * @param eCycleInstance the cycle instance
  * @return cycleInstance label
  */
  public Object getCycleInstanceLabel(TgmBeamInstance eBeamInstance, TgmCycleInstance eCycleInstance);
    
  /**
  * Returns the tool tip of a cycle instance.
  * @param eBeamInstance the beam instance
  * @param eCycleInstance the cycle instance
  * @return cycleInstance tool tip
  */
  public Object getCycleInstanceToolTip(TgmBeamInstance eBeamInstance, TgmCycleInstance eCycleInstance);
    
  /**
   * Adds the specified listener to the model
   * @param aListener the listener to be added
   */
   public void addTgmDisplayBcdModelListener(TgmDisplayBcdModelListener aListener);
      
  /**
   * Removes the specified listener from the model
   * @param aListener the listener to be removed
   */
  public void removeTgmDisplayBcdModelListener(TgmDisplayBcdModelListener aListener);
}
