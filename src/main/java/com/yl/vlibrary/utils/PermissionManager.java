/*
 * Queues runtime permission requests and shows them one at a time, keeping every caller's callback
 * per permission string in shared static maps. requestPermission records the explanation text and
 * the callback, then calls doRequest. doRequest takes one pending permission and answers at once
 * if it is already granted. Otherwise it shows an explanation dialog followed by the XXPermissions
 * system request, or a settings dialog if that permission was denied before. The paths end in
 * doCallBack, which notifies and removes the waiting callbacks, clears the busy flag and calls
 * doRequest again, so the queue drains itself.
 */
package com.yl.vlibrary.utils;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.yl.vlibrary.app.LApp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PermissionManager {

    /**
     * Pending permissions mapped to their explanation text. Its key set is the queue, and because
     * it is a HashMap the next permission served is not necessarily the oldest request.
     */
    static Map<String, String> titleMap = new HashMap<>();
    /**
     * Every callback waiting on a permission; several callers asking for the same permission share
     * one prompt and are answered together.
     */
    static Map<String, List<PermissionCallBack>> callBackMap = new HashMap<>();

    /**
     * Permissions reported as denied; a later request for one of them skips the explanation dialog
     * and goes to the settings dialog. An entry is added once per denied callback and is never
     * removed.
     */
    static List<String> failPermissions = new ArrayList<>();
    /**
     * Keeps a second prompt from opening while one is in progress; doCallBack clears it.
     */
    static boolean isRuningPermission = false;

    /**
     * Banner shown while the system prompt is up; doCallBack dismisses it.
     */
    static PermissionTopDialog topicDialog = null;


    /**
     * The first title given for a permission wins while it is still pending. If another request is
     * running, doRequest returns at once and this callback waits in the queue.
     */
    public static void requestPermission(String permission,String title,PermissionCallBack callBack){
        if(!titleMap.containsKey(permission)){
            titleMap.put(permission,title);
        }

        if(callBackMap.containsKey(permission)){
            callBackMap.get(permission).add(callBack);
        }else {
            List<PermissionCallBack> callBackList = new ArrayList<>();
            callBackList.add(callBack);
            callBackMap.put(permission,callBackList);
        }
        doRequest();
    }

    /**
     * Adapts the list-style callback; a denial reports a one-element list holding this permission.
     */
    public static void requestPermission(String permission,String title,PermissionCallback callback){
        requestPermission(permission,title,new PermissionCallBack() {
            @Override
            public void onGranted() {
                callback.onPermissionGranted();
            }

            @Override
            public void onDenied() {
                callback.onPermissionDenied(Arrays.asList(permission));
            }
        });
    }

    private static void doRequest(){
        // A running request calls doRequest again from doCallBack, so returning here loses no
        // pending entry.
        if(isRuningPermission){
            return;
        }
        Activity topActivity = LApp.getActivityTop();
        if(titleMap.entrySet().size() == 0){
            return;
        }
        // Set before any dialog opens, so nested calls cannot start a second prompt.
        isRuningPermission = true;
        String firstPermission = titleMap.entrySet().iterator().next().getKey();

        // Already granted: answer immediately, and doCallBack then moves on to the next pending
        // permission.
        if(XXPermissions.isGranted(LApp.getActivityTop(),firstPermission)){
            doCallBack(Arrays.asList(firstPermission),true);
            return;
        }

        // With a finishing activity the flag is cleared but the entries stay queued until a later
        // requestPermission call triggers doRequest.
        if (topActivity.isFinishing()) {
            Log.e("qyh", "topActivityError");
            isRuningPermission = false;
            return;
        } else {
            if(failPermissions.contains(firstPermission)){
                showSettingDialog(firstPermission);
            }else {
                PermissionDialog dialog = new PermissionDialog(topActivity, "request_per", "权限申请",titleMap.get(firstPermission), new PermissionDialog.Listener_Result() {
                    @Override
                    public void success(boolean result) {
                        // The user accepted the explanation, so the banner is shown and the system
                        // request runs.
                        if(result){
                            showTopicMsg(topActivity, titleMap.get(firstPermission));
                            XXPermissions.with(topActivity)
                                    .permission(firstPermission)
                                    .request(new OnPermissionCallback() {

                                        @Override
                                        public void onGranted(List<String> permissions, boolean all) {
                                            doCallBack(permissions,true);
                                        }

                                        // A system denial does not answer callers here; the
                                        // settings dialog decides, and the busy flag stays set
                                        // until it does.
                                        @Override
                                        public void onDenied(List<String> permissions, boolean never) {//从不询问
                                            Log.e("qyh", "拒绝授权");
                                            showSettingDialog(firstPermission);
                                            Toast.makeText(topActivity, "权限申请失败", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                        }else{
                            // Declining the explanation counts as a denial and adds the permission
                            // to failPermissions.
                            doCallBack(Arrays.asList(firstPermission),false);
                        }

                    }
                });
                // Not cancelable by back press or outside touch, so the user has to pick a button.
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                // If showing fails, the busy flag is cleared so later requests are not blocked;
                // the entry stays queued.
                try {
                    dialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                    isRuningPermission = false;
                }
            }
        }
    }

    private static void showSettingDialog(String firstPermission){
        PermissionDialog dialog = new PermissionDialog(LApp.getActivityTop(), "request_per_setting", "权限申请", "权限开启失败，请您前往应用设置手动打开权限", new PermissionDialog.Listener_Result() {
            @Override
            public void success(boolean result) {
                if(result){
                    // For all-files access the request is sent again through XXPermissions, and
                    // both outcomes reach the callers.
                    if (firstPermission.equals("android.permission.MANAGE_EXTERNAL_STORAGE")){
                        Activity topActivity = LApp.getActivityTop();
                        XXPermissions.with(topActivity)
                                .permission(firstPermission)
                                .request(new OnPermissionCallback() {

                                    @Override
                                    public void onGranted(List<String> permissions, boolean all) {
                                        doCallBack(permissions,true);
                                    }

                                    @Override
                                    public void onDenied(List<String> permissions, boolean never) {//从不询问
                                        Log.e("qyh", "拒绝授权");
                                        doCallBack(permissions,false);
                                        Toast.makeText(topActivity, "权限申请失败", Toast.LENGTH_SHORT).show();
                                    }
                                });
                    }else{
                        // Other permissions are answered as denied before the settings page opens,
                        // so enabling them there does not reach these callers.
                        doCallBack(Arrays.asList(firstPermission),false);
                        XXPermissions.startPermissionActivity(LApp.getActivityTop());
                    }

                }else{
                    doCallBack(Arrays.asList(firstPermission),false);
                }
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    private static void doCallBack(List<String> permissions,boolean isGranted){
        dismissTopic();
        LApp.getInstance().recordCustomTime();

        // Only permissions still waiting are handled. Each of their callbacks is called once, then
        // the entry is removed from both maps so doRequest picks a different permission.
        for (String pe : permissions) {
            if (callBackMap.containsKey(pe)) {
                List<PermissionCallBack> callBacks = callBackMap.get(pe);
                for (PermissionCallBack callBack : callBacks) {
                    if (isGranted) {
                        callBack.onGranted();
                    } else {
                        callBack.onDenied();
                        failPermissions.add(pe);
                    }
                }
                callBackMap.remove(pe);
                titleMap.remove(pe);
            }
        }
        // The flag is cleared before calling doRequest; otherwise that call would return at once
        // and the queue would stall.
        isRuningPermission = false;
        doRequest();
    }

    public interface PermissionCallBack {

        void onGranted();

        void onDenied();
    }

    public interface PermissionCallback {

        void onPermissionGranted();

        void onPermissionDenied(List<String> deniedPermissions);
    }

    private static void showTopicMsg(Activity activity,String msg) {
        topicDialog = new PermissionTopDialog(activity,msg);
        topicDialog.show();
    }

    private static void dismissTopic(){
        if(topicDialog != null){
            topicDialog.dismiss();
        }
    }
}
