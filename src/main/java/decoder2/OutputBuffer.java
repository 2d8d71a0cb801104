package decoder2;

/** Output buffer of a {@link Decoder}. */
public abstract class OutputBuffer extends Buffer {

  /** Listener that receives an {@link OutputBuffer}. */
  public interface ReleaseListener {
    /**
     * Receives the released buffer itself, so one listener can serve many buffers.
     */
    void onBufferReleased(OutputBuffer outputBuffer);
  }

  /** Timestamp of the buffer, in microseconds. */
  public long timeUs;

  /**
   * The skipped output buffer count since the last output buffer processed by the {@link Decoder}.
   */
  public int skippedOutputBufferCount;

  /** Releases the buffer. */
  public abstract void release();
}
