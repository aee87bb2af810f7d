// Stand-in for the Facebook SDK initializer: a no-op.
package com.facebook;

import android.content.Context;

public class FacebookSdk {
    public static void sdkInitialize(Context context) { }
}
