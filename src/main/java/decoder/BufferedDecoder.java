/*
 * Queues timed input buffers in a priority queue and turns them into output buffers once the
 * position set through a(long) reaches their time. Inputs come from a pool of 10: d() lends one as
 * the pending input and b or queueInput hands it back, and c() decodes due inputs via the
 * subclass's decode, hasOutputReady and createSubtitle. Two output buffers exist; each returns to
 * the pool when its n() runs the release callback, so c() returns null while both are out. flush
 * resets position and sequence and reclaims all inputs, but not outputs.
 */
package decoder;

import H0.h_2;
import H0.k_2;
import H0.l_2;

import R0.K_2;
import R0.a_2;

import decoder2.g_2;

import java.util.ArrayDeque;
import java.util.PriorityQueue;

abstract class BufferedDecoder implements h_2 {

  private final ArrayDeque<TimedBuffer> availableInputs;
  private final ArrayDeque<l_2> availableOutputs;
  private final PriorityQueue<TimedBuffer> queuedInputs;
  private long nextSequence;
  private TimedBuffer pendingInput;
  private long positionUs;

  private static final class ReleaseCallbackBuffer extends l_2 {

    private g_2.a_2 releaseListener;

    public ReleaseCallbackBuffer(g_2.a_2 releaseListener) {
      this.releaseListener = releaseListener;
    }

    @Override
    public final void n() {
      releaseListener.a(this);
    }
  }

  private static final class TimedBuffer extends k_2 implements Comparable<TimedBuffer> {

    private long sequence;

    /**
     * Buffers for which j() is true sort after all others; the rest order by field e and then by
     * arrival sequence, so equal times keep queue order. Example: e 5 with sequence 2 comes before
     * e 5 with sequence 3.
     */
    @Override
    public int compareTo(TimedBuffer other) {
      if (j() != other.j()) {
        return j() ? 1 : -1;
      } else {
        long timeDelta = e - other.e;
        if (timeDelta == 0L) {
          timeDelta = sequence - other.sequence;
          if (timeDelta == 0L) {
            return 0;
          }
        }

        return timeDelta > 0L ? 1 : -1;
      }
    }
  }

  /**
   * Pool sizes are fixed here: 10 inputs and 2 outputs.
   */
  public BufferedDecoder() {
    this.availableInputs = new ArrayDeque();

    for(int i = 0; i < 10; ++i) {
      this.availableInputs.add(new TimedBuffer());
    }

    this.availableOutputs = new ArrayDeque();

    for(int i = 0; i < 2; ++i) {
      this.availableOutputs.add(new ReleaseCallbackBuffer(outputBuffer -> BufferedDecoder.this.releaseOutputBuffer((l_2) outputBuffer)));
    }

    this.queuedInputs = new PriorityQueue();
  }

  @Override
  public void b(Object inputBuffer) {
    queueInput((k_2) inputBuffer);
  }

  protected abstract H0.g_2 createSubtitle();

  protected abstract void decode(k_2 inputBuffer);

  @Override
  public void flush() {
    this.nextSequence = 0L;
    this.positionUs = 0L;

    while (!this.queuedInputs.isEmpty()) {
      this.recycleInputBuffer((TimedBuffer) K_2.j((TimedBuffer) this.queuedInputs.poll()));
    }

    if (this.pendingInput != null) {
      this.recycleInputBuffer(this.pendingInput);
      this.pendingInput = null;
    }

  }

  @Override
  public k_2 d() {
    a_2.f(this.pendingInput == null);
    if (this.availableInputs.isEmpty()) {
      return null;
    }

    return pendingInput = availableInputs.pollFirst();
  }

  @Override
  public l_2 c() {
    if (this.availableOutputs.isEmpty()) {
      return null;
    }

    // Inputs whose time is still ahead of positionUs stay queued; due inputs are decoded in turn
    // until one produces output.
    while (!this.queuedInputs.isEmpty() && ((TimedBuffer) K_2.j((TimedBuffer) this.queuedInputs.peek())).e <= this.positionUs) {
      TimedBuffer inputBuffer = (TimedBuffer) K_2.j((TimedBuffer) this.queuedInputs.poll());
      // An input with j() true yields an output marked with e(4) and is not decoded.
      if (inputBuffer.j()) {
        l_2 outputBuffer = (l_2) K_2.j((l_2) this.availableOutputs.pollFirst());
        outputBuffer.e(4);
        recycleInputBuffer(inputBuffer);
        return outputBuffer;
      }

      decode(inputBuffer);
      if (hasOutputReady()) {
        H0.g_2 subtitle = createSubtitle();

        l_2 outputBuffer = (l_2) K_2.j((l_2) this.availableOutputs.pollFirst());
        outputBuffer.o(inputBuffer.e, subtitle, Long.MAX_VALUE);
        recycleInputBuffer(inputBuffer);
        return outputBuffer;
      }

      // Decoded inputs without ready output are recycled and the loop moves on.
      this.recycleInputBuffer(inputBuffer);
    }

    return null;
  }

  protected final l_2 takeAvailableOutput() {
    return (l_2) this.availableOutputs.pollFirst();
  }

  protected final long getPositionUs() {
    return this.positionUs;
  }

  @Override
  public void a(long positionUs) {
    this.positionUs = positionUs;
  }

  protected abstract boolean hasOutputReady();

  public void queueInput(k_2 inputBuffer) {
    // Only the buffer handed out by d() may be queued back.
    a_2.a(inputBuffer == this.pendingInput);
    TimedBuffer buf = (TimedBuffer) inputBuffer;
    // Inputs with i() true return to the pool unqueued; others get the next sequence number for
    // tie-breaking.
    if (buf.i()) {
      recycleInputBuffer(buf);
    } else {
      buf.sequence = this.nextSequence++;
      this.queuedInputs.add(buf);
    }

    this.pendingInput = null;
  }

  private void recycleInputBuffer(TimedBuffer inputBuffer) {
    inputBuffer.clear();
    this.availableInputs.add(inputBuffer);
  }

  protected void releaseOutputBuffer(l_2 outputBuffer) {
    outputBuffer.clear();
    this.availableOutputs.add(outputBuffer);
  }

  @Override
  public void release() {
  }
}
