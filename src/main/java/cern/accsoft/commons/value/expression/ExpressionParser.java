/*
 * Turns an expression string into an Expression tree by recursive descent over StreamTokenizer
 * tokens. parse configures the tokenizer and calls parseSum, which calls parseTerm, parseFactor,
 * parsePrimary and parseElement in turn. Precedence therefore rises from + and - through * and /,
 * then ^, then unary minus, to constants, variables, function calls, parenthesised sums and {...}
 * vectors. Every method reads from the one tokenizer field that parse creates and pushes back the
 * first token it does not consume, leaving that token for its caller. The operation factory
 * resolves function names and supplies the core operations, and any IOException raised inside is
 * rewrapped by parse as ExpressionSyntaxException.
 */
package cern.accsoft.commons.value.expression;

import cern.accsoft.commons.value.operation.BinaryOperation;
import cern.accsoft.commons.value.operation.MultiOperation;
import cern.accsoft.commons.value.operation.UnaryOperation;
import cern.accsoft.commons.value.operation.factory.DefaultOperationFactory;
import cern.accsoft.commons.value.operation.factory.OperationFactory;

import java.io.IOException;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Mathematical expression parser using recursive descent grammar.
 *
 */
public class ExpressionParser {

    public static final char ADDITION_OPERATOR = '+';
    public static final char SUBTRACTION_OPERATOR = '-';
    public static final char MULTIPLICATION_OPERATOR = '*';
    public static final char DIVISION_OPERATOR = '/';
    public static final char EXPONENTIATION_OPERATOR = '^';
    /**
     * Same character as SUBTRACTION_OPERATOR: parsePrimary reads it as negation where an operand
     * is expected, and parseSum reads it as subtraction after a term.
     */
    public static final char UNARY_NEGATION_OPERATOR = '-';
    private static final char OPENING_BRACKET = '(';
    private static final char CLOSING_BRACKET = ')';
    private static final char COMMA = ',';
    private static final char OPENING_SQUARE_BRACKET = '[';
    private static final char CLOSING_SQUARE_BRACKET = ']';
    private static final char OPENING_CURVED_BRACKET = '{';
    private static final char CLOSING_CURVED_BRACKET = '}';
    /**
     * Matched ignoring case in parseVariable, so TRUE or False also become boolean constants.
     */
    private static final String TRUE = "true";
    private static final String FALSE = "false";

    /**
     * Replaced on each parse call and shared by every private parse method, which all advance and
     * push back this same stream.
     */
    private StreamTokenizer tokenizer;
    private final String expression;
    /**
     * Resolves function names and supplies the addition, subtraction, multiplication, division,
     * exponentiation, unary minus and indexing operations used to build nodes.
     */
    private final OperationFactory operationFactory;

    /**
     * Initialises an expression parser with a mathematical expression with the default factory. Besides letters, '_'
     * and '#' are accepted in variable names.
     * 
     * @param expression the mathematical expression in String form composed of constants and variables linked by unary
     *            and binary operators
     */
    public ExpressionParser(String expression) {
        this(expression, new DefaultOperationFactory());
    }

    /**
     * Initialises an expression parser with a mathematical expression with a specific factory. Besides letters, '_'
     * and '#' are accepted in variable names.
     * 
     * @param expression the mathematical expression String composed of constants and variables linked by unary and
     *            binary operators
     * @param factory used to instantiate core operations and functions
     */
    public ExpressionParser(String expression, OperationFactory factory) {
        this.expression = expression;
        operationFactory = factory;
        // The factory is initialised before any lookup, once for each parser built with it.
        operationFactory.init();
    }

    /**
     * Static method to parse a mathematical expression and return the corresponding expression object
     * 
     * @param str the mathematical expression String
     * @return the composite expression built out of the mathematical expression string
     */
    public static Expression parse(final String str) {
        // A syntax error yields null instead of an exception; for example parse("1 +") returns
        // null because the second operand hits end of input.
        try {
            ExpressionParser parser = new ExpressionParser(str);
            return parser.parse();
        } catch (ExpressionSyntaxException e) {
            // do nothing here as we output a null-value below
        }
        return null;
    }

