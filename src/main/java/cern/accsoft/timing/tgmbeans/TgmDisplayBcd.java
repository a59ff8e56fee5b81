/*
 * Lays out a timing BCD, taken from a TgmDisplayBcdModel, as a grid of labels: column 0 holds
 * machine names, and each displayed machine owns two rows, one for normal beams and one for
 * spares. Each cycle instance is placed at its offset and spans one column per unit of duration. A
 * redraw always goes clearBcd, then initBeamInstances, initMachines, initLabelMachines, initCycles
 * and refreshSelection, all sharing the beams, cLabels, machines and mchMask fields. Mouse hover
 * sets a darker focus colour on a beam's labels, and clicks change the selection model. Events
 * from both models come back to rebuild or restyle the labels.
 */
package cern.accsoft.timing.tgmbeans;

import cern.accsoft.timing.tgm.TgmBcd;
import cern.accsoft.timing.tgm.TgmBeamInstance;
import cern.accsoft.timing.tgm.TgmCycle;
import cern.accsoft.timing.tgm.TgmCycleInstance;
import cern.accsoft.timing.tgm.TgmMachine;
import cern.accsoft.timing.tgmbeans.displaybcd.DefaultTgmDisplayBcdModel;
import cern.accsoft.timing.tgmbeans.displaybcd.DefaultTgmDisplayBcdSelectionModel;
import cern.accsoft.timing.tgmbeans.displaybcd.TgmDisplayBcdModel;
import cern.accsoft.timing.tgmbeans.displaybcd.TgmDisplayBcdModelEvent;
import cern.accsoft.timing.tgmbeans.displaybcd.TgmDisplayBcdModelListener;
import cern.accsoft.timing.tgmbeans.displaybcd.TgmDisplayBcdSelectionModel;
import cern.accsoft.timing.tgmbeans.displaybcd.TgmDisplayBcdSelectionModelEvent;
import cern.accsoft.timing.tgmbeans.displaybcd.TgmDisplayBcdSelectionModelListener;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

/**
 * Listens to its data model for rebuilds and to its selection model for restyling; both listener
 * registrations move whenever a new model is set.
 */
public class TgmDisplayBcd extends JPanel implements TgmDisplayBcdModelListener, TgmDisplayBcdSelectionModelListener {
    /**
     * Machines shown, sorted by descending priority; a machine's index here is its row-pair
     * position in the grid.
     */
    private TgmMachine[] machines;

    private TgmDisplayBcdModel model;
    private TgmDisplayBcdSelectionModel selectionModel;

    /**
     * Flat list with each normal beam followed by its spares; emptied in clearBcd and refilled on
     * each draw.
     */
    private Vector<BeamInfo> beams = new Vector<>();
    /**
     * Every cycle label now on the panel; the focus, colour, font and selection refresh methods
     * walk this list.
     */
    private Vector<CycleLabel> cLabels = new Vector<>();

    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    /**
     * Bit n is set when machine number n is displayed; initCycles skips cycles whose machine bit
     * is clear.
     */
    private int mchMask;

    private MachineLabel[] mchLabels;

    private Color normalBackgroundColor = Color.green;
    private Color spareBackgroundColor = Color.yellow;

    /**
     * Darker shades of the two background colours, used while a beam is hovered; recomputed by
     * initDragColors.
     */
    private Color focusNormColor;
    private Color focusSparColor;

    private Color textSelectableColor;
    private Color textSelectedColor;

    private Font labelFont = new Font("Dialog", Font.BOLD, 12);

    private Border defaultLabelBorder = BorderFactory.createLineBorder(Color.black);
    /**
     * Two-pixel borders in the selection model's background colours, rebuilt by
     * initSelectionColors.
     */
    private Border defaultLabelSelectectableBorder;
    private Border defaultLabelSelectedBorder;
    private Border labelBorderDisabled = BorderFactory.createLineBorder(Color.GRAY);

    private Insets normalInsets = new Insets(0, 0, 0, 0);
    /**
     * The five-pixel bottom gap sits under the spare row, which is the second row of each
     * machine's pair, so it separates one machine from the next.
     */
    private Insets spareInsets = new Insets(0, 0, 5, 0);

    private Color normalForegroundColor = Color.black;
    private Color spareForegroundColor = Color.black;

