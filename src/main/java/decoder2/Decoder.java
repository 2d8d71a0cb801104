/*
 * Buffer-passing decoder contract: callers dequeue and queue input buffers, then dequeue output
 * buffers.
 */
package decoder2;

public interface Decoder {
  Object dequeueInputBuffer() throws DecoderException;

  void queueInputBuffer(Object inputBuffer) throws DecoderException;

  Object dequeueOutputBuffer() throws DecoderException;

  void flush();

  void release();
}
