// Stand-in for the logging database server (a database server that can't be had, not rebuilt here): it exports
// DataExtractionService, MetaDataExtractionService, DerivationExtractionService, SnapshotExtractionService and
// AcquiredParameterExtractionService over RMI with Spring's RmiServiceExporter and answers the variable, time window
// (and last), last/next data, vector element name, LHC fill, derivation context, JAPC parameter definition, snapshot
// and acquired parameter value queries from a data file in memory. Other queries, value filters and scaling are
// refused. Derived values are not computed here: the client runs the derivation classes on the raw data it reads.
package standin.logging;

import cern.accsoft.cals.extr.domain.core.constants.BeamModeValue;
import cern.accsoft.cals.extr.domain.core.constants.LoggingTimeZone;
import cern.accsoft.cals.extr.domain.core.constants.VariableDataType;
import cern.accsoft.cals.extr.domain.core.constants.VariableType;
import cern.accsoft.cals.extr.domain.core.datasource.DatasourceIdentifier;
import cern.accsoft.cals.extr.domain.core.deriveddata.Derivation;
import cern.accsoft.cals.extr.domain.core.deriveddata.DerivationSet;
import cern.accsoft.cals.extr.domain.core.filldata.BeamMode;
import cern.accsoft.cals.extr.domain.core.filldata.BeamModeSet;
import cern.accsoft.cals.extr.domain.core.filldata.LHCFill;
import cern.accsoft.cals.extr.domain.core.filldata.LHCFillSet;
import cern.accsoft.cals.extr.domain.core.metadata.JapcParameterDefinition;
import cern.accsoft.cals.extr.domain.core.metadata.Variable;
import cern.accsoft.cals.extr.domain.core.metadata.VariableSet;
import cern.accsoft.cals.extr.domain.core.metadata.VectornumericElements;
import cern.accsoft.cals.extr.domain.core.metadata.VectornumericElementsSet;
import cern.accsoft.cals.extr.domain.core.snapshot.Snapshot;
import cern.accsoft.cals.extr.domain.core.snapshot.SnapshotCriteria;
import cern.accsoft.cals.extr.domain.core.snapshot.SnapshotProperties;
import cern.accsoft.cals.extr.domain.core.sql.SqlFilterTypes;
import cern.accsoft.cals.extr.domain.core.sql.SqlQueryFilters;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.TimeseriesData;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.TimeseriesDataSet;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.spi.NumericDoubleData;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.spi.StringData;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.spi.TimeseriesDataSetImpl;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.spi.VectorNumericDoubleData;
import cern.accsoft.cals.extr.domain.service.AcquiredParameterExtractionService;
import cern.accsoft.cals.extr.domain.service.DataExtractionService;
import cern.accsoft.cals.extr.domain.service.DerivationExtractionService;
import cern.accsoft.cals.extr.domain.service.MetaDataExtractionService;
import cern.accsoft.cals.extr.domain.service.SnapshotExtractionService;
import cern.accsoft.cals.extr.domain.service.spec.SpecificationBuilder.JapcParamDefinitionSpecification;
import cern.accsoft.cals.extr.domain.service.spec.SpecificationBuilder.LHCFillSpecification;
import cern.accsoft.cals.extr.domain.service.spec.SpecificationBuilder.TimeseriesDataSetSpecification;
import cern.accsoft.cals.extr.domain.service.spec.SpecificationBuilder.TimeseriesDataSpecification;
import cern.accsoft.cals.extr.domain.service.spec.SpecificationBuilder.VariableSpecification;
import cern.accsoft.cals.extr.domain.service.spec.SpecificationBuilder.VectorElementSpecification;
import cern.japc.AcquiredParameterValue;
import cern.japc.SimpleParameterValue;
import cern.japc.factory.ParameterValueFactory;
import cern.japc.factory.SelectorFactory;
import cern.japc.spi.AcquiredParameterValueImpl;
import cern.japc.spi.ValueHeaderImpl;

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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import org.springframework.remoting.rmi.RmiServiceExporter;

