/*
 * Checks that JavaCodeParser.syntaxHighlight escapes <, > and & and wraps keywords, string
 * literals and comments in font tags. An unclosed block comment stays open from one call to the
 * next on the same parser.
 */
package cern.accsoft.gui.beans;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class JavaCodeParserTest {

    @Test
    void escapesHtmlAndKeepsABlockCommentOpenAcrossLines() {
        JavaCodeParser parser = new JavaCodeParser();
        String line = parser.syntaxHighlight("if (a < b && s == \"<x>\") return; /* open");
        assertTrue(line.startsWith("<font color='#7F0055'><b>if</b></font> (a &lt; b &amp;&amp; s == "), line);
        assertTrue(line.contains("<font color='#2A00FF'>\"&lt;x&gt;\"</font>"), line);

        String inComment = parser.syntaxHighlight("return inside */ int x;");
        assertTrue(inComment.startsWith("<font color='#3F7F5F'>return inside */</font>"), inComment);
        assertTrue(inComment.endsWith("<b>int</b></font> x;"), inComment);
    }
}
