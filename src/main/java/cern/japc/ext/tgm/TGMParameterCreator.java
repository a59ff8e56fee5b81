/*
 * Creates TGMParameter objects and caches them by full parameter name. On the first request for a
 * name, the name format is checked with TGMServiceNameResolver. The parameter is then built with a
 * fresh TGMParameterDescriptor and the caller's value descriptor, and stored. Later requests for
 * the same name return the cached object.
 */
package cern.japc.ext.tgm;

import cern.japc.ParameterDescriptor;
import cern.japc.ParameterException;
import cern.japc.ValueDescriptor;
import cern.japc.ext.tgm.descriptors.parameter.TGMParameterDescriptor;
import cern.japc.factory.ParameterFactory;
import cern.japc.spi.ParameterUrl;
import cern.japc.spi.factory.ParameterCreator;
import cern.japc.transaction.TransactionalParameter;

import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class TGMParameterCreator implements ParameterCreator {
  
    /**
     * Keyed by full parameter name; nothing in this class removes entries.
     */
    private ConcurrentMap<String, TGMParameter> parameters = new ConcurrentHashMap<String, TGMParameter>();

    public TGMParameterCreator(Properties config) {
      // The configuration is not used
    }

    @Override
    public TransactionalParameter createParameter(ParameterUrl parameterUrl,
            ParameterDescriptor parameterDescriptor,
            ValueDescriptor valueDescriptor,
            ParameterFactory parameterFactory) throws ParameterException {
        // On a cache hit the existing parameter is returned without checking the name again and
        // without applying this call's value descriptor.
        TGMParameter p = parameters.get(parameterUrl.getParameterName());        
        if (p == null) {
          if (!TGMServiceNameResolver.isValidTgmParameterNameFormat(parameterUrl)) {
            throw new ParameterException("Wrong TGM parameter name syntax! Should be <machine>.TGM/<group>.<event> (ex. SPS.TGM/USER.ACQR)");
          }
          p = new TGMParameter(parameterUrl.getParameterName());
          // The parameter descriptor passed in by the caller is not used; each new parameter gets
          // its own TGMParameterDescriptor.
          ParameterDescriptor pd = new TGMParameterDescriptor();
          p.setParameterDescriptor(pd);
          p.setValueDescriptor(valueDescriptor);
          parameters.put(parameterUrl.getParameterName(), p);
        }
        return p;
    }

}
