package decoder2;

import com.google.android.exoplayer2.decoder.DecoderInputBuffer;

import mediautil.Assertions;

import java.util.ArrayDeque;

/** Base class for {@link Decoder}s that use their own decode thread. */
public abstract class SimpleDecoder implements Decoder {

  private final DecoderInputBuffer[] availableInputBuffers;
  private final OutputBuffer[] availableOutputBuffers;
  private int availableInputBufferCount;
  private int availableOutputBufferCount;

  private final Object lock;
  private final ArrayDeque queuedInputBuffers;
  private final ArrayDeque queuedOutputBuffers;
  private DecoderInputBuffer dequeuedInputBuffer;
  private DecoderException exception;

  private int skippedOutputBufferCount;

  private boolean flushed;
  private boolean released;

  /**
   * Fills both caller-supplied arrays in place. The create methods run here, before any subclass
   * constructor body, so they must not rely on subclass fields.
   */
  protected SimpleDecoder(DecoderInputBuffer[] inputBuffers, OutputBuffer[] outputBuffers) {
    lock = new Object();
    queuedInputBuffers = new ArrayDeque<>();
    queuedOutputBuffers = new ArrayDeque<>();

    this.availableInputBuffers = inputBuffers;
    availableInputBufferCount = inputBuffers.length;
    for (int i = 0; i < availableInputBufferCount; i++) {
      availableInputBuffers[i] = createInputBuffer();
    }
    this.availableOutputBuffers = outputBuffers;
    availableOutputBufferCount = outputBuffers.length;
    for (int i = 0; i < availableOutputBufferCount; i++) {
      availableOutputBuffers[i] = createOutputBuffer();
    }
    decodeThread =
            new Thread("ExoPlayer:SimpleDecoder") {
              @Override
              public void run() {
                SimpleDecoder.this.run();
              }
            };
    // The decode thread starts at once and runs until release() or a decode error.
    decodeThread.start();
  }

  /**
   * Sets the initial size of the available input buffers. All input buffers must be available.
   *
   * @param size The initial size in bytes.
   */
  protected final void setInitialInputBufferSize(int size) {
    // Valid only while every input buffer is in the pool; a dequeued or queued buffer would miss
    // the new size.
    Assertions.checkState(availableInputBufferCount == availableInputBuffers.length);
    for (DecoderInputBuffer inputBuffer : availableInputBuffers) {
      inputBuffer.o(size);
    }
  }

  @Override
  public final void flush() {
    synchronized (lock) {
      // Makes the decode thread pass reset=true on its next decode and drop any output it finishes
      // in the meantime.
      flushed = true;
      skippedOutputBufferCount = 0;
      if (dequeuedInputBuffer != null) {
        // Input buffer dequeued before flush.
        addAvailableInputBuffer(dequeuedInputBuffer);
        dequeuedInputBuffer = null;
      }
      while (!queuedInputBuffers.isEmpty()) {
        addAvailableInputBuffer((DecoderInputBuffer) queuedInputBuffers.removeFirst());
      }
      while (!queuedOutputBuffers.isEmpty()) {
        ((OutputBuffer) queuedOutputBuffers.removeFirst()).release();
      }
    }
  }

  @Override
  public void release() {
    synchronized (lock) {
      // Set and notified under the lock so a decode thread waiting in decode() wakes and exits;
      // join then waits for it.
      released = true;
      lock.notify();
    }
    try {
      decodeThread.join();
    } catch (InterruptedException e) {
      // An interrupt during join restores the interrupt status and returns without waiting
      // further.
      Thread.currentThread().interrupt();
    }
  }

  @Override
  public final DecoderInputBuffer dequeueInputBuffer() throws DecoderException {
    synchronized (lock) {
      maybeThrowException();
      // Only one input buffer may be out at a time; it must be submitted before the next dequeue.
      // Returns null when the pool is empty.
      Assertions.checkState(dequeuedInputBuffer == null);
      // The pool works as a stack: the buffer returned last is handed out first.
      dequeuedInputBuffer =
              availableInputBufferCount == 0
                      ? null
                      : availableInputBuffers[--availableInputBufferCount];
      return dequeuedInputBuffer;
    }
  }

  @Override
  public final OutputBuffer dequeueOutputBuffer() throws DecoderException {
    synchronized (lock) {
      // A stored decode error is never cleared in this class, so every later dequeue or submit
      // throws it, even after flush().
      maybeThrowException();
      if (queuedOutputBuffers.isEmpty()) {
        return null;
      }
      return (OutputBuffer) queuedOutputBuffers.removeFirst();
    }
  }

  /**
   * Releases an output buffer back to the pool of available output buffers.
   *
   * @param outputBuffer The output buffer being released.
   */
  protected void releaseOutputBuffer(OutputBuffer outputBuffer) {
    synchronized (lock) {
      releaseOutputBufferInternal(outputBuffer);
      // A returned output buffer may be all the decode thread is waiting for.
      maybeNotifyDecodeLoop();
    }
  }

  /**
   * Creates a new input buffer.
   *
   * @return A new input buffer instance.
   */
  protected abstract DecoderInputBuffer createInputBuffer();

  /**
   * Creates a new output buffer.
   *
   * @return A new output buffer instance.
   */
  protected abstract OutputBuffer createOutputBuffer();

