/*
 * Callback that receives an int and a string.
 */
package pelmelix.core;

public interface StatusListener {
  void onStatus(int paramInt, String paramString);
}
