/*
 * Checks that MailSender passes every address it is given to the transport, blind copies included.
 * The smtp transport is RecordingTransport, which collects the addresses it is handed, and the
 * test compares them after one send.
 */
package cern.accsoft.gui.feedback;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import javax.mail.Address;
import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.URLName;
import javax.mail.internet.InternetAddress;

import org.junit.jupiter.api.Test;

class MailSenderTest {

    /** Registered for smtp in the tests' META-INF/javamail.providers: keeps the recipients it is given. */
    public static class RecordingTransport extends Transport {
        /**
         * Static and never cleared, so the assertion assumes this is the only mail sent in the
         * JVM.
         */
        static final List<String> recipients = new ArrayList<String>();

        public RecordingTransport(Session session, URLName urlname) {
            super(session, urlname);
        }

        @Override
        protected boolean protocolConnect(String host, int port, String user, String password) {
            // Reporting success without opening any connection lets sending run with no mail
            // server.
            return true;
        }

        @Override
        public void sendMessage(Message msg, Address[] addresses) {
            // Addresses are recorded in the order the transport receives them, and the expected
            // list relies on that order.
            for (Address address : addresses) {
                recipients.add(address.toString());
            }
        }
    }

    @Test
    void blindCopyRecipientsReceiveTheMailToo() throws Exception {
        MailSender.sendWithAttach(new InternetAddress("reporter@mail.example"),
                InternetAddress.parse("inbox@mail.example"), InternetAddress.parse("developer@mail.example"),
                InternetAddress.parse("watcher@mail.example"), "subject", "content", null, null, null);

        assertEquals(List.of("inbox@mail.example", "developer@mail.example", "watcher@mail.example"),
                RecordingTransport.recipients);
    }
}
