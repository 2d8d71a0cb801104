/*
 * Builds one DvbParser from two page ids in the first initialization entry; each decode call
 * resets that parser when asked, then wraps its output for the given bytes in a DvbSubtitle.
 */
package app.dvb;

import subtitle.CueGroupSource;
import subtitle.SimpleSubtitleDecoder;

import parsing.ByteArrayReader;

import java.util.List;

public final class DvbDecoder extends SimpleSubtitleDecoder {
    private final DvbParser parser;

    public DvbDecoder(List initializationData) {
        super("DvbDecoder");
        // The first initialization entry holds the subtitle and ancillary page ids.
        ByteArrayReader initializationBuffer = new ByteArrayReader((byte[]) initializationData.get(0));
        // The subtitle page id must be read before the ancillary one.
        int subtitlePageId = initializationBuffer.readNextValue();
        int ancillaryPageId = initializationBuffer.readNextValue();
        parser = new DvbParser(subtitlePageId, ancillaryPageId);
    }

    @Override
    protected CueGroupSource decode(byte[] data, int size, boolean reset) {
        if (reset) parser.reset();
        return new DvbSubtitle(parser.decode(data, size));
    }
}
