package cern.accsoft.commons.core.file.viewer.gui.browser;

/**
 * <p>All possible states in which we can be.</p>
 *
 */
enum FileViewerState {
    NORMAL,
    GREP,
    GREP_DRILL,
    NORMAL_LOCAL_SEARCH,
    GREP_LOCAL_SEARCH, 
    GREP_DRILL_LOCAL_SEARCH
}
