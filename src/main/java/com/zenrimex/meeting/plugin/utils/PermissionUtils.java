package com.zenrimex.meeting.plugin.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限申请
 */
public class PermissionUtils {

    public interface PermissionRequestSuccessCallBack {
        /**
         * 已拥有全部权限
         */
        void onHasPermission();
    }

    public interface PermissionCheckCallBack {
        /**
         * 用户已授予全部权限
         */
        void onHasPermission();

        /**
         * 用户拒绝了这些权限，下次申请时仍会弹出系统对话框
         */
        void onUserHasAlreadyTurnedDown(String... permission);

        /**
         * 用户拒绝了这些权限并选择了不再询问
         */
        void onUserHasAlreadyTurnedDownAndDontAsk(String... permission);
    }

    /**
     * Calls onHasPermission at once when every permission is already granted. Otherwise asks for
     * the missing ones; the answer comes to the activity's onRequestPermissionsResult, which hands
     * it to onRequestMorePermissionsResult.
     */
    public static void checkAndRequestMorePermissions(Activity activity, String[] permissions, int requestCode,
                                                      PermissionRequestSuccessCallBack callBack) {
        List<String> missing = getDeniedPermissions(activity, permissions);
        if (missing.isEmpty()) {
            callBack.onHasPermission();
        } else {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
        }
    }

    /**
     * Checks the asked permissions again. All granted: onHasPermission. Otherwise the refused ones
     * the system would ask for again go to onUserHasAlreadyTurnedDown, and those refused with
     * "don't ask again" to onUserHasAlreadyTurnedDownAndDontAsk.
     */
    public static void onRequestMorePermissionsResult(Activity activity, String[] permissions,
                                                      PermissionCheckCallBack callBack) {
        // An interrupted request reports no permissions; there is nothing to decide then.
        if (permissions == null || permissions.length == 0) {
            return;
        }
        List<String> turnedDown = new ArrayList<>();
        List<String> dontAsk = new ArrayList<>();
        for (String permission : getDeniedPermissions(activity, permissions)) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                turnedDown.add(permission);
            } else {
                dontAsk.add(permission);
            }
        }
        if (turnedDown.isEmpty() && dontAsk.isEmpty()) {
            callBack.onHasPermission();
            return;
        }
        if (!turnedDown.isEmpty()) {
            callBack.onUserHasAlreadyTurnedDown(turnedDown.toArray(new String[0]));
        }
        if (!dontAsk.isEmpty()) {
            callBack.onUserHasAlreadyTurnedDownAndDontAsk(dontAsk.toArray(new String[0]));
        }
    }

    /**
     * 跳转到应用详情设置页，由用户手动开启权限
     */
    public static void goPermissionSet(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    private static List<String> getDeniedPermissions(Context context, String[] permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }
}
