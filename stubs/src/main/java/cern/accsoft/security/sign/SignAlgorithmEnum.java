// A small working replacement for a library the project uses but does not hold (cern.accsoft.security.sign).
package cern.accsoft.security.sign;

/** Signature algorithms, named as java.security.Signature knows them. */
public enum SignAlgorithmEnum {
    SHA1withRSA;
}
