package decoder2;

import android.media.MediaCodec.CryptoInfo;
import android.media.MediaCodec.CryptoInfo.Pattern;

import mediautil.Assertions;
import mediautil.Util2;

/** Holds a {@link CryptoInfo} instance and a copy of the fields set on it. */
public final class CryptoInfoHolder {
  /**
   * The framework object that is filled in and handed out by getCryptoInfo(); the public fields
   * below mirror what was last set on it.
   */
  private final CryptoInfo cryptoInfo;
  /**
   * Null below API 24, where encryption patterns are not set.
   */
  private final PatternHolder patternHolder;

  /** @see CryptoInfo#numSubSamples */
  public int numSubSamples;
  /** @see CryptoInfo#numBytesOfClearData */
  public int [] numBytesOfClearData;
  /** @see CryptoInfo#numBytesOfEncryptedData */
  public int [] numBytesOfEncryptedData;
  /** @see CryptoInfo#iv */
  public byte [] iv;
  /** @see CryptoInfo#key */
  public byte [] key;
  /** @see CryptoInfo#mode */
  public int mode;
  /** @see Pattern */
  public int patternEncryptBlocks;
  /** @see Pattern */
  public int patternSkipBlocks;

  public CryptoInfoHolder() {
    cryptoInfo = new CryptoInfo();
    // Encryption patterns are only set on API 24 and above.
    patternHolder = Util2.SDK_INT >= 24 ? new PatternHolder(cryptoInfo) : null;
  }

  public CryptoInfo getCryptoInfo() {
    return cryptoInfo;
  }

  /** @see CryptoInfo#set(int, int[], int[], byte[], byte[], int) */
  public void setSampleEncryption(
      int numSubSamples,
      int[] numBytesOfClearData,
      int[] numBytesOfEncryptedData,
      byte[] key,
      byte[] iv,
      int mode,
      int patternEncryptBlocks,
      int patternSkipBlocks) {
    // Arrays are stored by reference, so the holder and the CryptoInfo share the same arrays, and
    // later writes to them show through both.
    this.numSubSamples = numSubSamples;
    this.numBytesOfClearData = numBytesOfClearData;
    this.numBytesOfEncryptedData = numBytesOfEncryptedData;
    this.key = key;
    this.iv = iv;
    this.mode = mode;
    this.patternEncryptBlocks = patternEncryptBlocks;
    this.patternSkipBlocks = patternSkipBlocks;
    cryptoInfo.numSubSamples = numSubSamples;
    cryptoInfo.numBytesOfClearData = numBytesOfClearData;
    cryptoInfo.numBytesOfEncryptedData = numBytesOfEncryptedData;
    cryptoInfo.key = key;
    cryptoInfo.iv = iv;
    cryptoInfo.mode = mode;
    if (Util2.SDK_INT >= 24) {
      // patternHolder is non-null exactly when SDK_INT >= 24, the same test as in the constructor,
      // so this check holds while both conditions match.
      Assertions.checkNotNull(patternHolder).setPattern(patternEncryptBlocks, patternSkipBlocks);
    }
  }

  /**
   * Increments {@link #numBytesOfClearData}[0] by {@code count}.
   *
   * <p>Does nothing if {@code count} is 0.
   */
  public void addToClearDataFirstSubSample(int count) {
    if (count == 0) {
      return;
    }
    // When no clear-data array exists, a one-element array is created and given to the CryptoInfo
    // too, so both see the increment.
    if (numBytesOfClearData == null) {
      numBytesOfClearData = new int[1];
      cryptoInfo.numBytesOfClearData = numBytesOfClearData;
    }
    // Only the first sub-sample changes; numSubSamples is left as it is.
    numBytesOfClearData[0] += count;
  }

  /**
   * One Pattern is reused per holder, so setting a pattern for each sample allocates nothing.
   */
  private static final class PatternHolder {
    private final CryptoInfo cryptoInfo;
    private final Pattern pattern;

    private PatternHolder(CryptoInfo cryptoInfo) {
      this.cryptoInfo = cryptoInfo;
      this.pattern = new Pattern(/* blocksToEncrypt= */ 0, /* blocksToSkip= */ 0);
    }

    private void setPattern(int blocksToEncrypt, int blocksToSkip) {
      pattern.set(blocksToEncrypt, blocksToSkip);
      cryptoInfo.setPattern(pattern);
    }
  }
}
