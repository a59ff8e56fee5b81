// Stand-in for the LSA settings server (a server that drives other machines, not rebuilt here): it exports every
// service of the client's rmiRemoteApplicationContext.xml over one RMI registry with Spring's RmiServiceExporter and
// answers the calls of the settings applications and of GetID from a settings data file.
package standin.lsa;

import cern.accsoft.commons.domain.Accelerator;
import cern.accsoft.commons.domain.CernAccelerator;
import cern.accsoft.commons.util.Named;
import cern.accsoft.commons.value.Type;
import cern.accsoft.commons.value.spi.ValueDescriptorImpl;
import cern.lsa.client.AcceleratorService;
import cern.lsa.client.CacheService;
import cern.lsa.client.ContextService;
import cern.lsa.client.DeviceService;
import cern.lsa.client.ExploitationService;
import cern.lsa.client.HyperCycleService;
import cern.lsa.client.OpticService;
import cern.lsa.client.ParameterService;
import cern.lsa.domain.cern.settings.CernContextCategory;
import cern.lsa.domain.devices.Device;
import cern.lsa.domain.devices.DeviceTypeImplementation;
import cern.lsa.domain.devices.DevicesRequest;
import cern.lsa.domain.devices.spi.DeviceImpl;
import cern.lsa.domain.devices.spi.DeviceTypeImpl;
import cern.lsa.domain.devices.spi.DeviceTypeVersionImpl;
import cern.lsa.domain.devices.spi.DeviceTypeVersionNumberImpl;
import cern.lsa.domain.exploitation.DriveHardwareRequest;
import cern.lsa.domain.exploitation.DriveResult;
import cern.lsa.domain.optics.Optic;
import cern.lsa.domain.optics.spi.OpticImpl;
import cern.lsa.domain.settings.ContextCategory;
import cern.lsa.domain.settings.DrivableContext;
import cern.lsa.domain.settings.HyperCycle;
import cern.lsa.domain.settings.Parameter;
import cern.lsa.domain.settings.ParameterTreeNode;
import cern.lsa.domain.settings.ParameterTreesRequest;
import cern.lsa.domain.settings.ParametersRequest;
import cern.lsa.domain.settings.StandAloneBeamProcess;
import cern.lsa.domain.settings.StandAloneContext;
import cern.lsa.domain.settings.StandAloneCycle;
import cern.lsa.domain.settings.SuperCycle;
import cern.lsa.domain.settings.spi.BeamProcessImpl;
import cern.lsa.domain.settings.spi.ContextImpl;
import cern.lsa.domain.settings.spi.CycleImpl;
import cern.lsa.domain.settings.spi.HyperCycleImpl;
import cern.lsa.domain.settings.spi.ParameterBuilder;
import cern.lsa.domain.settings.spi.ParameterTreeNodeImpl;
import cern.lsa.domain.settings.spi.ParameterTypeBuilder;
import cern.lsa.domain.settings.spi.StandAloneBeamProcessImpl;
import cern.lsa.domain.settings.spi.StandAloneCycleImpl;
import cern.lsa.domain.settings.spi.SubContextImpl;
import cern.lsa.domain.settings.spi.SuperCycleImpl;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import org.springframework.remoting.rmi.RmiServiceExporter;

/**
 * Serves the settings of a text file, one record a line, fields split by '|' (lists within a field by '&');
 * lines starting with '#' are comments. The sample file {@code stubs/src/main/resources/lsa-settings.txt} names
 * each record and its fields.
 */
