// Stand-in for the logging database server (a database server that can't be had, not rebuilt here): it exports
// DataExtractionService and MetaDataExtractionService over RMI with Spring's RmiServiceExporter and answers the
// variable, time window, last/next data, vector element name and LHC fill queries from a data file in memory.
// Other queries, value filters and scaling are refused.
package standin.logging;

import cern.accsoft.cals.extr.domain.core.constants.BeamModeValue;
import cern.accsoft.cals.extr.domain.core.constants.VariableDataType;
import cern.accsoft.cals.extr.domain.core.constants.VariableType;
import cern.accsoft.cals.extr.domain.core.datasource.DatasourceIdentifier;
import cern.accsoft.cals.extr.domain.core.filldata.BeamMode;
import cern.accsoft.cals.extr.domain.core.filldata.BeamModeSet;
import cern.accsoft.cals.extr.domain.core.filldata.LHCFill;
import cern.accsoft.cals.extr.domain.core.filldata.LHCFillSet;
import cern.accsoft.cals.extr.domain.core.metadata.Variable;
import cern.accsoft.cals.extr.domain.core.metadata.VariableSet;
import cern.accsoft.cals.extr.domain.core.metadata.VectornumericElements;
import cern.accsoft.cals.extr.domain.core.metadata.VectornumericElementsSet;
import cern.accsoft.cals.extr.domain.core.sql.SqlFilterTypes;
import cern.accsoft.cals.extr.domain.core.sql.SqlQueryFilters;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.TimeseriesData;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.TimeseriesDataSet;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.spi.NumericDoubleData;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.spi.StringData;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.spi.TimeseriesDataSetImpl;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.spi.VectorNumericDoubleData;
import cern.accsoft.cals.extr.domain.service.DataExtractionService;
import cern.accsoft.cals.extr.domain.service.MetaDataExtractionService;
import cern.accsoft.cals.extr.domain.service.spec.SpecificationBuilder.LHCFillSpecification;
import cern.accsoft.cals.extr.domain.service.spec.SpecificationBuilder.TimeseriesDataSetSpecification;
import cern.accsoft.cals.extr.domain.service.spec.SpecificationBuilder.TimeseriesDataSpecification;
import cern.accsoft.cals.extr.domain.service.spec.SpecificationBuilder.VariableSpecification;
import cern.accsoft.cals.extr.domain.service.spec.SpecificationBuilder.VectorElementSpecification;

import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.springframework.remoting.rmi.RmiServiceExporter;

/**
 * Serves a data file, one record a line, fields separated by '|', times in UTC as yyyy-MM-dd HH:mm:ss.SSS:
 * <ul>
 * <li>{@code V | id | name | data type | unit | description} a variable;</li>
 * <li>{@code D | name | time | value} a value (vectors as numbers separated by ',');</li>
 * <li>{@code E | name | valid since | element names separated by ','} the element names of a vector;</li>
 * <li>{@code F | fill number | start | end | MODE start end, ...} an LHC fill and its beam modes (end may be empty).</li>
 * </ul>
 * Lines starting with '#' are comments.
 */
public class LoggingServer implements InvocationHandler {

    private final VariableSet variables = new VariableSet();
    private final Map<String, TreeMap<Timestamp, TimeseriesData>> data = new HashMap<>();
    private final Map<Long, VectornumericElementsSet> elements = new HashMap<>();
    private final TreeMap<Integer, LHCFill> fills = new TreeMap<>();

