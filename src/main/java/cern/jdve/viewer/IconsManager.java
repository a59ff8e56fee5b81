/*
 * Loads each icon image once, when the class is first used, and hands them out as shared constants
 * or through two lookup tables: one keyed by action id, one keyed by an integer view type code.
 * Static fields and blocks run top to bottom, so the icon constants are loaded before either map
 * is built and filled.
 */
package cern.jdve.viewer;

import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * The <code>IconsManager</code> class holds the icons used by the DataViewer.
 * The icons can be accessed by the name of the action or the type of the view
 * for which they should be used.
 */
final class IconsManager {

  /**
   * The name is resolved relative to this class's package, so images come from an icons folder
   * next to it on the class path; getResource gives null when the file is absent.
   */
  private static Icon loadIcon(String iconName) {
    return new ImageIcon(IconsManager.class.getResource("icons/" + iconName));
  }

  /** The main bar icons. */
  public static final Icon LAYOUT_HORIZONTALLY = loadIcon("tilev.png");

  public static final Icon LAYOUT_VERTICALLY = loadIcon("tileh.png");

  public static final Icon LAYOUT_GRID = loadIcon("tileg.png");

  public static final Icon DISPLAY_ALL = loadIcon("showall.png");

  public static final Icon DISPLAY_SELECTED = loadIcon("showselected.png");

  /** The views types icons. */
  public static final Icon VIEW_DEFAULT = loadIcon("defaultView.png");

  public static final Icon VIEW_TABLE = loadIcon("table.png");

  public static final Icon VIEW_CONTOUR = loadIcon("contour.png");

  public static final Icon VIEW_BAR = loadIcon("bars.png");

  public static final Icon VIEW_BOOLEAN = loadIcon("boolean.png");

  public static final Icon VIEW_POLYLINE = loadIcon("polyline.png");

  public static final Icon VIEW_POLYLINE_WITH_MARKERS = loadIcon("polyline_with_markers.png");

  public static final Icon VIEW_SCATTER = loadIcon("scatter.png");

  public static final Icon VIEW_IMPULSES = loadIcon("impulses.png");

  public static final Icon VIEW_STAIRS = loadIcon("stairs.png");

  public static final Icon VIEW_AREA = loadIcon("area.png");

  /** The misc icon used by some of the actions. */
  public static final Icon LEGEND_SHOW = loadIcon("legend.gif");

  public static final Icon SCALE_TIME = loadIcon("dategraph.png");

  public static final Icon EXPLORER_ROOT_NODE = loadIcon("explorerRoot.png");

  public static final Icon EXPLORER = loadIcon("explorer.png");

  public static final Icon MAXIMIZE = loadIcon("maximize.png");

  public static final Icon ICONIFY = loadIcon("iconify.png");

  public static final Icon DVVIEW = loadIcon("viewi.png");

  public static final Icon DATA_SET = loadIcon("dataset.png");

  /** The IO icons */
  public static final Icon IO_EXPORT = loadIcon("export.gif");

  public static final Icon IO_PRINT = loadIcon("print.png");

  /**
   * Ids that were never put in the action map return null rather than a fallback icon.
   */
  public static Icon getIconForAction(String actionId) {
    return ACTIONS_ICONS.get(actionId);
  }

  /**
   * The int is boxed to an Integer key; a code with no entry, such as 7 or any negative value,
   * returns null.
   */
  public static Icon getIconForView(int viewType) {
    return VIEWS_ICONS.get(viewType);
  }

  /**
   * Must stay below the icon constants. Moving this map and its block above them would make every
   * put store a null icon, because the fields would not be initialised yet.
   */
  private static Map<String, Icon> ACTIONS_ICONS = new HashMap<String, Icon>();

  static {
    ACTIONS_ICONS.put("layout-horizontally", LAYOUT_HORIZONTALLY);
    ACTIONS_ICONS.put("layout-vertically", LAYOUT_VERTICALLY);
    ACTIONS_ICONS.put("layout-grid", LAYOUT_GRID);
    ACTIONS_ICONS.put("display-all", DISPLAY_ALL);
    ACTIONS_ICONS.put("display-selected", DISPLAY_SELECTED);
    ACTIONS_ICONS.put("view-area", VIEW_AREA);
    ACTIONS_ICONS.put("view-bar", VIEW_BAR);
    ACTIONS_ICONS.put("view-boolean", VIEW_BOOLEAN);
    ACTIONS_ICONS.put("view-contour", VIEW_CONTOUR);
    ACTIONS_ICONS.put("view-default", VIEW_DEFAULT);
    ACTIONS_ICONS.put("view-impulses", VIEW_IMPULSES);
    ACTIONS_ICONS.put("view-polyline", VIEW_POLYLINE);
    ACTIONS_ICONS.put("view-polyline_with_markers", VIEW_POLYLINE_WITH_MARKERS);
    ACTIONS_ICONS.put("view-scatter", VIEW_SCATTER);
    ACTIONS_ICONS.put("view-stairs", VIEW_STAIRS);
    ACTIONS_ICONS.put("view-table", VIEW_TABLE);
    ACTIONS_ICONS.put("legend-show", LEGEND_SHOW);
    // Show and hide actions share one image here, and the scale and explorer pairs below do the
    // same, so only the action tells them apart.
    ACTIONS_ICONS.put("legend-hide", LEGEND_SHOW);
    ACTIONS_ICONS.put("scale-time", SCALE_TIME);
    ACTIONS_ICONS.put("scale-normal", SCALE_TIME);
    ACTIONS_ICONS.put("explorer-show", EXPLORER);
    ACTIONS_ICONS.put("explorer-hide", EXPLORER);
    ACTIONS_ICONS.put("io-export", IO_EXPORT);
    ACTIONS_ICONS.put("io-print", IO_PRINT);
  }

  private static Map<Integer, Icon> VIEWS_ICONS;

  // Keys are the view type codes.
  static {
    // Eleven view icons are defined, but only ten codes are mapped; VIEW_DEFAULT has no code and
    // is never returned by getIconForView.
    VIEWS_ICONS = new HashMap<Integer, Icon>();
    VIEWS_ICONS.put(6, VIEW_AREA);
    VIEWS_ICONS.put(4, VIEW_BAR);
    VIEWS_ICONS.put(10, VIEW_BOOLEAN);
    VIEWS_ICONS.put(9, VIEW_CONTOUR);
    VIEWS_ICONS.put(5, VIEW_IMPULSES);
    VIEWS_ICONS.put(1, VIEW_POLYLINE);
    VIEWS_ICONS.put(2, VIEW_POLYLINE_WITH_MARKERS);
    VIEWS_ICONS.put(3, VIEW_SCATTER);
    VIEWS_ICONS.put(8, VIEW_STAIRS);
    VIEWS_ICONS.put(0, VIEW_TABLE);
  }
}