public class LsaServer implements AcceleratorService, CacheService, ContextService, DeviceService, ExploitationService,
        HyperCycleService, OpticService, ParameterService {

    private static final Logger LOGGER = Logger.getLogger(LsaServer.class.getName());

    /** The services of the client's rmiRemoteApplicationContext.xml, each exported as {@code <Name>-rmiinvoker}. */
    private static final List<Class<?>> SERVICES = List.of(AcceleratorService.class, CacheService.class,
            ContextService.class, DeviceService.class, ExploitationService.class, HyperCycleService.class,
            OpticService.class, ParameterService.class);

    private final Path file;
    private final Map<String, ContextCategory> categories = new LinkedHashMap<>();
    private final Map<String, StandAloneContext> contexts = new LinkedHashMap<>();
    private final Map<String, Set<String>> users = new HashMap<>();
    private final Map<String, HyperCycleImpl> hyperCycles = new LinkedHashMap<>();
    private final Map<String, Parameter> parameters = new LinkedHashMap<>();
    /** Parameter relations: hierarchy, source parameter name, dependent parameter name. */
    private final List<String[]> relations = new ArrayList<>();
    private final Map<Integer, Optic> optics = new HashMap<>();

    public LsaServer(Path file) throws IOException {
        this.file = file;
        load();
    }

    private synchronized void load() throws IOException {
        categories.clear();
        contexts.clear();
        users.clear();
        hyperCycles.clear();
        parameters.clear();
        relations.clear();
        optics.clear();
        Map<String, List<SubContextImpl>> children = new LinkedHashMap<>();
        long id = 0;
        for (String line : Files.readAllLines(file)) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split("\\|", -1);
            for (int i = 0; i < f.length; i++) {
                f[i] = f[i].trim();
            }
            id++;
            switch (f[0]) {
            case "category":
                categories.put(f[1], CernContextCategory.valueOf(f[1]));
                break;
            case "users":
                users.computeIfAbsent(f[1], a -> new TreeSet<>()).addAll(list(f[2]));
                break;
            case "supercycle": {
                SuperCycleImpl superCycle = new SuperCycleImpl(f[2]);
                standAlone(superCycle, id, f[1], f[3], f[4]);
                superCycle.setMultiplexed(flags(f[5]).contains("multiplexed"));
                superCycle.setResident(flags(f[5]).contains("resident"));
                break;
            }
            case "cycle": {
                CycleImpl cycle = new CycleImpl(f[2]);
                sub(cycle, id, f[3], f[4], f[5]);
                children.computeIfAbsent(f[1], p -> new ArrayList<>()).add(cycle);
                break;
            }
            case "standalonecycle": {
                StandAloneCycleImpl cycle = new StandAloneCycleImpl(f[2]);
                standAlone(cycle, id, f[1], f[3], f[5]);
                cycle.setUser(blankToNull(f[4]));
                cycle.setMultiplexed(flags(f[6]).contains("multiplexed"));
                cycle.setResident(flags(f[6]).contains("resident"));
                break;
            }
            case "beamprocess": {
                BeamProcessImpl beamProcess = new BeamProcessImpl(f[2]);
                sub(beamProcess, id, f[3], f[4], f[5]);
                beamProcess.setParticleTransfer(find(contexts.get(f[1]).getAccelerator().getParticleTransfers(), f[6]));
                children.computeIfAbsent(f[1], p -> new ArrayList<>()).add(beamProcess);
                break;
            }
            case "standalonebeamprocess": {
                StandAloneBeamProcessImpl beamProcess = new StandAloneBeamProcessImpl(f[2]);
                standAlone(beamProcess, id, f[1], f[3], f[6]);
                beamProcess.setUser(blankToNull(f[4]));
                beamProcess.setStartTime(Integer.parseInt(f[5]));
                beamProcess.setParticleTransfer(find(beamProcess.getAccelerator().getParticleTransfers(), f[7]));
                beamProcess.setMultiplexed(flags(f[8]).contains("multiplexed"));
                beamProcess.setResident(flags(f[8]).contains("resident"));
                break;
            }
            case "hypercycle": {
                HyperCycleImpl hyperCycle = hyperCycles.computeIfAbsent(f[1], HyperCycleImpl::new);
                hyperCycle.setActive(hyperCycle.isActive() || "active".equals(f[2]));
                for (String name : list(f[4])) {
                    hyperCycle.add(f[3], (StandAloneBeamProcess) contexts.get(name));
                }
                break;
            }
            case "parameter":
                parameters.put(f[1], parameter(id, f));
                break;
            case "relation":
                relations.add(new String[] { f[1], f[2], f[3] });
                break;
            case "optic":
                optics.put(Integer.valueOf(f[1]), new OpticImpl(Integer.parseInt(f[1]), f[2], f[3], f[4]));
                break;
            default:
                throw new IOException("Unknown record '" + f[0] + "' in " + file + ": " + line);
            }
        }
        for (Map.Entry<String, List<SubContextImpl>> entry : children.entrySet()) {
            StandAloneContext parent = contexts.get(entry.getKey());
            List<CycleImpl> cycles = new ArrayList<>();
            List<BeamProcessImpl> beamProcesses = new ArrayList<>();
            for (SubContextImpl child : entry.getValue()) {
                child.setAccelerator(parent.getAccelerator());
                child.setContextCategory(parent.getContextCategory());
                if (child instanceof CycleImpl) {
                    cycles.add((CycleImpl) child);
                } else {
                    beamProcesses.add((BeamProcessImpl) child);
                }
            }
            if (parent instanceof SuperCycleImpl) {
                ((SuperCycleImpl) parent).setCycles(cycles);
                ((SuperCycleImpl) parent).setBeamProcesses(beamProcesses);
            } else {
                ((StandAloneCycleImpl) parent).setBeamProcesses(beamProcesses);
            }
        }
    }

    private <C extends ContextImpl> void standAlone(C context, long id, String accelerator,
            String category, String length) {
        context.setId(id);
        context.setAccelerator(CernAccelerator.fromNameOrCode(accelerator));
        context.setContextCategory(categories.get(category));
        context.setLength(Integer.parseInt(length));
        contexts.put(context.getName(), (StandAloneContext) context);
    }

    private static void sub(SubContextImpl context, long id, String user, String start, String length) {
        context.setId(id);
        context.setUser(blankToNull(user));
        context.setStartTime(Integer.parseInt(start));
        context.setLength(Integer.parseInt(length));
    }

    /**
     * {@code parameter | DEVICE/PROPERTY#field | accelerator | zone | device type | version major.minor |
     * implementation | value type | unit | groups | default hierarchy | flags}.
     */
    private static Parameter parameter(long id, String[] f) {
        String name = f[1];
        String device = name.substring(0, name.indexOf('/'));
        String property = name.substring(name.indexOf('/') + 1, name.contains("#") ? name.indexOf('#') : name.length());
        String field = name.contains("#") ? name.substring(name.indexOf('#') + 1) : null;
        DeviceImpl deviceImpl = new DeviceImpl(id, device);
        deviceImpl.setAcceleratorZone(find(CernAccelerator.fromNameOrCode(f[2]).getAcceleratorZones(), f[3]));
        String[] version = f[5].split("\\.");
        deviceImpl.setDeviceTypeVersion(new DeviceTypeVersionImpl(id, new DeviceTypeImpl(id, f[4]),
                DeviceTypeImplementation.valueOf(f[6]),
                new DeviceTypeVersionNumberImpl(Integer.parseInt(version[0]), Integer.parseInt(version[1]))));
        List<String> flags = flags(f[11]);
        deviceImpl.setMultiplexed(flags.contains("multiplexed"));
        ValueDescriptorImpl valueDescriptor = new ValueDescriptorImpl();
        valueDescriptor.setYUnit(blankToNull(f[8]));
        String typeName = f[4] + "/" + property + (field == null ? "" : "#" + field);
        return ParameterBuilder.newBuilder().setParameterNameAndId(id, name).setDevice(deviceImpl)
                .setParameterType(ParameterTypeBuilder.newBuilder().setIdAndName(id, typeName).setDeviceTypeName(f[4])
                        .setPropertyName(property).setFieldName(field).setMainStatus(false)
                        .setDefaultParameterValueCompareType().setLinkRuleApplicable(false).setDefaultCategoryType()
                        .noDisplayName().noDisplayFormat().noControlWarningMessage().setNoAssociatedParameterType()
                        .build())
                .setValueType(Type.valueOf(f[7])).setValueDescriptor(valueDescriptor)
                .setMultiplexed(flags.contains("multiplexed")).setTrimable(flags.contains("trimable"))
                .setBelongsToFunctionBeamProcess(Type.valueOf(f[7]) == Type.FUNCTION)
                .setReadable(flags.contains("readable")).setWritable(flags.contains("writable"))
                .setMonitorable(flags.contains("monitorable")).setVirtual(flags.contains("virtual"))
                .setCritical(flags.contains("critical")).setReservedForOpExperts(false).setDefaultHierarchy(f[10])
                .setSupportingPartialSet(false).setParameterGroups(list(f[9])).build();
    }

    private static <N extends Named> N find(Collection<? extends N> nameds, String name) {
        for (N named : nameds) {
            if (named.getName().equals(name)) {
                return named;
            }
        }
        throw new IllegalArgumentException("No " + name + " among " + nameds);
    }

    private static List<String> list(String field) {
        return field.isEmpty() ? List.of() : Arrays.asList(field.split("\\s*&\\s*"));
    }

    private static List<String> flags(String field) {
        return Arrays.asList(field.split("\\s+"));
    }

    private static String blankToNull(String text) {
        return text.isEmpty() ? null : text;
    }

    private <C extends StandAloneContext> Set<C> contexts(Class<C> type, Accelerator accelerator) {
        Set<C> found = new HashSet<>();
        for (StandAloneContext context : contexts.values()) {
            if (type.isInstance(context) && context.getAccelerator().equals(accelerator)) {
                found.add(type.cast(context));
            }
        }
        return found;
    }

    // AcceleratorService: the accelerators that the file's contexts and parameters belong to

    @Override
    public synchronized Set<Accelerator> findAccelerators() {
        Set<Accelerator> accelerators = new HashSet<>();
        contexts.values().forEach(context -> accelerators.add(context.getAccelerator()));
        parameters.values().forEach(parameter -> accelerators.add(parameter.getAccelerator()));
        return accelerators;
    }

    // CacheService: the stand-in's cache is the file, read again

    @Override
    public void clearAll() {
        try {
            // This stub reads the whole settings file again, dropping every context that
            // saveContextToUserMapping replaced, whereas the LSA service clears its server-side
            // caches.
            load();
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read " + file, e);
        }
    }

    // ContextService

    @Override
    public synchronized Set<SuperCycle> findSuperCycles(Accelerator accelerator) {
        return contexts(SuperCycle.class, accelerator);
    }

    @Override
    public synchronized Set<StandAloneCycle> findStandAloneCycles(Accelerator accelerator) {
        return contexts(StandAloneCycle.class, accelerator);
    }

    @Override
    public synchronized Set<StandAloneBeamProcess> findStandAloneBeamProcesses(Accelerator accelerator) {
        return contexts(StandAloneBeamProcess.class, accelerator);
    }

    @Override
    public StandAloneCycle findStandAloneCycle(String name) {
        // In this stub this lookup by name, like the other methods here that throw
        // UnsupportedOperationException, fails for every argument, whereas the LSA service returns
        // the named cycle.
        throw new UnsupportedOperationException("not served by the settings stand-in");
    }

    @Override
    public StandAloneBeamProcess findStandAloneBeamProcess(String name) {
        throw new UnsupportedOperationException("not served by the settings stand-in");
    }

    @Override
    public synchronized Set<ContextCategory> findContextCategories() {
        return new HashSet<>(categories.values());
    }

    @Override
    public synchronized Set<String> findUsers(Accelerator accelerator) {
        return new TreeSet<>(users.getOrDefault(accelerator.getName(), Set.of()));
    }

    @Override
    public DrivableContext findDrivableContextByUser(String user) {
        throw new UnsupportedOperationException("not served by the settings stand-in");
    }

    @Override
    public StandAloneContext findNonMultiplexedContext(Accelerator accelerator) {
        throw new UnsupportedOperationException("not served by the settings stand-in");
    }

    /** Keeps the given contexts, with their users and resident flags, in place of the file's ones of that name. */
    @Override
    public synchronized void saveContextToUserMapping(Collection<StandAloneContext> saved) {
        for (StandAloneContext context : saved) {
            // This stub keeps the mapping only in memory. It skips names that the file did not
            // define, and the next clearAll undoes it, whereas the LSA service saves it.
            contexts.replace(context.getName(), context);
            LOGGER.info("Saved the user mapping of " + context.getName() + " (resident: " + context.isResident() + ")");
        }
    }

    // DeviceService

    @Override
    public Set<Device> findDevices(DevicesRequest request) {
        throw new UnsupportedOperationException("not served by the settings stand-in");
    }

    // ExploitationService: nothing to drive here, the request is logged and the context's writable parameters
    // are reported driven

    @Override
    public synchronized DriveResult drive(DriveHardwareRequest request) {
        // This stub sends nothing to any device. It reports every writable parameter of the
        // context's accelerator as driven and none as failed, whatever else the request holds,
        // whereas the LSA service drives the context's settings to the hardware.
        StandAloneContext context = request.getStandAloneContext();
        Set<Parameter> driven = new HashSet<>();
        for (Parameter parameter : parameters.values()) {
            if (parameter.isWritable() && parameter.getAccelerator().equals(context.getAccelerator())) {
                driven.add(parameter);
            }
        }
        LOGGER.info("Drive of " + context.getName() + " (lenient: " + request.isLenient() + "): " + driven.size()
                + " parameters");
        return new DriveResult(driven, Set.of());
    }

    // HyperCycleService

    @Override
    public synchronized HyperCycle findActiveHyperCycle() {
        for (HyperCycle hyperCycle : hyperCycles.values()) {
            if (hyperCycle.isActive()) {
                return hyperCycle;
            }
        }
        return null;
    }

    @Override
    public synchronized Set<HyperCycle> findHyperCycles() {
        return new HashSet<>(hyperCycles.values());
    }

    // OpticService

    @Override
    public synchronized Optic findOpticById(int id) {
        Optic optic = optics.get(id);
        if (optic == null) {
            throw new IllegalArgumentException("No optic with id " + id);
        }
        return optic;
    }

    // ParameterService

    /** Answers the accelerator, readable, writable and name pattern criteria (SQL LIKE: '%' and '_'). */
    @Override
    public synchronized Set<Parameter> findParameters(ParametersRequest request) {
        Pattern pattern = request.getParameterNamePattern() == null ? null
                : Pattern.compile(Arrays.stream(request.getParameterNamePattern().split("", -1))
                        .map(c -> "%".equals(c) ? ".*" : "_".equals(c) ? "." : Pattern.quote(c))
                        .reduce("", String::concat), Pattern.CASE_INSENSITIVE);
        Set<Parameter> found = new HashSet<>();
        for (Parameter parameter : parameters.values()) {
            if ((request.getAccelerator() == null || request.getAccelerator().equals(parameter.getAccelerator()))
                    && (request.isReadable() == null || request.isReadable() == parameter.isReadable())
                    && (request.isWritable() == null || request.isWritable() == parameter.isWritable())
                    && (pattern == null || pattern.matcher(parameter.getName()).matches())) {
                found.add(parameter);
            }
        }
        return found;
    }

    @Override
    public synchronized Parameter findParameterByName(String parameterName) {
        return parameters.get(parameterName);
    }

    @Override
    public Set<Parameter> findParametersByDeviceProperty(String deviceAndProperty) {
        throw new UnsupportedOperationException("not served by the settings stand-in");
    }

    /**
     * One tree per requested parameter, in the request's hierarchy (else the parameter's default one): its
     * dependents as children, recursively, or its sources as parents.
     */
    @Override
    public synchronized Set<ParameterTreeNode> findParameterTrees(ParameterTreesRequest request) {
        Set<String> names = new TreeSet<>();
        if (request.getParameterNames() != null) {
            names.addAll(request.getParameterNames());
        }
        if (request.getParameters() != null) {
            request.getParameters().forEach(parameter -> names.add(parameter.getName()));
        }
        boolean dependents = request.getTreeDirection() == ParameterTreesRequest.TreeDirection.DEPENDENT_TREE;
        Set<ParameterTreeNode> trees = new HashSet<>();
        for (String name : names) {
            Parameter parameter = parameters.get(name);
            if (parameter != null) {
                String hierarchy = request.getHierarchy() != null ? request.getHierarchy()
                        : parameter.getDefaultHierarchy();
                trees.add(node(name, hierarchy, dependents, new HashMap<>()));
            }
        }
        return trees;
    }

    private ParameterTreeNodeImpl node(String name, String hierarchy, boolean dependents,
            Map<String, ParameterTreeNodeImpl> nodes) {
        ParameterTreeNodeImpl node = nodes.get(name);
        if (node != null) {
            return node;
        }
        node = new ParameterTreeNodeImpl(parameters.get(name), linked(name, hierarchy, false).isEmpty());
        nodes.put(name, node);
        for (String other : linked(name, hierarchy, dependents)) {
            ParameterTreeNodeImpl otherNode = node(other, hierarchy, dependents, nodes);
            if (dependents) {
                node.addChild(otherNode);
            } else {
                otherNode.addChild(node);
            }
        }
        return node;
    }

    /** The dependents (or sources) of a parameter in a hierarchy. */
    private List<String> linked(String name, String hierarchy, boolean dependents) {
        List<String> linked = new ArrayList<>();
        for (String[] relation : relations) {
            if (relation[0].equals(hierarchy) && relation[dependents ? 1 : 2].equals(name)
                    && parameters.containsKey(relation[dependents ? 2 : 1])) {
                linked.add(relation[dependents ? 2 : 1]);
            }
        }
        return linked;
    }

    @Override
    public synchronized Set<String> findHierarchyNames(Collection<Parameter> parameters) {
        Set<String> hierarchies = new TreeSet<>();
        for (Parameter parameter : parameters) {
            for (String[] relation : relations) {
                if (relation[1].equals(parameter.getName()) || relation[2].equals(parameter.getName())) {
                    hierarchies.add(relation[0]);
                }
            }
        }
        return hierarchies;
    }

    /**
     * Exports every service as rmi://localhost:port/{@code <Name>}-rmiinvoker, the URLs that the client's proxies
     * compute, creating the RMI registry on the port when there is none.
     */
    public static List<RmiServiceExporter> export(Path settingsFile, int port) throws IOException {
        if (System.getProperty("java.rmi.server.hostname") == null) {
            System.setProperty("java.rmi.server.hostname", "localhost");
        }
        LsaServer server = new LsaServer(settingsFile);
        List<RmiServiceExporter> exporters = new ArrayList<>();
        for (Class<?> service : SERVICES) {
            RmiServiceExporter exporter = new RmiServiceExporter();
            exporter.setServiceName(service.getSimpleName() + "-rmiinvoker");
            exporter.setServiceInterface(service);
            exporter.setService(server);
            exporter.setRegistryPort(port);
            exporter.afterPropertiesSet();
            exporters.add(exporter);
        }
        return exporters;
    }

    /** Arguments: the settings file and the RMI port (default 1099); runs until stopped. */
    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.out.println("Usage: LsaServer <settings file> [rmi port, default 1099]");
            return;
        }
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 1099;
        export(Paths.get(args[0]), port);
        System.out.println("LSA settings stand-in on RMI port " + port + ", settings of " + args[0]);
    }
}
