/*
 * Callback receiving the sequence, command, two result codes and the decoded JCE response when a
 * request finishes.
 */
package pelmelix.core;

import com.qq.taf.jce.JceStruct;

public interface JceCallback {

    void onFinish(int seq, int cmd, int retCode, int dataRetCode, JceStruct response);
}
