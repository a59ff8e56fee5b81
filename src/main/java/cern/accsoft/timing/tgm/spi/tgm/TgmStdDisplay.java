/*
 * Writes a TgmStd database to a PrintStream as a fixed-format text dump in three sections:
 * Ethernet networks with their servers, timing networks with their machine lists, and machines
 * with their full descriptions. Each section header is always printed, and a null array from the
 * database just leaves that section without entries. All data is read through getters on the given
 * database and the objects it returns, and nothing is modified, so the output shows the database
 * state at the time of the call.
 */
package cern.accsoft.timing.tgm.spi.tgm;

import cern.accsoft.timing.tgm.TgmMachine;
import cern.accsoft.timing.tgm.TgmNetwork;
import cern.accsoft.timing.tgm.spi.EthInfoSI;
import cern.accsoft.timing.tgm.spi.EthServerSI;
import cern.accsoft.timing.tgm.spi.TgmMachineSI;

import java.io.PrintStream;

/**
 * Offers only a static entry point; the private constructor prevents instances.
 */
class TgmStdDisplay {

    /**
     * This is an utility class for the <code>TgmStd</code> implementation of JDT.
     */
    private TgmStdDisplay() {
    }

    /**
     * Print out the actual DB used.
     * 
     * @param out the stream to print out data.
     * @param tgm the database to dump out.
     */
    public static void displayTgm(PrintStream out, TgmStd tgm) {

        out.println("======= Eth Networks ========");
        EthInfoSI[] eths = tgm.getEthInfo();
        // A null or empty result leaves the Ethernet section with just its header line.
        if (eths != null && eths.length > 0) {
            for (int i = 0; i < eths.length; i++) {
                out.println("==ETERNET NAME   =" + eths[i].getName());
                out.println("==        TYPE   =" + eths[i].getTypeAsString());
                out.println("==        MASK   =" + eths[i].getEthMask());
                EthServerSI[] hosts = eths[i].getServers();
                // A network whose server array is null prints only its name, type and mask lines.
                if (hosts != null) {
                    for (int j = 0; j < hosts.length; j++) {
                        out.println("==        HOST   NAME    =" + hosts[j].getName());
                        out.println("==               SERVICE =" + hosts[j].getServiceMaskAsString());
                    }
                }
            }
        }

        out.println("======= Tgm Networks ========");
        TgmNetwork[] nw = tgm.getNetworks();
        if (nw != null) {
            for (int i = 0; i < nw.length; i++) {
                out.println("==NETWORK NAME   =" + nw[i].getName());
                out.println("==        DESC   =" + nw[i].getComment());
                out.println("==        ID     =" + nw[i].getId());
                out.println("==        BPWIDTH=" + nw[i].getBPWidth());
                // Machine names go on one line with print, each followed by a space, so machines
                // named A and B give "==        MCHS   =A B ". The println after the loop ends the
                // line even when the array is null, so the next label always starts on a new line.
                out.print("==        MCHS   =");
                TgmMachine[] mchs = nw[i].getMachines();
                if (mchs != null) {
                    for (int m = 0; m < mchs.length; m++) {
                        out.print(mchs[m].getName() + " ");
                    }
                }
                out.println();
                out.print("==        OPRMCHS=");
                mchs = nw[i].getOperMachines();
                if (mchs != null) {
                    for (int m = 0; m < mchs.length; m++) {
                        out.print(mchs[m].getName() + " ");
                    }
                }
                out.println();
            }
        }

        // The local array is reused for the operational list and then refilled from getMachines
        // before the description section.
        TgmMachine[] mchs = tgm.getMachines();

        out.println("===== Machine overview ===========");
        out.print("==MACHINES   NAMES =");
        if (mchs != null) {
            for (int m = 0; m < mchs.length; m++) {
                out.print(mchs[m].getName() + " ");
            }
        }
        out.println();
        mchs = tgm.getOperMachines();
        out.print("==MACHINES   OPERS =");
        if (mchs != null) {
            for (int m = 0; m < mchs.length; m++) {
                out.print(mchs[m].getName() + " ");
            }
        }
        out.println();
        mchs = tgm.getMachines();
        out.println("===== Machine description ============");
        if (mchs != null) {
            for (int m = 0; m < mchs.length; m++) {
                out.println("==MACHINE    NAMES  =" + mchs[m].getName());
                out.println("==           DESC   =" + mchs[m].getComment());
                out.println("==           ID     =" + mchs[m].getMachineNumber());
                out.println("==           PRIO   =" + mchs[m].getPriority());
                out.println("==           COUPL  =" + mchs[m].getCouplingAsString());
                out.println("==           TGMVAR =" + mchs[m].isVariableCycle());
                out.println("==           MODE   =" + mchs[m].getTgmModeAsString());
                // These four lines require every machine returned by getMachines to be a
                // TgmMachineSI. Any other implementation makes the cast throw ClassCastException,
                // which stops the dump partway after earlier lines have already been written.
                out.println("==           EVTPORT=" + ((TgmMachineSI) mchs[m]).getEventRxPort());
                out.println("==           EVTCMD =" + ((TgmMachineSI) mchs[m]).getEvtDistCmd());
                out.println("==           SRVEVT =" + ((TgmMachineSI) mchs[m]).getSrvEvtName());
                out.println("==           SRVHIS =" + ((TgmMachineSI) mchs[m]).getSrvHistName());
                out.println("==           OPER   =" + mchs[m].isOperational());
                out.print("==           INJECT =");
                // Injectors and clients use the same space-separated, one-line format, closed by
                // println even when the array is null.
                TgmMachine[] injs = mchs[m].getInjectors();
                if (injs != null) {
                    for (int i = 0; i < injs.length; i++) {
                        out.print(injs[i].getName() + " ");
                    }
                }
                out.println();
                out.print("==           CLIENT =");
                TgmMachine[] clts = mchs[m].getClients();
                if (clts != null) {
                    for (int i = 0; i < clts.length; i++) {
                        out.print(clts[i].getName() + " ");
                    }
                }
                out.println();
            }
        }
    }

}
