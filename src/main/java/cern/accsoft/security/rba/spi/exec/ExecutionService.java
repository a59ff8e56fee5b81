/*
 * Runs a Callable asynchronously and hands back its Future.
 */
package cern.accsoft.security.rba.spi.exec;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;

public interface ExecutionService {
    <T> Future<T> submit(Callable<T> task);
}
