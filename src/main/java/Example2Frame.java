/*
 * Shows a timing BCD in a TgmDisplayBcd view inside a Swing frame, with controls for which
 * machines are shown, single or multi selection, what may be selected, the display and selection
 * colours, and two result lists below the view. The constructor runs jbInit to build every
 * component and one checkbox per operational machine of the "LIC" network, then init installs a
 * machine-filtering data model and registers the frame as listener of the view's selection model.
 * Picking a filter radio button calls setFilterType, which fills the filter combo with cycles,
 * beams or beam instances of the current BCD and sets the matching selection type. Choosing a
 * combo entry marks the matching instances as selectable, and each selection event rebuilds the
 * two result lists. The handlers share filterType, selModel and the parallel machines and
 * mchCheckBox arrays.
 */
import cern.accsoft.timing.tgm.Tgm;
import cern.accsoft.timing.tgm.TgmBcd;
import cern.accsoft.timing.tgm.TgmBeam;
import cern.accsoft.timing.tgm.TgmBeamInstance;
import cern.accsoft.timing.tgm.TgmCycle;
import cern.accsoft.timing.tgm.TgmCycleInstance;
import cern.accsoft.timing.tgm.TgmMachine;
import cern.accsoft.timing.tgm.TgmNetwork;
import cern.accsoft.timing.tgmbeans.TgmDisplayBcd;
import cern.accsoft.timing.tgmbeans.displaybcd.DefaultTgmDisplayBcdModel;
import cern.accsoft.timing.tgmbeans.displaybcd.DefaultTgmDisplayBcdSelectionModel;
import cern.accsoft.timing.tgmbeans.displaybcd.TgmDisplayBcdSelectionModel;
import cern.accsoft.timing.tgmbeans.displaybcd.TgmDisplayBcdSelectionModelEvent;
import cern.accsoft.timing.tgmbeans.displaybcd.TgmDisplayBcdSelectionModelListener;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class Example2Frame extends JFrame implements TgmDisplayBcdSelectionModelListener {

  /**
   * Filter kinds kept in filterType. Because these are final ints with constant initializers they
   * are constant variables, which lets both switch statements use them as case labels.
   */
  private final int FILTER_CYCLE = 0;
  private final int FILTER_BEAM = 1;
  private final int FILTER_BEAM_INSTANCE = 2;

  /**
   * The view's own selection model, fetched in init. It stays null until init runs, so every
   * handler that touches it relies on jbInit finishing and init running first.
   */
  private DefaultTgmDisplayBcdSelectionModel selModel;
  /**
   * Created at field initialization but only installed on the view in init; its isMachineDisplayed
   * reads the machines and mchCheckBox arrays that jbInit fills.
   */
  private MyDisplayBcdModel dataModel = new MyDisplayBcdModel();
  /**
   * Lists the cycle instances that the selection model reports as clicked; selectionChanged
   * refills it on every event, whatever the selection type.
   */
  private JComboBox JComboBoxClicked;
  private JLabel jLabel2;
  private JLabel jLabel1;

  /**
   * Construct the frame
   */
  public Example2Frame() {
    // Without this mask, window events would not reach processWindowEvent, and closing the window
    // would not end the program.
    enableEvents(AWTEvent.WINDOW_EVENT_MASK);
    // jbInit must run before init: init reads colours into the swatch labels and calls
    // setFilterType, which both need the components and the machine checkboxes to exist. An
    // exception from either step is printed and the frame is still returned, possibly half built.
    try {
      jbInit();
      init();
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  /**
   * Replaces the BCD on the view's model and rebuilds the filter list for the current filter kind,
   * because the old combo entries point at objects of the previous BCD. The cast works because
   * init installed dataModel, a subclass of DefaultTgmDisplayBcdModel.
   */
  public void setBcd(TgmBcd aBcd) {
    ((DefaultTgmDisplayBcdModel) displayBcd.getModel()).setBcd(aBcd);
    setFilterType(filterType);
  }

  /**
   * Overridden so we can exit when window is closed
   */
  protected void processWindowEvent(WindowEvent e) {
    // The superclass call comes first so that registered window listeners still get the event
    // before the process exits.
    super.processWindowEvent(e);
    if (e.getID() == WindowEvent.WINDOW_CLOSING) {
      System.exit(0);
    }
  }

  /**
   * Installs dataModel and then takes the selection model from the view. selModel has to be
   * assigned before initColors reads the selection colours and before initRadioButtons reaches
   * setFilterType, which calls setSelectionType on it. The listener is added before the mode and
   * type are set.
   */
  private void init() {
    displayBcd.setModel(dataModel);
    selModel = (DefaultTgmDisplayBcdSelectionModel) displayBcd.getSelectionModel();
    selModel.addTgmDisplayBcdSelectionModelListener(this);
    selModel.setSelectionMode(TgmDisplayBcdSelectionModel.SEL_MODE_SINGLE);
    selModel.setSelectionType(TgmDisplayBcdSelectionModel.SEL_TYPE_CYCLE);
    initColors();
    initRadioButtons();
  }

  /**
   * Copies the colours the view and the selection model actually hold into the six swatch labels,
   * replacing the red placeholders set in jbInit. The colour handlers call it after every dialog,
   * so each swatch shows the stored value even when the dialog was cancelled.
   */
  private void initColors() {
    normalColor.setBackground(displayBcd.getNormalBackgroundColor());
    spareColor.setBackground(displayBcd.getSpareBackgroundColor());
    fgSelectableColor.setBackground(selModel.getForegroundSelectableColor());
    bgSelectableColor.setBackground(selModel.getBackgroundSelectableColor());
    fgSelectedColor.setBackground(selModel.getForegroundSelectedColor());
    bgSelectedColor.setBackground(selModel.getBackgroundSelectedColor());
  }

  /**
   * Puts the radio buttons and the filter combo into the cycle state that init configured, and
   * fills the combo from the current BCD.
   */
  private void initRadioButtons() {
    radioButtonSelTypeCycle.setSelected(true);
    setFilterType(FILTER_CYCLE);
    radioButtonSelModeSingle.setSelected(true);
  }

  /**
   * Selects which cast comboBoxFilter_itemStateChanged applies to the chosen entry: TgmCycle for
   * FILTER_CYCLE, TgmBeam for FILTER_BEAM and TgmBeamInstance for FILTER_BEAM_INSTANCE.
   */
  private int filterType = FILTER_CYCLE;

  /**
   * Refills the filter combo for the given kind and keeps the selection type and its disabled
   * radio buttons in step. A value outside the three constants only empties the combo and leaves
   * filterType unchanged.
   */
  private void setFilterType(int aType) {
    comboBoxFilter.removeAllItems();
    switch (aType) {
      case FILTER_CYCLE: {
        TgmCycle[] cycles = displayBcd.getModel().getBcd().getCycles();
        // filterType is set before any item is added. Adding the first item to an empty
        // DefaultComboBoxModel selects it, which runs comboBoxFilter_itemStateChanged, and that
        // handler casts the entry by filterType.
        filterType = aType;
        for (int i = 0; i < cycles.length; i++) {
          comboBoxFilter.addItem(new FilterSel(cycles[i]));
        }
        // Cycle filtering selects cycle instances, so the view switches to cycle selection. The
        // matching radio button is set by code because the user cannot change it.
        selModel.setSelectionType(TgmDisplayBcdSelectionModel.SEL_TYPE_CYCLE);
        radioButtonSelTypeCycle.setSelected(true);
        break;
      }
      case FILTER_BEAM: {
        TgmBeam[] beams = displayBcd.getModel().getBcd().getBeams();
        filterType = aType;
        for (int i = 0; i < beams.length; i++) {
          comboBoxFilter.addItem(new FilterSel(beams[i]));
        }
        selModel.setSelectionType(TgmDisplayBcdSelectionModel.SEL_TYPE_BEAM);
        radioButtonSelTypeBeam.setSelected(true);
        break;
      }
      // Adds each beam instance followed directly by its spares. For example, instances A and B,
      // where A has spares S1 and S2, give the order A, S1, S2, B. A null spare array adds
      // nothing.
      case FILTER_BEAM_INSTANCE: {
        TgmBeamInstance[] nBeamInst = displayBcd.getModel().getBcd().getBeamInstances();
        filterType = aType;
        for (int i = 0; i < nBeamInst.length; i++) {
          comboBoxFilter.addItem(new FilterSel(nBeamInst[i]));
          TgmBeamInstance[] sBeamInst = nBeamInst[i].getSpares();
          if (sBeamInst != null) {
            for (int j = 0; j < sBeamInst.length; j++) {
              comboBoxFilter.addItem(new FilterSel(sBeamInst[j]));
            }
          }
        }
        // Beam instance filtering still uses beam selection, so the Beam type button is shown as
        // selected.
        selModel.setSelectionType(TgmDisplayBcdSelectionModel.SEL_TYPE_BEAM);
        radioButtonSelTypeBeam.setSelected(true);
        break;
      }
    }
    // The guard is needed because setSelectedIndex(0) on an empty combo throws
    // IllegalArgumentException. An empty BCD list therefore leaves nothing selected.
    if (comboBoxFilter.getItemCount() > 0) {
      comboBoxFilter.setSelectedIndex(0);
    }
  }

  /**
   * The default content pane of a JFrame is a JPanel, so this cast holds. It runs as a field
   * initializer, after the JFrame constructor has created the pane.
   */
  private JPanel contentPane = (JPanel) getContentPane();
  /**
   * Parallel to machines: entry i is the checkbox for machines[i], or null when that machine is
   * not operational and got no checkbox.
   */
  private JCheckBox[] mchCheckBox;
  private BorderLayout borderLayout1 = new BorderLayout();
  private JScrollPane jScrollPane1 = new JScrollPane();
  /**
   * The BCD view that the whole frame configures; jbInit places it in jScrollPane1.
   */
  private TgmDisplayBcd displayBcd = new TgmDisplayBcd();
  private JPanel panel_Settings = new JPanel();
  private JPanel panel_result = new JPanel();
  private Border border1;
  private TitledBorder titledBorder1;
  private Border border2;
  private Border border3;
  private TitledBorder titledBorder2;
  private Border border4;
  private Border border6;
  private JPanel panelMachines = new JPanel();
  private TitledBorder titledBorder4;
  private Border border8;
  private TitledBorder titledBorder5;
  private Border border9;
  private TitledBorder titledBorder6;
  private Border border10;
  private TitledBorder titledBorder7;
  private ButtonGroup buttonGroupSelectionMode = new ButtonGroup();
  private ButtonGroup buttonGroupSelectionType = new ButtonGroup();
  private ButtonGroup buttonGroupSelFilter = new ButtonGroup();
  private JPanel jPanel2 = new JPanel();
  private JRadioButton radioButtonSelTypeCycle = new JRadioButton();
  private JRadioButton radioButtonSelModeSingle = new JRadioButton();
  private JRadioButton radioButtonSelTypeBeam = new JRadioButton();
  private JRadioButton radioButtonSelModeMulti = new JRadioButton();
  private JPanel panelSelectionType = new JPanel();
  private JPanel pabelSelectionMode = new JPanel();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  private GridLayout gridLayout2 = new GridLayout();
  private GridLayout gridLayout3 = new GridLayout();
  private GridLayout gridLayout4 = new GridLayout();
  /**
   * The Selection list, filled by selectionChanged with the selected cycle or beam instances.
   */
  private JComboBox comboBoxResult = new JComboBox<>();
  /**
   * Despite its name this is a GridBagLayout; it lays out the two labels and two result combos of
   * panel_result.
   */
  GridBagLayout borderLayout4 = new GridBagLayout();
  JRadioButton radioButtonSelFilterBeam = new JRadioButton();
  JRadioButton radioButtonSelFilterBeamInstance = new JRadioButton();
  GridLayout gridLayout1 = new GridLayout();
  JPanel jPanel1 = new JPanel();
  /**
   * Holds FilterSel entries built by setFilterType; its selection decides which instances the
   * selection model treats as selectable.
   */
  JComboBox comboBoxFilter = new JComboBox<>();
  JPanel panelSelectionFilter = new JPanel();
  BorderLayout borderLayout2 = new BorderLayout();
  JRadioButton radioButtonSelFilterCycle = new JRadioButton();
  JPanel panelColor = new JPanel();
  JLabel labelSpare = new JLabel();
  JLabel spareColor = new JLabel();
  JLabel labelNormal = new JLabel();
  JLabel normalColor = new JLabel();
  Border border11;
  TitledBorder titledBorder8;
  JLabel labelBgSelctable = new JLabel();
  JPanel panelSelColor = new JPanel();
  JLabel bgSelectableColor = new JLabel();
  JLabel fgSelectableColor = new JLabel();
  JLabel labelFgSelectable = new JLabel();
  JLabel bgSelectedColor = new JLabel();
  JLabel fgSelectedColor = new JLabel();
  JLabel labelFgSelected = new JLabel();
  JLabel labelBgSelected = new JLabel();
  Border border12;
  TitledBorder titledBorder9;
  GridBagLayout gridBagLayout2 = new GridBagLayout();
  /**
   * An empty panel with weight 1.0 in the last column of jPanel2 that takes up the extra width, so
   * the setting panels stay packed on the left.
   */
  JPanel jPanelGap = new JPanel();

  /**
   * Component initialization
   */
  private void jbInit() throws Exception {
    // Builds the borders, panels, radio buttons, colour swatches and result lists, then creates
    // the machine checkboxes and finally groups the radio buttons. Listeners are attached here but
    // call into selModel, which is set only later in init.
    contentPane.setLayout(borderLayout1);
    border1 = new EtchedBorder(EtchedBorder.RAISED, new Color(231, 255, 241), new Color(113, 140, 118));
    titledBorder1 = new TitledBorder(border1, "  Settings  ");
    border2 = BorderFactory.createCompoundBorder(titledBorder1, BorderFactory.createEmptyBorder(4, 4, 4, 4));
    border3 = BorderFactory.createEtchedBorder(new Color(231, 255, 241), new Color(113, 140, 118));
    titledBorder2 = new TitledBorder(border3, "  Bcd  ");
    border4 = BorderFactory.createCompoundBorder(titledBorder2, BorderFactory.createEmptyBorder(4, 4, 4, 4));
    border6 = BorderFactory.createCompoundBorder(new TitledBorder(new EtchedBorder(EtchedBorder.RAISED, new
        Color(231,
            255,
            241),
        new Color(113, 140, 118)), "  Selection Results  "), BorderFactory.createEmptyBorder(4, 4, 4, 4));
    titledBorder4 = new TitledBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED, Color.white, new Color(231,
        255,
        241),
        new Color(79, 98, 82),
        new Color(113, 140,
            118)), "  Mch Sel.  ");
    border8 = BorderFactory.createBevelBorder(BevelBorder.RAISED, new Color(231, 255, 241), Color.white, new Color(113,
        140,
        118),
        new Color(79, 98, 82));
    titledBorder5 = new TitledBorder(border8, "  Selection Mode  ");
    border9 = BorderFactory.createBevelBorder(BevelBorder.RAISED, new Color(231, 255, 241), Color.white, new Color(113,
        140,
        118),
        new Color(79, 98, 82));
    titledBorder6 = new TitledBorder(border9, "  Selection Type  ");
    border10 = BorderFactory.createBevelBorder(BevelBorder.RAISED, new Color(231, 255, 241), Color.white, new Color(113,
        140,
        118),
        new Color(79, 98, 82));
    titledBorder7 = new TitledBorder(border10, "  Selection Filter  ");
    border11 = BorderFactory.createBevelBorder(BevelBorder.RAISED, new Color(231, 255, 241), Color.white, new Color(113,
        140,
        118),
        new Color(79, 98, 82));
    titledBorder8 = new TitledBorder(border11, "  Colors  ");
    border12 = BorderFactory.createBevelBorder(BevelBorder.RAISED, Color.white, new Color(231, 255, 241), new Color(79,
        98,
        82),
        new Color(113, 140,
            118));
    titledBorder9 = new TitledBorder(border12, "  Selection Colors  ");
    panel_Settings.setBorder(border2);
    panel_Settings.setLayout(gridBagLayout2);
    jScrollPane1.setBorder(border4);
    panel_result.setBorder(border6);
    panel_result.setLayout(borderLayout4);
    panelMachines.setBorder(titledBorder4);
    panelMachines.setLayout(gridLayout2);
    // The selection type buttons are disabled because setFilterType alone decides the type; they
    // only display it.
    radioButtonSelTypeCycle.setEnabled(false);
    radioButtonSelTypeCycle.setSelected(true);
    radioButtonSelTypeCycle.setText("Cycle");
    // Selected before its listener is attached at the next calls, so this initial state sends no
    // mode change to a selection model that does not exist yet.
    radioButtonSelModeSingle.setSelected(true);
    radioButtonSelModeSingle.setText("Single");
    radioButtonSelModeSingle.addItemListener(new java.awt.event.ItemListener() {
      @Override
      public void itemStateChanged(ItemEvent e) {
        radioButtonSelModeSingle_itemStateChanged(e);
      }
    });
    radioButtonSelTypeBeam.setEnabled(false);
    radioButtonSelTypeBeam.setText("Beam");
    radioButtonSelModeMulti.setText("Multi");
    radioButtonSelModeMulti.addItemListener(new java.awt.event.ItemListener() {
      @Override
      public void itemStateChanged(ItemEvent e) {
        radioButtonSelModeMulti_itemStateChanged(e);
      }
    });
    panelSelectionType.setBorder(titledBorder6);
    panelSelectionType.setLayout(gridLayout4);
    pabelSelectionMode.setBorder(titledBorder5);
    pabelSelectionMode.setLayout(gridLayout3);
    jPanel2.setLayout(gridBagLayout1);
    // Rows 0 with one column means one column of as many rows as there are machine checkboxes.
    gridLayout2.setColumns(1);
    gridLayout2.setRows(0);
    radioButtonSelFilterBeam.setText("Beam");
    radioButtonSelFilterBeam.addItemListener(new java.awt.event.ItemListener() {
      @Override
      public void itemStateChanged(ItemEvent e) {
        radioButtonSelFilterBeam_itemStateChanged(e);
      }
    });
    radioButtonSelFilterBeamInstance.setText("Beam Instance");
    radioButtonSelFilterBeamInstance.addItemListener(new java.awt.event.ItemListener() {
      @Override
      public void itemStateChanged(ItemEvent e) {
        radioButtonSelFilterBeamInstance_itemStateChanged(e);
      }
    });
    // Three columns with rows 0 put the three filter buttons side by side in one row.
    gridLayout1.setColumns(3);
    gridLayout1.setRows(0);
    jPanel1.setLayout(gridLayout1);
    comboBoxFilter.addItemListener(new java.awt.event.ItemListener() {
      @Override
      public void itemStateChanged(ItemEvent e) {
        comboBoxFilter_itemStateChanged(e);
      }
    });
    panelSelectionFilter.setBorder(titledBorder7);
    panelSelectionFilter.setLayout(borderLayout2);
    // Set before the listener below is added, so no filter rebuild runs during construction;
    // initRadioButtons fills the combo later.
    radioButtonSelFilterCycle.setSelected(true);
    radioButtonSelFilterCycle.setText("Cycle");
    radioButtonSelFilterCycle.addItemListener(new java.awt.event.ItemListener() {
      @Override
      public void itemStateChanged(ItemEvent e) {
        radioButtonSelFilterCycle_itemStateChanged(e);
      }
    });
    labelNormal.setText("Normal");
    // Opaque is required for a JLabel to paint its background, which is the only thing a swatch
    // shows.
    normalColor.setOpaque(true);
    normalColor.setBorder(BorderFactory.createLineBorder(Color.black));
    spareColor.setPreferredSize(new Dimension(20, 20));
    spareColor.addMouseListener(new java.awt.event.MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        spareColor_mouseClicked(e);
      }
    });
    normalColor.setPreferredSize(new Dimension(20, 20));
    normalColor.addMouseListener(new java.awt.event.MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        normalColor_mouseClicked(e);
      }
    });
    // Red is a placeholder that initColors overwrites with the real colours.
    spareColor.setBackground(Color.red);
    normalColor.setBackground(Color.red);
    spareColor.setBorder(BorderFactory.createLineBorder(Color.black));
    spareColor.setOpaque(true);
    labelSpare.setText("Spare");
    labelSpare.setOpaque(true);
    panelColor.setLayout(new GridBagLayout());
    panelColor.setBorder(titledBorder8);
    fgSelectedColor.setBackground(Color.red);
    fgSelectedColor.setBorder(BorderFactory.createLineBorder(Color.black));
    fgSelectedColor.setOpaque(true);
    fgSelectedColor.setPreferredSize(new Dimension(20, 20));
    fgSelectedColor.addMouseListener(new java.awt.event.MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        fgSelectedColor_mouseClicked(e);
      }
    });
    bgSelectedColor.setBackground(Color.red);
    bgSelectedColor.setBorder(BorderFactory.createLineBorder(Color.black));
    bgSelectedColor.setOpaque(true);
    bgSelectedColor.setPreferredSize(new Dimension(20, 20));
    bgSelectedColor.addMouseListener(new java.awt.event.MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        bgSelectedColor_mouseClicked(e);
      }
    });
    labelBgSelected.setText("Bg.Selected");
    labelFgSelected.setText("Fg. Selected");
    fgSelectableColor.addMouseListener(new java.awt.event.MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        fgSelectableColor_mouseClicked(e);
      }
    });
    bgSelectableColor.addMouseListener(new java.awt.event.MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        bgSelectableColor_mouseClicked(e);
      }
    });
    panelColor.add(normalColor, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
        GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
    panelColor.add(spareColor, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
        GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
    panelColor.add(labelNormal, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
    panelColor.add(labelSpare, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
    // The ipadx of 60 widens the Colors panel by 60 pixels beyond its preferred width.
    jPanel2.add(panelColor, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 60, 0));
    labelBgSelctable.setOpaque(true);
    labelBgSelctable.setText("Bg. Selectable");
    panelSelColor.setBorder(titledBorder9);
    panelSelColor.setLayout(new GridBagLayout());
    bgSelectableColor.setPreferredSize(new Dimension(20, 20));
    bgSelectableColor.setBackground(Color.red);
    bgSelectableColor.setBorder(BorderFactory.createLineBorder(Color.black));
    bgSelectableColor.setOpaque(true);
    fgSelectableColor.setOpaque(true);
    fgSelectableColor.setBorder(BorderFactory.createLineBorder(Color.black));
    fgSelectableColor.setPreferredSize(new Dimension(20, 20));
    fgSelectableColor.setBackground(Color.red);
    labelFgSelectable.setText("Fg. Selectable");
    panelSelColor.add(fgSelectableColor, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
        GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
    panelSelColor.add(bgSelectableColor, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
        GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
    panelSelColor.add(labelFgSelectable, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
    panelSelColor.add(labelBgSelctable, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
    panelSelColor.add(fgSelectedColor, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
        GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
    panelSelColor.add(bgSelectedColor, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
        GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
    panelSelColor.add(labelFgSelected, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
    panelSelColor.add(labelBgSelected, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
    contentPane.add(jScrollPane1, BorderLayout.CENTER);
    jScrollPane1.getViewport().add(displayBcd, null);
    contentPane.add(panel_result, BorderLayout.SOUTH);
    // Row and column weights of 0.1 and 0.9 give column 1, the combos, most of the extra width and
    // keep the labels in column 0 narrow.
    borderLayout4.rowWeights = new double[] {0.1, 0.9};
    borderLayout4.rowHeights = new int[] {7, 7};
    borderLayout4.columnWeights = new double[] {0.1, 0.9};
    borderLayout4.columnWidths = new int[] {7, 7};
    panel_result.add(comboBoxResult, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
        GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    jLabel1 = new JLabel();
    panel_result.add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
        GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    jLabel1.setText("Selection");
    jLabel2 = new JLabel();
    panel_result.add(jLabel2, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
        GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    jLabel2.setText("Click Instances");
    // Gives the Click Instances combo an explicit empty model, which selectionChanged clears and
    // refills on each event.
    ComboBoxModel jComboBoxClickedModel = new DefaultComboBoxModel<>();
    JComboBoxClicked = new JComboBox<>();
    panel_result.add(JComboBoxClicked, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
        GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    JComboBoxClicked.setModel(jComboBoxClickedModel);
    panel_Settings.add(panelMachines, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
        GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    panel_Settings.add(jPanel2, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
        GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    panelSelectionType.add(radioButtonSelTypeCycle, null);
    panelSelectionType.add(radioButtonSelTypeBeam, null);
    jPanel2.add(jPanelGap, new GridBagConstraints(3, 0, 1, 2, 1.0, 1.0, GridBagConstraints.WEST,
        GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    jPanel2.add(panelSelColor, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    jPanel2.add(panelSelectionFilter, new GridBagConstraints(0, 0, 1, 2, 0.0, 0.0, GridBagConstraints.NORTHWEST,
        GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    panelSelectionFilter.add(comboBoxFilter, BorderLayout.SOUTH);
    panelSelectionFilter.add(jPanel1, BorderLayout.CENTER);
    jPanel1.add(radioButtonSelFilterCycle, null);
    jPanel1.add(radioButtonSelFilterBeam, null);
    jPanel1.add(radioButtonSelFilterBeamInstance, null);
    jPanel2.add(pabelSelectionMode, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    jPanel2.add(panelSelectionType, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    pabelSelectionMode.add(radioButtonSelModeSingle, null);
    pabelSelectionMode.add(radioButtonSelModeMulti, null);
    contentPane.add(panel_Settings, java.awt.BorderLayout.NORTH);

    // The LIC network supplies the machine list. A checkbox is made only for operational machines,
    // at the same index as the machine, so the arrays stay parallel and the other slots stay null.
    // Each checkbox starts selected, so every operational machine is shown at first.
    TgmNetwork net = Tgm.getTgm().getNetwork("LIC");
    machines = net.getMachines();
    mchCheckBox = new JCheckBox[machines.length];
    for (int i = 0; i < machines.length; i++) {
      if (machines[i].isOperational()) {
        mchCheckBox[i] = new JCheckBox(machines[i].getName());
        mchCheckBox[i].setSelected(true);
        mchCheckBox[i].addItemListener(new java.awt.event.ItemListener() {
          @Override
          public void itemStateChanged(ItemEvent e) {
            machine_itemStateChanged(e);
          }
        });
        panelMachines.add(mchCheckBox[i], null);
      }
    }

    // The groups are formed last, after the initial selections, so each group starts with exactly
    // the one button selected above.
    buttonGroupSelectionType.add(radioButtonSelTypeCycle);
    buttonGroupSelectionType.add(radioButtonSelTypeBeam);
    buttonGroupSelectionMode.add(radioButtonSelModeMulti);
    buttonGroupSelectionMode.add(radioButtonSelModeSingle);
    buttonGroupSelFilter.add(radioButtonSelFilterCycle);
    buttonGroupSelFilter.add(radioButtonSelFilterBeam);
    buttonGroupSelFilter.add(radioButtonSelFilterBeamInstance);
  }

  /**
   * Filled in jbInit from the LIC network; read by MyDisplayBcdModel to find a machine's checkbox
   * by index.
   */
  private TgmMachine[] machines;

  /**
   * Any checkbox change tells the view that the machine list changed so it can ask
   * isMachineDisplayed again; the event itself is not read.
   */
  void machine_itemStateChanged(ItemEvent e) {
    dataModel.fireMachineListChanged();
  }

  /**
   * Both mode handlers ignore the deselect event, so each change sets the mode once.
   */
  void radioButtonSelModeSingle_itemStateChanged(ItemEvent e) {
    JRadioButton rb = (JRadioButton) e.getSource();
    if (rb.isSelected()) {
      selModel.setSelectionMode(TgmDisplayBcdSelectionModel.SEL_MODE_SINGLE);
    }
  }

  void radioButtonSelModeMulti_itemStateChanged(ItemEvent e) {
    JRadioButton rb = (JRadioButton) e.getSource();
    if (rb.isSelected()) {
      selModel.setSelectionMode(TgmDisplayBcdSelectionModel.SEL_MODE_MULTI);
    }
  }

  /**
   * Only the select events of the filter buttons rebuild the filter.
   */
  void radioButtonSelFilterCycle_itemStateChanged(ItemEvent e) {
    // Reacts only when the button becomes selected; the deselect event of the previously selected
    // filter button is ignored.
    JRadioButton rb = (JRadioButton) e.getSource();
    if (rb.isSelected()) {
      setFilterType(FILTER_CYCLE);
    }
  }

  void radioButtonSelFilterBeam_itemStateChanged(ItemEvent e) {
    JRadioButton rb = (JRadioButton) e.getSource();
    if (rb.isSelected()) {
      setFilterType(FILTER_BEAM);
    }
  }

  void radioButtonSelFilterBeamInstance_itemStateChanged(ItemEvent e) {
    JRadioButton rb = (JRadioButton) e.getSource();
    if (rb.isSelected()) {
      setFilterType(FILTER_BEAM_INSTANCE);
    }
  }

  /**
   * Runs for both the deselect and the select events of a combo change. It clears the selectable
   * set first each time, so running twice gives the same result and an empty combo leaves nothing
   * selectable.
   */
  void comboBoxFilter_itemStateChanged(ItemEvent e) {
    FilterSel filter = (FilterSel) comboBoxFilter.getSelectedItem();
    selModel.clearSelectableItems();
    if (filter == null) {
      return;
    }
    // Matching uses reference equality, which relies on the combo entries and the instances both
    // coming from the same BCD object. After setBcd the combo is rebuilt so this still holds.
    switch (filterType) {
      // Marks every cycle instance of the chosen cycle in every beam instance and its spares. For
      // example, if cycle X appears twice in instance B1 and once in spare S1 of B1, three cycle
      // instances become selectable.
      case FILTER_CYCLE: {
        TgmCycle cycle = (TgmCycle) filter.obj;
        TgmBeamInstance[] bInsts = dataModel.getBcd().getBeamInstances();
        if (bInsts != null) {
          for (int i = 0; i < bInsts.length; i++) {
            TgmCycleInstance[] cInsts = bInsts[i].getCycleInstances();
            for (int k = 0; k < cInsts.length; k++) {
              if (cInsts[k].getCycle() == cycle) {
                selModel.addSelectableCycleInstance(cInsts[k]);
              }
            }
            // Spare processing
            TgmBeamInstance[] sbInsts = bInsts[i].getSpares();
            if (sbInsts != null) {
              for (int j = 0; j < sbInsts.length; j++) {
                cInsts = sbInsts[j].getCycleInstances();
                for (int k = 0; k < cInsts.length; k++) {
                  if (cInsts[k].getCycle() == cycle) {
                    selModel.addSelectableCycleInstance(cInsts[k]);
                  }
                }
              }
            }
          } // loop on beam instances ...
        } // beam instances != null
        break;
      }
      // Marks every beam instance, spares included, whose beam is the chosen beam; a spare is
      // tested on its own beam, not on the beam of its parent.
      case FILTER_BEAM: {
        TgmBeam beam = (TgmBeam) filter.obj;
        TgmBeamInstance[] bInsts = dataModel.getBcd().getBeamInstances();
        if (bInsts != null) {
          for (int i = 0; i < bInsts.length; i++) {
            if (bInsts[i].getBeam() == beam) {
              selModel.addSelectableBeamInstance(bInsts[i]);
            }
            // Spare processing
            TgmBeamInstance[] sbInsts = bInsts[i].getSpares();
            if (sbInsts != null) {
              for (int j = 0; j < sbInsts.length; j++) {
                if (sbInsts[j].getBeam() == beam) {
                  selModel.addSelectableBeamInstance(sbInsts[j]);
                }
              }
            }
          } // loop on beam instances ...
        } // beam instances != null
        break;
      }
      // Only the chosen instance is marked. Its spares are separate combo entries and are not
      // included.
      case FILTER_BEAM_INSTANCE: {
        TgmBeamInstance beamInst = (TgmBeamInstance) filter.obj;
        selModel.addSelectableBeamInstance(beamInst);
        break;
      }
    }
  }

  /**
   * The dialog starts at the swatch's current colour and returns null on cancel, in which case the
   * view keeps its colour. initColors then refreshes every swatch from the stored values.
   */
  void normalColor_mouseClicked(MouseEvent e) {
    JLabel label = (JLabel) e.getSource();
    Color newColor = JColorChooser.showDialog(this, "Choose new color", label.getBackground());
    if (newColor != null) {
      displayBcd.setNormalBackgroundColor(newColor);
    }
    initColors();
  }

  void spareColor_mouseClicked(MouseEvent e) {
    JLabel label = (JLabel) e.getSource();
    Color newColor = JColorChooser.showDialog(this, "Choose new color", label.getBackground());
    if (newColor != null) {
      displayBcd.setSpareBackgroundColor(newColor);
    }
    initColors();
  }

  /**
   * Same flow as the display colours, but the colour goes to the selection model, which owns the
   * selectable and selected colours.
   */
  void fgSelectableColor_mouseClicked(MouseEvent e) {
    JLabel label = (JLabel) e.getSource();
    Color newColor = JColorChooser.showDialog(this, "Choose new color", label.getBackground());
    if (newColor != null) {
      selModel.setForegroundSelectableColor(newColor);
    }
    initColors();
  }

  void bgSelectableColor_mouseClicked(MouseEvent e) {
    JLabel label = (JLabel) e.getSource();
    Color newColor = JColorChooser.showDialog(this, "Choose new color", label.getBackground());
    if (newColor != null) {
      selModel.setBackgroundSelectableColor(newColor);
    }
    initColors();
  }

  void fgSelectedColor_mouseClicked(MouseEvent e) {
    JLabel label = (JLabel) e.getSource();
    Color newColor = JColorChooser.showDialog(this, "Choose new color", label.getBackground());
    if (newColor != null) {
      selModel.setForegroundSelectedColor(newColor);
    }
    initColors();
  }

  void bgSelectedColor_mouseClicked(MouseEvent e) {
    JLabel label = (JLabel) e.getSource();
    Color newColor = JColorChooser.showDialog(this, "Choose new color", label.getBackground());
    if (newColor != null) {
      selModel.setBackgroundSelectedColor(newColor);
    }
    initColors();
  }

  @Override
  public void selectionChanged(TgmDisplayBcdSelectionModelEvent e) {
    comboBoxResult.removeAllItems();
    JComboBoxClicked.removeAllItems();
    // Cycle selection lists cycle instances with their offset, and beam selection lists beam
    // instances with their id. Any other type leaves the Selection list empty.
    switch (selModel.getSelectionType()) {
      case TgmDisplayBcdSelectionModel.SEL_TYPE_CYCLE: {
        TgmCycleInstance[] cInst = selModel.getSelectedCycleInstances();
        if (cInst != null) {
          for (int i = 0; i < cInst.length; i++) {
            comboBoxResult.addItem(cInst[i].getCycle().getName() + " // Off= " + cInst[i].getOffset());
          }
        }
        break;
      }
      case TgmDisplayBcdSelectionModel.SEL_TYPE_BEAM: {
        TgmBeamInstance[] bInst = selModel.getSelectedBeamInstances();
        if (bInst != null) {
          for (int i = 0; i < bInst.length; i++) {
            comboBoxResult.addItem(bInst[i].getBeam().getName() + " // Id= " + bInst[i].getBeamInstanceId());
          }
        }
        break;
      }
    }
    // Clicked cycle instances are listed for every selection type, including beam selection, and a
    // null array leaves the list empty.
    TgmCycleInstance[] cInst = selModel.getClickedCycleInstances();
    if (cInst != null) {
      for (int i = 0; i < cInst.length; i++) {
        JComboBoxClicked.addItem(cInst[i].getCycle().getName() + " // Off= " + cInst[i].getOffset());
      }
    }
  }

  @Override
  public void parametersChanged(TgmDisplayBcdSelectionModelEvent e) {
  }

  //
  // Provides filtered machines
  //
  class MyDisplayBcdModel extends DefaultTgmDisplayBcdModel {

    /**
     * Looks the machine up by identity in the LIC machine list. A machine found there is shown
     * when it has no checkbox or its checkbox is ticked; a machine not in that list is always
     * shown. For example, a non-operational LIC machine has a null checkbox and stays visible.
     */
    @Override
    public boolean isMachineDisplayed(TgmMachine eMachine) {
      for (int i = 0; i < machines.length; i++) {
        if (eMachine == machines[i]) {
          return mchCheckBox[i] == null || mchCheckBox[i].isSelected();
        }
      }
      return true;
    }

  }

  //
  // Filter selection
  //
  class FilterSel {
    /**
     * Holds a TgmCycle, TgmBeam or TgmBeamInstance, the only types setFilterType passes in; the
     * outer class reads it directly and casts it according to filterType.
     */
    private Object obj;

    FilterSel(Object x) {
      obj = x;
    }

    /**
     * Provides the text the filter combo shows. A beam instance shows its beam name, a space and
     * its instance id, so spares of one beam are told apart only by id.
     */
    public String toString() {
      if (obj instanceof TgmCycle) {
        return ((TgmCycle) obj).getName();
      } else if (obj instanceof TgmBeam) {
        return ((TgmBeam) obj).getName();
      } else if (obj instanceof TgmBeamInstance) {
        return ((TgmBeamInstance) obj).getBeam().getName() + " " + ((TgmBeamInstance) obj).getBeamInstanceId();
      } else {
        return "????";
      }
    }
  }

}