    /**
     * Method to parse the mathematical expression and return the corresponding expression object
     * 
     * @return the composite expression representative of the mathematical expression
     * @throws ExpressionSyntaxException if there is a problem in describing the tokens or parsing the expression
     */
    public Expression parse() throws ExpressionSyntaxException {
        try {
            StringReader reader = new StringReader(expression);
            tokenizer = new StreamTokenizer(reader);
            // Keeps variable names as written; function names are lowercased separately in
            // parseElement before lookup.
            tokenizer.lowerCaseMode(false);
            // By default StreamTokenizer treats '/' as a comment start and '-' as part of a
            // number, so "a-1" would read as a followed by -1. Making both ordinary turns them
            // into operator tokens, and negative literals then go through unary minus.
            tokenizer.ordinaryChar(DIVISION_OPERATOR);
            tokenizer.ordinaryChar(UNARY_NEGATION_OPERATOR);
            // These characters join words, so x_y or #n is read as one name.
            tokenizer.wordChars('_', '_'); // multi word names
            tokenizer.wordChars('#', '#');
            // Starts at the lowest precedence level.
            Expression result = parseSum();

            // Any token left after a full sum is an error, e.g. "a b" or "(a))".
            if (tokenizer.nextToken() != StreamTokenizer.TT_EOF) {
                throw new ExpressionSyntaxException("The expression '" + result + "' is not well formed");
            }

            return result;
        } catch (IOException e) {
            // Every IOException raised by the private methods becomes the checked syntax exception
            // here.
            throw new ExpressionSyntaxException("Error in expression: " + e.toString(), e);
        }
    }

    /**
     * Called after the function name is consumed; accepts exactly name(sum), e.g. f(x+1).
     */
    private Expression parseUnaryFunction(UnaryOperation uOperation) throws IOException {
        tokenizer.nextToken();
        if (tokenizer.ttype != OPENING_BRACKET) {
            tokenizer.pushBack();
            throw new IOException("Missing parenthesis after function." + uOperation.toString());
        }
        Expression e = parseSum();
        tokenizer.nextToken();
        if (tokenizer.ttype != CLOSING_BRACKET) {
            tokenizer.pushBack();
            throw new IOException("Mismatched parenthesis in function " + uOperation.toString());
        }
        return new UnaryOperationExpression(uOperation, e);
    }

    /**
     * Requires exactly two comma-separated sums in brackets: f(a) fails the comma check and f(a,
     * b, c) fails the closing bracket check.
     */
    private Expression parseBinaryFunction(BinaryOperation bOperation) throws IOException {
        tokenizer.nextToken();
        if (tokenizer.ttype != OPENING_BRACKET) {
            tokenizer.pushBack();
            throw new IOException("Missing parenthesis after function." + bOperation.toString());
        }
        Expression e1 = parseSum();
        tokenizer.nextToken();
        if (tokenizer.ttype != COMMA) {
            tokenizer.pushBack();
            throw new IOException("Expected , in this binary function " + bOperation.toString());
        }
        Expression e2 = parseSum();
        tokenizer.nextToken();
        if (tokenizer.ttype != CLOSING_BRACKET) {
            tokenizer.pushBack();
            throw new IOException("Mismatched parenthesis in function " + bOperation.toString());
        }
        return new BinaryOperationFunctionExpression(bOperation, e1, e2);
    }

