package unnamed;

import org.junit.Test;

import java.io.ByteArrayInputStream;

import static org.junit.Assert.assertEquals;

/** A pack entry is read through a capped stream: reads stop at the entry's end. */
public class LimitedInputStreamTest {

    @Test
    public void readsStopAtTheCap() throws Exception {
        LimitedInputStream in = new LimitedInputStream(new ByteArrayInputStream(new byte[] {1, 2, 3, 4, 5}), 3);
        byte[] buffer = new byte[5];
        assertEquals(3, in.read(buffer, 0, 5));
        assertEquals(-1, in.read());
        assertEquals(-1, in.read(buffer, 0, 5));
    }
}
