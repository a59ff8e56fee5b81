/*
 * Lists parsing modes; NO_HEADER_CHECK is the single constant, and TFSFile.from passes it.
 */
package tfs.parsing;

public enum ParsingMode {
    NO_HEADER_CHECK
}