    /**
     * Accepts one or more comma-separated sums, so g(a, b, c) gives three parameters in order; g()
     * fails because parseSum finds ')' where an operand is expected.
     */
    private Expression parseFunction(MultiOperation operation) throws IOException {
        tokenizer.nextToken();
        if (tokenizer.ttype != OPENING_BRACKET) {
            tokenizer.pushBack();
            throw new IOException("Missing parenthesis after function." + operation.toString());
        }
        List<Expression> params = new ArrayList<Expression>();
        while (true) {

            params.add(parseSum());
            switch (tokenizer.nextToken()) {
            case CLOSING_BRACKET:
                return new FunctionBasedOperationExpression(operation, params);
            case COMMA:
                continue;
            default:
                tokenizer.pushBack();
                throw new IOException("Missing parenthesis after function." + operation.toString());
            }
        }
    }

    /**
     * Called with the word already read, so its sval must be taken before nextToken overwrites it.
     */
    private Expression parseVariable() throws IOException {
        // input is a variable name
        String variableName = tokenizer.sval;
        tokenizer.nextToken();
        if (tokenizer.ttype != OPENING_SQUARE_BRACKET) {
            tokenizer.pushBack();
            // if variable it's a boolean value
            if (variableName.equalsIgnoreCase(TRUE) || variableName.equalsIgnoreCase(FALSE)) {
                return new BooleanConstantExpression(variableName);
            } else {
                return new VariableExpression(variableName);
            }
        } else {
            // Each closing bracket wraps the expression built so far, so a[2][3] becomes
            // Indexed(Indexed(a, 2), 3); the loop ends when the token after ']' is not '['.
            VariableExpression ve = new VariableExpression(variableName);
            IndexedVariableExpression ive = null;
            Integer index = null;
            while (true) {
                switch (tokenizer.nextToken()) {

                case OPENING_SQUARE_BRACKET:
                    break;
                case StreamTokenizer.TT_NUMBER:
                    // Only numeric literals are accepted as indices, and the cast truncates, so
                    // a[1.9] uses index 1; a name such as a[i] reaches the default case and fails.
                    index = (int) tokenizer.nval;
                    break;
                case CLOSING_SQUARE_BRACKET:
                    tokenizer.nextToken();
                    ive = new IndexedVariableExpression(ve, operationFactory.createIndexing(index));
                    ve = ive;
                    if (tokenizer.ttype != OPENING_SQUARE_BRACKET) {
                        tokenizer.pushBack();
                        return ive;
                    }
                    break;
                default:
                    tokenizer.pushBack();
                    throw new IOException("Mismatched square bracket in " + "variable " + variableName);
                }
            }
        }
    }

    /**
     * Dispatches on the next token: a word, a number, '(' or '{'; an operand must start here.
     */
    private Expression parseElement() throws IOException {
        // general element : eg constant, variable, a parenthesized expression
        Expression result = null;
        switch (tokenizer.nextToken()) {
        case StreamTokenizer.TT_WORD:
            String operationName = tokenizer.sval.toLowerCase();
            // Lookup order is unary, binary, multi-argument, then variable, so a name known to the
            // factory is always parsed as a call and must be followed by '('.
            UnaryOperation uOperation = operationFactory.findUnaryOperation(operationName);
            if (uOperation != null) {
                result = parseUnaryFunction(uOperation);
                break;
            }
            BinaryOperation bOperation = operationFactory.findBinaryOperation(operationName);
            if (bOperation != null) {
                result = parseBinaryFunction(bOperation);
                break;
            }
            MultiOperation oper = operationFactory.findFunctionOperation(operationName);
            if (oper != null) {
                result = parseFunction(oper);
                break;
            }
            result = parseVariable();
            break;
        // Numbers arrive unsigned here because '-' is an ordinary character.
        case StreamTokenizer.TT_NUMBER:
            // input is a constant
            result = new ConstantExpression(tokenizer.nval);
            break;
        case OPENING_BRACKET:
            // input is an expression: (sum)
            result = parseSum();
            tokenizer.nextToken();
            if (tokenizer.ttype != CLOSING_BRACKET) {
                tokenizer.pushBack();
                throw new IOException("Mismatched parenthesis after expression " + result.toString());
            }
            break;
        // Inside braces the elements are parsed by parseVector, which pushes the closing brace
        // back for the check below.
        case OPENING_CURVED_BRACKET:
            // input is a vector: {sum, sum, ...}
            result = parseVector();
            tokenizer.nextToken();
            if (tokenizer.ttype != CLOSING_CURVED_BRACKET) {
                tokenizer.pushBack();
                throw new IOException("Mismatched parenthesis after expression " + result.toString());
            }
            break;
        // Reached on a misplaced operator or bracket, or at end of input where an operand is
        // expected, as with an empty string.
        default:
            // from this point we have an exception in the input
            tokenizer.pushBack();
            throw new IOException("Unexpected symbol on input.");
        }
        return result;
    }

