/*
 * Turns one complete CtimMessage into a map-valued acquired parameter named after the event. The
 * map receives the event name, id, acquisition counter, payload and cycle user, plus the
 * acquisition and cycle times formatted as millisecond text. The header carries a selector built
 * from the timing machine name and stamps in nanoseconds.
 */
package cern.japc.ext.ctim;

import cern.japc.AcquiredParameterValue;
import cern.japc.spi.AcquiredParameterValueImpl;
import cern.japc.spi.SelectorImpl;
import cern.japc.spi.ValueHeaderImpl;
import cern.japc.spi.value.MapParameterValueImpl;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class CtimMessageToJapcConverter implements CtimMapParameterFields {
    private static final String USER = "USER";
    private static final Logger LOGGER = LoggerFactory.getLogger(CtimMessageToJapcConverter.class);
    /**
     * SimpleDateFormat keeps mutable state, so this shared static instance is only used inside a
     * block synchronized on it; it formats in the JVM default time zone.
     */
    private static final DateFormat df = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss.SSS");
    private final String timingMachineName;

    public CtimMessageToJapcConverter(String mtgMachineName) {
        timingMachineName = mtgMachineName;
    }

    public AcquiredParameterValue createParameterValue(CtimMessage message) {
        LOGGER.debug("Converting:\n" + message);
        ValueHeaderImpl header = new ValueHeaderImpl();
        MapParameterValueImpl mpv = new MapParameterValueImpl();

        mpv.setString(KEY_EVENT_NAME, message.getEventName());
        int eventId = message.getEventId();
        mpv.setInt(KEY_EVENT_ID, eventId);
        mpv.setInt(KEY_ACQ_C, message.getAcqC());

        String acqStampMillisString;
        String cycleStampMillisString;
        synchronized (df) {
            acqStampMillisString = df.format(new Date(message.getAcqTimeMilis()));
            cycleStampMillisString = df.format(new Date(message.getCycleStampMilis()));
        }
        mpv.setString(KEY_ACQ_STAMP_MILLIS_STRING, acqStampMillisString);
        mpv.setString(KEY_CYCLE_STAMP_MILLIS_STRING, cycleStampMillisString);

        // Throws CtimMessageRuntimeException if the payload line does not hold two tokens, which
        // aborts the whole conversion.
        long eventPayload = message.getEventPayload();
        mpv.setLong(KEY_EVENT_PAYLOAD, eventPayload);

        String shortUserName = message.getCycleUserName();

        String selector = "";
        // LHC events 522 and 525 are published for all users
        if ("LHC".equals(timingMachineName) && (eventId == 522 || eventId == 525)) {
            selector = "LHC.USER.ALL";
        } else {
            // For machine "SPS" and cycle user "MD1" the selector is "SPS.USER.MD1".
            selector = timingMachineName + "." + USER + "." + shortUserName;
        }
        mpv.setString(KEY_CYCLE_USER_NAME, shortUserName);
        header.setSelector(new SelectorImpl(selector));
        // The header takes nanoseconds, while the map strings above were formatted from the
        // millisecond values.
        header.setAcqStamp(message.getAcqTimeNano());
        header.setCycleStamp(message.getCycleStampNano());

        AcquiredParameterValueImpl acpv = new AcquiredParameterValueImpl(message.getEventName(), mpv);
        acpv.setHeader(header);

        return acpv;
    }

}
