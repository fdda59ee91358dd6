/*
 * Implements a subtitle decoder with a fixed pool of ten input buffers and two output buffers. It
 * orders queued inputs by timestamp and decodes only those whose time the playback position has
 * reached. A caller takes an input buffer with dequeueInputBuffer, fills it, and hands it back
 * with queueInputBuffer before taking another. dequeueOutputBuffer then drains due inputs through
 * the subclass's decode, isOutputReady and createOutput. Output buffers go back to the free pool
 * when their release calls the owner set up in the constructor.
 */
package decoder;

import com.google.android.exoplayer2.util.Assertions;

import com.google.android.exoplayer2.decoder.DecoderOutputBuffer;

import java.util.ArrayDeque;
import java.util.PriorityQueue;

import com.google.android.exoplayer2.text.Subtitle;
import com.google.android.exoplayer2.text.SubtitleDecoder;
import com.google.android.exoplayer2.text.SubtitleDecoderException;
import com.google.android.exoplayer2.text.SubtitleInputBuffer;
import com.google.android.exoplayer2.text.SubtitleOutputBuffer;

/**
 * Base class for {@link SubtitleDecoder}s that keep queued input buffers ordered by timestamp and
 * only decode them once the current position has reached them.
 */
public abstract class BaseDecoder implements SubtitleDecoder {

  /**
   * Three pools: inputs not in use, outputs not handed out, and queued inputs kept in
   * InputBuffer.compareTo order (end of stream last, then time, then queue order).
   */
  public final ArrayDeque<InputBuffer>      freeInputBuffers;
  public final ArrayDeque<SubtitleOutputBuffer> freeOutputBuffers;
  public final PriorityQueue<InputBuffer>   pendingInputs;

  /** The current input buffer being populated. */
  public InputBuffer current;

  /**
   * positionUs is the playback position that gates decoding. sequenceCounter numbers queued inputs
   * so equal timestamps keep their queue order, and flush sets it back to zero.
   */
  public long positionUs, sequenceCounter;

  public BaseDecoder() {

    freeInputBuffers = new ArrayDeque<>();
    for (int i = 0; i < 10; i++) {
      freeInputBuffers.add(new InputBuffer());
    }

    freeOutputBuffers = new ArrayDeque<>();
    for (int i = 0; i < 2; i++) {
      // Releasing an output buffer clears it and returns it to the free pool through this owner,
      // so the same two output buffers are reused.
      freeOutputBuffers.add(new OutputBuffer(new DecoderOutputBuffer.Owner<OutputBuffer>() {
        @Override
        public void releaseOutputBuffer(OutputBuffer outputBuffer) {
          outputBuffer.clear();
          freeOutputBuffers.add(outputBuffer);
        }
      }));
    }

    pendingInputs = new PriorityQueue<>();
  }

  @Override
  public void release() { }

  @Override
  public void flush() {
    // Every queued input and the half-filled current buffer go back to the free pool. Output
    // buffers already handed out stay with the caller until released.
    sequenceCounter = 0;
    positionUs = 0;
    while (!pendingInputs.isEmpty()) {
      recycleInputBuffer(pendingInputs.poll());
    }
    if (current != null) {
      recycleInputBuffer(current);
      current = null;
    }
  }

  @Override
  public void setPositionUs(long positionUs) {
    this.positionUs = positionUs;
  }

  @Override
  public SubtitleInputBuffer dequeueInputBuffer() throws SubtitleDecoderException {
    // Only one input buffer may be out at a time, so a second dequeue before queueInputBuffer
    // fails this state check. The method returns null when no free buffer is left.
    Assertions.checkState(current == null);

    if (freeInputBuffers.isEmpty()) {
      return null;
    }

    current = freeInputBuffers.pollFirst();

    return current;
  }

