package com.android.vending.billing;

import android.content.Context;

/**
 * Stand-in for the app store's in-app billing service, which can't be had here. It answers one
 * question, whether PRO was bought, and the answer is no: only a test's own call to setProBought
 * changes it. There is no purchase flow, so nothing here can pay.
 */
public class InAppBilling {
    private static boolean proBought = false;

    public static boolean isProBought(Context context) {
        return proBought;
    }

    /**
     * For tests only.
     */
    public static void setProBought(boolean bought) {
        proBought = bought;
    }
}
