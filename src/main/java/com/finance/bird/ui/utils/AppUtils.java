package com.finance.bird.ui.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public final class AppUtils {

    private AppUtils() {
    }

    /**
     * Name of the calling class, without an inner-class suffix, so that a request tagged inside an
     * anonymous callback and the cancel in the outer class's onDestroy use the same tag.
     */
    public static String getCurrentClassName() {
        for (StackTraceElement element : Thread.currentThread().getStackTrace()) {
            String name = element.getClassName();
            if (!name.equals(AppUtils.class.getName()) && !name.startsWith("java.") && !name.startsWith("dalvik.")) {
                int inner = name.indexOf('$');
                return inner < 0 ? name : name.substring(0, inner);
            }
        }
        return "";
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return new PackageInfo();
        }
    }

    public static String getVersionName(Context context) {
        return packageInfo(context).versionName;
    }

    public static int getVerCode(Context context) {
        return packageInfo(context).versionCode;
    }
}
