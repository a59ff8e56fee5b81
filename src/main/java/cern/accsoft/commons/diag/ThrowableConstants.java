/*
 * String fragments used when rendering matcher hierarchies as indented, bracketed text.
 */
package cern.accsoft.commons.diag;

/**
 * Useful {@link String}s.
 */
public interface ThrowableConstants {

    String INDENTATION = "...";
    String BR = "\n";
    String END = "]";
    String START_NAME = "Name=[";
    String START_CHILDREN = " Children=[";
}
