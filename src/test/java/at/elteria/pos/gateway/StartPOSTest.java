package at.elteria.pos.gateway;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;

import org.junit.Test;

/**
 * The ECR console menu of the POS library: purchase asks for the amount, X ends it.
 */
public class StartPOSTest {

    /** Console input typed one line at a time, as each menu reads one line. */
    private static InputStream typed(final String... lines) {
        return new InputStream() {
            private int line;

            @Override
            public int read() {
                throw new UnsupportedOperationException();
            }

            @Override
            public int read(byte[] b, int off, int len) {
                if (line == lines.length)
                    return -1;
                byte[] next = (lines[line++] + "\n").getBytes();
                System.arraycopy(next, 0, b, off, next.length);
                return next.length;
            }
        };
    }

    @Test
    public void menuAsksForTheAmountAndEndsWithX() {
        InputStream in = System.in;
        PrintStream out = System.out;
        ByteArrayOutputStream console = new ByteArrayOutputStream();
        try {
            System.setIn(typed("1", "X"));
            System.setOut(new PrintStream(console, true));
            StartPOS.main(new String[0]);
        } finally {
            System.setIn(in);
            System.setOut(out);
        }
        String text = console.toString();
        assertTrue(text, text.contains("[1] Purchase"));
        assertTrue(text, text.contains("Amount: "));
        assertTrue(text, text.endsWith("Good Bye!" + System.lineSeparator()));
    }
}
