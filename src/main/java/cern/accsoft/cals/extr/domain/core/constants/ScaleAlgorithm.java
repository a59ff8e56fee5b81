package cern.accsoft.cals.extr.domain.core.constants;

import java.io.Serializable;

/*
 * Enum for the options for the algorithm used to scale the data.
 */
public enum ScaleAlgorithm implements Serializable{

    AVG,

	MIN,

    MAX,

    REPEAT,

    INTERPOLATE,

    SUM,

    COUNT;


    /**
     * Gives "AVG,MIN,MAX,REPEAT,INTERPOLATE,SUM,COUNT" in declaration order; the trailing comma is
     * cut off.
     */
    public static String getValues() {
        StringBuffer s = new StringBuffer();

        for (ScaleAlgorithm sa : ScaleAlgorithm.values()) {
            s.append(sa.name() + ",");
        }

        return s.substring(0, s.length() - 1);
    }


}
