/*
 * Holds one cell of a working set table instance: the display pattern, the parameter and the
 * device it belongs to. The public constructor demands a device, so the private constructor behind
 * the shared EMPTY_CELL is the only constructor that leaves all three fields null, which is the
 * state isEmpty tests.
 */
package cern.lsa.domain.cern.workset.spi;

import cern.accsoft.commons.util.Assert;
import cern.lsa.domain.cern.workset.WorkingSetTableInstanceCell;
import cern.lsa.domain.devices.Device;
import cern.lsa.domain.settings.Parameter;

import java.io.Serializable;

public class WorkingSetTableInstanceCellImpl implements WorkingSetTableInstanceCell, Serializable {
  private static final long serialVersionUID = -7141877784220164881L;  

  /**
   * Package-private shared placeholder that WorkingSetTableInstanceImpl.getCell passes to the cell
   * lookup helper.
   */
  static final WorkingSetTableInstanceCell EMPTY_CELL = new WorkingSetTableInstanceCellImpl();

  private final String displayPattern;
  private final Parameter parameter;
  private final Device device;

  /**
   * Construct WorkingSetTableInstanceCell.
   * @param displayPattern original display pattern from WorkingSet layout table
   * @param parameter that should be displayed on the cell
   * @param device that is related to the displayed parameter
   */
  public WorkingSetTableInstanceCellImpl(final String displayPattern, final Parameter parameter, final Device device) {
    Assert.argNotNull(device, "device");
    this.displayPattern = displayPattern;
    this.parameter = parameter;
    this.device = device;
  }
  
  private WorkingSetTableInstanceCellImpl() {
    this.displayPattern = null;
    this.parameter = null;
    this.device = null;
  }
  

  @Override
  public String getDisplayPattern() {
    return this.displayPattern;
  }

  @Override
  public Parameter getParameter() {
    return this.parameter;
  }

  @Override
  public Device getDevice() {
    return this.device;
  }

  @Override
  public String toString() {
    // A cell with parameter P, device D and pattern p renders as "[P dev=D p]", while EMPTY_CELL
    // renders as "[ dev=??? null]" because StringBuilder appends a null pattern as the text null.
    String paramName = this.parameter != null ? this.parameter.getName() : "";
    return new StringBuilder().append('[').append(paramName).append(" dev=")
        .append(this.device != null ? this.device.getName() : "???").append(' ').append(this.displayPattern)
        .append(']').toString();
  }

  @Override
  public boolean isEmpty() {
    return displayPattern == null && parameter == null && device == null;
  }
}
