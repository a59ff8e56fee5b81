/*
 * A failed-parameters status that also carries the restored composite context settings.
 */
package cern.lsa.domain.settings;

public interface SettingsRestoreStatus extends FailedParametersStatus {
	CompositeContextSettings getSettings();
}