  /**
   * Invoked when an exception occurs during asynchronous decoding to create an instance that will
   * be thrown from {@link #dequeueInputBuffer()} or {@link #dequeueOutputBuffer()}.
   *
   * @param error The cause of the decoding failure.
   * @return The exception to be thrown.
   */
  protected abstract DecoderException createUnexpectedDecodeException(Throwable error);

  /**
   * Decode the {@link DecoderInputBuffer}.
   *
   * @param inputBuffer The buffer to decode.
   * @param outputBuffer The output buffer to decode into.
   * @param reset Whether the decoder must be reset before decoding.
   * @return A decoder exception if decoding failed, otherwise null.
   */
  protected abstract DecoderException decodeInputBuffer(
          DecoderInputBuffer inputBuffer, OutputBuffer outputBuffer, boolean reset);

  private void releaseOutputBufferInternal(OutputBuffer outputBuffer) {
    // Clear the output buffer and add it back to the pool.
    outputBuffer.clear();
    // Each buffer must come back only once; the array holds only the original number of buffers.
    availableOutputBuffers[availableOutputBufferCount++] = outputBuffer;
  }

  private void addAvailableInputBuffer(DecoderInputBuffer inputBuffer) {
    inputBuffer.clear();
    availableInputBuffers[availableInputBufferCount++] = inputBuffer;
  }

  private void run() {
    try {
      // Ends once decode() returns false: after release() or after a decode error.
      while (decode()) {}
    } catch (InterruptedException e) {
      // An interrupt while waiting becomes an unchecked exception and ends the thread.
      throw new IllegalStateException(e);
    }
  }

  private boolean decode() throws InterruptedException {
    DecoderInputBuffer inputBuffer;
    OutputBuffer outputBuffer;
    boolean resetDecoder;

    // Wait until we have an input buffer to decode, and an output buffer to decode into.
    synchronized (lock) {
      // Looping guards against spurious wakeups; release takes priority over pending work.
      while (!released && !canDecodeBuffer()) {
        lock.wait();
      }
      if (released) {
        return false;
      }

      inputBuffer = (DecoderInputBuffer) queuedInputBuffers.removeFirst();
      outputBuffer = availableOutputBuffers[--availableOutputBufferCount];
      // Read and cleared together under the lock, so the reset applies only to the first buffer
      // decoded after a flush.
      resetDecoder = flushed;
      flushed = false;
    }

    DecoderException exception;
    // Input for which j() is true is not decoded; the output only gets flag 4.
    if (inputBuffer.j()) {
      outputBuffer.addFlag(4);
    } else {
      if (inputBuffer.i()) {
        outputBuffer.addFlag(Integer.MIN_VALUE);
      }
      if (inputBuffer.k()) {
        outputBuffer.addFlag(134217728);
      }
      // Runtime exceptions and OutOfMemoryError from the subclass become a DecoderException that
      // the caller sees on its next call.
      try {
        exception = decodeInputBuffer(inputBuffer, outputBuffer, resetDecoder);
      } catch (RuntimeException e) {
        exception = createUnexpectedDecodeException(e);
      } catch (OutOfMemoryError e) {
        exception = createUnexpectedDecodeException(e);
      }
      if (exception != null) {
        synchronized (lock) {
          this.exception = exception;
        }
        // The decode thread ends here, without returning this pass's buffers to the pools.
        return false;
      }
    }

    synchronized (lock) {
      // A flush during decoding makes this output stale, so it is released rather than queued.
      if (flushed) {
        outputBuffer.release();
      } else if (outputBuffer.shouldSkip()) {
        skippedOutputBufferCount++;
        outputBuffer.release();
      } else {
        // The delivered buffer carries how many outputs were skipped before it, then the count
        // restarts.
        outputBuffer.skippedOutputBufferCount = skippedOutputBufferCount;
        skippedOutputBufferCount = 0;
        queuedOutputBuffers.addLast(outputBuffer);
      }

      // The input goes back to the pool whether the output was queued or dropped.
      addAvailableInputBuffer(inputBuffer);
    }
    return true;
  }

  /**
   * Callers must hold lock, since notify() throws IllegalMonitorStateException otherwise.
   */
  private void maybeNotifyDecodeLoop() {
    if (canDecodeBuffer()) {
      lock.notify();
    }
  }

  private void maybeThrowException() throws DecoderException {
    if (exception != null) {
      throw exception;
    }
  }

  /**
   * Decoding needs both a queued input and a free output buffer.
   */
  private boolean canDecodeBuffer() {
    return !queuedInputBuffers.isEmpty() && availableOutputBufferCount > 0;
  }

  private final Thread decodeThread;

  @Override
  public void queueInputBuffer(Object inputBuffer) throws DecoderException {
    submitInputBuffer((DecoderInputBuffer) inputBuffer);
  }

  /**
   * Posts an input buffer to decode. It must be the buffer last returned from {@link
   * #dequeueInputBuffer()}.
   */
  public final void submitInputBuffer(DecoderInputBuffer inputBuffer) throws DecoderException {
    synchronized (lock) {
      maybeThrowException();
      // Identity check: only the exact buffer last dequeued is accepted.
      Assertions.checkArgument(inputBuffer == dequeuedInputBuffer);
      queuedInputBuffers.addLast(inputBuffer);
      maybeNotifyDecodeLoop();
      dequeuedInputBuffer = null;
    }
  }
}
