/*
 * A content observer that, on each change notification, asks the IdentifierClient given at
 * construction to query again with the stored id type and identifier.
 */
package pelmelix.core;

import android.database.ContentObserver;
import android.util.Log;

public class IdentifierObserver extends ContentObserver
{
    private static final String TAG = "VMS_IDLG_SDK_Observer";
    private IdentifierClient client;
	private int idType;
	private String identifier;

	public IdentifierObserver(IdentifierClient idClient, int idType, String identifier)
	{
		// With no Handler, onChange runs on whichever thread delivers the notification.
		super(null);
		this.client = idClient;
		this.idType = idType;
        this.identifier = identifier;
	}

	public void onChange(boolean selfChange)
	{
		// A null client means the change is only logged.
		if (client != null)
			client.queryIdentifier(idType, identifier);
		else
			Log.e(TAG, "mIdentifierIdClient is null");
	}
}
