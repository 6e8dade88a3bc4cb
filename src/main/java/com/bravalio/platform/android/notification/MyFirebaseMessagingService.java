/*
 * Receives Firebase Cloud Messaging callbacks and feeds them to the platform SDK. Incoming message
 * data goes straight to XinydNotification.pushNotification for display. Each new registration
 * token goes to AppsFlyer and AdjustHelper for uninstall tracking, and then to the platform server
 * through reportToken. While XinydConfig.isGetGamePackageInfoFinished is false, the token is
 * parked in fcm_token.txt instead. reportTokenInFile later reads that file and reports the token
 * on a background thread, deleting the file only after the server accepts it.
 */
package com.bravalio.platform.android.notification;

import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.adjust.AdjustHelper;
import com.bravalio.platform.android.config.XinydConfig;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.utils.XinydFileUtils;
import com.bravalio.platform.android.utils.XinydUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {


    @Override
    @WorkerThread
    public void onMessageReceived(RemoteMessage remoteMessage) {
        XinydUtils.logE("==========FCM receive==========");
        XinydNotification.pushNotification(this, remoteMessage.getData());
    }

    @Override
    @WorkerThread
    public void onNewToken(String token) {
        AppsFlyerLib.getInstance().updateServerUninstallToken(this.getApplicationContext(), token);
        AdjustHelper.uninstallTrack(this.getApplicationContext(), token);
        XinydUtils.logE("FCM new token: " + token);
        // Until this flag turns true the token only reaches the file, so reportTokenInFile has to
        // run after it is set for a parked token to reach the server.
        if(XinydConfig.isGetGamePackageInfoFinished){
            XinydUtils.logD("report Token");
            reportToken(token);
        }else {
            XinydUtils.logD("write fcm token to file");
            File tokenFile = XinydFileUtils.getLocalFile(this, null, "", "fcm_token.txt");
            XinydFileUtils.writeContentToFile(tokenFile, token, false);
        }
    }


    /**
     * Makes network calls on the caller's thread. A null or empty token sends nothing.
     * Returns whether the platform took the token.
     */
    public static boolean reportToken(String token){
        XinydUtils.logD("Start reportToken,token=" + token);
        if(!TextUtils.isEmpty(token)){
            Map<String, String> params = new HashMap<String, String>();
            params.put("reg_id", token);
            params.put("os_type", "android");
            params.put("package_name", Constant.packageName);
            params.put("subtype", "fcm");
            int errorCode = -1;
            // retry up to 3 times while the server gives no error code
            for (int i = 0; i < 3 && errorCode == -1; i++) {
                try {
                    String result = XinydNetwork.makeRequest(Constant.platformURL, params, "record_reg_id");
                    XinydUtils.logE("record_reg_id: " + result);
                    JSONObject jsonObject = new JSONObject(result);
                    // A reply without error_code, or one that fails to parse and throws, leaves -1
                    // and the loop tries again. Any other non-zero code ends the loop at once,
                    // because the loop condition only continues on -1.
                    errorCode = jsonObject.optInt("error_code", -1);
                    if(errorCode == 0){
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Example: replies of -1 then 5 stop after the second call and return false, while a 0
            // on any of the three tries returns true.
            return errorCode == 0;
        }
        return false;
    }

    public static void reportTokenInFile(){
        XinydUtils.logD("Start reportTokenInFile");
        // This getLocalFile overload takes no Context but uses the same file name that onNewToken
        // writes.
        final File tokenFile = XinydFileUtils.getLocalFile(null, "", "fcm_token.txt");
        if(tokenFile.isFile()){
            final String token = XinydFileUtils.readContentFromFile(tokenFile);
            if(!TextUtils.isEmpty(token)){
                // reportToken blocks on the network, so it runs on its own thread here rather than
                // on the caller's.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The file stays until the platform takes the token, for the next try.
                        if(reportToken(token)){
                            tokenFile.delete();
                        }
                    }
                }).start();
            }
        }else {
            XinydUtils.logE("fcm_token is not a file");
        }
    }

}
