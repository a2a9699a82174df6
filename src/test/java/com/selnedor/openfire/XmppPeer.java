package com.selnedor.openfire;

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
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A small XMPP server for the tests, on the address that the Openfire host name resolves to: one
 * client at a time, SASL PLAIN against one password, resource binding, an empty roster and vCard.
 * Other IQs get an empty result. The client's stanzas are kept for the test; send() pushes one.
 */
final class XmppPeer implements AutoCloseable {
    private static final Pattern ID = Pattern.compile("\\sid=[\"']([^\"']*)[\"']");
    private static final Pattern TO = Pattern.compile("\\sto=[\"']([^\"']*)[\"']");
    private static final Pattern TAG = Pattern.compile("<([\\w:]+)");

    private final ServerSocket server;
    private final String domain;
    private final String password;
    private final BlockingQueue<String> received = new LinkedBlockingQueue<>();
    private volatile Socket socket;
    private volatile Writer out;
    private String user = "";

    XmppPeer(String host, int port, String password) throws IOException {
        this.domain = host;
        this.password = password;
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getByName(host), port));
        Thread thread = new Thread(this::serve, "xmpp-peer");
        thread.setDaemon(true);
        thread.start();
    }

    /** The next stanza from the client whose text contains all the parts, waiting up to 10 s. */
    String expect(String... parts) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        for (String s; (s = received.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null; ) {
            boolean all = true;
            for (String part : parts) {
                all &= s.contains(part);
            }
            if (all) {
                return s;
            }
        }
        throw new AssertionError("no stanza with " + String.join(", ", parts));
    }

    void send(String xml) throws IOException {
        out.write(xml);
        out.flush();
    }

    private void serve() {
        while (!server.isClosed()) {
            try (Socket s = server.accept()) {
                socket = s;
                user = "";
                out = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8);
                read(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            } catch (IOException e) {
                // the client went away; wait for the next one
            }
        }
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

    private void answer(String stanza) throws IOException {
        received.add(stanza);
        String header = "<?xml version='1.0'?><stream:stream xmlns='jabber:client'"
                + " xmlns:stream='http://etherx.jabber.org/streams' id='peer' from='" + domain + "' version='1.0'>";
        Matcher id = ID.matcher(stanza);
        Matcher to = TO.matcher(stanza);
        String result = "<iq type='result' id='" + (id.find() ? id.group(1) : "") + "'"
                + (to.find() ? " from='" + to.group(1) + "'>" : ">");
        if (stanza.startsWith("<stream:stream")) {
            send(header + "<stream:features>" + (user.isEmpty()
                    ? "<mechanisms xmlns='urn:ietf:params:xml:ns:xmpp-sasl'><mechanism>PLAIN</mechanism></mechanisms>"
                    : "<bind xmlns='urn:ietf:params:xml:ns:xmpp-bind'/>") + "</stream:features>");
        } else if (stanza.startsWith("<auth")) {
            String text = stanza.substring(stanza.indexOf('>') + 1, stanza.lastIndexOf("</auth>"));
            String[] plain = new String(Base64.getDecoder().decode(text.trim()), StandardCharsets.UTF_8).split("\u0000");
            if (plain.length == 3 && plain[2].equals(password)) {
                user = plain[1];
                send("<success xmlns='urn:ietf:params:xml:ns:xmpp-sasl'/>");
            } else {
                send("<failure xmlns='urn:ietf:params:xml:ns:xmpp-sasl'><not-authorized/></failure>");
            }
        } else if (stanza.startsWith("<iq") && stanza.contains("urn:ietf:params:xml:ns:xmpp-bind")) {
            send(result + "<bind xmlns='urn:ietf:params:xml:ns:xmpp-bind'><jid>" + user + "@" + domain
                    + "/android</jid></bind></iq>");
        } else if (stanza.startsWith("<iq") && stanza.contains("jabber:iq:roster")) {
            send(result + "<query xmlns='jabber:iq:roster'/></iq>");
        } else if (stanza.startsWith("<iq") && stanza.contains("vcard-temp")) {
            send(result + "<vCard xmlns='vcard-temp'/></iq>");
        } else if (stanza.startsWith("<iq") && !stanza.contains("type=\"result\"") && !stanza.contains("type='result'")) {
            send(result + "</iq>");
        }
    }

    @Override
    public void close() throws IOException {
        server.close();
        Socket s = socket;
        if (s != null) {
            s.close();
        }
    }
}
