/*
 * Starts a settings server over RMI on a free loopback port, with its data read from a small text
 * file. It then builds the settings selection panels and checks what they list. The start-up
 * method writes the file, exports the server, and sets the system properties that the client's
 * ServiceLocator reads, before any test runs. Most panels load their lists in the background, so
 * tests poll through await. Components are found by walking the Swing tree with find and
 * findWhere. One test rewrites the shared file and restores it in a finally block, since the other
 * tests run against the same server and data.
 */
package cern.lsa.app;

import static org.junit.jupiter.api.Assertions.assertEquals;

import cern.accsoft.commons.domain.CernAccelerator;
import cern.accsoft.commons.util.Nameds;
import cern.lsa.app.resident.ResidentCycleEditorPanel;
import cern.lsa.app.selection.ContextSelector;
import cern.lsa.app.selection.spi.AcceleratorSelectorImpl;
import cern.lsa.app.selection.spi.ContextSelectorImpl;
import cern.lsa.app.selection.spi.CycleSelectorPanel;
import cern.lsa.app.selection.spi.ParameterGroupBasedParameterSelectorPanel;
import cern.lsa.app.selection.spi.UserSelectorPanel;
import cern.lsa.app.selection.spi.context.ContextSelectorController;
import cern.lsa.client.CacheService;
import cern.lsa.client.ContextService;
import cern.lsa.client.ServiceLocator;
import cern.lsa.domain.settings.ContextFamily;
import cern.lsa.domain.settings.SuperCycle;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.remoting.rmi.RmiServiceExporter;

import standin.lsa.LsaServer;

/**
 * The settings applications' panels, wired as their mains wire them, on the settings stand-in over RMI on loopback:
 * the contexts, cycles, users and parameter groups they show come from the server, names included.
 */
class SettingsApplicationsTest {

    /**
     * Static, so one directory serves the whole class, including the start-up method.
     */
    @TempDir
    static Path dir;

    /**
     * The exporters returned by the server's export, kept so they can be destroyed after all
     * tests.
     */
    private static List<RmiServiceExporter> lsaServer;

    @BeforeAll
    static void startSettingsServer() throws Exception {
        // Set before any Swing component is created, so panels can be built without a display.
        System.setProperty("java.awt.headless", "true");
        // Pipe-separated records: one category, the users, one multiplexed resident supercycle
        // SC_AB with two cycles (CYCLE_A 0-1200, CYCLE_B 1200-1800), a beam process, and three
        // parameters. Only the first two parameters are both readable and writable, and their
        // groups are MAIN and TUNE. The empty last element ends the file with a newline.
        Path settings = Files.writeString(dir.resolve("settings.txt"), String.join("\n",
                "category | OPERATIONAL",
                "users | SPS | SPS.USER.A & SPS.USER.B",
                "supercycle | SPS | SC_AB | OPERATIONAL | 3000 | multiplexed resident",
                "cycle | SC_AB | CYCLE_A | SPS.USER.A | 0 | 1200",
                "cycle | SC_AB | CYCLE_B | SPS.USER.B | 1200 | 1800",
                "beamprocess | SC_AB | RING_A | SPS.USER.A | 0 | 1200 | SPSRING",
                "parameter | SPSBEAM/MOMENTUM | SPS | SPS | SPSBEAM | 1.0 | LSA | FUNCTION | GeV | MAIN | DEFAULT"
                        + " | readable writable multiplexed",
                "parameter | RPH.BA2/REF.FUNC#value | SPS | SPS | PowerConverter | 3.0 | FESA3 | FUNCTION | A"
                        + " | TUNE & MAIN | DEFAULT | readable writable multiplexed",
                "parameter | SPSBEAM/QH | SPS | SPS | SPSBEAM | 1.0 | LSA | FUNCTION | | TUNE | DEFAULT | readable",
                ""));
        int port;
        // Binding to port 0 lets the operating system choose a free port; the socket is closed at
        // once so the server can bind to that port.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        lsaServer = LsaServer.export(settings, port);
        // Set only after export, but before any test asks ServiceLocator for a service.
        System.setProperty("lsa.server", "lhc");
        System.setProperty("lsa.server.rmiport", String.valueOf(port));
        // Preselects the accelerator that AcceleratorSelectorImpl starts with.
        System.setProperty(AcceleratorSelectorImpl.ACCELERATOR_NAME_PROPERTY, "SPS");
    }

    @AfterAll
    static void stopSettingsServer() throws Exception {
        for (RmiServiceExporter exporter : lsaServer) {
            // Unexports each service so the port is released after the class.
            exporter.destroy();
        }
    }

