package cern.accsoft.timing.tgmbeans.displaybcd;

import cern.accsoft.timing.tgm.TgmBcd;
import cern.accsoft.timing.tgm.TgmBeamInstance;
import cern.accsoft.timing.tgm.TgmCycle;
import cern.accsoft.timing.tgm.TgmCycleInstance;
import cern.accsoft.timing.tgm.TgmMachine;
import cern.accsoft.timing.tgm.util.lm.ListenerManager;

/**
 * Abstract class describing the behaviour of the TgmDisplayBcdModel.
 * <p>
 * @see DefaultTgmDisplayBcdModel
 * @see TgmDisplayBcdModelListener
 */
public abstract class AbstractTgmDisplayBcdModel extends ListenerManager<TgmDisplayBcdModelListener, TgmDisplayBcdModelEvent> implements TgmDisplayBcdModel  
  {
  /**
   * Holds the bcd shown; may be null when built with the no-argument constructor.
   */
  private TgmBcd bcd;
  private static final String htmHeader = "<HTML><BODY><FONT SIZE=2>";
  private static final String htmFooter = "&nbsp;</FONT></BODY></HTML>";
  public AbstractTgmDisplayBcdModel()
    {
    // Delegates so a BCD_CHANGED event is fired even for a null bcd.
    this(null);
    }
  public AbstractTgmDisplayBcdModel(TgmBcd aBcd)
    {
    // Fires BCD_CHANGED during construction; no listener can be registered yet, so nothing is
    // notified then.
    setBcd(aBcd);
    }
    
  /**
  * Returns the bcd shown by the model.
  * @return the bcd to show
  */
  public TgmBcd getBcd()
    {
    return bcd;
    }  

  /**
  * Tells whether the machine is displayed.
  * @param eMachine machine to test
  * @return always true
  */
  public boolean isMachineDisplayed(TgmMachine eMachine)
    {
    return true;
    }  

  /**
  * Returns the label of a machine.
  * @param eMachine the machine
  * @return machine label (name)
  */
  public Object getMachineLabel(TgmMachine eMachine)
    {
    // Throws NullPointerException for a null machine; callers must pass a real machine.
    return eMachine.getName();
    }  

  /**
  * Returns the label of a cycle instance.
  * @param aBeamInstance the beam instance
  * @param aCycleInstance the cycle instance
  * @return value of the first defined group in the first telegram, or "?????" on failure
  */
  public Object getCycleInstanceLabel(TgmBeamInstance aBeamInstance, TgmCycleInstance aCycleInstance)
    {
    // Any failure, including an empty telegram or group array, is caught and turned into the
    // placeholder label.
    try
      {
      TgmCycle cy = aCycleInstance.getCycle();
      // Uses only the first telegram and the first defined group of the cycle.
      return cy.getTelegrams()[0].getGroupValueAsString(cy.getDefinedGroups()[0]);
      }
    catch(Exception x)
      {
      x.printStackTrace();
      return "?????";
      }
    }  

  /**
  * Returns the HTML tool tip of a cycle instance.
  * @param aBeamInstance the beam instance
  * @param aCycleInstance the cycle instance
  * @return tool tip text, or "?????" on failure
  */
  public Object getCycleInstanceToolTip(TgmBeamInstance aBeamInstance, TgmCycleInstance aCycleInstance)
    {
    try
      {
      // The returned value is the StringBuffer itself, not a String; callers relying on toString
      // get the HTML text.
      StringBuffer str = new StringBuffer(htmHeader);
      str.append("&nbsp;Cy.name= ").append(aCycleInstance.getCycle().getName());
      str.append("<br>&nbsp;Bm.Name= ").append(aBeamInstance.getBeam().getName());
      str.append("<br>&nbsp;Bm.Id= ").append(aBeamInstance.getBeam().getBeamId());
      str.append("<br>&nbsp;Bm.Inst.Id= ").append(aBeamInstance.getBeamInstanceId());
      str.append(htmFooter);
      // A null beam or cycle instance throws during appending and is reported as "?????".
      return str;
      }
    catch(Exception x)
      {
      x.printStackTrace();
      return "?????";
      }
    }  

  /**
   * Adds the specified listener to the model
   * @param aListener the listener to be added
   */
   public synchronized void addTgmDisplayBcdModelListener(TgmDisplayBcdModelListener aListener)
    {
    addListener (aListener);
    }
      
  /**
   * Removes the specified listener from the model
   * @param aListener the listener to be removed
   */
  public void removeTgmDisplayBcdModelListener(TgmDisplayBcdModelListener aListener)
    {
    removeListener (aListener);
    }
  
  /**
   * @param aBcd the bcd to show
   */
  public void setBcd(TgmBcd aBcd)
    {
    bcd = aBcd;
    fireDataChanged();
    }
  
  /**
   * Always reports BCD_CHANGED, whatever actually changed.
   */
  public void fireDataChanged()
    {
    fire(new TgmDisplayBcdModelEvent(this, TgmDisplayBcdModelEvent.BCD_CHANGED));
    }

  public void fireMachineListChanged()
    {
    fire(new TgmDisplayBcdModelEvent(this, TgmDisplayBcdModelEvent.MACHINE_LIST_CHANGED));
    }

 @Override
public void fireListener(TgmDisplayBcdModelListener listener, TgmDisplayBcdModelEvent event) {
	 // Both event types reach listeners through dataChanged; they must check getType to tell them
	 // apart.
	 listener.dataChanged(event);
 }
  
  }
