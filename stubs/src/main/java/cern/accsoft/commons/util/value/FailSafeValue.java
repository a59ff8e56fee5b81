// A small working replacement for a library the project uses but does not hold (cern.accsoft.commons.util).
package cern.accsoft.commons.util.value;

/** Either a value (possibly null) or the exception met while getting it. */
public class FailSafeValue<T> {

    private static final FailSafeValue<?> EMPTY = new FailSafeValue<>((Object) null);

    private final T value;
    private final Exception exception;

    public FailSafeValue(T value) {
        this.value = value;
        this.exception = null;
    }

    public FailSafeValue(Exception exception) {
        this.value = null;
        this.exception = exception;
    }

    @SuppressWarnings("unchecked")
    public static <T> FailSafeValue<T> emptyValue() {
        return (FailSafeValue<T>) EMPTY;
    }

    @Override
    public String toString() {
        return exception != null ? "FailSafeValue[exception=" + exception + "]" : "FailSafeValue[" + value + "]";
    }
}
