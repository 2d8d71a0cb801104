/*
 * Runs on the pool: wraps the binder as an IdentifierService, calls getOAID, publishes the value
 * through OaidFetcher.publishOaid and unbinds.
 */
package pelmelix.core;

import android.content.ServiceConnection;
import android.os.IBinder;

class OaidServiceTask implements Runnable {
  final OaidServiceConnection owner;
  final IBinder service;
  final ServiceConnection conn;

  OaidServiceTask(OaidServiceConnection owner, IBinder service, ServiceConnection conn) {
    this.owner = owner;
    this.service = service;
    this.conn = conn;
  }

  @Override
  public void run() {
    try {
      IdentifierService binder = IdentifierService.IdentifierServiceStub.asInterface(service);
      String oaid = binder.getOAID();

      OaidFetcher.publishOaid(oaid);
    } catch (Throwable r) {
    } finally {
      // Unbinding sits in finally, so the service is released after a failed call too; unbind
      // errors are swallowed.
      try {
        owner.context.unbindService(conn);
      } catch (Throwable e) {
      }
    }
  }
}
