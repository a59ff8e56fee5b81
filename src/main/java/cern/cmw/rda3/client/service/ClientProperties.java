/*
 * Holds the client's tunable integer settings, fourteen in all. Each one is created once in the
 * constructor by handing the supplied Configuration, a dotted key and a default value to the
 * inherited registerInt. The result is kept in a public final field that other code reads
 * directly.
 */
package cern.cmw.rda3.client.service;

import cern.cmw.util.config.Configuration;
import cern.cmw.util.config.ConfigurationProperties;
import cern.cmw.util.config.ConfigurationPropertyInt;

/**
 * Container for client related configuration properties.
 */
public class ClientProperties extends ConfigurationProperties {

  /**
   * The name of the property allowing to set the expiry time of names in RDA client cache.
   */
  public static final String CMW_DIRECTORY_CLIENT_CACHE_EXPIRY = "cmw.directory.client.cache.expiry";

  public final ConfigurationPropertyInt schedulerCoreThreads;

  public final ConfigurationPropertyInt schedulerMaxThreads;

  public final ConfigurationPropertyInt schedulerDropThreshold;

  public final ConfigurationPropertyInt schedulerGroupDropThreshold;

  public final ConfigurationPropertyInt updateInterval;

  public final ConfigurationPropertyInt inactivePeriod;

  public final ConfigurationPropertyInt reconnectInterval;

  public final ConfigurationPropertyInt callTimeout;

  public final ConfigurationPropertyInt connectTimeout;

  public final ConfigurationPropertyInt subscriptionSubscribeTimeout;

  public final ConfigurationPropertyInt subscriptionRejectedInterval;

  public final ConfigurationPropertyInt subscriptionCancelledTimeout;

  public final ConfigurationPropertyInt deviceBindingVerifyInterval;

  public final ConfigurationPropertyInt directoryCacheTime;

  /**
   * Every field above is final, so Java requires each to be assigned exactly once here. A new
   * setting needs both a field and a registerInt call in this constructor, or the class will not
   * compile.
   */
  public ClientProperties(final Configuration config) {
    // Call register methods on members to define properties

    this.schedulerCoreThreads = this.registerInt(config, "cmw.rda3.client.scheduler.core.threads", 5);
    // The default maximum of 20 scheduler threads sits above the default core count of 5. Changing
    // either default should keep that order.
    this.schedulerMaxThreads = this.registerInt(config, "cmw.rda3.client.scheduler.max.threads", 20);
    this.schedulerDropThreshold = this.registerInt(config, "cmw.rda3.client.scheduler.dropThreshold", 0);
    this.schedulerGroupDropThreshold = this.registerInt(config, "cmw.rda3.client.scheduler.groupDropThreshold", 50);
    this.updateInterval = this.registerInt(config, "cmw.rda3.client.update.interval", 1000);
    this.inactivePeriod = this.registerInt(config, "cmw.rda3.client.inactive.period", 1800000);
    this.reconnectInterval = this.registerInt(config, "cmw.rda3.client.reconnect.interval", 10000);
    this.callTimeout = this.registerInt(config, "cmw.rda3.client.call.timeout", 10000);
    this.connectTimeout = this.registerInt(config, "cmw.rda3.client.connect.timeout", 5000);
    this.subscriptionSubscribeTimeout = this.registerInt(config, "cmw.rda3.client.subscription.subscribe.timeout", 60000);
    this.subscriptionRejectedInterval = this.registerInt(config, "cmw.rda3.client.subscription.rejected.interval", 600000);
    this.subscriptionCancelledTimeout = this.registerInt(config, "cmw.rda3.client.subscription.cancelled.timeout", 60000);
    this.deviceBindingVerifyInterval = this.registerInt(config, "cmw.rda3.client.device.binding.verify.interval", 600000);

    // This key comes from the public constant rather than a literal, so other code can name the
    // same setting. Unlike the other keys, it starts with cmw.directory instead of cmw.rda3.
    this.directoryCacheTime = this.registerInt(config, ClientProperties.CMW_DIRECTORY_CLIENT_CACHE_EXPIRY, 5000);
  }
}
