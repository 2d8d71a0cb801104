/*
 * Carries a Bitmap where an InputStream is expected; read() always throws, so consumers must take
 * the image through getBitmap().
 */
package app.optimize.bitmap;

import android.graphics.Bitmap;

import java.io.InputStream;

public class BitmapInputStream extends InputStream {
    private Bitmap bitmap;

    public BitmapInputStream(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return this.bitmap;
    }

    @Override
    public int read() {
        throw new UnsupportedOperationException(" Unsupported , use getBitmap()");
    }
}
