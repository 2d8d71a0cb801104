/*
 * Receives the binder of the bound identifier service and passes it to an OaidServiceTask on the
 * shared pool, which reads the OAID and then unbinds this connection.
 */
package pelmelix.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;

class OaidServiceConnection implements ServiceConnection {
  final Context context;

  OaidServiceConnection(Context context) {
    this.context = context;
  }

  @Override
  public void onServiceConnected(ComponentName name, IBinder service) {
    ScanSwitches.getThreadPool().addTask(new OaidServiceTask(this, service, this), "ss");
  }

  @Override
  public void onServiceDisconnected(ComponentName name) {
  }
}
