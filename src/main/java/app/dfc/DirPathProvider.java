/*
 * Returns, from invoke(), the path of the files directory of the object that
 * Application.getInstance() returns, computed anew on every call.
 */
package app.dfc;

import a3.Lambda;

import Z2.Function0;

import com.miui.optimizecenter.Application;

final class DirPathProvider extends Lambda implements Function0 {
    public static final DirPathProvider INSTANCE = new DirPathProvider();

    DirPathProvider() {
        super(0);
    }

    @Override
    public final String invoke() {
        return Application.getInstance().getFilesDir().getPath();
    }
}
