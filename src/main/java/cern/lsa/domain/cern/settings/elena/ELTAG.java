package cern.lsa.domain.cern.settings.elena;

/**
 * Enumeration of the various possible ELTAG values supported by the ELENA cycle
 */
public enum ELTAG {
    FT1,
    FT2,
    FT3,
    FT4,
    FTSP1,
    FTSP2,
    FTSP3,

    FT2A,
    FT2B,
    FT3A,
    FT3B,
    FT3C,
    FT3D,
    FT4A,
    FT4B,
    FT4C,

    RMP
}
