/*
 * Contract for converting values of one type to and from text, with baseClass naming the runtime
 * class. Both nested exceptions are unchecked, so the throws clauses do not force callers to catch
 * them.
 */
package cern.accsoft.commons.config.coders;

public interface CoderTxt<T> {

    String encode(T object) throws EncodingException;

    T parse(String string) throws ParsingException;

    Class<T> baseClass();

    class ParsingException extends RuntimeException {
        private static final long serialVersionUID = 5001491564687950090L;

        public ParsingException(Throwable cause) {
            super(cause);
        }

    }

    class EncodingException extends RuntimeException {
        private static final long serialVersionUID = 693550181673404006L;

        public EncodingException(Throwable cause) {
            super(cause);
        }

    }

}
