package cern.accsoft.cals.extr.domain.core.theme;

import java.io.Serializable;
import java.util.Collection;

/**
 * <p>Interface , which needs to be impelemented for a collection of 
 * ChartTheme objects used in the application.</p>
 * 
 */

public interface ChartThemeSet  extends Collection<ChartTheme>,Serializable {

	public String toString();
	
	/**
	 * Matching is by theme name; when several themes share a name or an id, the methods below act
	 * on the first match.
	 */
	public boolean containsTheme(String themeName);
	/**
	 * Both index lookups return -1 when nothing matches.
	 */
	public int getThemeIndexByThemeName(String themeName);
	public int getThemeIndexByThemeId(int themeId);
	public ChartTheme get(int index);
	public ChartTheme getByThemeName(String themeName);
	public ChartTheme getByThemeId(int themeId);
}
