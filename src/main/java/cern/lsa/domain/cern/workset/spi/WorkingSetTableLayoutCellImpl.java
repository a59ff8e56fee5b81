/*
 * Describes one cell of a working set table layout by parameter type name and display pattern. The
 * public constructor rejects the case where both are null. That leaves the both-null state to the
 * shared EMPTY_CELL from the private constructor, and it is the state isEmpty reports.
 */
package cern.lsa.domain.cern.workset.spi;

import cern.lsa.domain.cern.workset.WorkingSetTableLayoutCell;

import java.io.Serializable;

public class WorkingSetTableLayoutCellImpl implements WorkingSetTableLayoutCell, Serializable{
	private static final long serialVersionUID = 1148013555059723847L;

	public static final WorkingSetTableLayoutCellImpl EMPTY_CELL = new WorkingSetTableLayoutCellImpl();

	private static final String MISSING_CONFIG_DISPLAY_PATTERN = "$DEVICE_NAME No layout defined.";
	/**
	 * Carries only a display pattern and no parameter type name, so it passes the constructor's
	 * either-not-null check.
	 */
	public static final WorkingSetTableLayoutCell LAYOUT_CELL_WITHOUT_CONFIGURATION = new WorkingSetTableLayoutCellImpl(null,
					MISSING_CONFIG_DISPLAY_PATTERN);

	private final String parameterTypeName;

	private final String displayPattern;

  /**
   * @param parameterTypeName name of the parameter
   * @param displayPattern pattern as configured in working set
   */
	public WorkingSetTableLayoutCellImpl(final String parameterTypeName, final String displayPattern) {
	  if ((parameterTypeName == null) && (displayPattern == null)) {
	    throw new IllegalArgumentException("Either parameterTypeName or displayPattern has to be not null.");
	  }
		this.parameterTypeName = parameterTypeName;
		this.displayPattern = displayPattern;
	}

	private WorkingSetTableLayoutCellImpl() {
    this.parameterTypeName = null;
    this.displayPattern = null;
  }

  @Override
  public String getParameterTypeName() {
    return this.parameterTypeName;
  }

  @Override
  public String getDisplayPattern() {
    return this.displayPattern;
  }

  @Override
  public String toString() {
    // Prefers the parameter type name; when it is null this returns the display pattern, which for
    // EMPTY_CELL is null.
    if (parameterTypeName == null) {
      return displayPattern;
    }
    return this.parameterTypeName;
  }

  @Override
  public boolean isEmpty() {
    return parameterTypeName == null && displayPattern == null;
  }
}
