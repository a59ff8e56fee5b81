package cern.accsoft.timing.tgmbeans.displaybcd;

import cern.accsoft.timing.tgm.Tgm;
import cern.accsoft.timing.tgm.TgmBcd;
import cern.accsoft.timing.tgm.TgmBcdSet;
import cern.accsoft.timing.tgm.TgmException;
import cern.accsoft.timing.tgm.TgmMachine;
import cern.accsoft.timing.tgm.TgmNetwork;

/**
 * Default implementation of the AbstractTgmDisplayBcdModel class.
 * When constructed with a null bcd, it uses the first bcd
 * of the last bcd set of the first operational machine.
 */
public class DefaultTgmDisplayBcdModel extends AbstractTgmDisplayBcdModel  
  {
  public DefaultTgmDisplayBcdModel()
    {
    }

  /**
   * A null argument is replaced by a lookup of the default bcd, which itself may be null.
   */
  public DefaultTgmDisplayBcdModel(TgmBcd aBcd)
    {
    if (aBcd == null)
      aBcd = getDefaultBcd();
    setBcd(aBcd);
    }
    
  /**
   * Returns the first non-null bcd name's bcd from the last bcd set of the first operational
   * machine, or null if none or on TgmException.
   */
  protected TgmBcd getDefaultBcd()
    {
    TgmBcd aBcd = null;
    try
      {
      Tgm tgm = Tgm.getTgm();
      TgmNetwork net = tgm.getNetwork();
      
      // An empty machine array throws ArrayIndexOutOfBoundsException, which is not caught here.
      TgmMachine[] mchs = net.getOperMachines();
      TgmBcdSet bcdSet = net.getBcdSet(mchs[0], net.getLastBcdSetName(mchs[0]));
      String[] bcdNames = bcdSet.getBcdNames();
      if (bcdNames != null)
        {
        for (int i = 0; i < bcdNames.length; i++)
          {
          if (bcdNames[i] != null)
            {
            aBcd = bcdSet.getBcd(bcdNames[i]);
            break;
            }
          }
        }
      }
    catch (TgmException x)
      {
      x.printStackTrace();
      }
      return aBcd;
    }
  }
