package cern.lsa.client;

import cern.accsoft.commons.domain.Accelerator;
import cern.japc.BitPattern;
import cern.lsa.domain.cern.workset.KnobInstance;
import cern.lsa.domain.cern.workset.KnobLayout;
import cern.lsa.domain.cern.workset.WorkingSetDeviceGroups;
import cern.lsa.domain.cern.workset.WorkingSetInstance;
import cern.lsa.domain.cern.workset.WorkingSetTableLayout;
import cern.lsa.domain.devices.DeviceGroup;
import cern.lsa.domain.devices.DeviceType;

import java.util.Map;
import java.util.Set;

/**
 * Interface for WorkingSet specific service methods
 *
 */
public interface WorkingSetService {

    /**
     * @param deviceGroup
     * @return device groups for the given working set
     */
    WorkingSetDeviceGroups findWorkingSetDeviceGroups(DeviceGroup deviceGroup);

    /**
     * @param accelerator
     * @param workingSetName
     * @return
     */
    WorkingSetInstance findWorkingSet(Accelerator accelerator, String workingSetName);

    /**
     * Saves or update a WsDeviceCollection
     *
     * @param collection
     */
    void saveWorkingSetDeviceGroups(WorkingSetDeviceGroups collection);

    /**
     * @param knobName
     * @return KnobInstance
     */
    KnobInstance findKnobInstance(String knobName);

    /**
     * @param accelerator
     * @param name
     * @return KnobLayout
     */
    KnobLayout findKnobLayout(Accelerator accelerator, String name);

    /**
     * @param accelerator
     * @param deviceType
     * @param knobLayoutToSave
     */
    void saveKnobLayout(Accelerator accelerator, DeviceType deviceType, KnobLayout knobLayoutToSave);

    /**
     * @return
     */
    Map<String, BitPattern> findBitPatternsByParameterNames();

    /**
     * @param accelerator
     * @return
     */
    Set<String> findParametersInWorkingSets(Accelerator accelerator);

    /**
     * @param accelerator
     * @return
     */
    Set<String> findParametersInKnobs(Accelerator accelerator);

    /**
     * @param accelerator
     * @param deviceType
     * @param tableLayoutToSave
     */
    void saveWorkingSetTableLayout(Accelerator accelerator, DeviceType deviceType,
                                   WorkingSetTableLayout tableLayoutToSave);

    /**
     * @param accelerator
     * @param name
     * @return
     */
    WorkingSetTableLayout findWorkingSetTableLayout(Accelerator accelerator, String name);

}
