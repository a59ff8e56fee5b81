/*
 * Enumerates three type tags, LE, S and D, with no fields or methods.
 */
package tfs.parsing;

public enum TfsType {
    LE, S, D
}
