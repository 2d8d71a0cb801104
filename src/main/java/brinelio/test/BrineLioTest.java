/*
 * Instrumented test that initializes the update path provider and the network request manager
 * singleton, then asks ResidualPathFinder for leftover file paths of a fixed package with deep
 * scan off. It passes only when at least one path comes back.
 */
package brinelio.test;

import android.content.Context;
import android.test.AndroidTestCase;

import com.alterel.ResidualPathFinder;
import com.ixvatra.security.update.PathProvider;
import com.ixvatra.security.update.download.NetReqManager;

public class BrineLioTest extends AndroidTestCase {
	public void testRootCleanup() {
		
		boolean bReturn = false;
		
		PathProvider.getInstance().init(getContext());
		
		NetReqManager.getInstance();
		
		Context context = getContext();
		String packageName = "com.drarivik.duba";
		boolean deepScan = false;
		
		String[] filePaths = ResidualPathFinder.findFilePaths(packageName, context, deepScan);
		
		try {
			// Blocks the test thread for 1,000,000 ms, about 16.7 minutes, before the result is
			// checked.
			Thread.sleep(1000000);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		
		if (filePaths.length > 0)
    		bReturn = true;
		
		assertTrue(bReturn);
	}
}