/**
 * Serves a data file, one record a line, fields separated by '|', times in UTC as yyyy-MM-dd HH:mm:ss.SSS:
 * <ul>
 * <li>{@code V | id | name | data type | unit | description} a variable;</li>
 * <li>{@code D | name | time | value} a value (vectors as numbers separated by ',');</li>
 * <li>{@code E | name | valid since | element names separated by ','} the element names of a vector;</li>
 * <li>{@code F | fill number | start | end | MODE start end, ...} an LHC fill and its beam modes (end may be empty).</li>
 * <li>{@code R | id | name | data type | unit | description | derivation class | valid from | retired in | inputs |
 * constants} a virtual variable with its derivation (class relative to cern.accsoft.cals.extr.derivations, retired in
 * may be empty), inputs as {@code key=variable, ...} and constants as {@code key=number, ...} (both may be empty);</li>
 * <li>{@code P | device/property | field=variable, ...} a JAPC parameter whose fields are logged variables; its
 * acquired values are the fields' values in force at each time one of them was logged;</li>
 * <li>{@code S | name | owner | start | end | variable, ...} a public snapshot of the variables over a time window.</li>
 * </ul>
 * Lines starting with '#' are comments.
 */
public class LoggingServer implements InvocationHandler {

    private final VariableSet variables = new VariableSet();
    private final Map<String, TreeMap<Timestamp, TimeseriesData>> data = new HashMap<>();
    private final Map<Long, VectornumericElementsSet> elements = new HashMap<>();
    private final TreeMap<Integer, LHCFill> fills = new TreeMap<>();
    private final Map<String, DerivationSet> derivations = new HashMap<>();
    private final Map<String, Map<String, String>> derivationInputs = new HashMap<>();
    private final Map<String, Map<String, Double>> derivationConstants = new HashMap<>();
    private final Map<String, JapcParameterDefinition> parameters = new HashMap<>();
    private final List<String[]> snapshots = new ArrayList<>();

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
                case "R":
                    long id = Long.parseLong(f[1]);
                    VariableDataType type = VariableDataType.valueOf(f[3]);
                    boolean virtual = f[0].equals("R");
                    // Every variable, plain or virtual, gets the same fixed native type double,
                    // variable type ONLINE and the LHCLOG datasource keyed by its id here,
                    // whatever its data type or record, whereas the logging database stores these
                    // values for each variable.
                    variables.addVariable(new Variable.VariableBuilder().setInternalId(id).setVariableName(f[2])
                            .setDataType(type).setUnit(f[4]).setDescription(f[5]).setNativeType(double.class)
                            .setVariableType(VariableType.ONLINE).addLDBdatasource(DatasourceIdentifier.LHCLOG, id)
                            .setVectornumericContextId(type == VariableDataType.VECTOR_NUMERIC ? id : null)
                            .setVirtual(virtual).setDerivationContextId(virtual ? id : null).build());
                    if (virtual) {
                        addDerivation(f);
                    }
                    break;
                case "D":
                case "E":
                case "P":
                    values.add(f);
                    break;
                case "S":
                    snapshots.add(f);
                    break;
                case "F":
                    addFill(f);
                    break;
                default:
                    throw new IOException("Unknown record in " + dataFile + ": " + line);
            }
        }
        for (String[] f : values) {
            if (f[0].equals("P")) {
                addParameter(f);
                continue;
            }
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

    private void addDerivation(String[] f) {
        Timestamp validFrom = Timestamp.valueOf(f[7]);
        DerivationSet set = new DerivationSet();
        set.add(new Derivation(f[6], validFrom, f[8].isEmpty() ? null : Timestamp.valueOf(f[8]), validFrom, 1, f[5]));
        derivations.put(f[2], set);
        Map<String, String> inputs = new HashMap<>();
        Map<String, Double> constants = new HashMap<>();
        for (String[] pair : pairs(f.length > 9 ? f[9] : "")) {
            inputs.put(pair[0], pair[1]);
        }
        for (String[] pair : pairs(f.length > 10 ? f[10] : "")) {
            constants.put(pair[0], Double.valueOf(pair[1]));
        }
        derivationInputs.put(f[2], inputs);
        derivationConstants.put(f[2], constants);
    }

    /** {@code key=value, ...} as pairs; an empty text gives none. */
    private static List<String[]> pairs(String text) {
        List<String[]> ret = new ArrayList<>();
        for (String pair : text.isEmpty() ? new String[0] : text.split(",")) {
            String[] kv = pair.split("=", 2);
            ret.add(new String[] { kv[0].trim(), kv[1].trim() });
        }
        return ret;
    }

    private void addParameter(String[] f) throws IOException {
        String[] name = f[1].split("/");
        JapcParameterDefinition.JapcParameterDefinitionBuilder builder = new JapcParameterDefinition
                .JapcParameterDefinitionBuilder().setDeviceName(name[0]).setPropertyName(name[1]);
        for (String[] field : pairs(f[2])) {
            Variable v = variables.getVariable(field[1]);
            if (v == null) {
                throw new IOException("Field of an undeclared variable: " + field[1]);
            }
            builder.addFieldVariable(field[0], v);
        }
        parameters.put(f[1], builder.build());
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
        if (spec instanceof Variable && method.getDeclaringClass() == DerivationExtractionService.class) {
            String name = ((Variable) spec).getVariableName();
            switch (method.getName()) {
                case "getDerivationContext":
                    // Any DerivationExtractionService method other than these two that takes a
                    // Variable first gets the constants map here, whatever it asks for; a variable
                    // with no R record gets an empty set or map rather than an error.
                    return derivations.getOrDefault(name, new DerivationSet());
                case "getDerivationVariableNames":
                    return derivationInputs.getOrDefault(name, new HashMap<>());
                default:
                    return derivationConstants.getOrDefault(name, new HashMap<>());
            }
        } else if (spec instanceof JapcParamDefinitionSpecification) {
            Map<SqlFilterTypes, Object> f = ((JapcParamDefinitionSpecification) spec).getFilterValues();
            return parameters.get(f.get(SqlFilterTypes.DEVICE_NAME) + "/" + f.get(SqlFilterTypes.PROPERTY_NAME));
        } else if (spec instanceof SnapshotCriteria) {
            return findSnapshots((SnapshotCriteria) spec);
        } else if (spec instanceof Snapshot && method.getName().equals("getSnapshotWithAttributes")) {
            return withAttributes((Snapshot) spec);
        } else if (method.getName().equals("getParameterValues") && spec instanceof String) {
            return parameterValues(spec + "/" + args[1], (Timestamp) args[2], (Timestamp) args[3]);
        } else if (spec instanceof VariableSpecification) {
            return findVariables(((VariableSpecification) spec).getFilterValues());
        } else if (spec instanceof VectorElementSpecification) {
            return elements.get((Long) ((VectorElementSpecification) spec).getFilterValues().get(
                    SqlFilterTypes.CONTEXT_ID));
        } else if (spec instanceof LHCFillSpecification) {
            return findFills(((LHCFillSpecification) spec).getFilterValues());
        } else if (spec instanceof TimeseriesDataSetSpecification && method.getName().equals("getTimeseriesDataFor")) {
            TimeseriesDataSetSpecification s = (TimeseriesDataSetSpecification) spec;
            Map<SqlFilterTypes, Object> f = s.getFilterValues();
            return window(s.getVariable(), f, (Timestamp) f.get(SqlFilterTypes.START_TIME),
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

    private TimeseriesDataSet window(Variable v, Map<SqlFilterTypes, Object> filterValues, Timestamp start,
            Timestamp end) {
        List<String> flags = flags(filterValues);
        if (flags.contains(SqlQueryFilters.IS_FOR_VALUE_FILT.toString())
                || flags.contains(SqlQueryFilters.IS_FOR_FUND_FILT.toString())
                || flags.contains(SqlQueryFilters.IS_FOR_INTERVAL_AGG.toString())) {
            throw new IllegalArgumentException("Filters and scaling are not served by the logging server stand-in");
        }
        TimeseriesDataSetImpl ret = new TimeseriesDataSetImpl();
        ret.setVariable(v);
        TreeMap<Timestamp, TimeseriesData> values = data.get(v.getVariableName());
        if (values != null) {
            Map.Entry<Timestamp, TimeseriesData> last = values.lowerEntry(start);
            if (flags.contains(SqlQueryFilters.IS_FOR_AND_LAST.toString()) && last != null && start.getTime()
                    - last.getKey().getTime() <= ((Number) filterValues.get(SqlFilterTypes.INTERVAL_SIZE)).longValue()
                            * 1000L) {
                ret.addTimeSeriesData(last.getValue());
            }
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

    private List<Snapshot> findSnapshots(SnapshotCriteria criteria) {
        List<Snapshot> ret = new ArrayList<>();
        for (String[] f : snapshots) {
            if (f[1].equals(criteria.getName()) && f[2].equals(criteria.getOwner())) {
                // Only an exact match on name and owner counts here, and any other criteria are
                // ignored; each match comes back public, with every other field null, and its
                // variables and time window are filled in only by getSnapshotWithAttributes.
                ret.add(new Snapshot(f[1], null, f[2], null, null, true, null));
            }
        }
        return ret;
    }

    /** The snapshot's selected variables and time window (UTC). */
    private Snapshot withAttributes(Snapshot snapshot) {
        for (String[] f : snapshots) {
            if (f[1].equals(snapshot.getName()) && f[2].equals(snapshot.getOwner())) {
                SnapshotProperties properties = new SnapshotProperties();
                properties.setStartTime(Timestamp.valueOf(f[3]));
                properties.setEndTime(Timestamp.valueOf(f[4]));
                properties.setTimeZone(LoggingTimeZone.UTC_TIME);
                VariableSet selected = new VariableSet();
                for (String name : f[5].split(",")) {
                    selected.addVariable(variables.getVariable(name.trim()));
                }
                properties.setSelectedVariables(selected);
                snapshot.setProperties(properties);
                return snapshot;
            }
        }
        return null;
    }

    /**
     * One value for each time in the window at which a field of the parameter was logged, holding every field's
     * value in force at that time (fields with none yet are left out).
     */
    private List<AcquiredParameterValue> parameterValues(String name, Timestamp start, Timestamp end) {
        List<AcquiredParameterValue> ret = new ArrayList<>();
        JapcParameterDefinition parameter = parameters.get(name);
        if (parameter == null) {
            return ret;
        }
        TreeSet<Timestamp> times = new TreeSet<>();
        for (Variable v : parameter.getFieldMap().values()) {
            times.addAll(data.getOrDefault(v.getVariableName(), new TreeMap<>()).subMap(start, true, end, true)
                    .keySet());
        }
        for (Timestamp time : times) {
            Map<String, SimpleParameterValue> fields = new LinkedHashMap<>();
            parameter.getFieldMap().forEach((field, v) -> {
                Map.Entry<Timestamp, TimeseriesData> e = data.getOrDefault(v.getVariableName(), new TreeMap<>())
                        .floorEntry(time);
                if (e != null) {
                    fields.put(field, ParameterValueFactory.newParameterValue(javaValue(v, e.getValue())));
                }
            });
            ret.add(new AcquiredParameterValueImpl(name, new ValueHeaderImpl(time.getTime() * 1000000L,
                    SelectorFactory.newSelector("")), ParameterValueFactory.newParameterValue(fields)));
        }
        return ret;
    }

    private static Object javaValue(Variable v, TimeseriesData d) {
        try {
            switch (v.getVariableDataType()) {
                case NUMERIC:
                    return d.getDoubleValue();
                case VECTOR_NUMERIC:
                    return d.getDoubleValues();
                default:
                    return d.getVarcharValue();
            }
        } catch (NoSuchMethodException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Exports the services as rmi://localhost:port/DataExtractionService, .../MetaDataExtractionService and so on, the
     * URLs the client's registry computes, creating the RMI registry on the port when there is none.
     */
    public static List<RmiServiceExporter> export(Path dataFile, int port) throws IOException {
        if (System.getProperty("java.rmi.server.hostname") == null) {
            System.setProperty("java.rmi.server.hostname", "localhost");
        }
        LoggingServer server = new LoggingServer(dataFile);
        List<RmiServiceExporter> ret = new ArrayList<>();
        for (Class<?> service : new Class<?>[] { DataExtractionService.class, MetaDataExtractionService.class,
                DerivationExtractionService.class, SnapshotExtractionService.class,
                AcquiredParameterExtractionService.class }) {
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
