package cern.accsoft.gui.beans;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Turns lines of Java source into HTML with the syntax highlighted: keywords in bold, string and character literals
 * and comments in their own colours. A block comment may span lines: the parser remembers that it is inside one.
 */
public class JavaCodeParser {

    private static final String KEYWORD_START = "<font color='#7F0055'><b>";
    private static final String KEYWORD_END = "</b></font>";
    private static final String LITERAL_START = "<font color='#2A00FF'>";
    private static final String COMMENT_START = "<font color='#3F7F5F'>";
    private static final String FONT_END = "</font>";

    private static final Set<String> KEYWORDS = new HashSet<String>(Arrays.asList("abstract", "assert", "boolean",
            "break", "byte", "case", "catch", "char", "class", "const", "continue", "default", "do", "double", "else",
            "enum", "extends", "final", "finally", "float", "for", "goto", "if", "implements", "import",
            "instanceof", "int", "interface", "long", "native", "new", "package", "private", "protected", "public",
            "return", "short", "static", "strictfp", "super", "switch", "synchronized", "this", "throw", "throws",
            "transient", "try", "void", "volatile", "while", "true", "false", "null"));

    /**
     * Carries over between calls, so the lines of one source must be fed in order to the same
     * instance; a source ending inside a block comment leaves it set for the next line parsed.
     */
    private boolean inBlockComment;

    /**
     * @param line one line of Java source
     * @return the line as HTML, with its special characters escaped and its syntax highlighted
     */
    public String syntaxHighlight(String line) {
        // Initial capacity only; escapes and font tags may grow the builder further.
        StringBuilder out = new StringBuilder(line.length() * 2);
        int i = 0;
        int n = line.length();
        // Every line closes its own font tags, so a line that starts inside a block comment
        // reopens the comment colour first.
        if (inBlockComment) {
            out.append(COMMENT_START);
            i = appendBlockComment(line, 0, out);
        }
        while (i < n) {
            char c = line.charAt(i);
            if (c == '/' && i + 1 < n && line.charAt(i + 1) == '/') {
                out.append(COMMENT_START);
                escape(line.substring(i), out);
                out.append(FONT_END);
                break;
            } else if (c == '/' && i + 1 < n && line.charAt(i + 1) == '*') {
                out.append(COMMENT_START).append("/*");
                inBlockComment = true;
                i = appendBlockComment(line, i + 2, out);
            } else if (c == '"' || c == '\'') {
                int end = i + 1;
                // A backslash skips the next character, so in "a\"b" the escaped quote does not
                // end the literal. An unterminated literal runs to the end of the line.
                while (end < n && line.charAt(end) != c) {
                    end += line.charAt(end) == '\\' ? 2 : 1;
                }
                // A trailing backslash can push end to n + 1; the clamp keeps substring in range.
                end = Math.min(end + 1, n);
                out.append(LITERAL_START);
                escape(line.substring(i, end), out);
                out.append(FONT_END);
                i = end;
            } else if (Character.isJavaIdentifierStart(c)) {
                int end = i + 1;
                while (end < n && Character.isJavaIdentifierPart(line.charAt(end))) {
                    end++;
                }
                String word = line.substring(i, end);
                if (KEYWORDS.contains(word)) {
                    out.append(KEYWORD_START).append(word).append(KEYWORD_END);
                } else {
                    // Identifier characters never include <, > or &, so the word needs no
                    // escaping.
                    out.append(word);
                }
                i = end;
            } else {
                escape(String.valueOf(c), out);
                i++;
            }
        }
        return out.toString();
    }

    /**
     * Appends the block comment text from start up to and including its end, or to the end of the line, and closes
     * the comment's font.
     * 
     * @return the index after what was appended
     */
    private int appendBlockComment(String line, int start, StringBuilder out) {
        int end = line.indexOf("*/", start);
        if (end < 0) {
            escape(line.substring(start), out);
            out.append(FONT_END);
            return line.length();
        }
        escape(line.substring(start, end + 2), out);
        out.append(FONT_END);
        inBlockComment = false;
        return end + 2;
    }

    /**
     * Escapes only what HTML element content needs; quotes are left as they are.
     */
    private static void escape(String s, StringBuilder out) {
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
            case '<':
                out.append("&lt;");
                break;
            case '>':
                out.append("&gt;");
                break;
            case '&':
                out.append("&amp;");
                break;
            default:
                out.append(c);
            }
        }
    }
}
