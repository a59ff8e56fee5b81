package cern.accsoft.commons.value.expression;

/**
 *  Class ExpressionSyntaxException represents an exception in parsing an mathematical expression.
 *
 */
public class ExpressionSyntaxException extends Exception {

    /**
     * Fixed serialization id; changing it makes instances serialized before the change fail to
     * deserialize.
     */
    private static final long serialVersionUID = 3257850969718272568L;

    /**
     * Message constructor
     * 
     * @param s message
     */
    public ExpressionSyntaxException(String s) {
        super(s);
    }

    /**
     * Message and exception constructor
     * 
     * @param msg exception message
     * @param t exception
     */
    public ExpressionSyntaxException(String msg, Throwable t) {
        super(msg, t);
    }

    /**
     * Exception constructor
     * 
     * @param t exception
     */
    public ExpressionSyntaxException(Throwable t) {
        super(t);
    }
}
