package cern.japc;

/**
 * The control status part of a {@link SimpleValueStatus}.
 */
public enum SimpleValueControlStatus {
}
