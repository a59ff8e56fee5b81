/*
 * Holds one snapshot of a viewer: a name, the local search, grep and find patterns, the loaded
 * lines, the lines matching the local search, the selected line and the browsing state. All fields
 * are final and set once by the constructor. Each getter returns its field as stored, so the two
 * maps are shared with whoever passed them in.
 */
package cern.accsoft.commons.core.file.viewer.gui.browser;

import java.util.SortedMap;

/**
 * <p>Memento for a viewer's status.</p>
 *
 */
class FileViewerMemento {

    private final String localSearchPattern;
    private final String grepPattern;
    private final String findPattern;
    private final SortedMap<Long, String> lines;
    private final SortedMap<Long, String> localSearchMatchingLines;
	private final Long selectedLineNr;
	private final FileViewerState browsingState;
	private final String name;

	FileViewerState getBrowsingState() {
		return browsingState;
	}

    /**
     * Stores each argument as given, with no checks; any of them may be null.
     */
    FileViewerMemento(String name,
            String localSearchPattern, 
            String grepPattern,
            String findPattern,
            SortedMap<Long, String> lines, 
            SortedMap<Long, String> localSearchMatchingLines,
            Long selectedLineNr, FileViewerState browsingState) {
    	
    	this.name = name;
        this.localSearchPattern = localSearchPattern;
        this.grepPattern = grepPattern;
        this.findPattern = findPattern;
        this.lines = lines;
        this.localSearchMatchingLines = localSearchMatchingLines;
		this.selectedLineNr = selectedLineNr;
		this.browsingState = browsingState;
    }
    
    
    
    String getName() {
		return name;
	}



	String getLocalSearchPattern() {
        return localSearchPattern;
    }

    String getGrepPattern() {
        return grepPattern;
    }

    String getFindPattern() {
        return findPattern;
    }

    SortedMap<Long, String> getLines() {
        return lines;
    }

    SortedMap<Long, String> getLocalSearchMatchingLines() {
        return localSearchMatchingLines;
    }



	Long getSelectedLineNr() {
		return selectedLineNr;
	}
}
