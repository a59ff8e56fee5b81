/*
 * Process-wide subscription filter that turns timing-system events into parameter values. For each
 * parameter and selector it creates a TGMParameterSelectorSubscriptions, which parses the machine
 * name, telegram group, event code and user name. Starting that subscription registers a listener
 * for the event on the TgmMachine, and stopping it removes the listener. Each incoming event is
 * filtered by user and built into a value whose shape depends on the group: TELEGRAM,
 * FULL-TELEGRAM, BEAM, or a single named group. The value is then stamped with a header and passed
 * on. No last value is kept.
 */
package cern.japc.ext.tgm;

import cern.accsoft.timing.tgm.Tgm;
import cern.accsoft.timing.tgm.TgmEvent;
import cern.accsoft.timing.tgm.TgmEventListener;
import cern.accsoft.timing.tgm.TgmException;
import cern.accsoft.timing.tgm.TgmGroup;
import cern.accsoft.timing.tgm.TgmGroupDescriptor;
import cern.accsoft.timing.tgm.TgmMachine;
import cern.accsoft.timing.tgm.TgmNetwork;
import cern.accsoft.timing.tgm.TgmTelegram;
import cern.japc.MapParameterValue;
import cern.japc.Parameter;
import cern.japc.ParameterException;
import cern.japc.ParameterValueListener;
import cern.japc.Parameters;
import cern.japc.Selector;
import cern.japc.ValueHeader;
import cern.japc.ext.tgm.descriptors.value.TGMIntValueDescriptor;
import cern.japc.ext.tgm.descriptors.value.TGMStringValueDescriptor;
import cern.japc.ext.tgm.descriptors.value.TGMTelegramValueDescriptor;
import cern.japc.factory.ParameterValueFactory;
import cern.japc.spi.AcquiredParameterValueImpl;
import cern.japc.spi.ValueHeaderImpl;
import cern.japc.spi.subscription.SubscriptionFilter;
import cern.japc.spi.value.MapParameterValueImpl;
import cern.japc.spi.value.simple.AbstractSimpleValue;
import cern.japc.spi.value.simple.IntValue;
import cern.japc.spi.value.simple.StringValue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TGMSubscriptionFilter extends SubscriptionFilter {
  private static Logger LOGGER = LoggerFactory.getLogger(TGMSubscriptionFilter.class);
  
  /**
   * Placeholder value for TELEGRAM fields whose group the machine does not have.
   */
  private static final String NO_DATA = "no data";  
  
  private static TGMSubscriptionFilter sf = null;
  
  
  /**
   * Created lazily on the first call; synchronized so that concurrent first callers all get the
   * same instance.
   */
  public static synchronized TGMSubscriptionFilter get() {
    if (sf == null) {
      sf = new TGMSubscriptionFilter();
    }
    return sf;
  }
  
  
  @Override
  protected ParameterSelectorSubscriptions createNewPSS(Parameter parameter, Selector selector, ParameterValueListener pvl) {
    // Factory hook that gives every parameter and selector pair the TGM-specific subscription
    // type.
    return new TGMParameterSelectorSubscriptions(parameter, selector, pvl);
  }


  private class TGMParameterSelectorSubscriptions extends ParameterSelectorSubscriptions {
    //Mandatory fields
    private final String machineName;
    /**
     * First part of the property name, for example USER for SPS.TGM/USER.ACQR.
     */
    private final String telegramGroup;
    /**
     * Third dot-separated part of the selector id, or ALL when there is no selector or id.
     */
    private final String userName;
    /**
     * Integer code that TGM_EVENT_CATEGORIES maps the event name to, for example the code for
     * ACQR.
     */
    private final int event;
    
    /**
     * Set only by startSubscription; stopSubscription and the listener assume it has already been
     * set.
     */
    private TgmMachine tgmMachine;
    private TgmEvenListener2PVLConverter tel2pvl;
    
    public TGMParameterSelectorSubscriptions(Parameter parameter, Selector selector, ParameterValueListener firstClient) {
      super(parameter, selector, firstClient);
      // The selector id must split into exactly three parts, for example "SPS.USER.LHC1" gives
      // user LHC1. A null selector or id yields new String[3], whose length is 3, so the check
      // passes and the user becomes ALL.
      String[] parts = (selector != null && selector.getId() != null ? selector.getId().split("\\.") : new String[3]);
      if (parts.length != 3) {
        throw new IllegalArgumentException("Wrong Selector passed for subscription to timing event!!!");
      }

      // extract machine name
      machineName = extractTgmMachineName(parameter.getName());

      // extract user name
      userName = (selector != null && selector.getId() != null ? parts[2] : "ALL");

      // extract Group name and parameter
      parts = Parameters.extractPropertyName(parameter.getName()).split("\\.");
        
      telegramGroup = parts[0];
      // Unboxing throws NullPointerException for an event name that is not in the map; names
      // created through TGMParameterCreator have already been checked against it.
      event = TGMConstants.TGM_EVENT_CATEGORIES.get(parts[1]).intValue();
    }

    private String extractTgmMachineName(String parameterName) {
      String devName = Parameters.extractDeviceName(parameterName);
      // Strips the trailing ".TGM", so "SPS.TGM" gives "SPS"; this relies on the device name
      // having that suffix, as the name check requires.
      return devName.substring(0, devName.length() - ".TGM".length());
    }
    
    @Override
    protected void startSubscription() throws ParameterException {
      LOGGER.debug("startMonitoring for {}@{}", parameter.getName(), selector);
      try {
        // A TgmException from the machine lookup or from adding the listener is rethrown as a
        // ParameterException.
        tgmMachine = Tgm.getTgm().getMachine(machineName);
        if (tgmMachine == null) {
          throw new ParameterException("Invalid TGM machine name : " + machineName);
        }
        // This subscription is passed as the ParameterValueListener, so built values go to it and
        // not to a single client.
        tel2pvl = new TgmEvenListener2PVLConverter(this);
        // Registered for this one event code only.
        tgmMachine.addEventListener(tel2pvl, event);
      } catch (TgmException e) {
        throw new ParameterException("Exception occured during subscibing to timing system", e);
      }
    }
    
    @Override
    protected void stopSubscription() {
      LOGGER.debug("stopMonitoring for {}", parameter.getName());
      // Removes the same listener instance that startSubscription added.
      tgmMachine.removeEventListener(tel2pvl);
    }

    @Override
    public void sendImmediateUpdateToClient(ParameterValueListener pvl) {
      // no last value is kept, nothing to send
    }
      

    private class TgmEvenListener2PVLConverter implements TgmEventListener {
      private ParameterValueListener pvl;
      
      public TgmEvenListener2PVLConverter(ParameterValueListener pvl) {
        this.pvl = pvl;
      }

      @Override
      public void tgmTimeOut(TgmMachine tgmMachineArg) {
        // A timeout is reported to the subscription as an exception, not as a value.
        String errorString = "TGM timeout for machine: " + tgmMachineArg.getName();
        LOGGER.warn(errorString);
        pvl.exceptionOccured(parameter.getName(), errorString,new ParameterException(errorString));
      }

      @Override
      public void tgmNewEvent(TgmEvent eventArg) {
        try {
          TgmTelegram tgmTelegram = eventArg.getTelegram();

          // check if the user is correct
          TgmGroup tgmUserGroup = tgmMachine.getGroup("USER");
          // The USER group value of the telegram drives the user check; val is reused as a scratch
          // variable further down.
          int val = tgmTelegram.getGroupValue(tgmUserGroup);
        
        
          // A user name ending in ALL, including ALL itself, accepts every event; any other name
          // must equal the string form of the USER value.
          if (userName.endsWith("ALL") || userName.equals(tgmUserGroup.getGroupValueAsString(val))) {
          
            
            AcquiredParameterValueImpl value = null;
            
            if ("TELEGRAM".equals(telegramGroup)) {// assembling new value
              // One slot per field name. Slots 0 and 1 hold the beam id and beam instance id as
              // ints; each later slot i reads the group named by the upper-cased field name i.
              AbstractSimpleValue spvs[] = new AbstractSimpleValue[TGMConstants.TELEGRAM_PARAMETER_FIELD_NAMES.length];
              spvs[0] = new IntValue(eventArg.getBeamId());
              spvs[0].initializeWithDescriptor(TGMTelegramValueDescriptor.valueDescriptors[0]);
              spvs[1] = new IntValue(eventArg.getBeamInstanceId());
              spvs[1].initializeWithDescriptor(TGMTelegramValueDescriptor.valueDescriptors[1]);
              
              // first two values are set explicitly
              for (int i = 2; i < TGMConstants.TELEGRAM_PARAMETER_FIELD_NAMES.length; i++) {
                TgmGroup tgmGroup = tgmMachine.getGroup(TGMConstants.TELEGRAM_PARAMETER_FIELD_NAMES[i].toUpperCase());
                if (tgmGroup == null) {
                  // A machine without that group yields "no data" instead of failing.
                  spvs[i] = new StringValue(NO_DATA);
                } else {
                  val = tgmTelegram.getGroupValue(tgmGroup);

                  spvs[i] = new StringValue(tgmGroup.getGroupValueAsString(val));
                }
                // The descriptor index follows the field index, so valueDescriptors must have at
                // least as many entries as there are field names.
                spvs[i].initializeWithDescriptor(TGMTelegramValueDescriptor.valueDescriptors[i]);
              }
              MapParameterValue mpv = ParameterValueFactory.newParameterValue(TGMConstants.TELEGRAM_PARAMETER_FIELD_NAMES, spvs);
              value = new AcquiredParameterValueImpl(parameter.getName(), mpv);
            } else if ("FULL-TELEGRAM".equals(telegramGroup)) {
              // One map entry per group of the machine, keyed by the group name.
              TgmGroup[] allGroups = tgmMachine.getGroups();
              MapParameterValueImpl mpv = new MapParameterValueImpl();
              for (int i = 0; i < allGroups.length; i++) {
                // The group format picks the type: 0 is the string form split on spaces into an
                // array, 1 is the raw int, and 2 is the single string. Groups with any other
                // format are left out of the map.
                switch (allGroups[i].getDescriptor().getFormat()) {
                  case 0:
                    mpv.setStrings(allGroups[i].getName(), tgmTelegram.getGroupValueAsString(allGroups[i]).split(" "));
                    break;
                  case 1:
                    mpv.setInt(allGroups[i].getName(), tgmTelegram.getGroupValue(allGroups[i]));
                    break;
                  case 2:
                    mpv.setString(allGroups[i].getName(), tgmTelegram.getGroupValueAsString(allGroups[i]));
                    break;
                  default:
                    break;
                }
              }
              value = new AcquiredParameterValueImpl(parameter.getName(), mpv);
            } else if ("BEAM".equals(telegramGroup)) {
              // If the Tgm, its network or the machine is null, this empty map is sent as the
              // value.
              MapParameterValue mpv = new MapParameterValueImpl();
              Tgm tgm = Tgm.getTgm();
              if (tgm != null) {
                TgmNetwork network = tgm.getNetwork();
                if ((network != null) && (tgmMachine != null)) {
                  TraceBeam tb = new TraceBeam(network, tgmMachine);
                  mpv = tb.interpretTgmNewEvent(eventArg);
                }
              }
              value = new AcquiredParameterValueImpl(parameter.getName(), mpv);
            } else {// assembling new value
              // Any other group name is read directly. Formats 2 and 0 become the group's string
              // form; every other format becomes the raw int.
              TgmGroup tgmGroup = tgmMachine.getGroup(telegramGroup);
              TgmGroupDescriptor tgmGroupDescriptor = tgmGroup.getDescriptor();
              val = tgmTelegram.getGroupValue(tgmGroup);

              AbstractSimpleValue asv;
              if (tgmGroupDescriptor.getFormat() == 2 ||
                  tgmGroupDescriptor.getFormat() == 0) {    
                asv = new StringValue(tgmGroup.getGroupValueAsString(val));
                asv.initializeWithDescriptor(TGMStringValueDescriptor.valueDescriptor);
              } else {
                asv = new IntValue(val);
                asv.initializeWithDescriptor(TGMIntValueDescriptor.valueDescriptor);
              }
              value = new AcquiredParameterValueImpl(parameter.getName(), asv);
            }

            // Values become immutable unless the parameter descriptor says they are mutable.
            if (!parameter.getParameterDescriptor().isValueMutable()) {
              value.getValue().makeImmutable();
            }
            // Both times are multiplied by 1,000,000 for the header, so an acquisition time of
            // 1500 becomes 1,500,000,000.
            ValueHeader vh = new ValueHeaderImpl(eventArg.getAcqTime() * 1000000L, eventArg.getCycleStamp().getTime() * 1000000L, selector);
            value.setHeader(vh);
            
            pvl.valueReceived(parameter.getName(), value);
          }
        
        } catch (TgmException e) {
          // A TgmException from reading the telegram reaches the subscription as exceptionOccured,
          // with the original exception wrapped in a ParameterException.
          pvl.exceptionOccured(parameter.getName(), "Exception occured during timing distribution!", new ParameterException(e.getMessage(), e));
        }
      }
      
    }
  }
  
}
