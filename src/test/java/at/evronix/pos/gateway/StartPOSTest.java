/*
 * Starts a TECS simulator Gateway, then launches the ECR console main class in its own JVM in the
 * Gateway's folder, with its client settings pointed at the simulator's port. The test types menu
 * keys on the console's standard input. Each key is sent only after readUntil has seen the prompt
 * asking for it, which keeps input and output in step. The receipt line and the success text are
 * then looked for in everything the console printed.
 */
package at.evronix.pos.gateway;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * The ECR console pays through the TECS client at the TECS simulator Gateway (gateway/tecs) that
 * evronix.properties names.
 */
public class StartPOSTest {

    /** Reads the console's output until it ends with the text given. */
    private static void readUntil(InputStream in, ByteArrayOutputStream output, String end) throws Exception {
        // The output is checked after every byte, so reading stops right after the expected text
        // and never blocks waiting for output that will not come.
        while (!output.toString("UTF-8").endsWith(end)) {
            int b = in.read();
            // End of stream before the text means the console has exited; the output so far goes
            // into the failure message.
            if (b < 0)
                throw new AssertionError("Console ended: " + output);
            output.write(b);
        }
    }

    @Test
    public void purchaseFromTheMenuPrintsTheSalesReceipt() throws Exception {
        try (GatewayProcess tecs = new GatewayProcess("tecs", null, null)) {
            Process console = GatewayProcess.java(StartPOS.class.getName(), tecs.folder,
                    Collections.singletonMap("com.port", String.valueOf(tecs.port))).redirectErrorStream(true).start();
            try {
                InputStream in = console.getInputStream();
                OutputStream keys = console.getOutputStream();
                ByteArrayOutputStream output = new ByteArrayOutputStream();

                readUntil(in, output, "Choose your option: ");
                keys.write("1\n".getBytes());
                keys.flush();
                readUntil(in, output, "Amount: ");
                keys.write("12.50\n".getBytes());
                keys.flush();
                readUntil(in, output, "Choose your option: ");
                keys.write("X\n".getBytes());
                keys.flush();
                // Waits for the farewell, ending in the platform line separator, before waitFor,
                // so the console has printed everything by then.
                readUntil(in, output, "Good Bye!" + System.lineSeparator());
                assertTrue(console.waitFor(30, TimeUnit.SECONDS));
                String text = output.toString("UTF-8");
                assertTrue(text, text.contains("AMOUNT              EUR    12.50"));
                assertTrue(text, text.contains("Transaction successful!"));
            } finally {
                // Runs even when an assertion fails, so the console JVM does not outlive the test;
                // try-with-resources closes the Gateway afterwards.
                console.destroy();
                console.waitFor();
            }
        }
    }
}
