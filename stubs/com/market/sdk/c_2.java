// Stand-in for the app-store SDK's manager (called by the code under its shrunk name
// com.market.sdk.c_2): b() gives the SDK, a() its float-card service.
package com.market.sdk;

public class c_2 {
    private static final c_2 INSTANCE = new c_2();
    private final FloatService mFloatService = new FloatService();

    public static c_2 b() {
        return INSTANCE;
    }

    public FloatService a() {
        return mFloatService;
    }
}
