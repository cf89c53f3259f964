// Stand-in for Fabric (io.fabric.sdk.android.Fabric): with() starts each given kit.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    public static void with(Context context, Kit... kits) {
        for (Kit kit : kits) kit.start(context);
    }
}
