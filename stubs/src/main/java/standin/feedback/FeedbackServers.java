// Stand-in for the user directory (LDAP) and the mail relay (SMTP) that the feedback panel talks to, not rebuilt
// here: an in-memory LDAP directory holding the given users, and an SMTP server that stores each mail it gets as a file.
package standin.feedback;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicInteger;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

/**
 * The directory has the base "OU=Users,OU=Organic Units,DC=cern,DC=ch" with one person entry (cn) per user name given.
 * The SMTP server answers HELO/EHLO, MAIL, RCPT, DATA, RSET, NOOP and QUIT and writes the data of each mail to
 * {@code <mail folder>/mail-N.eml}.
 * <p>
 * Start: {@code java -cp ... standin.feedback.FeedbackServers <ldap port> <smtp port> <mail folder> [user ...]}
 */
public final class FeedbackServers {

    static final String BASE = "DC=cern,DC=ch";
    static final String USERS = "OU=Users,OU=Organic Units," + BASE;

    private FeedbackServers() {
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 3) {
            System.err.println("usage: FeedbackServers <ldap port> <smtp port> <mail folder> [user ...]");
            System.exit(2);
        }
        String[] users = new String[args.length - 3];
        System.arraycopy(args, 3, users, 0, users.length);
        startDirectory(Integer.parseInt(args[0]), users);
        Path folder = Paths.get(args[2]);
        Files.createDirectories(folder);
        startMailRelay(new ServerSocket(Integer.parseInt(args[1])), folder);
        System.out.println("LDAP on " + args[0] + ", SMTP on " + args[1] + ", mails in " + folder.toAbsolutePath());
    }

    /**
     * Starts the in-memory directory with one person entry per user.
     */
    public static InMemoryDirectoryServer startDirectory(int port, String... users) throws Exception {
        InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig(BASE);
        config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", port));
        InMemoryDirectoryServer server = new InMemoryDirectoryServer(config);
        server.add("dn: " + BASE, "objectClass: top", "objectClass: domain", "dc: cern");
        server.add("dn: OU=Organic Units," + BASE, "objectClass: top", "objectClass: organizationalUnit",
                "ou: Organic Units");
        server.add("dn: " + USERS, "objectClass: top", "objectClass: organizationalUnit", "ou: Users");
        for (String user : users) {
            server.add("dn: CN=" + user + "," + USERS, "objectClass: top", "objectClass: person", "cn: " + user,
                    "sn: " + user);
        }
        server.startListening();
        return server;
    }

    /**
     * Serves SMTP on the socket in a background thread, a thread per connection.
     */
    public static void startMailRelay(final ServerSocket socket, final Path folder) {
        final AtomicInteger count = new AtomicInteger();
        Thread acceptor = new Thread(() -> {
            while (!socket.isClosed()) {
                try {
                    Socket client = socket.accept();
                    Thread session = new Thread(() -> serve(client, folder, count), "smtp-session");
                    session.setDaemon(true);
                    session.start();
                } catch (IOException e) {
                    if (!socket.isClosed()) {
                        e.printStackTrace();
                    }
                }
            }
        }, "smtp-accept");
        acceptor.start();
    }

    private static void serve(Socket client, Path folder, AtomicInteger count) {
        try (Socket s = client;
                BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(),
                        StandardCharsets.ISO_8859_1));
                PrintWriter out = new PrintWriter(new OutputStreamWriter(s.getOutputStream(),
                        StandardCharsets.ISO_8859_1))) {
            reply(out, "220 stand-in mail relay");
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                String cmd = line.length() >= 4 ? line.substring(0, 4).toUpperCase() : line.toUpperCase();
                switch (cmd) {
                case "HELO":
                case "EHLO":
                case "MAIL":
                case "RCPT":
                case "RSET":
                case "NOOP":
                    reply(out, "250 OK");
                    break;
                // DATA gets 354 here even when no MAIL or RCPT came before it, where an SMTP
                // server following RFC 5321 answers 503 for a command out of order.
                case "DATA":
                    reply(out, "354 End data with <CR><LF>.<CR><LF>");
                    StringBuilder mail = new StringBuilder();
                    for (String l = in.readLine(); l != null && !l.equals("."); l = in.readLine()) {
                        mail.append(l.startsWith(".") ? l.substring(1) : l).append("\r\n");
                    }
                    // The mail is only written to a file and goes to no recipient, while a real
                    // relay that answers 250 takes the mail on for delivery.
                    Path file = folder.resolve("mail-" + count.incrementAndGet() + ".eml");
                    Files.write(file, mail.toString().getBytes(StandardCharsets.ISO_8859_1));
                    reply(out, "250 OK stored as " + file.getFileName());
                    break;
                case "QUIT":
                    reply(out, "221 Bye");
                    return;
                default:
                    reply(out, "502 Command not implemented");
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static void reply(PrintWriter out, String line) {
        out.print(line + "\r\n");
        out.flush();
    }
}
