// Stand-in for a timing telegram device on the controls middleware (such as CPS.TGM, not rebuilt here): an RDA
// device server, built on the project's DeviceServerBase, that plays a supercycle read from a file and serves its
// history as property SCCHIST.
package standin.cmwtgm;

import cern.cmw.BadParameter;
import cern.cmw.Config;
import cern.cmw.Data;
import cern.cmw.rda.server.DeviceServerBase;
import cern.cmw.rda.server.IOPoint;
import cern.cmw.rda.server.ValueChangeListener;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

/**
 * The supercycle file names one cycle user a line, in playing order ('#' starts a comment); each takes one basic
 * period of 1.2 s. SCCHIST (the users of the supercycle last played, its number and its end time in ms) goes to a new
 * subscriber at once and to all subscribers at the end of each supercycle.
 * <p>
 * Start: {@code java -cp ... standin.cmwtgm.TgmDeviceServer <server name> <device> <supercycle file>}, e.g.
 * {@code CPS.TGM stubs/src/main/resources/cps-supercycle.txt}, with the directory mapping the device to the server.
 */
public final class TgmDeviceServer extends DeviceServerBase implements Runnable {

    private static final long BASIC_PERIOD_MS = 1200;

    private final String device;
    private final String[] users;
    private final List<ValueChangeListener> listeners = new CopyOnWriteArrayList<>();
    private volatile Data history;

    private TgmDeviceServer(String name, String device, String[] users) throws Exception {
        super(name);
        this.device = device;
        this.users = users;
        this.history = pack(0, System.currentTimeMillis());
        new Thread(this, "SUPERCYCLE").start();
    }

    private Data pack(long number, long endTime) {
        Data data = new Data();
        data.insert("users", users);
        data.insert("supercycle", number);
        data.insert("endTime", endTime);
        return data;
    }

    private void check(IOPoint iop) throws BadParameter {
        if (!iop.getDeviceName().equals(device)) {
            throw new BadParameter("No such device");
        }
        if (!iop.getPropertyName().equals("SCCHIST")) {
            throw new BadParameter("No such property");
        }
    }

    @Override
    public Data get(IOPoint iop, Data context) throws BadParameter {
        check(iop);
        return history;
    }

    @Override
    public void set(IOPoint iop, Data value, Data context) throws BadParameter {
        check(iop);
        throw new BadParameter("SCCHIST is read-only");
    }

    @Override
    public void monitorOn(IOPoint iop, ValueChangeListener listener) throws BadParameter {
        check(iop);
        listeners.add(listener);
        listener.valueUpdated(null, history, true);
    }

    @Override
    public void monitorOff(IOPoint iop, ValueChangeListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void run() {
        for (long number = 1;; number++) {
            try {
                Thread.sleep(BASIC_PERIOD_MS * users.length);
            } catch (InterruptedException e) {
                return;
            }
            history = pack(number, System.currentTimeMillis());
            for (ValueChangeListener listener : listeners) {
                listener.valueUpdated(null, history, true);
            }
        }
    }

    public static void main(String[] args) throws Exception {
        List<String> users = Files.readAllLines(Paths.get(args[2])).stream()
                .map(line -> line.replaceAll("#.*", "").trim()).filter(line -> !line.isEmpty())
                .collect(Collectors.toList());
        Config.load();
        new TgmDeviceServer(args[0], args[1], users.toArray(new String[0])).runServer();
    }
}
