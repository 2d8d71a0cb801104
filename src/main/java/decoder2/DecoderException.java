package decoder2;

/** Thrown when a media decoder error occurs. */
public abstract class DecoderException extends Exception {

  /**
   * The class is abstract, so each decoder throws its own subclass.
   */
  public DecoderException(String message) {
    super(message);
  }

  public DecoderException(Throwable cause) {
    super(cause);
  }

  public DecoderException(String message, Throwable cause) {
    super(message, cause);
  }
}
