/*
 * Stand-in for the Openfire (XMPP) chat server that ConnectManager connects to (not part of the
 * app). StubServer starts it on the address and port that ConnectManager names. It serves several
 * clients at once: SASL PLAIN against the stand-in's users (account and password), resource
 * binding, an empty roster and vCard; other IQs get an empty result. A message or presence sent
 * to another user is handed to that user's connection, stamped with the sender's address; one for
 * a user who is not connected is dropped (no offline store).
 */
package com.example.stubserver;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiPredicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class XmppPeer {
    private static final Pattern ID = Pattern.compile("\\sid=[\"']([^\"']*)[\"']");
    private static final Pattern TO = Pattern.compile("\\sto=[\"']([^\"']*)[\"']");
    private static final Pattern FROM = Pattern.compile("\\sfrom=[\"'][^\"']*[\"']");
    private static final Pattern TAG = Pattern.compile("<([\\w:]+)");
    private static final Pattern RESOURCE = Pattern.compile("<resource>([^<]*)</resource>");

    private final ServerSocket server;
    private final String domain;
    private final BiPredicate<String, String> accounts;
    /** The connection of each logged-in user, by account. */
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();

    XmppPeer(String host, int port, BiPredicate<String, String> accounts) throws IOException {
        this.domain = host;
        this.accounts = accounts;
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getByName(host), port));
        daemon(this::serve, "xmpp-peer");
    }

    private static void daemon(Runnable run, String name) {
        Thread thread = new Thread(run, name);
        thread.setDaemon(true);
        thread.start();
    }

    private void serve() {
        while (!server.isClosed()) {
            try {
                Socket socket = server.accept();
                daemon(() -> new Session(socket).run(), "xmpp-session");
            } catch (IOException e) {
                // the socket was closed
            }
        }
    }

    /** One client's stream. */
    private final class Session {
        private final Socket socket;
        private Writer out;
        private String user = "";
        private String jid = "";

        Session(Socket socket) {
            this.socket = socket;
        }

        void run() {
            try (Socket s = socket) {
                out = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8);
                read(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            } catch (IOException e) {
                // the client went away
            } finally {
                sessions.remove(user, this);
            }
        }

        synchronized void send(String xml) throws IOException {
            out.write(xml);
            out.flush();
        }

        private void read(Reader in) throws IOException {
            StringBuilder buf = new StringBuilder();
            char[] chunk = new char[4096];
            for (int n; (n = in.read(chunk)) > 0; ) {
                buf.append(chunk, 0, n);
                for (String stanza; (stanza = next(buf)) != null; ) {
                    if (stanza.startsWith("</stream:stream")) {
                        return;
                    }
                    answer(stanza);
                }
            }
        }

        private void answer(String stanza) throws IOException {
            String header = "<?xml version='1.0'?><stream:stream xmlns='jabber:client'"
                    + " xmlns:stream='http://etherx.jabber.org/streams' id='peer' from='" + domain + "' version='1.0'>";
            Matcher id = ID.matcher(stanza);
            Matcher to = TO.matcher(stanza);
            String target = to.find() ? to.group(1) : "";
            String result = "<iq type='result' id='" + (id.find() ? id.group(1) : "") + "'"
                    + (target.isEmpty() ? ">" : " from='" + target + "'>");
            String targetUser = target.contains("@") ? target.substring(0, target.indexOf('@')) : "";
            if (stanza.startsWith("<stream:stream")) {
                send(header + "<stream:features>" + (user.isEmpty()
                        ? "<mechanisms xmlns='urn:ietf:params:xml:ns:xmpp-sasl'><mechanism>PLAIN</mechanism></mechanisms>"
                        : "<bind xmlns='urn:ietf:params:xml:ns:xmpp-bind'/>") + "</stream:features>");
            } else if (stanza.startsWith("<auth")) {
                String text = stanza.substring(stanza.indexOf('>') + 1, stanza.lastIndexOf("</auth>"));
                String[] plain = new String(Base64.getDecoder().decode(text.trim()), StandardCharsets.UTF_8).split("\u0000");
                if (plain.length == 3 && accounts.test(plain[1], plain[2])) {
                    user = plain[1];
                    send("<success xmlns='urn:ietf:params:xml:ns:xmpp-sasl'/>");
                } else {
                    send("<failure xmlns='urn:ietf:params:xml:ns:xmpp-sasl'><not-authorized/></failure>");
                }
            } else if (user.isEmpty()) {
                send("<stream:error><not-authorized xmlns='urn:ietf:params:xml:ns:xmpp-streams'/></stream:error></stream:stream>");
                socket.close();
            } else if ((stanza.startsWith("<message") || stanza.startsWith("<presence")) && !targetUser.isEmpty()) {
                Session peer = sessions.get(targetUser);
                if (peer != null) {
                    String stamped = FROM.matcher(stanza).replaceFirst("");
                    int name = stamped.startsWith("<message") ? 8 : 9;
                    peer.send(stamped.substring(0, name) + " from='" + jid + "'" + stamped.substring(name));
                }
            } else if (stanza.startsWith("<iq") && stanza.contains("urn:ietf:params:xml:ns:xmpp-bind")) {
                Matcher resource = RESOURCE.matcher(stanza);
                jid = user + "@" + domain + "/" + (resource.find() ? resource.group(1) : "android");
                sessions.put(user, this);
                send(result + "<bind xmlns='urn:ietf:params:xml:ns:xmpp-bind'><jid>" + jid + "</jid></bind></iq>");
            } else if (stanza.startsWith("<iq") && stanza.contains("jabber:iq:roster")) {
                send(result + "<query xmlns='jabber:iq:roster'/></iq>");
            } else if (stanza.startsWith("<iq") && stanza.contains("vcard-temp")) {
                send(result + "<vCard xmlns='vcard-temp'/></iq>");
            } else if (stanza.startsWith("<iq") && !stanza.contains("type=\"result\"") && !stanza.contains("type='result'")) {
                send(result + "</iq>");
            }
        }
    }

    /** Takes one whole top-level element (or a stream opening) off the front of buf. */
    private static String next(StringBuilder buf) {
        int start = buf.indexOf("<");
        if (start < 0) {
            return null;
        }
        buf.delete(0, start);
        if (buf.indexOf("<?xml") == 0 && buf.indexOf("?>") > 0) {
            buf.delete(0, buf.indexOf("?>") + 2);
            return next(buf);
        }
        Matcher m = TAG.matcher(buf);
        int open = buf.indexOf(">");
        if (!m.lookingAt() && buf.indexOf("</") != 0 || open < 0) {
            return null;
        }
        int end;
        if (buf.indexOf("</") == 0 || m.group(1).equals("stream:stream") || buf.charAt(open - 1) == '/') {
            end = open + 1;
        } else {
            int close = buf.indexOf("</" + m.group(1) + ">");
            if (close < 0) {
                return null;
            }
            end = close + m.group(1).length() + 3;
        }
        String stanza = buf.substring(0, end);
        buf.delete(0, end);
        return stanza;
    }
}