    /**
     * Parses the body of {a, b+1} into two elements; the opening brace has already been consumed.
     */
    private Expression parseVector() throws IOException {
        List<Expression> params = new ArrayList<Expression>();
        while (true) {
            params.add(parseSum());
            tokenizer.nextToken();
            switch (tokenizer.ttype) {
            case COMMA:
                continue;
            case CLOSING_CURVED_BRACKET:
                tokenizer.pushBack();
                return new VectorExpression(params);
            default:
                tokenizer.pushBack();
                throw new IOException("Missing parenthesis in vector definition");
            }
        }
    }

    private Expression parsePrimary() throws IOException {
        // Each leading minus wraps the next primary, so --x becomes -(-(x)). Minus binds tighter
        // than ^, so -2^2 parses as (-2)^2.
        if (tokenizer.nextToken() == UNARY_NEGATION_OPERATOR) {
            // A unary minus operator was encountered
            return new UnaryOperationExpression(operationFactory.createUnaryMinus(), parsePrimary());
        } else {
            tokenizer.pushBack();
        }
        return parseElement();
    }

    /**
     * The right operand is parsed recursively, so ^ is right-associative: 2^3^2 is 2^(3^2) = 512.
     */
    private Expression parseFactor() throws IOException {
        Expression result = parsePrimary();
        if (tokenizer.nextToken() == EXPONENTIATION_OPERATOR) {
            return new BinaryOperationExpression(
                    operationFactory.getCoreOperation(OperationFactory.CoreOperation.EXPONENTIATION), result,
                    parseFactor());
        }
        tokenizer.pushBack();
        return result;
    }

    /**
     * Folds left to right, so a/b*c becomes (a/b)*c.
     */
    private Expression parseTerm() throws IOException {
        Expression result = parseFactor();
        while (true) {
            switch (tokenizer.nextToken()) {
            case MULTIPLICATION_OPERATOR:
                result = new BinaryOperationExpression(
                        operationFactory.getCoreOperation(OperationFactory.CoreOperation.MULTIPLICATION), result,
                        parseFactor());
                break;
            case DIVISION_OPERATOR:
                result = new BinaryOperationExpression(
                        operationFactory.getCoreOperation(OperationFactory.CoreOperation.DIVISION), result,
                        parseFactor());
                break;
            default:
                tokenizer.pushBack();
                return result;
            }
        }
    }

    /**
     * Folds left to right, so 8-3-2 becomes (8-3)-2 = 3; each operand is a whole term, so in a+b*c
     * the product b*c stays together.
     */
    private Expression parseSum() throws IOException {
        Expression result = parseTerm();
        while (true) {
            switch (tokenizer.nextToken()) {
            case ADDITION_OPERATOR:
                result = new BinaryOperationExpression(
                        operationFactory.getCoreOperation(OperationFactory.CoreOperation.ADDITION), result,
                        parseTerm());
                break;
            case SUBTRACTION_OPERATOR:
                result = new BinaryOperationExpression(
                        operationFactory.getCoreOperation(OperationFactory.CoreOperation.SUBTRACTION), result,
                        parseTerm());
                break;
            default:
                tokenizer.pushBack();
                return result;
            }
        }
    }

}
