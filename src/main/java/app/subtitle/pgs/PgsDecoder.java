/*
 * Decodes one PGS subtitle sample into bitmap cues. The sample, inflated first if it starts with a
 * zlib header, is read as a run of typed sections. Palette, object and window sections fill a
 * shared PresentationState, and a section of type 128 turns that state into a Cue and clears it,
 * so one sample can yield zero or more cues. The result wraps the cues in a PgsSubtitle.
 */
package app.subtitle.pgs;

import subtitle.CueGroupSource;
import subtitle.SimpleSubtitleDecoder;

import util.ParsableByteArray;
import util.Util2;

import android.graphics.Bitmap;

import com.google.android.exoplayer2.text.Cue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.zip.Inflater;

public final class PgsDecoder extends SimpleSubtitleDecoder {
  /**
   * buffer receives the sample being parsed; inflatedBuffer receives the zlib output and is reused
   * across calls.
   */
  private final ParsableByteArray buffer;
  private final ParsableByteArray inflatedBuffer;
  private Inflater inflater;
  /**
   * Collects palette, object and window data between the sections of one display set; it is reset
   * at the start of each decode and after each built cue.
   */
  private final PresentationState presentationState;
  public PgsDecoder() {
    super("PgsDecoder");
    buffer = new ParsableByteArray();
    inflatedBuffer = new ParsableByteArray();
    presentationState = new PresentationState();
  }

  /**
   * Each pass of the loop handles one section. State is reset beforehand so nothing carries over
   * from an earlier sample.
   */
  @Override
  protected CueGroupSource decode(byte[] data, int size, boolean reset) {
    buffer.M(data, size);
    inflateData(buffer);
    presentationState.reset();
    var cues = new ArrayList<Cue>();
    while (buffer.a() >= 3) {
      var cue = readNextSection(buffer, presentationState);
      if (cue != null) {
        cues.add(cue);
      }
    }
    return new PgsSubtitle(Collections.unmodifiableList(cues));
  }

  private void inflateData(ParsableByteArray buffer) {
    // 0x78 marks zlib-compressed data.
    if (buffer.a() > 0 && buffer.h() == 0x78) {
      // Created on the first compressed sample and kept for later ones.
      if (inflater == null) {
        inflater = new Inflater();
      }
      // Only when Util2.inflate returns true does buffer take the inflated bytes; otherwise the
      // raw sample is parsed as it is.
      if (Util2.inflate(buffer, inflatedBuffer, inflater)) {
          buffer.M(inflatedBuffer.d(), inflatedBuffer.f());
      }
    }
  }

  /**
   * A section starts with a type and then a length. After dispatch, the buffer is placed at
   * nextSectionPosition, so each section spans exactly sectionLength past its header whatever its
   * parser read, and unknown types are skipped whole.
   */
  private static Cue readNextSection(ParsableByteArray buffer, PresentationState presentationState) {
    int limit = buffer.f();
    int sectionType = buffer.C();
    int sectionLength = buffer.I();
    int nextSectionPosition = buffer.e() + sectionLength;
    Cue cue = null;
    // A section claiming more than remains before limit is truncated: the buffer is moved to limit
    // and no cue is made, so the rest of the sample is dropped.
    if (nextSectionPosition > limit) {
      buffer.O(limit);
      return null;
    }
    switch (sectionType) {
      case 20:
        presentationState.parsePaletteDefinition(buffer, sectionLength);
        break;
      case 21:
        presentationState.parseObjectData(buffer, sectionLength);
        break;
      case 22:
        presentationState.parseWindowDefinition(buffer, sectionLength);
        break;
      // Type 128 closes a display set: the collected state becomes a cue, or null if incomplete,
      // and is cleared for the next set.
      case 128:
        cue = presentationState.buildCue();
        presentationState.reset();
        break;
      default:
        break;
    }
    buffer.O(nextSectionPosition);
    return cue;
  }

  // Static inner classes.

  private static final class PresentationState {
    /**
     * objectData collects pixel data across fragments, and paletteColors holds one ARGB value per
     * palette index.
     */
    private final ParsableByteArray objectData;
    private final int[] paletteColors;
    private int videoWidth;
    private int videoHeight;
    private int objectWidth;
    private int objectHeight;
    private int windowX;
    private int windowY;
    private boolean paletteFilled;
    public PresentationState() {
      objectData = new ParsableByteArray();
      paletteColors = new int[256];
    }

      /**
       * Object data may span several sections. The first fragment, marked by bit 0x80, carries
       * sequenceSize and the object width and height, and objectData is given sequenceSize minus 4
       * (1004 gives 1000). sectionLength drops by 4 for the fragment header and by 7 more for
       * those first-fragment fields, so what is left counts pixel data only.
       */
      private void parseObjectData(ParsableByteArray buffer, int sectionLength) {
        if (sectionLength < 4) {
          return;
        }
        buffer.P(3);
        boolean isFirstInSequence = (buffer.C() & 0x80) != 0;
        sectionLength -= 4;
        if (isFirstInSequence) {
          if (sectionLength < 7) {
            return;
          }
          int sequenceSize = buffer.F();
          if (sequenceSize < 4) {
            return;
          }
          objectWidth = buffer.I();
          objectHeight = buffer.I();
          objectData.K(sequenceSize - 4);
          sectionLength -= 7;
        }
        int position = objectData.e();
        int limit = objectData.f();
        // The copy is capped at the space left, so an oversized fragment is cut: with 300 left and
        // sectionLength 500, only 300 are copied. A fragment arriving after the object is full
        // adds nothing.
        if (position < limit && sectionLength > 0) {
          int bytesToRead = Math.min(sectionLength, limit - position);
          buffer.j(objectData.d(), position, bytesToRead);
          objectData.O(position + bytesToRead);
        }
      }

