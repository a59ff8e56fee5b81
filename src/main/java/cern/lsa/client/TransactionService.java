package cern.lsa.client;

/**
 * Service interface which handles the transaction.
 *
 */
public interface TransactionService {

    /**
     * This method generate an ID for a LSA Transaction
     *
     * @return transactionId
     */
    Integer generateTransactionId();

}
