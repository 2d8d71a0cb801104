package image;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.miui.optimizecenter.analytics.AlteRelStatHelper;

import app.model.AppInformation;

/**
 * Receives the delayed exposure message that an ad image view posts once the advertised app's
 * card has stayed on screen (message what = the card's position, obj = its AppInformation), and
 * records the ad show.
 */
public class AdImageLoader extends Handler {
    public AdImageLoader() {
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        if (!(msg.obj instanceof AppInformation)) {
            return;
        }
        AppInformation info = (AppInformation) msg.obj;
        AlteRelStatHelper.Information.sRecordOnAdShow(info.getUrl(), info.getCategory(), msg.what,
                String.valueOf(info.getId()), "ad", info.getPackageName());
    }
}
