/*
 * Callback that receives an integer error code and a signature string for one result.
 */
package pelmelix.core;

public interface ResultListener {
  public void onResult(int errorCode, String signature);
}
