/*
 * Asks Android for microphone or storage runtime permissions through one shared instance and
 * reports the outcome to a caller-supplied listener. Each request method first checks which
 * permissions are still missing. If none are missing, it reports success at once; otherwise it
 * stores the listener and sends a platform request under a fixed code. The hosting activity must
 * pass its onRequestPermissionsResult arguments to this class, which then reports either full
 * success or the first denied permission with a Chinese message.
 */
package com.velrotor.fcmodule.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态权限申请
 */
public class PermissionUtil {

    private static PermissionUtil instance;
    private OnPermissionListener mPermissionListener;
    /**
     * Results carrying any other request code are ignored, so other permission requests made by
     * the same activity are not taken as answers to these.
     */
    private static final int PERMISSION_REQ_ID = 2024;

    private PermissionUtil() {

    }

    public static PermissionUtil getInstance() {
        // The outer check skips locking once the instance exists; the inner check stops two
        // threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (PermissionUtil.class) {
                if (instance == null)
                    instance = new PermissionUtil();
            }
        }

        return instance;
    }

    /**
     * 申请麦克风权限
     *
     * @param activity Activity
     * @param listener 申请结果回调
     */
    public void requestAudioPermission(Activity activity, OnPermissionListener listener) {

        // A null activity skips the permission check and falls through to the success report
        // below.
        if (activity != null) {
            List<String> mPermissionList = new ArrayList<>();

            if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) !=
                    PackageManager.PERMISSION_GRANTED)
                mPermissionList.add(Manifest.permission.RECORD_AUDIO);

            if (mPermissionList.size() > 0) {
                // The listener is kept only when a request is actually sent. The result arrives
                // later through onRequestPermissionsResult, which the activity must forward. Only
                // the most recent listener is kept, until its result is delivered.
                mPermissionListener = listener;
                ActivityCompat.requestPermissions(activity, mPermissionList.toArray(new String[0]), PERMISSION_REQ_ID);
                return;
            }
        }

        // Reached when the activity is null or nothing is missing; the listener is then called
        // synchronously, before this method returns.
        if (listener != null)
            listener.onCompleted(true, "");
    }

    /**
     * 申请相册权限
     *
     * @param activity Activity
     * @param listener 申请结果回调
     */
    public void requestAlbumPermission(Activity activity, OnPermissionListener listener) {

        List<String> mPermissionList = new ArrayList<>();

        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED)
            mPermissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED)
            mPermissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);

        // Both storage permissions go into one request, so a single result callback carries up to
        // two entries.
        if (mPermissionList.size() > 0) {
            mPermissionListener = listener;
            ActivityCompat.requestPermissions(activity, mPermissionList.toArray(new String[0]), PERMISSION_REQ_ID);
            return;
        }

        if (listener != null)
            listener.onCompleted(true, "");
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != PERMISSION_REQ_ID)
            return;

        // An empty result array returns before the stored listener is cleared, so that listener
        // stays set for a later result.
        if (grantResults == null || grantResults.length <= 0)
            return;

        // The listener is released once its result is delivered.
        OnPermissionListener listener = mPermissionListener;
        mPermissionListener = null;

        // Only the first denial is reported. For example, results [granted, denied] for [write,
        // read] give false with the read-storage message, and no later entries are checked.
        for (int i = 0; i < grantResults.length; i++) {
            // 有权限申请失败
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                if (listener != null)
                    listener.onCompleted(false, getPermissionMsg(permissions[i]));

                return;
            }
        }

        if (listener != null)
            listener.onCompleted(true, "");
    }

    private String getPermissionMsg(String permission) {
        // Any permission other than the four listed yields this empty message.
        String msg = "";

        if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE))
            msg = "存储卡写权限被禁止啦！";
        else if (permission.equals(Manifest.permission.CAMERA))
            msg = "相机权限被禁止啦！";
        else if (permission.equals(Manifest.permission.RECORD_AUDIO))
            msg = "麦克风权限被禁止啦！";
        else if (permission.equals(Manifest.permission.READ_EXTERNAL_STORAGE))
            msg = "存储卡读权限被禁止啦！";

        return msg;
    }

    public interface OnPermissionListener {
        /**
         * isAllGranted is true when every requested permission was granted or none needed asking,
         * and msg is empty in that case.
         */
        void onCompleted(boolean isAllGranted, String msg);
    }
}