    private static SuperCycle superCycle() {
        // The file defines only SC_AB, so the first supercycle found is that one.
        return ServiceLocator.getService(ContextService.class).findSuperCycles(CernAccelerator.SPS).iterator().next();
    }

    @Test
    void contextSelectorListsTheSelectedAcceleratorsSupercycles() throws Exception {
        ContextSelectorImpl selector = new ContextSelectorImpl(true, false, null, new ContextSelector.ContextSelectionMode[] {
                ContextSelector.ContextSelectionMode.CYCLES, ContextSelector.ContextSelectionMode.PARTICLE_TRANSFERS });
        // Registering as a listener is what gives the context selector its accelerator, taken from
        // the property set at start-up; the contexts then load in the background.
        new AcceleratorSelectorImpl().addAcceleratorSelectionListener(selector);
        assertEquals(List.of("SC_AB"), await(() -> new ArrayList<>(Nameds.getNames(selector.getAllContexts()))));
    }

    @Test
    void acceleratorListShowsTheServersNewAcceleratorAfterARefresh() throws Exception {
        AcceleratorSelectorImpl selector = new AcceleratorSelectorImpl();
        JList<?> list = find(selector.getBarePanel(null), JList.class, null);
        // Before the file changes, only the one accelerator exists.
        assertEquals(List.of("SPS"), items(list));
        Path settings = dir.resolve("settings.txt");
        String before = Files.readString(settings);
        // Appends a parameter for a second accelerator, so the server now knows two.
        Files.writeString(settings, before
                + "parameter | LHCBEAM/MOMENTUM | LHC | LHC | LHCBEAM | 1.0 | LSA | FUNCTION | GeV | MAIN | DEFAULT | readable\n");
        try {
            // The client cache is cleared so the refresh asks the server again instead of reusing
            // the old answer.
            ServiceLocator.getService(CacheService.class).clearAll();
            // The refresh runs on the event thread, where Swing changes belong.
            SwingUtilities.invokeAndWait(selector::refresh);
            assertEquals(List.of("LHC", "SPS"), items(list));
        } finally {
            // Restores the file and clears the cache again, so tests that run later see the
            // original data whatever their order.
            Files.writeString(settings, before);
            ServiceLocator.getService(CacheService.class).clearAll();
        }
    }

    @Test
    void cycleAndUserPanelsShowTheSupercyclesCyclesAndUsers() throws Exception {
        CycleSelectorPanel cycles = new CycleSelectorPanel(true);
        UserSelectorPanel users = new UserSelectorPanel(false, null, false);
        SuperCycle superCycle = superCycle();
        // Both panels are given the same supercycle on the event thread, then polled until their
        // lists fill.
        SwingUtilities.invokeAndWait(() -> {
            cycles.selectedStandAloneContextChanged(superCycle);
            users.selectedStandAloneContextChanged(superCycle);
        });
        assertEquals(List.of("CYCLE_A", "CYCLE_B"), await(() -> items(cycles.getList())));
        // Compared as a set because the order of users is not asserted.
        assertEquals(Set.of("SPS.USER.A", "SPS.USER.B"), new HashSet<>(await(() -> items(find(users, JList.class, null)))));
    }

    @Test
    void residentEditorListsTheSelectedSupercyclesCyclesWithTheirUsers() throws Exception {
        ResidentCycleEditorPanel editor = new ResidentCycleEditorPanel(new ContextSelectorController(false,
                new ContextSelector.ContextSelectionMode[] {}));
        SuperCycle superCycle = superCycle();
        SwingUtilities.invokeAndWait(() -> editor.selectedStandAloneContextChanged(superCycle));
        JTable table = find(editor, JTable.class, null);
        List<String> rows = new ArrayList<>();
        for (int row = 0; row < table.getRowCount(); row++) {
            // Column 0 holds the cycle and column 1 its user.
            rows.add(table.getValueAt(row, 0) + " " + table.getValueAt(row, 1));
        }
        assertEquals(List.of("CYCLE_A SPS.USER.A", "CYCLE_B SPS.USER.B"), rows);
    }

