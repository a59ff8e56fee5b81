package cern.lsa.client.common;

/**
 * Checked exception that client service operations declare when the server refuses or fails a request.
 */
public class ClientException extends Exception {

    private static final long serialVersionUID = 1L;

    public ClientException(String message) {
        // Carries a message only; no cause is chained.
        super(message);
    }
}
