/*
 * Declares five ways to create a TransactionalParameter: from a name string, optionally with a
 * field name or ParameterCharacteristics, or from a parsed ParameterUrl, optionally with
 * characteristics; each may throw ParameterException.
 */
package cern.japc.factory;

import cern.japc.ParameterCharacteristics;
import cern.japc.ParameterException;
import cern.japc.spi.ParameterUrl;
import cern.japc.transaction.TransactionalParameter;

public interface IParameterFactory {

  TransactionalParameter newParameter(String string, String fieldName) throws ParameterException;

  TransactionalParameter newParameter(String string) throws ParameterException;

  TransactionalParameter newParameter(ParameterUrl url) throws ParameterException ;

  TransactionalParameter newParameter(String string, ParameterCharacteristics parameterCharacteristics) throws ParameterException ;

  TransactionalParameter newParameter(ParameterUrl url, ParameterCharacteristics parameterCharacteristics) throws ParameterException;
}
