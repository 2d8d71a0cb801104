/*
 * Serializes an EventMessage into the layout the decoder reads. One buffer and stream are reused
 * across calls, so a single instance must not encode on two threads at once.
 */
package metadata.emsg;

import com.google.android.exoplayer2.metadata.emsg.EventMessage;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class EventMessageEncoder {
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream(512);
    private final DataOutputStream dataStream = new DataOutputStream(this.bytes);

    private static void writeNullTerminatedString(DataOutputStream output, String value) throws IOException {
        // writeBytes keeps only the low byte of each char, so characters above Latin-1 are not
        // preserved.
        output.writeBytes(value);
        output.writeByte(0);
    }

    public byte[] encode(EventMessage eventMessage) {
        // Resetting first drops the previous message's bytes, so each result holds one message.
        this.bytes.reset();
        try {
            writeNullTerminatedString(this.dataStream, eventMessage.schemeIdUri);
            // A null value is written as an empty string, which is just the single terminating 0
            // byte.
            String value = eventMessage.value != null ? eventMessage.value : "";
            writeNullTerminatedString(this.dataStream, value);
            this.dataStream.writeLong(eventMessage.durationMs);
            this.dataStream.writeLong(eventMessage.id);
            this.dataStream.write(eventMessage.messageData);
            this.dataStream.flush();
            return this.bytes.toByteArray();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
