/*
 * Static helpers that compare the device's API level with given levels and check whether the app
 * may start activities from the background. canBackgroundStart asks AppOpsManager through
 * reflection with a numeric op code, and the vendor check reads a state value from a content
 * provider for this package.
 */
package com.zenrimex.meeting.plugin.utils;

import android.app.AppOpsManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Process;

import java.lang.reflect.Method;

public class SdkUtils {
    /**
     * True when the running device's API level is at least api.
     */
    public static boolean hasApi(int api) {
        return Build.VERSION.SDK_INT >= api;
    }

    public static boolean hasLollipop() {
        return hasApi(Build.VERSION_CODES.LOLLIPOP);
    }

    public static boolean hasO() {
        return hasApi(Build.VERSION_CODES.O);
    }

    public static boolean hasN() {
        return hasApi(Build.VERSION_CODES.N);
    }

    /**
     * Returns true only when the op check reports MODE_ALLOWED. Below KitKat, and on any exception
     * such as the method not being found, the result is false.
     */
    public static boolean canBackgroundStart(Context context) {
        AppOpsManager ops = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ops = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        } else {
            return false;
        }
        Class appOpsClass = ops.getClass();
        try {
            Class[] typeArgs = new Class[3];
            typeArgs[0] = Integer.TYPE;
            typeArgs[1] = Integer.TYPE;
            typeArgs[2] = String.class;
            // The three-argument checkOpNoThrow taking an int op is looked up by reflection, and
            // its result is unboxed as an int.
            Method checkOp = appOpsClass.getMethod("checkOpNoThrow", typeArgs);
            int op = 10021;
            Object[] args = new Object[3];
            args[0] = Integer.valueOf(op);
            args[1] = Integer.valueOf(Process.myUid());
            args[2] = context.getPackageName();

            int mode = (int) checkOp.invoke(ops, args);
            return (mode == AppOpsManager.MODE_ALLOWED);

        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Returns the currentstate column of the first row matching this package name from a vendor
     * permission provider. The result is 1 when the provider is missing, no row matches or the
     * query throws.
     */
    public static int getvivoBgStartActivityPermissionStatus(Context context) {
        String pkgName = context.getPackageName();
        final Uri uri = Uri.parse("content://com.vivo.permissionmanager.provider.permission/start_bg_activity");
        String selection = "pkgname = ?";
        String[] selectionArgs = new String[]{pkgName};
        int resultInt = 1;
        try {
            Cursor cursor = context.getContentResolver().query(uri, null, selection, selectionArgs, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    resultInt = cursor.getInt(cursor.getColumnIndex("currentstate"));
                }
                cursor.close();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return resultInt;
    }

}
