package cern.lsa.client.reference;

import cern.accsoft.commons.domain.Accelerator;
import cern.accsoft.commons.domain.CernAccelerator;
import cern.japc.Selector;
import cern.japc.factory.SelectorFactory;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Constants related to LSA references.
 */
public class ReferenceConstants {

    /**
     * Set of accelerators for which references are generated / can be retrieved directly.
     */
    public static final Set<Accelerator> SUPPORTED_ACCELERATORS = new HashSet<>(
            Arrays.asList(CernAccelerator.LHC, CernAccelerator.SPS, CernAccelerator.PS, CernAccelerator.PSB,
                    CernAccelerator.LEIR, CernAccelerator.ISOLDE, CernAccelerator.LINAC4));

    /**
     * Constant that can be used for simple parameters that have only a gloabl (i.e. non multiplexed setting).
     */
    public static final Selector NON_MUX_SELECTOR = SelectorFactory.newSelector(null);

}