    @Test
    void residentEditorOffersACyclesOwnUserForItsRow() throws Exception {
        ContextSelectorController controller = new ContextSelectorController(false,
                new ContextSelector.ContextSelectionMode[] {});
        // The controller is given the accelerator and the supercycle family, and its contexts are
        // awaited before the editor is built on it.
        controller.selectedAcceleratorChanged(CernAccelerator.SPS);
        controller.selectedContextFamilyChanged(ContextFamily.SUPERCYCLE);
        await(() -> new ArrayList<>(Nameds.getNames(controller.getAllStandAloneContexts())));
        ResidentCycleEditorPanel editor = new ResidentCycleEditorPanel(controller);
        SuperCycle superCycle = superCycle();
        SwingUtilities.invokeAndWait(() -> {
            editor.selectedAcceleratorChanged(CernAccelerator.SPS);
            editor.selectedStandAloneContextChanged(superCycle);
        });
        JTable table = find(editor, JTable.class, null);
        // The editor of row 0's user column is a combo box, which holds the users offered for
        // CYCLE_A.
        JComboBox<?> users = (JComboBox<?>) ((DefaultCellEditor) table.getCellEditor(0, 1)).getComponent();
        List<String> offered = new ArrayList<>();
        for (int i = 0; i < users.getItemCount(); i++) {
            offered.add(String.valueOf(users.getItemAt(i)));
        }
        // Only CYCLE_A's own user is offered, not every user of the supercycle.
        assertEquals(List.of("SPS.USER.A"), offered);
    }

    @Test
    void parameterSelectorListsTheGroupsOfTheAcceleratorsReadableWritableParameters() throws Exception {
        ParameterGroupBasedParameterSelectorPanel selector = new ParameterGroupBasedParameterSelectorPanel(true);
        selector.selectedAcceleratorChanged(CernAccelerator.SPS);
        JList<?> groups = find(selector, JList.class, "Parameter Groups");
        // Groups come from the two readable and writable parameters: MAIN from both, and TUNE from
        // the second.
        assertEquals(List.of("MAIN", "TUNE"), await(() -> items(groups)));
    }

    @Test
    void parameterSearchByNameSelectsTheParametersTypeGroupAndEntry() throws Exception {
        ParameterGroupBasedParameterSelectorPanel selector = new ParameterGroupBasedParameterSelectorPanel(true);
        selector.selectedAcceleratorChanged(CernAccelerator.SPS);
        // Waits for the groups to load before searching.
        await(() -> items(find(selector, JList.class, "Parameter Groups")));
        // The search field is reached through the label that names it, found by the start of its
        // text.
        JTextField search = (JTextField) findWhere(selector, JLabel.class,
                (JLabel label) -> label.getText().startsWith("Search parameter by name")).getLabelFor();
        SwingUtilities.invokeAndWait(() -> {
            search.setText("RPH*");
            for (KeyListener listener : search.getKeyListeners()) {
                // Calls each key listener directly with an Enter release instead of dispatching a
                // real key event; this runs on the event thread like the text change.
                listener.keyReleased(new KeyEvent(search, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_ENTER, '\n'));
            }
        });
        // The matching parameter's device type and property form the type group that gets
        // selected, along with the parameter itself.
        assertEquals(List.of("PowerConverter/REF.FUNC"), find(selector, JList.class, "Type Groups").getSelectedValuesList()
                .stream().map(String::valueOf).collect(Collectors.toList()));
        assertEquals(List.of("RPH.BA2/REF.FUNC#value"),
                new ArrayList<>(Nameds.getNames(Arrays.asList(selector.getSelectedParameters()))));
    }

    /** The value once it is not empty (the panels load in the background), within five seconds. */
    private static List<String> await(Supplier<List<String>> value) throws Exception {
        // Returns as soon as the list is not empty, or after five seconds with whatever it holds,
        // possibly empty, which then fails the caller's assertion.
        long end = System.currentTimeMillis() + 5000;
        List<String> result = value.get();
        while (result.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            // An empty task run with invokeAndWait returns only after every event queued before
            // it, so results the panels post to the event thread are applied before the next read.
            SwingUtilities.invokeAndWait(() -> { });
            result = value.get();
        }
        return result;
    }

    private static List<String> items(JList<?> list) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < list.getModel().getSize(); i++) {
            // String.valueOf gives each element's text, and it gives "null" for a null element.
            items.add(String.valueOf(list.getModel().getElementAt(i)));
        }
        return items;
    }

    /** The first component of the type (and name, unless null) in the container's tree, or null. */
    private static <C extends Component> C find(Container container, Class<C> type, String name) {
        // A null name accepts a component whatever its name.
        return findWhere(container, type, component -> name == null || name.equals(component.getName()));
    }

    /** The first component of the type that passes the test in the container's tree, or null. */
    private static <C extends Component> C findWhere(Container container, Class<C> type, Predicate<C> test) {
        // Depth-first: each component is tested before its children, and the first match is
        // returned.
        for (Component component : container.getComponents()) {
            if (type.isInstance(component) && test.test(type.cast(component))) {
                return type.cast(component);
            }
            // Only containers can hold children; every Swing JComponent is a Container, so the
            // walk reaches nested panels.
            C found = component instanceof Container ? findWhere((Container) component, type, test) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
