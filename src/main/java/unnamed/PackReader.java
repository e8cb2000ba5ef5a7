/*
 * Defines page access for a pack source and parses the index at the start of a pack file. The
 * index is an 8-character hex count, then per entry a fixed-width base-26 name and an 8-character
 * hex offset. readIndex turns each entry into a pair of decoded number and offset.
 */
package unnamed;

import android.util.Pair;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.util.ArrayList;
import java.util.List;

public abstract class PackReader {
    public abstract boolean hasPage(int index);
    public abstract InputStream openPage(int index) throws IOException;
    public abstract DescriptorRange openPageDescriptor(int index) throws IOException;

    protected PackReader() { }

    /**
     * Reads letters a to z as base-26 digits, most significant first, with width setting the first
     * place value. bc with width 2 gives 1×26 + 2 = 28.
     */
    public static int decodeBase26(String what, int width) {
        int output = 0;
        int factor = 1;

        for (int i = 1; i < width; i++) {
            factor *= 26;
        }

        for (int i = 0; i < what.length(); i++) {
            output += (what.charAt(i) - 'a') * factor;
            factor /= 26;
        }

        return output;
    }

    private static String readAscii(InputStream stream, int length, CharsetDecoder decoder) throws IOException {
        // For an ASCII decoder averageCharsPerByte is 1, so this reads length bytes.
        int fragmentLength = Math.round(((float)length) / decoder.averageCharsPerByte());
        byte[] buffer = new byte[fragmentLength];

        // A single read may return fewer bytes than requested, so keep reading until the buffer is full or the stream ends.
        int filled = 0;
        while (filled < buffer.length) {
            int n = stream.read(buffer, filled, buffer.length - filled);
            if (n < 0) {
                break;
            }
            filled += n;
        }

        // If the stream ends early, the unfilled tail of the buffer stays as zero bytes.
        return new String(buffer, "ASCII");
    }

    static /*<Pair<decoded-name, offset>>*/ List readIndex(InputStream stream, int width) throws IOException {
        CharsetDecoder decoder   = Charset.forName("ASCII").newDecoder();
        // The count is hex, so 00000010 means 16 entries.
        long           count     = Long.parseLong(readAscii(stream, 8, decoder), 16);
        List/*<Pair<Integer, Integer>>*/ results = new ArrayList/*<Pair<Integer, Integer>>*/((int)count);

        for (int i = 0; i < count; i++) {
            // Read the name
            String encodedName = readAscii(stream, width, decoder);

            // Trim any leading spaces
            int firstNonSpace = 0;

            // Names are padded with spaces up to width. Decoding the trimmed name with its own
            // length makes a padded b decode to 1.
            while (firstNonSpace < encodedName.length() && encodedName.charAt(firstNonSpace) == ' ') {
                firstNonSpace++;
            }

            encodedName = encodedName.substring(firstNonSpace);

            // Read the offset
            long offset = Long.parseLong(readAscii(stream, 8, decoder), 16);

            // The offset is narrowed to int, so each pair holds an Integer name and an Integer
            // offset.
            results.add(
                new Pair/*<Integer, Integer>*/(
                    decodeBase26(encodedName, encodedName.length()),
                    (int)offset)
            );
        }

        return results;
    }
}
