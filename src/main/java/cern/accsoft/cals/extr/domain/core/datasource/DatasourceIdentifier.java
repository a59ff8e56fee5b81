package cern.accsoft.cals.extr.domain.core.datasource;

/**
 * The logging databases a variable can be stored in: the measurement database and the long-term
 * logging database.
 */
public enum DatasourceIdentifier {
    MEASDB,
    LHCLOG;
}
