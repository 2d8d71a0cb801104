/*
 * Abstract subclass that adds no members of its own and passes the context and listener straight
 * to AbsScanner.
 */
package com.miui.optimizecenter.manager.engine.mi.scanner;

import android.content.Context;

/**
 * deep Clean 使用的扫描类
 */
public abstract class AbsSelmeVioScanner extends AbsScanner {

    public AbsSelmeVioScanner(Context context, ScanListener listener) {
        super(context, listener);
    }
}
