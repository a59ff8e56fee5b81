/*
 * Test client that looks up the switch history server over RMI on the local host, then listens to
 * SPS events of category CATEGORY_START_BP and, for each one, asks the server for the BcdSet with
 * the event's id and prints whether one came back.
 */
package cern.accsoft.timing.tgmserver.test;

import cern.accsoft.timing.tgm.Tgm;
import cern.accsoft.timing.tgm.TgmBcdSet;
import cern.accsoft.timing.tgm.TgmEvent;
import cern.accsoft.timing.tgm.TgmEventListener;
import cern.accsoft.timing.tgm.TgmMachine;
import cern.accsoft.timing.tgm.spi.TgmEventSI;
import cern.accsoft.timing.tgm.srv.SrvHistoryInterface;

import java.net.InetAddress;
import java.rmi.Naming;
import java.rmi.RemoteException;

public class Test1
  implements TgmEventListener {
  static SrvHistoryInterface srvHistory;

  public Test1() throws Exception {
    Tgm.getTgm().getMachine("SPS").addEventListener(this, TgmMachine.CATEGORY_START_BP);
  }

  public static void main(String[] args) {

    try {
      // The RMI name uses the local host name, so the server must be bound on this same machine.
      String rmiName =
          "//" + InetAddress.getLocalHost().getHostName() +
          "/SWITCHHIS_RUN08_LIC_SPS";
      // The lookup must come before the listener is registered, because tgmNewEvent calls
      // srvHistory.
      srvHistory = (SrvHistoryInterface) Naming.lookup(rmiName);
      new Test1();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void tgmNewEvent(TgmEvent event) {

    try {
      // The cast assumes the delivered event is a TgmEventSI, the type that carries the BcdSet id.
      int id = ((TgmEventSI) event).getBcdSetId();
      TgmBcdSet bcdSet = srvHistory.getBcdSetById(id);
      if (bcdSet != null) {
        System.out.println(" [  BcdSet received for id " + id + " ] ");
      } else {
        System.out.println(" [  BcdSet is null for id " + id + " ] ");
      }
    } catch (RemoteException ex) {
      ex.printStackTrace();
    }
  }

  public void tgmTimeOut(TgmMachine machine) {
    System.out.println(" [ Time-out on machine " + machine.getName() + " ] ");
  }
}
