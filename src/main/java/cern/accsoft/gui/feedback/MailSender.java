package cern.accsoft.gui.feedback;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.mail.Address;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * Send emails with standard java api
 */
class MailSender {

    /***
     * SMTP connection timeout in seconds
     */
    public static final int SMTPCONNTIMEOUT = 20; 

    /**
     * The sender is the default local address of the mail session.
     * 
     * @param to
     *            destination addresses
     * @param cc
     *            carbon copied addresses
     * @param subject
     *            the message subject
     * @param mailContent
     *            mail plain text content
     * @throws MessagingException
     */
    public static void send(Address[] to, Address[] cc, String subject, String mailContent) throws MessagingException {
        // Sender comes from the session default, since no explicit address is passed to setFrom.
        MimeMessage msg = new MimeMessage(getSession()); 
        msg.setFrom();
        msg.setRecipients(Message.RecipientType.TO, to);
        // TO must be given; CC is optional and skipped when null.
        if (cc != null) {
            msg.addRecipients(Message.RecipientType.CC, cc);
        }
        msg.setSubject(subject);
        msg.setSentDate(new Date());
        // A trailing newline is always appended to the body text.
        msg.setText(mailContent + "\n");
        Transport.send(msg); 
    }

    /**
     * If you specify address "from" as null then the default local address
     * of the mail session will be used instead.
     * 
     * @param from
     *            from address
     * @param to
     *            destination addresses
     * @param cc
     *            carbon copied addresses
     * @param bcc
     *            blind carbon copied addresses
     * @param subject
     *            the message subject
     * @param mailContent
     *            mail plain text content
     * @param screenshotData
     *            screenshot in jpeg format
     * @param jStackData
     *            stack trace dump of the frame main process
     * @param consoleData
     *            internal console log of the frame
     * @throws MessagingException
     */
    public static void sendWithAttach(Address from, Address[] to, Address[] cc, Address[] bcc, String subject, String mailContent,
            ByteArrayOutputStream screenshotData, ByteArrayOutputStream jStackData,
            ByteArrayOutputStream consoleData) throws MessagingException {
        // Each call opens a new session, so there is no shared mail state between sends.
        MimeMessage msg = new MimeMessage(getSession());
        if (from != null) {
            msg.setFrom(from);
        } else {
            msg.setFrom();
        }
        msg.setRecipients(Message.RecipientType.TO, to);
        if (cc != null) {
            msg.addRecipients(Message.RecipientType.CC, cc);
        }
        if (bcc != null) {
            msg.addRecipients(Message.RecipientType.BCC, bcc);
        }
        msg.setSubject(subject);
        msg.setSentDate(new Date());
        MimeBodyPart messageBp = new MimeBodyPart();
        messageBp.setText(mailContent + "\n");
        Multipart mp = new MimeMultipart();
        // The text body is always the first part; attachments follow in the order screenshot,
        // stack dump, console log, each only when its stream is not null.
        mp.addBodyPart(messageBp);
        if (screenshotData != null) {
            mp.addBodyPart(getMimeBodyPart(screenshotData, "screenshot.jpeg"));
        }
        if (jStackData != null) {
            mp.addBodyPart(getMimeBodyPart(jStackData, "jstack.dump"));
        }
        if (consoleData != null) {
            mp.addBodyPart(getMimeBodyPart(consoleData, "consoleLogs"));
        }
        msg.setContent(mp);
        Transport.send(msg);
    }
    
    private static Session getSession() {
        Properties props = new Properties();
        props.put("mail.smtp.host", "mailrelay.example");
        // Both timeouts are in milliseconds: 20 s * 1000 = 20000 ms, for connecting and for socket
        // reads.
        props.put("mail.smtp.connectiontimeout", SMTPCONNTIMEOUT * 1000);
        props.put("mail.smtp.timeout", SMTPCONNTIMEOUT * 1000);
        return Session.getInstance(props, null);
    }
    
    private static MimeBodyPart
    		getMimeBodyPart(ByteArrayOutputStream attachData, String attachFileName) 
    		throws MessagingException {
        MimeBodyPart mbp = new MimeBodyPart();
        // Attachments are labelled as generic binary data, whatever the file name suggests.
        StreamDataSource mds = new StreamDataSource(attachData, "APPLICATION/OCTET-STREAM");
        mbp.setDataHandler(new DataHandler(mds));
        mbp.setFileName( attachFileName );
        return mbp;
    }

    /**
     * Read-only DataSource over an in-memory stream; every getInputStream call copies the current
     * bytes, so the data can be read more than once.
     */
    static class StreamDataSource implements DataSource {
        
        private ByteArrayOutputStream bos;
        private String type;
        
        public StreamDataSource(ByteArrayOutputStream bos, String type) {
            this.bos = bos;
            this.type = type;
        }
        
        @Override
        public String getContentType() {
            return type;
        }

        @Override
        public InputStream getInputStream() {
            return new ByteArrayInputStream(bos.toByteArray());
        }

        @Override
        public String getName() {
            return "";
        }

        @Override
        public OutputStream getOutputStream() {
            // Writing is not supported, so null is returned.
            return null;
        }
    }

}
