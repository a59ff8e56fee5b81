// Stand-in for the RBA sign-in server (a sign-in service, not rebuilt here): an HTTP server that signs tokens for the
// users of a users file with its own key pair (cern/accsoft/security/rba/keys/rba-test-priv.key), whose public key is
// the TEST trust store the client loads (rba-test-pub.key), and answers the MCS requests with the same keys.
package standin.rba;

import cern.accsoft.security.rba.RBAToken;
import cern.accsoft.security.rba.TokenType;
import cern.accsoft.security.rba.serialization.TokenSerialization;
import cern.accsoft.security.rba.spi.serialization.decode.TestTokenDecoderDecorator;
import cern.accsoft.security.rba.spi.serialization.decode.TextTokenDecoder;
import cern.cmw.serializer.Serializer;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Users file: one user a line, {@code user password role,role,...}; '#' starts a comment. Requests are the form-encoded
 * POSTs of the RBA client: a login at the server URL itself (by user and password, by location with the account name
 * alone, or from an origin token), {@code mcs-public-key}, {@code mcs-sign} and {@code access-check}. A wrong password,
 * unknown user or bad origin token is answered 401, which the client maps to a login failure.
 */
public class RbaServer {

    private static final String KEYSTORE = "cern/accsoft/security/rba/keys/rba-test-priv.key";
    private static final char[] KEYSTORE_PASSWORD = "itrusttest".toCharArray();
    private static final int DEFAULT_LIFETIME = 480;

    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, String[]> roles = new HashMap<>();
    private final PrivateKey privateKey;
    private final PublicKey publicKey;
    private final SecureRandom random = new SecureRandom();

    public RbaServer(Path usersFile) throws Exception {
        for (String line : Files.readAllLines(usersFile)) {
            String[] f = line.trim().split("\\s+");
            if (f[0].isEmpty() || f[0].startsWith("#")) {
                continue;
            }
            passwords.put(f[0], f[1]);
            roles.put(f[0], f.length > 2 ? f[2].split(",") : new String[0]);
        }
        KeyStore store = KeyStore.getInstance("JKS");
        try (InputStream in = RbaServer.class.getClassLoader().getResourceAsStream(KEYSTORE)) {
            store.load(in, KEYSTORE_PASSWORD);
        }
        String alias = store.aliases().nextElement();
        privateKey = (PrivateKey) store.getKey(alias, KEYSTORE_PASSWORD);
        publicKey = store.getCertificate(alias).getPublicKey();
    }

