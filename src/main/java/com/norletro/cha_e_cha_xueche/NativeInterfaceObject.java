/*
 * Exposes native actions to page JavaScript through the Crosswalk bridge. Each call either acts
 * directly or forwards to the owning MainActivity. Screen-launching methods start activities for a
 * result with fixed request codes, so MainActivity's result handling can tell the replies apart.
 * Photo picking first stores the pending photo's id and type on the activity, so the picker's
 * result can be matched to the page's request. Sharing is posted to the UI thread. The
 * notification flag is read once and then cleared, so the page sees a notification launch only on
 * its first query.
 */
package com.norletro.cha_e_cha_xueche;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import com.xiaomi.mipush.sdk.MiPushClient;

import me.iwf.photopicker.utils.PhotoPickerIntent;

import org.xwalk.core.JavascriptInterface;

public class NativeInterfaceObject {

    private MainActivity mActivity;

    public NativeInterfaceObject(MainActivity activity) {
        mActivity = activity;
    }

    @JavascriptInterface
    public void showToast(String msg) {
        Toast.makeText(mActivity.getApplicationContext(), msg, Toast.LENGTH_LONG).show();
    }

    @JavascriptInterface
    public void exitApp() {
        mActivity.finish();
    }

    @JavascriptInterface
    public String versionName() {
        // Stays empty if the package lookup fails, so the page gets "" and not an exception.
        String versionName = "";

        try {
            PackageInfo packageInfo = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionName;
    }

    @JavascriptInterface
    public void openQQ(String qqNumber) {
        // The number is appended to the chat URI as given, with no encoding.
        String qqFormat = "mqqwpa://im/chat?chat_type=wpa&uin=" + qqNumber;
        mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(qqFormat)));
    }

    @JavascriptInterface
    public void showSetLocationMap(String pageName, double longitude, double latitude) {
        Intent i = new Intent(mActivity, LocationMapActivity.class);
        i.putExtra("pageName", pageName);
        i.putExtra("longitude", longitude);
        i.putExtra("latitude", latitude);
        // The picked position comes back through MainActivity's activity-result handling under
        // this request code.
        mActivity.startActivityForResult(i, 800); //设置地图位置
    }

    @JavascriptInterface
    public void uploadPhotos(String token, boolean tryUploadFailedAgain) {
        mActivity.uploadPhotos(token, tryUploadFailedAgain);
    }

    @JavascriptInterface
    public void clearUploadData() {
        mActivity.clearUploadData();
    }

    @JavascriptInterface
    public void pickPhoto(String fileId, int fileType) {

        PhotoPickerIntent intent = new PhotoPickerIntent(mActivity);
        // Limits the picker to one photo, with the camera offered and GIFs hidden.
        intent.setPhotoCount(1);
        intent.setShowCamera(true);
        intent.setShowGif(false);

        // Photo file
        mActivity.setCurrentPickPhotoId(fileId);
        mActivity.setCurrentPickPhotoType(fileType);
        mActivity.startActivityForResult(intent, 999);

    }

    @JavascriptInterface
    public void playVideoWithURL(String url) {
        Intent i = new Intent(mActivity, Video.class);
        i.putExtra("mediaUrl", url);
        mActivity.startActivityForResult(i, 777);
    }

    @JavascriptInterface
    public void openShare(final String shareTitle,
                          final String shareContent,
                          final String shareTargetUrl,
                          final String shareImageUrl) {
        // Bridge calls arrive off the UI thread, so the share UI is launched from a posted
        // runnable.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mActivity.openShare(shareTitle, shareContent, shareTargetUrl, shareImageUrl);
            }
        });
    }

    @JavascriptInterface
    public void checkAlipay() {
        mActivity.checkAlipay();
    }

    @JavascriptInterface
    public void pay(String trade_no, String subject, String body, String total_fee, String notify_url) {
        mActivity.pay(trade_no, subject, body, total_fee, notify_url);
    }

    @JavascriptInterface
    public void getLocation() {
        mActivity.getLocation();
    }

    @JavascriptInterface
    public void setPushAlias(String alias) {
        // Alias binding is asynchronous, and its outcome arrives in
        // MyMessageReceiver.onCommandResult.
        MiPushClient.setAlias(mActivity.getApplicationContext(), alias, null);
    }

    @JavascriptInterface
    public void unsetPushAlias(String alias) {
        MiPushClient.unsetAlias(mActivity.getApplicationContext(), alias, null);
    }

    @JavascriptInterface
    public boolean isFromNotification() {
        boolean isFromNotification = mActivity.getIsFromNotification();
        // Read-and-clear: a second call returns false until another notification launch sets the
        // flag again.
        mActivity.setIsFromNotification(false);
        return isFromNotification;
    }

    @JavascriptInterface
    public void forceUpdate() {
        mActivity.forceUpdate();
    }

    @JavascriptInterface
    public boolean checkGPSEnabled() {
        return mActivity.checkGPSEnabled();
    }

    @JavascriptInterface
    public void jumpToTheLocationSettings() {
        mActivity.jumpToTheLocationSettings();
    }

}
