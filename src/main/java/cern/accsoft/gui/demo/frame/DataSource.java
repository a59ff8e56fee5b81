/*
 * An eagerly created singleton holding a fixed in-memory catalog of three device types: BLM, BPM
 * and BTV. Each type has devices with named parameter values. The catalog is filled once by init
 * from the private constructor, when the class initializes. getDeviceTypes hands out the types
 * keyed by name, in HashMap order.
 */
package cern.accsoft.gui.demo.frame;

import java.util.HashMap;
import java.util.Map;

public class DataSource {

    private Map<String, DeviceType> deviceTypes;

    /**
     * Created during class initialization, so the catalog exists before the first getDataSource
     * call.
     */
    private static DataSource INSTANCE = new DataSource();

    /*
     * singleton
     */
    private DataSource() {
        init();
    }

    public static DataSource getDataSource() {
        return INSTANCE;
    }

    public DeviceType[] getDeviceTypes() {
        // A new array on each call; its order follows the HashMap and is not guaranteed.
        return deviceTypes.values().toArray(new DeviceType[deviceTypes.size()]);
    }

    private final void init() {

        DeviceType dt = null;
        deviceTypes = new HashMap<String, DeviceType>();

        dt = getBLM();
        // Types are keyed by name, so a second type with the same name would replace the first.
        deviceTypes.put(dt.getName(), dt);

        dt = getBPM();
        deviceTypes.put(dt.getName(), dt);

        dt = getBTV();
        deviceTypes.put(dt.getName(), dt);

    }

    private DeviceType getBLM() {

        DeviceType dt = new DeviceType("BLM");
        Device d = new Device("BLMI_TI8UP", "OFF", "Beam Lost Monitor (TI8_UP)");
        // The device is added before its parameters. This works because DeviceType stores the same
        // Device reference, so the later parameters are visible through dt.
        dt.addDevice(d);
        d.addParameter(createParameter("Losses in mGray", new Integer(3)));
        d.addParameter(createParameter("Alarm value", new Integer(1)));
        return dt;

    }

    private DeviceType getBPM() {

        DeviceType dt = new DeviceType("BPM");
        Device d = new Device("BPMI_TI8UP", "ON", "Beam Position Monitor (TI8_UP)");
        dt.addDevice(d);
        d.addParameter(createParameter("MIN Position", new Double(26.34)));
        d.addParameter(createParameter("MAX Position", new Double(35.43)));
        d.addParameter(createParameter("AVG Position", new Double(31.44)));
        return dt;

    }

    private DeviceType getBTV() {

        DeviceType dt = new DeviceType("BTV");
        // BTV holds three devices. Each is stored under its own distinct name in the DeviceType
        // map, so none replaces another.
        Device d = new Device("BTVI_TT40.400105", "OFF", "BTV - 40105 (TT_40)");
        dt.addDevice(d);
        d.addParameter(createParameter("Screen Position", new Integer(0)));
        d.addParameter(createParameter("Filter Position", new Integer(1)));
        d.addParameter(createParameter("Camera Position", new Integer(3)));

        // The variable d is reused; the device added before it stays reachable through dt.
        d = new Device("BTVI_TT40.400222", "ON", "BTV - 40222 (TT_40)");
        dt.addDevice(d);
        d.addParameter(createParameter("Screen Position", new Integer(2)));
        d.addParameter(createParameter("Filter Position", new Integer(1)));
        d.addParameter(createParameter("Camera Position", new Integer(2)));

        d = new Device("BTVI_TT40.400343", "ON", "BTV - 40343 (TT_40)");
        dt.addDevice(d);
        d.addParameter(createParameter("Screen Position", new Integer(1)));
        d.addParameter(createParameter("Filter Position", new Integer(2)));
        d.addParameter(createParameter("Camera Position", new Integer(1)));

        return dt;

    }

    /**
     * Values are boxed Integer or Double objects, so parameters of different types can share one
     * Object field.
     */
    private Parameter createParameter(String name, Object val) {
        return new Parameter(name, val);
    }

}
