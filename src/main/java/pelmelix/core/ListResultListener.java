/*
 * Callback that receives an int, a raw list and two further ints.
 */
package pelmelix.core;

import java.util.ArrayList;

public interface ListResultListener {
  void onResult(int paramInt1, ArrayList paramArrayList, int paramInt2, int paramInt3);
}
