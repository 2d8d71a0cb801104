/*
 * Parses an event message from the bytes of a metadata buffer and returns it as a single-entry
 * Metadata. The layout is two null-terminated strings, then two 64-bit values, then the rest as
 * message data.
 */
package metadata.emsg;

import media.util.ByteArrayReader;
import media.util.NullAsserts;

import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.emsg.EventMessage;

import java.nio.ByteBuffer;
import java.util.Arrays;

import metadata.base.BufferMetadataDecoder;
import metadata.base.MetadataBuffer;

public final class EventMessageDecoder extends BufferMetadataDecoder {
    @Override // metadata.base.BufferMetadataDecoder
    protected Metadata decode(MetadataBuffer inputBuffer, ByteBuffer bytes) {
        byte[] data = bytes.array();
        int len = bytes.limit();
        return new Metadata(decodeEventMessage(new ByteArrayReader(data, len)));
    }

    public EventMessage decodeEventMessage(ByteArrayReader emsg) {
        String schemeIdUri = (String) NullAsserts.checkNotNull(emsg.readNullTerminatedString());
        String value = (String) NullAsserts.checkNotNull(emsg.readNullTerminatedString());
        // Fields are read in the order EventMessageEncoder writes them: scheme, value, duration,
        // id.
        long durationMs = emsg.readLong();
        long id = emsg.readLong();
        // Everything from the reader's position after the two longs up to its limit is copied out
        // as message data, which may be empty.
        byte[] messageData = Arrays.copyOfRange(emsg.getData(), emsg.getPosition(), emsg.limit());
        EventMessage eventMessage = new EventMessage(schemeIdUri, value, durationMs, id, messageData);
        return eventMessage;
    }
}
