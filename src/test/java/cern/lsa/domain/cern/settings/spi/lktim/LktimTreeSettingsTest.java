/*
 * Tests timing-tree settings on a three-node chain, root to first to second, wrapped as tree 42
 * over PS cycle settings. A tree that is not in use refuses delay writes. Once active, each node
 * carries the tree id, and its time is the sum of the delays along its path. A parent's permit
 * gates whether its descendants are enabled. The clock parameter decides whether a fractional
 * delay survives.
 */
package cern.lsa.domain.cern.settings.spi.lktim;

import static cern.lsa.domain.settings.spi.test.SettingsDomainUtils.CYCLE_PS;
import static cern.lsa.domain.settings.spi.test.SettingsDomainUtils.parameterPsRing;
import static cern.lsa.domain.settings.spi.test.SettingsDomainUtils.parameterType;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cern.accsoft.commons.value.Type;
import cern.lsa.domain.cern.settings.lktim.LktimTreeStatus;
import cern.lsa.domain.settings.Parameter;
import cern.lsa.domain.settings.spi.ContextSettingsImpl;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class LktimTreeSettingsTest {

    /**
     * Store that the tree writes device parameters into; JUnit makes a new instance per test
     * method by default, so each test starts empty.
     */
    private final ContextSettingsImpl settings = new ContextSettingsImpl(CYCLE_PS);
    private final LktimTreeNodeImpl root = new LktimTreeNodeImpl(1, new RootNodeDevice("ROOT"), "root");
    private final LktimTreeNodeImpl first = new LktimTreeNodeImpl(2, ltim("PX.LTIM1"), "first");
    private final LktimTreeNodeImpl second = new LktimTreeNodeImpl(3, ltim("PX.LTIM2"), "second");
    private final LktimTreeSettingsImpl tree;

    /**
     * Links the chain before the tree is built from root, so the tree is created over all three
     * nodes.
     */
    LktimTreeSettingsTest() {
        root.addChild(first);
        first.addChild(second);
        // Starts as NOT_IN_USE, so writes are refused until setActive(true).
        tree = new LktimTreeSettingsImpl(new LktimTreeImpl(42, "injection", root), LktimTreeStatus.NOT_IN_USE, settings);
    }

    /**
     * The order of this list matters: the clock test reads Delay at index 0 and Clock at index 4.
     */
    private static LtimDevice ltim(String name) {
        List<Parameter> parameters = new ArrayList<>();
        parameters.add(parameterPsRing(name + "/Delay", parameterType("LTIM/Delay"), Type.INT));
        parameters.add(parameterPsRing(name + "/Payload", parameterType("LTIM/Payload"), Type.INT));
        parameters.add(parameterPsRing(name + "/OutEnable", parameterType("LTIM/OutEnable"), Type.BOOLEAN));
        parameters.add(parameterPsRing(name + "/Permit", parameterType("LTIM/Permit"), Type.BOOLEAN));
        parameters.add(parameterPsRing(name + "/Clock", parameterType("LTIM/Clock"), Type.STRING));
        parameters.add(parameterPsRing(name + "/ActiveTreeId", parameterType("LTIM/ActiveTreeId"), Type.LONG));
        return new LtimDevice(name, parameters);
    }

    @Test
    void delaysAddUpDownTheTreeAndPermitsGateDescendants() {
        // Delay writes throw while the tree is not active.
        assertThrows(UnsupportedOperationException.class, () -> tree.setDelay(first, 5));

        tree.setActive(true);
        // Activating changes the status, and statusHasChanged reports it.
        assertTrue(tree.statusHasChanged());
        // Activation stamps tree id 42 on nodes below the root as well.
        assertEquals(42, tree.getActiveTreeId(second));
        tree.setPermitted(first, true);
        tree.setPermitted(second, true);
        tree.setDelay(first, 5);
        tree.setDelay(second, 3);
        // The time of second is the delay of first plus its own: 5 + 3 = 8.
        assertEquals(8.0, tree.getTime(second));

        // Moving a node moves its subtree, and the child keeps its own delay.
        tree.setDelay(first, 7);
        assertEquals(3.0, tree.getDelay(second));
        // After first moves to 7, second keeps delay 3, so its time becomes 7 + 3 = 10.
        assertEquals(10.0, tree.getTime(second));

        // Withdrawing the parent's permit disables the parent and the child, though the child's
        // own permit stays true.
        tree.setPermitted(first, false);
        assertFalse(tree.isEnabled(first));
        assertFalse(tree.isEnabled(second));
        assertTrue(tree.isPermitted(second));

        // Deactivating clears the child's permit and resets its tree id to 0.
        tree.setActive(false);
        assertFalse(tree.isPermitted(second));
        assertEquals(0, tree.getActiveTreeId(second));
    }

    @Test
    void fastClockKeepsTheFractionAsDelayTicks() {
        // Index 4 is the Clock parameter added by ltim.
        Parameter clock = first.getLktimDevice().getParameters().get(4);
        LktimSettingsUtils.setValue(settings, clock, "Clock10MHZ");
        tree.setActive(true);

        tree.setDelay(first, 3.25);

        Parameter delay = first.getLktimDevice().getParameters().get(0);
        // The test expects 2500 in the Delay parameter, while getTime reads back 3.25, so the
        // fraction is kept.
        assertEquals(2500, AbstractLktimDevice.getValue(settings, delay).getInt());
        assertEquals(3.25, tree.getTime(first));
        // The default clock of 1 kHz drops the fraction.
        tree.setDelay(second, 1.5);
        // The expected time of 4.0 comes from first at 3.25 plus a child delay of 1.5 written
        // under the default clock.
        assertEquals(4.0, tree.getTime(second));
    }
}