    /**
     * Delegates with null, which the other constructor replaces with a DefaultTgmDisplayBcdModel.
     */
    public TgmDisplayBcd() {
        this(null);
    }

    /**
     * Order matters: jbInit runs while model is still null, so its drawBcd returns at once. The
     * selection model is then set before the data model because building labels reads
     * selectionModel and the selection borders. Any exception is printed and swallowed, which can
     * leave the panel partly built.
     */
    public TgmDisplayBcd(TgmDisplayBcdModel aModel) {
        try {
            if (aModel == null) {
                aModel = new DefaultTgmDisplayBcdModel();
            }
            jbInit();
            setSelectionModel(new DefaultTgmDisplayBcdSelectionModel());
            setModel(aModel);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * aModel must be non-null, since it is dereferenced straight away. The old model loses this
     * listener, and then the whole grid is rebuilt from the new model.
     */
    public void setModel(TgmDisplayBcdModel aModel) {
        if (model != null) {
            model.removeTgmDisplayBcdModelListener(this);
        }

        model = aModel;
        model.addTgmDisplayBcdModelListener(this);

        initDragColors();

        reDrawBcd();
    }

    /**
     * A null argument is ignored. Otherwise the listener moves to the new model, the borders and
     * text colours are rebuilt from its colours, and each existing label is restyled.
     */
    public void setSelectionModel(TgmDisplayBcdSelectionModel aModel) {
        if (aModel != null) {

            if (selectionModel != null) {
                selectionModel.removeTgmDisplayBcdSelectionModelListener(this);
            }

            selectionModel = aModel;
            selectionModel.addTgmDisplayBcdSelectionModelListener(this);

            initSelectionColors();

            refreshSelection();
        }
    }

    /**
     * Sets only the cycle-label font; machine labels keep their own fixed font. The cLabels null
     * check matters because the JPanel constructor can call setFont before this class's field
     * initialisers have run. The labelFont initialiser then overwrites the value set at that
     * point.
     */
    public void setFont(Font aFont) {
        if (aFont != null) {
            labelFont = aFont;
            refreshFontCycleLabels();
        }
    }

    public Font getFont() {
        return (labelFont);
    }

    /**
     * Recomputes the darker focus shade first, so that refreshColorCycleLabels repaints both
     * focused and unfocused labels with the new colour.
     */
    public void setSpareBackgroundColor(Color aColor) {
        if (aColor != null) {
            spareBackgroundColor = aColor;
            initDragColors();
            refreshColorCycleLabels();
        }
    }

    public void setNormalBackgroundColor(Color aColor) {
        if (aColor != null) {
            normalBackgroundColor = aColor;
            initDragColors();
            refreshColorCycleLabels();
        }
    }

    public Color getSpareBackgroundColor() {
        return (spareBackgroundColor);
    }

    public Color getNormalBackgroundColor() {
        return (normalBackgroundColor);
    }

    public TgmDisplayBcdModel getModel() {
        return (model);
    }

    public TgmDisplayBcdSelectionModel getSelectionModel() {
        return (selectionModel);
    }

    public boolean isOpaque() {
        return (super.isOpaque());
    }

    public void setOpaque(boolean isOpaque) {
        super.setOpaque(isOpaque);
    }

    public void setBackground(Color bg) {
        super.setBackground(bg);
    }

    public Color getBackground() {
        return (super.getBackground());
    }

    /**
     * Only the machine-name labels follow the panel foreground; cycle labels use the normal and
     * spare foreground colours.
     */
    public void setForeground(Color c) {
        super.setForeground(c);
        initMachineLabelsColor();
    }

    public Color getForeground() {
        return (super.getForeground());
    }

    public void setBorder(Border border) {
        super.setBorder(border);
    }

    public Border getBorder() {
        return (super.getBorder());
    }

    /**
     * Acts only when the state changes. Disabling a cycle label also makes it non-opaque and gives
     * it the grey border. The null checks cover calls made before the fields are initialised.
     */
    public void setEnabled(boolean enabled) {
        if (super.isEnabled() != enabled) {
            super.setEnabled(enabled);
            if (cLabels != null) {
                Vector<CycleLabel> labels = new Vector<>(cLabels);
                int i = labels.size();

                while (--i >= 0) {
                    labels.elementAt(i).setEnabled(enabled);
                }
            }

            if (mchLabels != null) {
                int i = mchLabels.length;

                while (--i >= 0) {
                    mchLabels[i].setEnabled(enabled);
                }
            }
        }
    }

    public boolean isEnabled() {
        return (super.isEnabled());
    }

    /**
     * Installs the grid layout that initCycles later adjusts through columnWidths and
     * columnWeights.
     */
    private void jbInit() throws Exception {
        this.setLayout(gridBagLayout1);
        drawBcd();
    }

    /**
     * Clearing comes first because drawBcd appends to beams and cLabels instead of replacing them.
     */
    private synchronized void reDrawBcd() {
        clearBcd();
        drawBcd();
    }

    /**
     * initMachines must run before initCycles, which reads mchMask and machines for filtering and
     * row positions. A null BCD leaves the panel empty but still revalidated.
     */
    private synchronized void drawBcd() {
        if (model == null) {
            return;
        }

        TgmBcd bcd = model.getBcd();
        if (bcd != null) {
            try {
                initBeamInstances(bcd);
                initMachines(bcd);
                initLabelMachines();
                initCycles();
                refreshSelection();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        this.revalidate();
        this.repaint();
    }

    /**
     * Extract normal and spare beam instances from a TgmBcd. Normal beam instances are added
     * with their corresponding spare beam instances to the beams Vector.
     */
    private void initBeamInstances(TgmBcd aBcd) {
        TgmBeamInstance[] nBeamInst = aBcd.getBeamInstances();

        if (nBeamInst != null) {

            for (int i = 0; i < nBeamInst.length; i++) {

                // For normals N1 with spares S1a and S1b, followed by N2, the list becomes N1,
                // S1a, S1b, N2.
                beams.addElement(new BeamInfo(nBeamInst[i], true)); // Normal beam

                TgmBeamInstance[] sBeamInst = nBeamInst[i].getSpares();
                if (sBeamInst != null) {

                    for (int j = 0; j < sBeamInst.length; j++) { // Spare beams

                        beams.addElement(new BeamInfo(sBeamInst[j], false));

                    }
                }
            }
        }
    }

    // Intialize all CycleInstances of the beams vector
    private void initCycles() {

        // Builds one label per cycle instance whose machine is displayed and tracks maxCols, the
        // first column past the rightmost label.
        if (beams != null) {
            CycleLabel label;
            boolean enabled = isEnabled();
            int maxCols = 0;

            Iterator<BeamInfo> i = beams.iterator();
            while (i.hasNext()) {
                BeamInfo beam = i.next();
                TgmBeamInstance beamInst = beam.getBeamInstance();
                TgmCycleInstance[] cycleInstances = beamInst.getCycleInstances();

                if (cycleInstances != null) {
                    for (int j = 0; j < cycleInstances.length; j++) {
                        TgmCycleInstance cycleInstance = cycleInstances[j];
                        TgmMachine eMachine = cycleInstance.getCycle().getMachine();

                        // Keeps only cycles whose machine number bit was set by initMachines.
                        if ((1 << eMachine.getMachineNumber() & mchMask) != 0) {
                            label = new CycleLabel(beam, cycleInstance);
                            label.setEnabled(enabled);
                            cLabels.addElement(label);

                            Insets insets;
                            int yOff;
                            if (beam.isNormal()) {
                                insets = normalInsets;
                                yOff = 0;
                            } else {
                                insets = spareInsets;
                                yOff = 1;
                            }

                            // Column 0 is the machine name, so offsets shift by one. For example,
                            // a spare beam's cycle with offset 2 and duration 3 on the second
                            // machine gets gridx 3, width 3 and gridy 2*1+1 = 3, and maxCols
                            // becomes 6.
                            int gridX = cycleInstance.getOffset() + 1;
                            int duration = cycleInstance.getCycle().getDuration();
                            if ((gridX + duration) > maxCols) {
                                maxCols = gridX + duration;
                            }
                            this.add(label, new GridBagConstraints(gridX,
                                    (getMachineYPos(eMachine) * 2) + yOff, duration, 1, 0.0, 0.0,
                                    GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, insets, 0,
                                    0));

                            // Inside the adapter, isEnabled resolves to the panel's own state, so
                            // a disabled panel ignores hover and clicks.
                            label.addMouseListener(new MouseAdapter() {
                                public void mouseClicked(MouseEvent e) {
                                    if (isEnabled()) {
                                        cycle_mouseClicked(e);
                                    }
                                }

                                public void mouseExited(MouseEvent e) {
                                    if (isEnabled()) {
                                        cycle_mouseExited(e);
                                    }
                                }

                                public void mouseEntered(MouseEvent e) {
                                    if (isEnabled()) {
                                        cycle_mouseEntered(e);
                                    }
                                }
                            });
                        }
                    }
                }
            }

            // Add another column at the end of the array to use a large width
            int[] colWidth = new int[maxCols + 1];
            // One column more than maxCols is needed for the filler. With maxCols 6 there are 7
            // entries: column 0 is 40 px wide, columns 1 to 5 are 60 px, and column 6 is the
            // filler.
            double[] colWeights = new double[maxCols + 1];

            // Machine name column
            colWeights[0] = 0.0;
            colWidth[0] = 40;

            // Cycle columns
            int len = colWidth.length - 1;
            int j = 1;
            // After the loop, j equals len, the index of the last column, which becomes the
            // filler.
            for (j = 1; j < len; j++) {
                // Sixty pixels per column matches CycleLabel's preferred width of duration * 60,
                // so a label fills exactly its span.
                colWidth[j] = 60;
                colWeights[j] = 0.0;
            }

            // Filler column
            colWidth[j] = 2;
            // The filler alone has weight 1.0 and takes all extra width, keeping the cycle columns
            // at their fixed size on the left.
            colWeights[j] = 1.0;

            gridBagLayout1.columnWidths = colWidth;
            gridBagLayout1.columnWeights = colWeights;
        }
    }

    /**
     * Gets all displayed machines used by the cycles of a TgmBcd
     */
    private void initMachines(TgmBcd aBcd) {
        // Collects each distinct machine used by the BCD's cycles, keeping only those the model
        // reports as displayed. mchMask is reset first so that machines from a previous BCD drop
        // out.
        Vector<TgmMachine> vMachines = new Vector<>();
        mchMask = 0;

        TgmCycle[] cycles = aBcd.getCycles();

        if (cycles != null) {
            TgmMachine mch;
            for (int i = 0; i < cycles.length; i++) {
                mch = cycles[i].getMachine();
                int mask = 1 << mch.getMachineNumber();

                // A machine already in the mask is skipped, so a machine shared by several cycles
                // appears only once.
                if (((mchMask & mask) == 0) && model.isMachineDisplayed(mch)) {
                    vMachines.addElement(mch);
                    mchMask |= mask;
                }
            }

            machines = vMachines.toArray(new TgmMachine[vMachines.size()]);

            // Sort TgmMachine array with machine priority, highest first

            if (machines.length > 1) {

                int length = machines.length - 1;
                // An exchange sort into descending priority. Priorities 1, 3, 2 become 3, 1, 2
                // after the first pass and 3, 2, 1 after the second.
                for (int a = 0; a < length; a++) {
                    for (int b = a + 1; b < machines.length; b++) {

                        if (machines[a].getPriority() < machines[b].getPriority()) {
                            TgmMachine temp = machines[a];
                            machines[a] = machines[b];
                            machines[b] = temp;
                        }
                    }
                }
            }
        }
    }

    /**
     * Reapplies the border and text colour of each label from the selection model's current state.
     */
    private void refreshSelection() {
        Iterator<CycleLabel> i = cLabels.iterator();

        while (i.hasNext()) {
            CycleLabel cLabel = i.next();
            cLabel.refreshSelectionColor();
        }
    }

    /**
     * Must run before any label calls refreshSelectionColor, which reads these borders and
     * colours.
     */
    private void initSelectionColors() {

        defaultLabelSelectectableBorder =
                BorderFactory.createLineBorder(selectionModel.getBackgroundSelectableColor(), 2);

        defaultLabelSelectedBorder =
                BorderFactory.createLineBorder(selectionModel.getBackgroundSelectedColor(), 2);

        textSelectableColor = selectionModel.getForegroundSelectableColor();
        textSelectedColor = selectionModel.getForegroundSelectedColor();
    }

    private void initDragColors() {
        focusNormColor = normalBackgroundColor.darker();
        focusSparColor = spareBackgroundColor.darker();
    }

    private void refreshColorCycleLabels() {
        Iterator<CycleLabel> i = cLabels.iterator();

        while (i.hasNext()) {
            CycleLabel cLabel = i.next();

            cLabel.refreshFocusColor();
            cLabel.refreshTextColor();
        }
    }

    private void refreshFontCycleLabels() {
        if (cLabels != null) {
            Iterator<CycleLabel> i = cLabels.iterator();

            while (i.hasNext()) {
                CycleLabel cLabel = i.next();

                cLabel.refreshFont();
            }
        }
    }

    /**
     * Returns every label to its plain normal or spare background.
     */
    private void clearFocus() {
        Iterator<CycleLabel> i = cLabels.iterator();

        while (i.hasNext()) {
            CycleLabel cLabel = i.next();
            cLabel.setFocus(false);
        }
    }

    /**
     * Matches labels by beam instance id, so every cycle label of that beam gets the darker
     * colour.
     */
    private void setFocus(int aBeamInstance) {
        Iterator<CycleLabel> i = cLabels.iterator();

        while (i.hasNext()) {
            CycleLabel cLabel = i.next();
            if (cLabel.getBeamInfo().getBeamInstance().getBeamInstanceId() == aBeamInstance) {
                cLabel.setFocus(true);
            }
        }
    }

    /**
     * Labels are matched by identity with beamInstance. The same beam and cycle-instance pair goes
     * to the selection model once for each matching label; with no matching label, nothing
     * changes.
     */
    private void setSelection(TgmBeamInstance beamInstance, TgmCycleInstance cycleInstance,
            boolean selected) {
        Iterator<CycleLabel> i = cLabels.iterator();

        while (i.hasNext()) {
            CycleLabel cLabel = i.next();
            if (cLabel.getBeamInfo().getBeamInstance() == beamInstance) {
                if (selected) {
                    selectionModel.addToSelection(beamInstance, cycleInstance);
                } else {
                    selectionModel.removeToSelection(beamInstance, cycleInstance);
                }
            }
        }
    }

    /*
     * Create a label for each machine and add it to the Bcd view.
     */
    private void initLabelMachines() {
        if (machines != null) {
            mchLabels = new MachineLabel[machines.length];

            for (int i = 0; i < machines.length; i++) {
                // Each name spans two rows starting at row i*2, the same row pair that initCycles
                // derives from getMachineYPos * 2.
                mchLabels[i] = new MachineLabel(machines[i].getName());
                this.add(mchLabels[i],
                        new GridBagConstraints(0, i * 2, 1, 2, 0.0, 0.0,
                                GridBagConstraints.WEST, GridBagConstraints.VERTICAL,
                                new Insets(0, 0, 0, 0), 0, 0));
            }
        }
        initMachineLabelsColor();
    }

    /**
     * Uses the panel's own foreground, read through super.
     */
    private void initMachineLabelsColor() {
        if (mchLabels != null) {
            for (int i = 0; i < mchLabels.length; i++) {
                if (mchLabels[i] != null) {
                    mchLabels[i].setForeground(super.getForeground());
                }
            }
        }
    }

    /**
     * machines and mchLabels are not cleared here; the next drawBcd replaces them.
     */
    private void clearBcd() {
        // Delete all graphic elements of the Bcd view
        this.removeAll();

        // Delete all CycleLabels
        cLabels.removeAllElements();

        // Delete all BeamInfos
        beams.removeAllElements();
    }

    /**
     * Compares by identity and falls back to 0, the first machine's rows, when the machine is not
     * in the array.
     */
    private int getMachineYPos(TgmMachine eMachine) {
        for (int i = 0; i < machines.length; i++) {
            if (machines[i] == eMachine) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Hovering a normal beam also highlights all of its spares; hovering a spare highlights only
     * that spare.
     */
    void cycle_mouseEntered(MouseEvent e) {
        CycleLabel cycleLabel = (CycleLabel) e.getSource();
        BeamInfo beam = cycleLabel.getBeamInfo();

        TgmBeamInstance nBInst = beam.getBeamInstance();

        // Focus the hovered beam instance
        setFocus(nBInst.getBeamInstanceId());

        if (beam.isNormal()) {
            TgmBeamInstance[] sBInst = nBInst.getSpares();

            if (sBInst != null) {
                for (int i = 0; i < sBInst.length; i++) { // Spare beams
                    setFocus(sBInst[i].getBeamInstanceId());
                }
            }
        }
    }

    /**
     * Clears focus on every label rather than only on the beam that was left.
     */
    void cycle_mouseExited(MouseEvent e) {
        clearFocus();
    }

    void cycle_mouseClicked(MouseEvent e) {
        CycleLabel cycleLabel = (CycleLabel) e.getSource();
        TgmBeamInstance beamInst = cycleLabel.getBeamInfo().getBeamInstance();
        TgmCycleInstance cycleInst = cycleLabel.getCycleInstance();

        // Cycles that the selection model does not report as selectable ignore clicks entirely.
        boolean selectable = selectionModel.isSelectable(beamInst, cycleInst);

        if (selectable) {
            boolean newState = !selectionModel.isSelected(beamInst, cycleInst);

            // Single selection mode clears the existing selection before a new item is selected;
            // deselecting never clears.
            if (newState && (selectionModel.getSelectionMode() == TgmDisplayBcdSelectionModel.SEL_MODE_SINGLE)) {
                selectionModel.clearSelection();
            }

            // Cycle selection toggles just the clicked item; beam selection goes through
            // setSelection for every label of the beam. Other types do nothing.
            switch (selectionModel.getSelectionType()) {
            case TgmDisplayBcdSelectionModel.SEL_TYPE_CYCLE:
                if (newState) {
                    selectionModel.addToSelection(beamInst, cycleInst);
                } else {
                    selectionModel.removeToSelection(beamInst, cycleInst);
                }
                break;
            case TgmDisplayBcdSelectionModel.SEL_TYPE_BEAM:
                setSelection(beamInst, cycleInst, newState);
                break;
            }
        }
    }

    /**
     * Event types other than the two handled here are ignored.
     */
    public void dataChanged(TgmDisplayBcdModelEvent e) {
        switch (e.getType()) {
        case TgmDisplayBcdModelEvent.BCD_CHANGED:
            // A BCD change also drops the selectable items before redrawing, and refreshes
            // selection while no labels exist. A machine list change only redraws.
            synchronized (this) {
                clearBcd();
                selectionModel.clearSelectableItems();
                refreshSelection();
                drawBcd();
            }
            break;

        case TgmDisplayBcdModelEvent.MACHINE_LIST_CHANGED:
            reDrawBcd();
            break;
        }
    }

    public synchronized void parametersChanged(TgmDisplayBcdSelectionModelEvent e) {
        switch (e.getParameterChangeType()) {
        // A color change rebuilds the selection borders and text colors, then drops into the
        // refresh used by type and mode changes.
        case TgmDisplayBcdSelectionModelEvent.COLOR_CHANGED:
            initSelectionColors();
            // falls through to refresh the labels with the new colors
        case TgmDisplayBcdSelectionModelEvent.TYPE_CHANGED:
        case TgmDisplayBcdSelectionModelEvent.MODE_CHANGED:
            refreshSelection();
            break;
        }
    }

    /**
     * Restyles all labels on every selection change, whatever the event holds.
     */
    public synchronized void selectionChanged(TgmDisplayBcdSelectionModelEvent e) {
        refreshSelection();
    }

    /**
     * Used as the text colour of non-selectable labels and applied to all labels by
     * refreshColorCycleLabels.
     */
    public synchronized void setNormalForegroundColor(Color aColor) {
        if (aColor != null) {
            normalForegroundColor = aColor;
            refreshColorCycleLabels();
        }
    }

    public Color getNormalForegroundColor() {
        return (normalForegroundColor);
    }

    public synchronized void setSpareForegroundColor(Color aColor) {
        if (aColor != null) {
            spareForegroundColor = aColor;
            refreshColorCycleLabels();
        }
    }

    public Color getSpareForegroundColor() {
        return (spareForegroundColor);
    }

    /**
     * One grid cell showing one cycle instance of one beam; the cell keeps both so that clicks and
     * hover can find the beam and the instance.
     */
    class CycleLabel extends JLabel {
        private BeamInfo beamInfo;
        private TgmCycleInstance cycleInstance;
        private boolean hasFocus = false;

        public CycleLabel(BeamInfo aBeam, TgmCycleInstance aCycleInstance) {
            beamInfo = aBeam;
            cycleInstance = aCycleInstance;

            setHorizontalAlignment(SwingConstants.CENTER);
            // Sixty pixels per unit of duration, matching the fixed column width, with a fixed
            // height of 20.
            setPreferredSize(new Dimension(aCycleInstance.getCycle().getDuration() * 60, 20));
            setOpaque(true);

            aCycleInstance.getCycle().getDuration();
            // Sets the initial unfocused background according to whether the beam is normal or
            // spare.
            setFocus(false);

            // The text comes from the model's label object through toString, so the model must not
            // return null; a tooltip is set only when the model returns one.
            setText(model.getCycleInstanceLabel(beamInfo.getBeamInstance(), cycleInstance)
                    .toString());
            Object ttt = model.getCycleInstanceToolTip(beamInfo.getBeamInstance(), cycleInstance);
            if (ttt != null) {
                setToolTipText(ttt.toString());
            }

            refreshFont();
            refreshSelectionColor();
        }

        /**
         * Picks one of four colours: focused or unfocused, crossed with normal or spare beam.
         */
        private void refreshFocusColor() {
            Color color;

            if (hasFocus) {
                color = (beamInfo.isNormal()) ? focusNormColor : focusSparColor;
            } else {
                color = (beamInfo.isNormal()) ? normalBackgroundColor : spareBackgroundColor;
            }
            setBackground(color);
        }

        private void refreshTextColor() {
            setForeground((beamInfo.isNormal()) ? normalForegroundColor : spareForegroundColor);
        }

        /**
         * Three states: selectable and selected, selectable only, or not selectable with the plain
         * black border. A disabled label always gets the grey border, but its text colour still
         * follows the state.
         */
        public void refreshSelectionColor() {
            Border border;
            Color color;

            if (selectionModel.isSelectable(beamInfo.getBeamInstance(), cycleInstance)) {
                if (selectionModel.isSelected(beamInfo.getBeamInstance(), cycleInstance)) {
                    border = defaultLabelSelectedBorder;
                    color = textSelectedColor;
                } else {
                    border = defaultLabelSelectectableBorder;
                    color = textSelectableColor;
                }
            } else {
                border = defaultLabelBorder;
                color = (beamInfo.normal) ? normalForegroundColor : spareForegroundColor;
            }

            setBorder(isEnabled() ? border : labelBorderDisabled);
            setForeground(color);
        }

        public void refreshFont() {
            setFont(labelFont);
        }

        public BeamInfo getBeamInfo() {
            return (beamInfo);
        }

        public TgmCycleInstance getCycleInstance() {
            return (cycleInstance);
        }

        public void setFocus(boolean sel) {
            hasFocus = sel;

            refreshFocusColor();
        }

        public boolean hasFocus() {
            return (hasFocus);
        }

        /**
         * Acts only on a state change. A disabled label becomes non-opaque, so its background
         * colour is no longer painted.
         */
        public void setEnabled(boolean enabled) {
            if (super.isEnabled() != enabled) {
                super.setOpaque(enabled);
                super.setEnabled(enabled);

                refreshSelectionColor();
            }
        }
    }

    /**
     * Fixed 50 by 40 size and its own bold Dialog font, which setFont on the panel does not
     * change.
     */
    class MachineLabel extends JLabel {
        public MachineLabel(String name) {
            this.setText(name);
            this.setHorizontalAlignment(SwingConstants.CENTER);
            this.setPreferredSize(new Dimension(50, 40));
            this.setFont(new Font("Dialog", Font.BOLD, 12));
        }
    }

    /**
     * Pairs a beam instance with whether it is a normal beam or a spare, because the same
     * TgmBeamInstance type is used for both.
     */
    class BeamInfo {
        TgmBeamInstance beamInstance;
        boolean normal; // true if beamInstance is normal, spare instead

        BeamInfo(TgmBeamInstance aBeamInstance, boolean aNormal) {
            beamInstance = aBeamInstance;
            normal = aNormal;
        }

        TgmBeamInstance getBeamInstance() {
            return (beamInstance);
        }

        boolean isNormal() {
            return (normal);
        }
    }
}
