package cern.cmw.rda3.impl.server.service;

import cern.cmw.rda3.server.core.ServerRequest;
import cern.cmw.rda3.server.core.ValidationCallback;

/**
 * Default used by the server builder when no validation callback is set; because validate returns
 * normally, every request of every validation type is permitted.
 */
class DefaultValidationCallback implements ValidationCallback {

	public DefaultValidationCallback() {
		super();
	}

	/**
	 * Implementation throws nothing meaning that access is permitted.
	 * 
	 * @throws cern.cmw.rda3.common.exception.SecurityException
	 *             never for default implementation
	 */
	@Override
	public void validate(ServerRequest request, ValidationType validationType)
			throws cern.cmw.rda3.common.exception.SecurityException {
	}

}
