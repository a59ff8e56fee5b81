package cern.lsa.domain.cern.settings.ad;

/**
 * Where a flat AD segment pauses, or NONE for no pause.
 */
public enum PauseLocation {

    NONE,

    BEFORE_START,

    BEFORE_END,

    AFTER_END
}
