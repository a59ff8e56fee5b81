/*
 * Declares a public class with no fields or methods, only the default constructor.
 */
package tfs.IO;

public class TfsFileWritter {

}