  @Override
  public void queueInputBuffer(SubtitleInputBuffer o) throws SubtitleDecoderException {

    SubtitleInputBuffer inputBuffer = (SubtitleInputBuffer) o;

    Assertions.checkArgument(inputBuffer == current);

    InputBuffer dequeuedInputBuffer = (InputBuffer) inputBuffer;
    // Decode-only inputs go straight back to the pool and are never decoded.
    if (dequeuedInputBuffer.isDecodeOnly()) {
      recycleInputBuffer(dequeuedInputBuffer);
    } else {
      dequeuedInputBuffer.sequenceNumber = sequenceCounter++;
      pendingInputs.add(dequeuedInputBuffer);
    }
    // Clearing current allows the next dequeueInputBuffer.
    current = null;
  }

  /**
   * Creates a new {@link Subtitle} instance holding the results
   * of the decoding process.
   */
  public abstract Subtitle createOutput();

  @Override
  public SubtitleOutputBuffer dequeueOutputBuffer() throws SubtitleDecoderException {
    // With no free output buffer nothing is decoded, and pending inputs stay queued until the
    // caller releases one.
    if (freeOutputBuffers.isEmpty()) {
      return null;
    }

    // Inputs come out in compareTo order, and the loop stops at the first one later than
    // positionUs. For example, with positionUs 5000 and inputs at 3000, 4000 and 9000, the first
    // two may be handled now while 9000 waits.
    while (!pendingInputs.isEmpty()
        && pendingInputs.peek().timeUs <= positionUs) {
      InputBuffer inputBuffer = pendingInputs.poll();
      // End of stream sorts last, so it is reached only after all other due inputs. It yields an
      // output carrying flag 4 and no content.
      if (inputBuffer.isEndOfStream()) {
        SubtitleOutputBuffer outputBuffer = freeOutputBuffers.pollFirst();
        // marks the output as end of stream
        outputBuffer.addFlag(4);
        recycleInputBuffer(inputBuffer);
        return outputBuffer;
      }
      decode(inputBuffer);
      // If decoding this input made output ready, the subtitle is stamped with the input's time
      // and returned at once, and later due inputs wait for the next call. Otherwise the input is
      // recycled and the loop tries the next one.
      if (isOutputReady()) {
        Subtitle output = createOutput();
        SubtitleOutputBuffer outputBuffer = freeOutputBuffers.pollFirst();
        outputBuffer.setContent(inputBuffer.timeUs, output, Long.MAX_VALUE);
        recycleInputBuffer(inputBuffer);
        return outputBuffer;
      }
      recycleInputBuffer(inputBuffer);
    }
    return null;
  }

  /** Decodes the {@code inputBuffer}. */
  public abstract void decode(SubtitleInputBuffer inputBuffer);

  /**
   * Returns whether the decoded data is ready to be returned by the next call to
   * {@link #dequeueOutputBuffer()}.
   */
  public abstract boolean isOutputReady();

  /**
   * Clearing before pooling keeps stale data and flags out of the next use.
   */
  public final void recycleInputBuffer(InputBuffer inputBuffer) {
    inputBuffer.clear();
    freeInputBuffers.add(inputBuffer);
  }

  public static final class InputBuffer extends SubtitleInputBuffer
      implements Comparable<InputBuffer> {

    public long sequenceNumber;

    @Override
    public int compareTo(InputBuffer other) {
      // End-of-stream buffers sort after all others. Among the rest, earlier timeUs comes first,
      // then lower sequenceNumber. Differences are reduced to their sign instead of being cast to
      // int.
      if (isEndOfStream() != other.isEndOfStream()) {
        return isEndOfStream() ? 1 : -1;
      }
      long timeDiffUs = timeUs - other.timeUs;
      if (timeDiffUs == 0) {
        timeDiffUs = sequenceNumber - other.sequenceNumber;
        if (timeDiffUs == 0) {
          return 0;
        }
      }
      return timeDiffUs > 0 ? 1 : -1;
    }
  }

  public static final class OutputBuffer extends SubtitleOutputBuffer {

    public DecoderOutputBuffer.Owner<OutputBuffer> owner;

    public OutputBuffer(DecoderOutputBuffer.Owner<OutputBuffer> owner) {
      this.owner = owner;
    }

    @Override
    public final void release() {
      // Release is delegated to the owner, which for buffers made by BaseDecoder puts them back in
      // its free pool.
      owner.releaseOutputBuffer(this);
    }
  }
}
