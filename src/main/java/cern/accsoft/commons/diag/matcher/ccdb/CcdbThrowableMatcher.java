/*
 * Configures a string matcher for configuration-database errors: the constructor sets the problem
 * domain, support hint text, hint and contact links and the class name pattern.
 */
package cern.accsoft.commons.diag.matcher.ccdb;

import cern.accsoft.commons.diag.matcher.StringThrowableMatcher;

public class CcdbThrowableMatcher extends StringThrowableMatcher {
    public static final String CCDB_PROBLEM_DOMAIN = "CCDB";

    public CcdbThrowableMatcher() {
        super(CCDB_PROBLEM_DOMAIN);
        setProblemDomain(CCDB_PROBLEM_DOMAIN);
        setHintString("Please contact BE-CO-DA database support.");
        setHintUrl("https://wiki.example/display/InCA/Database+errors");
        setContactUrl("https://db.example/pls/htmldb_edmsdb/f?p=145:61");
        setThrowableClassNamePattern("cern.configdb.");
    }

}
