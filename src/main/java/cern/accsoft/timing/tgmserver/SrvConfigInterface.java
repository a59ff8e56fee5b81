/*
 * Describes one configured server, which ServerManager loads by class name and passes to its
 * constructor.
 */
package cern.accsoft.timing.tgmserver;

import java.io.PrintStream;

public interface SrvConfigInterface
{
    String getImpClassName();
    String getName();
    PrintStream getOutputStream();
}