    /** Starts the server on the port (0 for any free one) and returns it. */
    public HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        return server;
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, List<String>> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.computeIfAbsent(pair.substring(0, eq), k -> new ArrayList<>())
                        .add(URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        String path = exchange.getRequestURI().getPath();
        String servlet = path.substring(path.lastIndexOf('/') + 1);
        int code = 200;
        String answer;
        try {
            switch (servlet) {
                case "":
                    answer = login(form, exchange.getRemoteAddress());
                    break;
                case "mcs-public-key":
                    answer = first(form, "Class") == null && first(form, "MCSRole") == null ? null
                            : Base64.getEncoder().encodeToString(publicKey.getEncoded());
                    code = answer == null ? 400 : 200;
                    break;
                case "mcs-sign":
                    RBAToken token = verified(first(form, "Token"));
                    answer = token == null ? null : Base64.getEncoder().encodeToString(TokenSerialization.sign(
                            privateKey, Base64.getDecoder().decode(first(form, "Sausage"))));
                    code = token == null ? 401 : 200;
                    break;
                case "access-check":
                    token = verified(first(form, "Token"));
                    answer = String.valueOf(token != null && Arrays.stream(token.getUser().getRoles())
                            .anyMatch(r -> r.getName().equalsIgnoreCase(first(form, "Class"))));
                    break;
                default:
                    answer = null;
                    code = 404;
            }
            if (answer == null && code == 200) {
                code = 401;
            }
        } catch (RuntimeException e) {
            answer = null;
            code = 400;
        }
        System.out.println(exchange.getRemoteAddress() + " " + path + " " + form.get("UserName") + " -> " + code);
        if (answer == null) {
            exchange.sendResponseHeaders(code, -1);
        } else {
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(code, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    /** A signed token, Base64 encoded, or null when the request's user, password or origin is refused. */
    private String login(Map<String, List<String>> form, InetSocketAddress client) throws IOException {
        String user = first(form, "UserName");
        String application = first(form, "Application");
        if (application == null) {
            throw new IllegalArgumentException("no application");
        }
        String[] granted;
        RBAToken origin = null;
        if (form.containsKey("Origin")) {
            origin = verified(first(form, "Origin"));
            if (origin == null) {
                return null;
            }
            user = origin.getUser().getName();
        } else if (user == null) {
            user = first(form, "AccountName"); // a login by location: the account at this machine
        } else if (!Objects.equals(first(form, "Password"), passwords.get(user))) {
            return null;
        }
        granted = roles.get(user);
        if (granted == null) {
            return null;
        }
        List<String> asked = form.get("Role");
        if (asked != null) {
            granted = Arrays.stream(granted).filter(asked::contains).toArray(String[]::new);
        }
        TokenType type = origin != null ? TokenType.APPLICATION
                : TokenType.fromIndex(Integer.parseInt(form.getOrDefault("TokenType", List.of("0")).get(0)));
        int lifetime = Integer.parseInt(form.getOrDefault("Lifetime", List.of("0")).get(0));
        int now = (int) (System.currentTimeMillis() / 1000);
        int end = now + 60 * (lifetime > 0 ? lifetime : DEFAULT_LIFETIME);

        Serializer body = new Serializer();
        body.append(TokenSerialization.SERIAL_ID, random.nextInt());
        body.append(TokenSerialization.AUTHENTICATION_TIME, now);
        body.append(TokenSerialization.EXPIRATION_TIME, end);
        body.append(TokenSerialization.APPLICATION_NAME, application);
        body.append(TokenSerialization.APPLICATION_CRITICAL, false);
        body.append(TokenSerialization.APPLICATION_TIMEOUT, -1);
        body.append(TokenSerialization.LOCATION_NAME, client.getHostString());
        body.appendArray(TokenSerialization.LOCATION_ADDRESS, client.getAddress().getAddress());
        body.append(TokenSerialization.LOCATION_AUTH_REQ, false);
        body.append(TokenSerialization.USER_NAME, user);
        body.appendArray(TokenSerialization.USER_ROLES, type.isMaster() ? new String[0] : granted);
        Serializer extra = new Serializer();
        extra.append(TokenSerialization.TOKEN_TYPE, (byte) type.ordinal());
        extra.appendArray(TokenSerialization.ROLES_HINT, granted);
        int[] expirations = new int[granted.length];
        Arrays.fill(expirations, end);
        extra.appendArray(TokenSerialization.ROLES_EXPIRATION, expirations);
        body.appendArray(TokenSerialization.EXTRA_FIELDS, TokenSerialization.getBytes(extra.serialize()));

        byte[] signed = TokenSerialization.getBytes(body.serialize());
        byte[] signature = TokenSerialization.sign(privateKey, signed);
        byte[] token = new byte[signed.length + signature.length + TokenSerialization.SIGNATURE_LENGTH_SIZE];
        System.arraycopy(signed, 0, token, 0, signed.length);
        System.arraycopy(signature, 0, token, signed.length, signature.length);
        System.arraycopy(TokenSerialization.getBytes(signature.length), 0, token, signed.length + signature.length,
                TokenSerialization.SIGNATURE_LENGTH_SIZE);
        return Base64.getEncoder().encodeToString(token);
    }

    /** The token of a Base64 request field if this server signed it and it has not expired, else null. */
    private RBAToken verified(String base64) {
        try {
            RBAToken token = new RBAToken(Base64.getDecoder().decode(base64),
                    new TestTokenDecoderDecorator(new TextTokenDecoder()));
            return token.verify(new PublicKey[] { publicKey }) && token.isValid() ? token : null;
        } catch (Exception e) {
            return null;
        }
    }

    private static String first(Map<String, List<String>> form, String name) {
        List<String> values = form.get(name);
        return values == null ? null : values.get(0);
    }

    /** Arguments: port, users file. */
    public static void main(String[] args) throws Exception {
        new RbaServer(Paths.get(args[1])).start(Integer.parseInt(args[0]));
        System.out.println("RBA sign-in stand-in on http://localhost:" + args[0] + "/rba/ for the users of " + args[1]);
    }
}
