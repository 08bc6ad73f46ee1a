/*
 * Starts and stops the server stand-ins together (Accounts, HallStandIn, ApiStandIn, H5GameStandIn) and points the
 * app at them through the system property happy.apiBaseUrl, read once when happy.util.LiveApiUrls loads: so start
 * them before the app's classes load, and keep one set running per JVM (start() hands back the running one).
 * The names the base config gives the API stand-in (ApiStandIn.HOST and its www./m. forms) reach loopback
 * through the hosts file written here, which the JVM reads as jdk.net.hosts.file (pom.xml's argLine sets it
 * before anything resolves a name); its TLS key, made with the JDK's keytool beside that file, is the JVM's
 * trust store (javax.net.ssl.trustStore, set before the first TLS connection).
 */
package server;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.security.KeyStore;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;

public final class StandIns {
    private static final String KEY_PASSWORD = "stand-ins";
    private static StandIns running;

    public final Accounts accounts;
    public final HallStandIn hall;
    public final ApiStandIn api;
    public final VideoHallStandIn video;
    public final H5GameStandIn games;

    private StandIns() throws Exception {
        accounts = new Accounts();
        hall = new HallStandIn(accounts);
        api = new ApiStandIn(accounts, tlsKey());
        video = new VideoHallStandIn(accounts);
        games = new H5GameStandIn();
    }

    public static synchronized StandIns start() throws Exception {
        if (running != null) return running;
        StandIns s = new StandIns();
        s.hall.start();
        s.video.start();
        s.games.start();
        s.api.start(s.hall.port());
        System.setProperty("happy.apiBaseUrl", s.api.baseUrl());
        System.out.println("[stand-ins] api " + s.api.baseUrl() + ", hall 127.0.0.1:" + s.hall.port());
        running = s;
        return s;
    }

    public static synchronized void stop() {
        if (running == null) return;
        running.api.stop();
        running.hall.stop();
        running.video.stop();
        running.games.stop();
        System.clearProperty("happy.apiBaseUrl");
        running = null;
    }

    /** Writes the hosts file, makes the key once per build directory (JVMs running side by side share it) and trusts it. */
    private static KeyManager[] tlsKey() throws Exception {
        String h = ApiStandIn.HOST, hostsFile = System.getProperty("jdk.net.hosts.file");
        Path dir = hostsFile == null ? Files.createTempDirectory("stand-ins") : Paths.get(hostsFile).toAbsolutePath().getParent();
        Files.createDirectories(dir);
        if (hostsFile != null) {
            Path made = Files.writeString(dir.resolve("hosts." + ProcessHandle.current().pid()),
                    "127.0.0.1 localhost " + h + " www." + h + " m." + h + "\n");
            Files.move(made, Paths.get(hostsFile), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        }
        Path store = dir.resolve("stand-ins.p12");
        if (!Files.exists(store)) {
            Path made = dir.resolve("stand-ins." + ProcessHandle.current().pid() + ".p12");
            Files.deleteIfExists(made);
            Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
                    "-genkeypair", "-alias", h, "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650", "-dname", "CN=" + h,
                    "-ext", "SAN=dns:" + h + ",dns:www." + h + ",dns:m." + h, "-storetype", "PKCS12",
                    "-keystore", made.toString(), "-storepass", KEY_PASSWORD, "-keypass", KEY_PASSWORD).redirectErrorStream(true).start();
            keytool.getInputStream().transferTo(OutputStream.nullOutputStream());
            if (keytool.waitFor() != 0) throw new IllegalStateException("keytool failed");
            try {
                Files.createLink(store, made);
            } catch (FileAlreadyExistsException e) {
                // another JVM of this build made one first: both use that
            } finally {
                Files.delete(made);
            }
        }
        System.setProperty("javax.net.ssl.trustStore", store.toString());
        System.setProperty("javax.net.ssl.trustStorePassword", KEY_PASSWORD);
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(store)) {
            keys.load(in, KEY_PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, KEY_PASSWORD.toCharArray());
        return kmf.getKeyManagers();
    }
}
