/*
 * Build step of the business server stand-in (not part of the app): points the test JVM at this
 * machine. Run by the build (pom.xml, antrun) with the project folder and an output folder, it
 * writes there:
 *   stubserver.properties  address=127.x.y.z, one loopback address per build folder, so that
 *                          builds of several trees can serve at once;
 *   hosts                  every .example host that the sources name, mapped to that address
 *                          (for -Djdk.net.hosts.file; names not in it do not resolve);
 *   server.p12             the stand-in's key and a certificate for all those hosts (keytool);
 *   truststore.p12         that certificate, for -Djavax.net.ssl.trustStore.
 */
package com.example.stubserver;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

public final class StubSetup {

    private static final Pattern HOST = Pattern.compile("(?<![A-Za-z0-9.-])((?:[a-z0-9](?:[a-z0-9-]*[a-z0-9])?\\.)+example)(?![A-Za-z0-9-])");

    private StubSetup() {
    }

    public static void main(String[] args) throws Exception {
        Path project = Paths.get(args[0]).toAbsolutePath();
        Path out = Paths.get(args[1]).toAbsolutePath();
        Files.createDirectories(out);
        String address = address(out.getParent().toString());

        TreeSet<String> hosts = new TreeSet<>();
        for (String root : new String[]{"src/main/java", "stubs"}) {
            try (Stream<Path> files = Files.walk(project.resolve(root))) {
                for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".java"))::iterator) {
                    Matcher m = HOST.matcher(new String(Files.readAllBytes(file), StandardCharsets.ISO_8859_1));
                    while (m.find()) {
                        hosts.add(m.group(1));
                    }
                }
            }
        }
        StringBuilder hostsFile = new StringBuilder();
        for (String host : hosts) {
            hostsFile.append(address).append(' ').append(host).append('\n');
        }
        String list = String.join(",", hosts);
        Path listFile = out.resolve("certificate.hosts");
        boolean fresh = Files.exists(out.resolve("truststore.p12")) && Files.exists(listFile)
                && new String(Files.readAllBytes(listFile), StandardCharsets.UTF_8).equals(list);
        if (!fresh) {
            certificate(out, hosts);
            Files.write(listFile, list.getBytes(StandardCharsets.UTF_8));
        }
        Files.write(out.resolve("hosts"), hostsFile.toString().getBytes(StandardCharsets.UTF_8));
        Files.write(out.resolve("stubserver.properties"), ("address=" + address + "\n").getBytes(StandardCharsets.UTF_8));
    }

    /** 127.a.b.c from the build folder's path; never 127.0.0.x. */
    static String address(String buildDir) {
        int h = buildDir.hashCode();
        return "127." + (1 + ((h >>> 16) & 0xff) % 254) + "." + ((h >>> 8) & 0xff) + "." + (1 + (h & 0xff) % 254);
    }

    private static void certificate(Path out, TreeSet<String> hosts) throws IOException, InterruptedException {
        File server = out.resolve("server.p12").toFile();
        File trust = out.resolve("truststore.p12").toFile();
        File cert = out.resolve("server.crt").toFile();
        server.delete();
        trust.delete();
        StringBuilder san = new StringBuilder("SAN=");
        for (String host : hosts) {
            san.append("dns:").append(host).append(',');
        }
        san.setLength(san.length() - 1);
        // Valid from long ago, as a test host's clock may run behind the real one.
        keytool("-genkeypair", "-alias", "stubserver", "-keyalg", "RSA", "-keysize", "2048",
                "-dname", "CN=business server stand-in", "-ext", san.toString(),
                "-startdate", "2000/01/01 00:00:00", "-validity", "36500",
                "-storetype", "PKCS12", "-keystore", server.getPath(), "-storepass", StubServer.PASSWORD);
        keytool("-exportcert", "-rfc", "-alias", "stubserver", "-file", cert.getPath(),
                "-storetype", "PKCS12", "-keystore", server.getPath(), "-storepass", StubServer.PASSWORD);
        keytool("-importcert", "-noprompt", "-alias", "stubserver", "-file", cert.getPath(),
                "-storetype", "PKCS12", "-keystore", trust.getPath(), "-storepass", StubServer.PASSWORD);
    }

    private static void keytool(String... args) throws IOException, InterruptedException {
        List<String> command = new ArrayList<>();
        command.add(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString());
        command.addAll(Arrays.asList(args));
        Process process = new ProcessBuilder(command).inheritIO().start();
        if (process.waitFor() != 0) {
            throw new IOException("keytool failed: " + command);
        }
    }
}
