/*
 * Unchecked exception carrying a message, so callers need not declare or catch it.
 */
package tfs.exceptions;

public class InvalidHeaderException extends RuntimeException{

    public InvalidHeaderException(String message){
        super(message);
    }

}
