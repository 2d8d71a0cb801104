/*
 * Runnable that recursively deletes LinkerUtils.linkerPath, doing nothing while it is null.
 */
package com.miui.optimizecenter.util;

class StaticTaskRunner implements Runnable
{
    @Override
    public void run() {
        if (LinkerUtils.linkerPath != null) {
            FileUtils2.deleteRecursively(LinkerUtils.linkerPath);
        }
    }
}
