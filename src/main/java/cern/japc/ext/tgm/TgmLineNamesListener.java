package cern.japc.ext.tgm;

import java.io.Serializable;

/**
 * The listener interface for receiving tgmLineNames events.
 */
public interface TgmLineNamesListener extends Serializable {

	/**
	 * Receives the updated TgmLineNames. Implementations are Serializable through this interface.
	 */
	void lineNamesChanged(TgmLineNames tgmLineNames);

}
