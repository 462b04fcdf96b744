package at.evronix.pos.gateway;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;
import java.util.Properties;

/**
 * Test helper: runs at.evronix.pos.gateway.Gateway in its own JVM, in a temporary working folder
 * holding a copy of one of the shipped settings folders (gateway/&lt;name&gt;) with the given keys
 * replaced, on a free loopback port. evronix.properties (the ECR client settings on the classpath)
 * can be replaced for that JVM, e.g. to point PMS or OPI at the TECS simulator's port.
 */
public class GatewayProcess implements AutoCloseable {
    public final File folder;
    public final int port;
    private final Process process;

    public GatewayProcess(String name, Map<String, String> settings, Map<String, String> clientSettings) throws Exception {
        this(name, freePort(), settings, clientSettings);
    }

    public GatewayProcess(String name, int port, Map<String, String> settings, Map<String, String> clientSettings) throws Exception {
        this.port = port;
        folder = Files.createTempDirectory("gateway-" + name).toFile();
        File shipped = new File(root(), "gateway/" + name);
        for (File f : shipped.listFiles())
            Files.copy(f.toPath(), new File(folder, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        Properties p = load(new File(folder, "evronix.gateway.properties"));
        // The settings are applied after the port, so a port key in them replaces it.
        p.setProperty("evronix.gateway.com.port", String.valueOf(port));
        if (settings != null)
            p.putAll(settings);
        store(p, new File(folder, "evronix.gateway.properties"));

        // The output goes to gateway.log in the working folder, so log() can report a failed
        // start.
        process = java(Gateway.class.getName(), folder, clientSettings)
                .redirectErrorStream(true)
                .redirectOutput(new File(folder, "gateway.log"))
                .start();
        // The Gateway counts as started once it accepts a connection. The port is polled every 100
        // ms for up to 30 s. A process that has already exited fails at once, with its log.
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            try (Socket probe = new Socket("127.0.0.1", port)) {
                break;
            } catch (IOException e) {
                if (!process.isAlive() || System.currentTimeMillis() > end)
                    throw new IllegalStateException("Gateway " + name + " did not start: " + log());
                Thread.sleep(100);
            }
        }
    }

    /**
     * A JVM for mainClass with the test's classpath in the working folder given, with
     * evronix.properties replaced by the shipped one plus clientSettings when these are given.
     */
    public static ProcessBuilder java(String mainClass, File folder, Map<String, String> clientSettings) throws IOException {
        String classpath = System.getProperty("java.class.path");
        if (clientSettings != null) {
            File resources = new File(folder, "classpath");
            resources.mkdirs();
            Properties client = new Properties();
            // Starting from the evronix.properties on the classpath changes only the given keys.
            try (InputStream in = GatewayProcess.class.getClassLoader().getResourceAsStream("evronix.properties")) {
                client.load(in);
            }
            client.putAll(clientSettings);
            store(client, new File(resources, "evronix.properties"));
            // Placed first on the classpath, the replaced evronix.properties is found before the
            // one on the test classpath.
            classpath = resources.getAbsolutePath() + File.pathSeparator + classpath;
        }
        // The Gateway runs on the same Java installation as the test.
        return new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp", classpath, mainClass)
                .directory(folder);
    }

    public String log() {
        try {
            // The log is read with the platform charset. A missing log gives "".
            return new String(Files.readAllBytes(new File(folder, "gateway.log").toPath()));
        } catch (IOException e) {
            return "";
        }
    }

    @Override
    public void close() throws Exception {
        // Waiting for the exit lets the process release its files before they are deleted.
        process.destroy();
        process.waitFor();
        try (java.util.stream.Stream<java.nio.file.Path> files = Files.walk(folder.toPath())) {
            // Reverse order deletes files before the folders that hold them.
            files.sorted(java.util.Comparator.reverseOrder()).map(java.nio.file.Path::toFile).forEach(File::delete);
        }
    }

    public static int freePort() throws IOException {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    /** The repository root: the first folder upwards from the working folder holding gateway/. */
    public static File root() {
        File dir = new File(System.getProperty("user.dir")).getAbsoluteFile();
        // gateway/tecs marks the root, so tests run from any subfolder.
        while (!new File(dir, "gateway/tecs").isDirectory())
            dir = dir.getParentFile();
        return dir;
    }

    private static Properties load(File f) throws IOException {
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(f)) {
            p.load(in);
        }
        return p;
    }

    private static void store(Properties p, File f) throws IOException {
        try (OutputStream out = new FileOutputStream(f)) {
            p.store(out, null);
        }
    }
}
