package dvb;

import subtitle.SubtitleData;
import subtitle.SubtitleDecoder;

import util.ByteReader;

import java.util.List;

/** A {@link SubtitleDecoder} for DVB subtitles. */
public final class DvbDecoder extends SubtitleDecoder {

    private final DvbParser parser;

    /**
     * @param initializationData The first entry starts with two unsigned shorts - the page id and the
     *                           ancillary page id.
     */
    public DvbDecoder(List<byte[]> initializationData) {
        super("DvbDecoder");

        // Only the first entry is read; it needs at least four bytes, and an empty list throws
        // here.
        byte[] initializationBytes = initializationData.get(0);
        ByteReader reader = new ByteReader(initializationBytes);
        int subtitlePageId = reader.readUnsignedShort();
        int ancillaryPageId = reader.readUnsignedShort();
        parser = new DvbParser(subtitlePageId, ancillaryPageId);
    }

    @Override
    protected SubtitleData decode(byte[] data, int size, boolean reset) {
        // Parser state is cleared before parsing, so this chunk starts fresh.
        if (reset) {
            parser.reset();
        }
        return new DvbSubtitle(parser.parse(data, size));
    }

}
