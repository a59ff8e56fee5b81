/*
 * Places a particle-transfer selector and a parameter selector above a parameter graph panel and
 * wires them together. The graph panel and the selector are registered as listeners of each
 * other's parameter selections, and the selector also listens to particle-transfer choices. The
 * panel itself listens to SelectionManager for accelerator changes and passes the chosen
 * accelerator's particle transfers on to the transfer selector.
 */
package cern.lsa.app.paramviewer;

import cern.accsoft.commons.domain.Accelerator;
import cern.lsa.app.selection.AcceleratorSelectionListener;
import cern.lsa.app.selection.spi.ParameterGroupBasedParameterSelectorPanel;
import cern.lsa.app.selection.spi.ParticleTransferSelectorPanel;
import cern.lsa.app.selection.spi.SelectionManager;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JPanel;

public class ParameterViewerMainPanel extends JPanel implements AcceleratorSelectionListener {

    private static final long serialVersionUID = -7075312229842466900L;

    /**
     * Constructed with false, whereas the demo passes true.
     */
    private final ParameterGroupBasedParameterSelectorPanel selector = new ParameterGroupBasedParameterSelectorPanel(false);
    private final ParticleTransferSelectorPanel particleTransferSelectorPanel = new ParticleTransferSelectorPanel(true);

    private final ParameterViewerPanel graphPanel = new ParameterViewerPanel();

    public ParameterViewerMainPanel() {
        // Each panel is registered as a listener of the other, so parameter selections flow in
        // both directions.
        this.graphPanel.addParameterSelectionListener(selector);
        this.selector.addParameterSelectionListener(graphPanel);

        // Particle-transfer choices are passed on to the parameter selector.
        this.particleTransferSelectorPanel.addParticleTransferSelectionListener(selector);

        super.setLayout(new BorderLayout());
        super.setPreferredSize(new Dimension(1200, 900));

        init();

        // Registered only after init has added the child panels.
        SelectionManager.getInstance().addAcceleratorSelectionListener(this);
        
    }

    private void init() {
        JPanel paramPanel = new JPanel(new BorderLayout());
        paramPanel.add(particleTransferSelectorPanel, BorderLayout.WEST);
        paramPanel.add(selector, BorderLayout.CENTER);

        add(paramPanel, BorderLayout.NORTH);

        add(graphPanel, BorderLayout.CENTER);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void selectedAcceleratorChanged(Accelerator selectedAccelerator) {
        // A null accelerator is forwarded as null instead of calling getParticleTransfers on it.
        if (selectedAccelerator != null) {
            particleTransferSelectorPanel.setParticleTransfers(selectedAccelerator.getParticleTransfers());
        } else {
            particleTransferSelectorPanel.setParticleTransfers(null);
        }
    }

}