    /**
     * Needs a sectionLength of at least 19; shorter sections leave the previous video size and
     * window position in place.
     */
    private void parseWindowDefinition(ParsableByteArray buffer, int sectionLength) {
      if (sectionLength < 19) {
        return;
      }
      videoWidth = buffer.I();
      videoHeight = buffer.I();
      buffer.P(11);
      windowX = buffer.I();
      windowY = buffer.I();
    }

    /**
     * Valid lengths are 5n + 2; for example, 12 gives entryCount 2. The palette is zeroed first,
     * so indexes not listed become fully transparent (0).
     */
    private void parsePaletteDefinition(ParsableByteArray buffer, int sectionLength) {
      if (sectionLength % 5 != 2) {
        return;
      }
      buffer.P(2);
      Arrays.fill(paletteColors, 0);
      int entryCount = sectionLength / 5;
      for (int i = 0; i < entryCount; i++) {
        int index = buffer.C();
        double luminance = buffer.C();
        double colorDifferenceRed = (double) buffer.C() - 128;
        double colorDifferenceBlue = (double) buffer.C() - 128;
        int a = buffer.C() << 24;
        // Converts luma and the two color differences to RGB, clamping each channel to 0..255. For
        // example, luminance 100 with a red difference of 72 gives r = (int) 200.944 = 200. Alpha
        // is taken unchanged from the fifth value of the entry.
        int r = Util2.constrainValue((int) (luminance + (1.402 * colorDifferenceRed)), 0, 255) << 16;
        int g = Util2.constrainValue((int) (luminance - (0.34414 * colorDifferenceBlue) - (0.71414 * colorDifferenceRed)), 0, 255) << 8;
        int b = Util2.constrainValue((int) (luminance + (1.772 * colorDifferenceBlue)), 0, 255);
        // A later entry with the same index overwrites an earlier one.
        paletteColors[index] = a | r | g | b;
      }
      paletteFilled = true;
    }

    /**
     * Returns null unless the window section gave a nonzero video size, the first object fragment
     * gave nonzero dimensions, the object data is non-empty with its position at its limit, and a
     * palette arrived.
     */
    public Cue buildCue() {
      if (videoWidth == 0
          || videoHeight == 0
          || objectWidth == 0
          || objectHeight == 0
          || objectData.f() == 0
          || objectData.e() != objectData.f()
          || !paletteFilled) {
        return null;
      }
      objectData.O(0);
      int[] colors = new int[objectWidth * objectHeight];
      int colorsIndex = 0;
      // Expands the run-length coded object into one ARGB value per pixel, in the row order
      // Bitmap.createBitmap expects.
      while (colorsIndex < colors.length) {
        int colorIndex = objectData.C();
        // A nonzero value is a single pixel of that palette color. Zero starts an escape whose
        // next value, if nonzero, describes a run and, if zero, adds no pixels.
        if (colorIndex != 0) {
          colors[colorsIndex++] = paletteColors[colorIndex];
        } else {
          int switchBits = objectData.C();
          if (switchBits != 0) {
            // Bit 0x40 selects a 14-bit length built from the low 6 bits and the next value,
            // otherwise the low 6 bits alone are used; bit 0x80 selects a palette color for the
            // run, otherwise 0. For example, switch bits 0xC1, then 0x00, then 5 give 256 pixels
            // of palette color 5.
            int runLength =
                (switchBits & 0x40) == 0
                    ? (switchBits & 0x3F)
                    : (((switchBits & 0x3F) << 8) | objectData.C());
            int color = (switchBits & 0x80) == 0 ? 0 : paletteColors[objectData.C()];
            // The fill is capped at the array end, so a run past the last pixel is cut, and the
            // loop then exits.
            Arrays.fill(colors, colorsIndex, Math.min(colorsIndex + runLength, colors.length), color);
            colorsIndex += runLength;
          }
        }
      }
      Bitmap bitmap =  Bitmap.createBitmap(colors, objectWidth, objectHeight, Bitmap.Config.ARGB_8888);
      // Position and size are passed as fractions of the video size; for example, windowX 480 of
      // videoWidth 1920 gives 0.25.
      return new Cue.Builder()
          .setBitmap(bitmap)
          .k((float) windowX / videoWidth)
          .l(Cue.ANCHOR_TYPE_START)
          .h((float) windowY / videoHeight, Cue.LINE_TYPE_FRACTION)
          .i(Cue.ANCHOR_TYPE_START)
          .n((float) objectWidth / videoWidth)
          .g((float) objectHeight / videoHeight)
          .a();
    }

    /**
     * Clearing the dimensions and the palette flag makes buildCue return null until a new palette,
     * object and window have all been read.
     */
    public void reset() {
      videoWidth = 0;
      videoHeight = 0;
      objectWidth = 0;
      objectHeight = 0;
      windowX = 0;
      windowY = 0;
      objectData.K(0);
      paletteFilled = false;
    }
  }
}
