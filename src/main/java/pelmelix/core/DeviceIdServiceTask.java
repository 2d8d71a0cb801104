/*
 * Runs on the pool: wraps the binder as a DeviceIdService, reads the ID, hands it to
 * OaidFetcher.publishOaid and unbinds the connection whatever the outcome.
 */
package pelmelix.core;

import android.content.ServiceConnection;
import android.os.IBinder;

class DeviceIdServiceTask implements Runnable {
  final DeviceIdServiceConnection owner;
  final IBinder service;
  final ServiceConnection conn;

  DeviceIdServiceTask(DeviceIdServiceConnection owner, IBinder service, ServiceConnection conn) {
    this.owner = owner;
    this.service = service;
    this.conn = conn;
  }

  @Override
  public void run() {
    try {
      DeviceIdService binder = DeviceIdService.DeviceIdServiceStub.asInterface(service);
      String oaid = binder.getOaid();

      OaidFetcher.publishOaid(oaid);
    } catch (Throwable r) {
    } finally {
      // Unbinding in finally releases the service even when the binder call throws; a failure to
      // unbind is swallowed.
      try {
        owner.context.unbindService(conn);
      } catch (Throwable e) {
      }
    }
  }
}
