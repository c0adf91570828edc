// Stand-in for the MSA identifier SDK's JLibrary: loads the SDK; InitSdk needs it first.
package com.bun.miitmdid.core;

import android.content.Context;

public final class JLibrary {
    static boolean loaded;

    private JLibrary() {
    }

    public static void InitEntry(Context context) {
        loaded = context != null;
    }
}
