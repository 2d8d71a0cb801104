package app.optimize.bitmap;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Lets the image loader read the icon sources of FileCategory: an installed package's icon (the
 * second space's copy is the same app) and the icon inside an APK file, as PNG bytes.
 */
public class IconImageDownloader extends BaseImageDownloader {
    public IconImageDownloader(Context context) {
        super(context);
    }

    @Override
    protected InputStream getStreamFromOtherSource(String imageUri, Object extra) throws IOException {
        PackageManager pm = context.getPackageManager();
        Drawable icon = null;
        if (imageUri.startsWith(FileCategory.PKG_ICON_XSPACE.buildUri(""))) {
            icon = loadPackageIcon(pm, imageUri.substring(FileCategory.PKG_ICON_XSPACE.buildUri("").length()));
        } else if (imageUri.startsWith(FileCategory.PKG_ICON.buildUri(""))) {
            icon = loadPackageIcon(pm, imageUri.substring(FileCategory.PKG_ICON.buildUri("").length()));
        } else if (imageUri.startsWith(FileCategory.APK_ICON.buildUri(""))) {
            String path = imageUri.substring(FileCategory.APK_ICON.buildUri("").length());
            PackageInfo info = pm.getPackageArchiveInfo(path, 0);
            if (info != null && info.applicationInfo != null) {
                ApplicationInfo appInfo = info.applicationInfo;
                appInfo.sourceDir = path;
                appInfo.publicSourceDir = path;
                icon = appInfo.loadIcon(pm);
            }
        } else {
            return super.getStreamFromOtherSource(imageUri, extra);
        }
        if (icon == null) {
            throw new IOException("no icon for " + imageUri);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        toBitmap(icon).compress(Bitmap.CompressFormat.PNG, 100, out);
        return new ByteArrayInputStream(out.toByteArray());
    }

    private static Drawable loadPackageIcon(PackageManager pm, String packageName) throws IOException {
        try {
            return pm.getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IOException("package not installed: " + packageName);
        }
    }

    private static Bitmap toBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }
}