    public LoggingServer(Path dataFile) throws IOException {
        List<String[]> values = new ArrayList<>();
        for (String line : Files.readAllLines(dataFile)) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split("\\|", -1);
            for (int i = 0; i < f.length; i++) {
                f[i] = f[i].trim();
            }
            switch (f[0]) {
                case "V":
                    long id = Long.parseLong(f[1]);
                    VariableDataType type = VariableDataType.valueOf(f[3]);
                    variables.addVariable(new Variable.VariableBuilder().setInternalId(id).setVariableName(f[2])
                            .setDataType(type).setUnit(f[4]).setDescription(f[5]).setNativeType(double.class)
                            .setVariableType(VariableType.ONLINE).addLDBdatasource(DatasourceIdentifier.LHCLOG, id)
                            .setVectornumericContextId(type == VariableDataType.VECTOR_NUMERIC ? id : null).build());
                    break;
                case "D":
                case "E":
                    values.add(f);
                    break;
                case "F":
                    addFill(f);
                    break;
                default:
                    throw new IOException("Unknown record in " + dataFile + ": " + line);
            }
        }
        for (String[] f : values) {
            Variable v = variables.getVariable(f[1]);
            if (v == null) {
                throw new IOException("Value of an undeclared variable: " + f[1]);
            }
            Timestamp time = Timestamp.valueOf(f[2]);
            if (f[0].equals("E")) {
                Map<Integer, String> names = new HashMap<>();
                String[] n = f[3].split(",");
                for (int i = 0; i < n.length; i++) {
                    names.put(i + 1, n[i].trim());
                }
                elements.computeIfAbsent(v.getVariableInternalID(), k -> new VectornumericElementsSet())
                        .addVectornumericElements(time, new VectornumericElements(names));
            } else {
                data.computeIfAbsent(v.getVariableName(), k -> new TreeMap<>()).put(time, value(v, time, f[3]));
            }
        }
    }

    private static TimeseriesData value(Variable v, Timestamp time, String text) {
        switch (v.getVariableDataType()) {
            case NUMERIC:
                return new NumericDoubleData(time, Double.parseDouble(text));
            case VECTOR_NUMERIC:
                return new VectorNumericDoubleData(time, Arrays.stream(text.split(",")).map(String::trim)
                        .mapToDouble(Double::parseDouble).toArray());
            case TEXT:
                return new StringData(time, text);
            default:
                throw new IllegalArgumentException("Data type not served by the stand-in: " + v.getVariableDataType());
        }
    }

    private void addFill(String[] f) {
        BeamModeSet modes = new BeamModeSet();
        if (!f[4].isEmpty()) {
            for (String mode : f[4].split(",")) {
                String[] m = mode.trim().split("\\s+");
                modes.addBeamMode(new BeamMode(Timestamp.valueOf(m[1] + " " + m[2]),
                        m.length > 3 ? Timestamp.valueOf(m[3] + " " + m[4]) : null, BeamModeValue.valueOf(m[0])));
            }
        }
        int number = Integer.parseInt(f[1]);
        fills.put(number, new LHCFill(number, Timestamp.valueOf(f[2]), f[3].isEmpty() ? null : Timestamp.valueOf(f[3]),
                modes));
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        Object spec = args != null && args.length > 0 ? args[0] : null;
        if (spec instanceof VariableSpecification) {
            return findVariables(((VariableSpecification) spec).getFilterValues());
        } else if (spec instanceof VectorElementSpecification) {
            return elements.get((Long) ((VectorElementSpecification) spec).getFilterValues().get(
                    SqlFilterTypes.CONTEXT_ID));
        } else if (spec instanceof LHCFillSpecification) {
            return findFills(((LHCFillSpecification) spec).getFilterValues());
        } else if (spec instanceof TimeseriesDataSetSpecification && method.getName().equals("getTimeseriesDataFor")) {
            TimeseriesDataSetSpecification s = (TimeseriesDataSetSpecification) spec;
            Map<SqlFilterTypes, Object> f = s.getFilterValues();
            return window(s.getVariable(), flags(f), (Timestamp) f.get(SqlFilterTypes.START_TIME),
                    (Timestamp) f.get(SqlFilterTypes.END_TIME));
        } else if (spec instanceof TimeseriesDataSpecification && method.getName().equals("getTimeseriesDataFor")) {
            TimeseriesDataSpecification s = (TimeseriesDataSpecification) spec;
            Map<SqlFilterTypes, Object> f = s.getFilterValues();
            return lastOrNext(s.getVariable(), flags(f), f);
        }
        throw new IllegalArgumentException(method.getName() + " is not served by the logging server stand-in");
    }

    private static List<String> flags(Map<SqlFilterTypes, Object> filterValues) {
        return Arrays.asList((String[]) filterValues.get(SqlFilterTypes.QUERY_FLAGS));
    }

    private VariableSet findVariables(Map<SqlFilterTypes, Object> f) {
        List<String> flags = flags(f);
        VariableSet ret = new VariableSet();
        for (Variable v : variables.getVariables()) {
            boolean match = true;
            if (flags.contains(SqlQueryFilters.IS_FOR_NAME_IN_LIST.toString())) {
                match = Arrays.asList((String[]) f.get(SqlFilterTypes.NAME_LIST)).contains(v.getVariableName());
            }
            if (flags.contains(SqlQueryFilters.IS_FOR_NAME_LIKE.toString())) {
                match &= like(v.getVariableName(), (String) f.get(SqlFilterTypes.NAME_PATTERN));
            }
            if (flags.contains(SqlQueryFilters.IS_FOR_DATATYPE.toString())) {
                match &= v.getVariableDataType() == f.get(SqlFilterTypes.VARIABLE_DATA_TYPE);
            }
            if (match) {
                ret.addVariable(v);
            }
        }
        return ret;
    }

    /** SQL LIKE: % any text, _ one character, ignoring case. */
    private static boolean like(String text, String pattern) {
        StringBuilder regex = new StringBuilder();
        for (char c : pattern.toCharArray()) {
            regex.append(c == '%' ? ".*" : c == '_' ? "." : java.util.regex.Pattern.quote(String.valueOf(c)));
        }
        return text.toUpperCase().matches(regex.toString().toUpperCase());
    }

    private TimeseriesDataSet window(Variable v, List<String> flags, Timestamp start, Timestamp end) {
        if (flags.contains(SqlQueryFilters.IS_FOR_VALUE_FILT.toString())
                || flags.contains(SqlQueryFilters.IS_FOR_FUND_FILT.toString())
                || flags.contains(SqlQueryFilters.IS_FOR_INTERVAL_AGG.toString())) {
            throw new IllegalArgumentException("Filters and scaling are not served by the logging server stand-in");
        }
        TimeseriesDataSetImpl ret = new TimeseriesDataSetImpl();
        TreeMap<Timestamp, TimeseriesData> values = data.get(v.getVariableName());
        if (values != null) {
            values.subMap(start, true, end, true).values().forEach(ret::addTimeSeriesData);
        }
        return ret;
    }

    /** The last value before, or the first after, the reference time, within the interval (seconds). */
    private TimeseriesData lastOrNext(Variable v, List<String> flags, Map<SqlFilterTypes, Object> f) {
        TreeMap<Timestamp, TimeseriesData> values = data.getOrDefault(v.getVariableName(), new TreeMap<>());
        Timestamp ref = (Timestamp) f.get(SqlFilterTypes.REF_TIME);
        long interval = ((Number) f.get(SqlFilterTypes.INTERVAL_SIZE)).longValue() * 1000L;
        Map.Entry<Timestamp, TimeseriesData> e;
        if (flags.contains(SqlQueryFilters.IS_FOR_AND_LAST.toString())) {
            e = values.lowerEntry(ref);
        } else if (flags.contains(SqlQueryFilters.IS_FOR_AND_NEXT.toString())) {
            e = values.higherEntry(ref);
        } else {
            throw new IllegalArgumentException("Only last and next data are served by the logging server stand-in");
        }
        return e != null && Math.abs(e.getKey().getTime() - ref.getTime()) <= interval ? e.getValue() : null;
    }

    private LHCFillSet findFills(Map<SqlFilterTypes, Object> f) {
        List<String> flags = flags(f);
        LHCFillSet ret = new LHCFillSet();
        if (flags.contains(SqlQueryFilters.IS_FOR_FILL_NUMBER.toString())) {
            LHCFill fill = fills.get((Integer) f.get(SqlFilterTypes.FILL_NUMBER));
            if (fill != null) {
                ret.add(fill);
            }
            return ret;
        }
        if (flags.contains(SqlQueryFilters.IS_FOR_LAST_LHC_FILL.toString())
                || flags.contains(SqlQueryFilters.IS_FOR_CURRENT_FILL.toString())) {
            boolean current = flags.contains(SqlQueryFilters.IS_FOR_CURRENT_FILL.toString());
            for (LHCFill fill : fills.descendingMap().values()) {
                if ((fill.getEndTime() == null) == current) {
                    ret.add(fill);
                    break;
                }
            }
            return ret;
        }
        Timestamp start = (Timestamp) f.get(SqlFilterTypes.START_TIME);
        Timestamp end = (Timestamp) f.get(SqlFilterTypes.END_TIME);
        List<String> modes = flags.contains(SqlQueryFilters.IS_FOR_BEAM_MODES.toString()) ? Arrays
                .asList((String[]) f.get(SqlFilterTypes.BEAM_MODES)) : null;
        for (LHCFill fill : fills.values()) {
            boolean overlaps = !fill.getStartTime().after(end)
                    && (fill.getEndTime() == null || !fill.getEndTime().before(start));
            if (overlaps && (modes == null || modes.stream().anyMatch(m -> fill.containsBeamMode(BeamModeValue
                    .valueOf(m))))) {
                ret.add(fill);
            }
        }
        return ret;
    }

    /**
     * Exports both services as rmi://localhost:port/DataExtractionService and .../MetaDataExtractionService, the
     * URLs the client's registry computes, creating the RMI registry on the port when there is none.
     */
    public static List<RmiServiceExporter> export(Path dataFile, int port) throws IOException {
        if (System.getProperty("java.rmi.server.hostname") == null) {
            System.setProperty("java.rmi.server.hostname", "localhost");
        }
        LoggingServer server = new LoggingServer(dataFile);
        List<RmiServiceExporter> ret = new ArrayList<>();
        for (Class<?> service : new Class<?>[] { DataExtractionService.class, MetaDataExtractionService.class }) {
            RmiServiceExporter exporter = new RmiServiceExporter();
            exporter.setServiceName(service.getSimpleName());
            exporter.setServiceInterface(service);
            exporter.setService(Proxy.newProxyInstance(LoggingServer.class.getClassLoader(), new Class<?>[] { service },
                    server));
            exporter.setRegistryPort(port);
            exporter.afterPropertiesSet();
            ret.add(exporter);
        }
        return ret;
    }

    /** Arguments: the data file and the RMI port (default 1199); runs until stopped. */
    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.out.println("Usage: LoggingServer <data file> [rmi port, default 1199]");
            return;
        }
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 1199;
        export(Paths.get(args[0]), port);
        System.out.println("Logging server stand-in on RMI port " + port + ", data of " + args[0]);
    }
}
