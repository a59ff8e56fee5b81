/*
 * Stores ChartTheme objects in an ArrayList and adds linear lookups by theme name or theme id.
 * Each lookup scans in insertion order and stops at the first match, so with duplicate names or
 * ids the earliest one wins. A miss returns -1 for the index methods or null for the get methods.
 */
package cern.accsoft.cals.extr.domain.core.theme.spi;

import cern.accsoft.cals.extr.domain.core.theme.ChartTheme;
import cern.accsoft.cals.extr.domain.core.theme.ChartThemeSet;

import java.util.ArrayList;

/**
 * <p>Implementation of the ChartThemeSet interface.
 * Collection of ChartTheme objects used in the application.</p>
 * 
 */
public class ChartThemeSetImpl extends ArrayList<ChartTheme> implements ChartThemeSet {
    
	
	
	private static final long serialVersionUID = -8576006414339421103L;

	@Override
	public String toString(){
        // Each theme is preceded by the platform line separator, so the result starts with a
        // separator; an empty set yields "".
        String stringList = new String();
        for(int i=0;i<size();i++){
            stringList=stringList + System.getProperty("line.separator") +this.get(i).toString();
        }
        return stringList;
    }

	@Override
	public boolean containsTheme(String themeName) {
		for (ChartTheme t : this) {
			// A stored theme whose name is null makes this throw NullPointerException when
			// reached; a null themeName never matches.
			if (t.getName().equals(themeName)) {
				return true;
			}
		}
		return false;
	}
	
	@Override
	public int getThemeIndexByThemeName(String themeName) {
		// Starting at -1 and incrementing before the test makes the first element report index 0.
		int i=-1;
		for (ChartTheme t : this) {
			i++;
			if (t.getName().equals(themeName)) {
				return i;
			}
		}
		return -1;
	}
	
	@Override
	public ChartTheme getByThemeName(String themeName) {

		for (ChartTheme t : this) {
			if (t.getName().equals(themeName)) {
				return t;
			}
		}
		return null;
	}	
	
	@Override
	public ChartTheme getByThemeId(int themeId) {

		for (ChartTheme t : this) {
			if (t.getThemeId() == themeId) {
				return t;
			}
		}
		return null;
	}
	
	@Override
	public int getThemeIndexByThemeId(int themeId) {
		// Same counting scheme as the name lookup: for ids [7, 9], looking up 9 returns 1.
		int i=-1;
		for (ChartTheme t : this) {
			i++;
			if (t.getThemeId() == themeId) {
				return i;
			}
		}
		return -1;
	}

}
