package cern.accsoft.timing.tgmserver.his;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cern.accsoft.timing.tgm.Tgm;
import cern.accsoft.timing.tgm.TgmBcd;
import cern.accsoft.timing.tgm.TgmBcdSet;
import cern.accsoft.timing.tgm.TgmCycle;
import cern.accsoft.timing.tgm.TgmGroup;
import cern.accsoft.timing.tgm.TgmMachine;
import cern.accsoft.timing.tgm.spi.tgm.TimingStandIns;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.rmi.server.UnicastRemoteObject;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The history server, started as ServerManager starts it, decodes the shipped static table (1.LID naming 1.ID) into
 * bcd set 1, stores it as 1.bst in its work directory and serves it back from there.
 */
class SrvHistoryTest {

    @Test
    void startedServerDecodesTheStaticTableIntoTheBcdSetItServes(@TempDir Path work) throws Exception {
        TimingStandIns.start();
        CfgHis cfg = new CfgHis();
        cfg.setName("SrvHistory");
        cfg.setSTPath(Paths.get(getClass().getResource("/tgm-history").toURI()).toString());
        cfg.setWkPath(work.toString());
        cfg.addMachine("CPS");
        SrvHistory srv = new SrvHistory(cfg);
        try {
            assertTrue(srv.init(System.out, null));
            assertTrue(srv.start());
            TgmBcdSet set = null;
            for (int i = 0; i < 200 && set == null; i++) {
                Thread.sleep(100);
                // The work folder lists no set before the first one is written: ask only once it is there.
                if (new File(work.toFile(), "1.bst").isFile() && srv.getBcdSetIds(0, Integer.MAX_VALUE) != null) {
                    set = srv.getBcdSetById(1);
                }
            }
            assertNotNull(set, "bcd set 1 was not served");
            assertTrue(new File(work.toFile(), "1.bst").isFile());
            assertArrayEquals(new int[] { 1 }, srv.getBcdSetIds(0, Integer.MAX_VALUE));
            assertEquals(1, set.getId());

            TgmBcd bcd = set.getBcd(1);
            assertNotNull(bcd, "bcd 1 missing from the set");
            assertEquals("Level 1", bcd.getName());
            TgmMachine cps = Tgm.getTgm().getMachine("CPS");
            TgmGroup user = cps.getGroup("USER");
            TgmGroup dest = cps.getGroup("DEST");
            Map<String, String> cycles = new TreeMap<>();
            for (TgmCycle cycle : bcd.getCycles()) {
                assertEquals(1, cycle.getDuration());
                assertEquals(1, cycle.getTelegrams().length);
                cycles.put(cycle.getName(), cycle.getTelegrams()[0].getGroupValue(user) + "/"
                        + cycle.getTelegrams()[0].getGroupValue(dest));
            }
            assertEquals(Map.of("CPS.LHC1.1", "1/1", "CPS.TOF.1", "2/2", "CPS.MD1.1", "3/3"), cycles);
            assertEquals(3, bcd.getBeamInstances().length);
            // A beam instance's cycle keeps its treatment mask through the file: the auto-treated groups besides USER.
            assertArrayEquals(new TgmGroup[] { user, dest, cps.getGroup("CYTAG") },
                    bcd.getBeamInstances()[0].getCycleInstances()[0].getDefinedGroups());
            assertEquals(3, bcd.getBeams().length, Arrays.toString(bcd.getBeams()));
        } finally {
            UnicastRemoteObject.unexportObject(srv, true);
        }
    }
}
