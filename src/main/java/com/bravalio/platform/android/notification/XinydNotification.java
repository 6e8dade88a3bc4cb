/*
 * Turns FCM message data into a system notification for the app's MainActivity and reports its
 * receipt to the platform server. pushNotification parses JSON from the html field, falling back
 * to the default field, then resolves sound, channel, icons and a launch intent from the app's
 * resources before posting. The static pushNotification flag, set through shouldPushNotification,
 * switches display off. After posting, reportNotification sends a receive event on a new thread
 * with up to three tries. If every try fails, it stores the body built by getFeedbackBody through
 * NotificationFeedbackDBManager.
 */
package com.bravalio.platform.android.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.database.NotificationFeedbackDBManager;
import com.bravalio.platform.android.model.NotificationFeedback;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class XinydNotification {

    /**
     * Plain static counter that lives only as long as the process and starts again from 0 after a
     * restart; pushNotification bumps it once per shown notification.
     */
    private static int notificationCount = 0;
    /**
     * When false, pushNotification returns before parsing, so messages are neither shown nor
     * reported as received.
     */
    public static boolean pushNotification = true;



    public static void shouldPushNotification(boolean status){
        pushNotification = status;
    }

    public static void pushNotification(Context context, Map<String, String> data) {

        if (!pushNotification){
            return;
        }

        try {
            String packageName = context.getPackageName();
            String defaultMessage = data.get("default");
            String html = data.get("html");

            XinydUtils.logE("pushNotification message: " + defaultMessage);
            JSONObject jsonObj;
            boolean isHtml = false;
            // get new notification type config.
            try {
                // A missing or unparsable html field ends in an exception caught here, leaving
                // isHtml false so the fallback payload is shown as plain text.
                jsonObj = new JSONObject(html);
                isHtml = true;
            } catch (Exception e) {
                e.printStackTrace();
                jsonObj = null;
            }

            // back to old notification type to maintain compatibility.
            XinydUtils.logE("pushNotification message: " + 1);
            if (jsonObj == null) {
                try {
                    jsonObj = new JSONObject(defaultMessage);
                } catch (Exception e) {
                }

            }
            // When neither field holds JSON, nothing is shown and no receipt is reported.
            if (jsonObj == null) {
                return;
            }

            XinydUtils.logE("pushNotification message: " + 2);
            int notificationId = 2234;
            String text = jsonObj.optString("text", "");
            String title = jsonObj.optString("title", "");
            String subtitle = jsonObj.optString("subtitle", "");
            // 2234 is the id when notify_id is absent; together with the tag chosen at notify, it
            // decides whether a new message replaces an old one.
            notificationId = jsonObj.optInt("notify_id", notificationId);

            boolean overWrite = jsonObj.optBoolean("overwrite", false);

            String noticeId = jsonObj.optString("notice_id", "");
            String frontendParams = jsonObj.optString("frontend_params", "");
            String icon_img = jsonObj.optString("icon_img", "");

            XinydUtils.logE("pushNotification message: " + 3);
            String soundFile = jsonObj.optString("soundName", "");
            // The sound name defaults to "2" and serves both as the raw resource name and as the
            // channel id below.
            if(TextUtils.isEmpty(soundFile)){
                soundFile = "2";
            }
            Uri soundUri = null;
            // getIdentifier returns 0 when no raw resource has this name, so soundUri stays null
            // and the default sound is used.
            int soundId = context.getResources().getIdentifier(soundFile, "raw", packageName);
            if(soundId > 0){
                soundUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + packageName + "/" + soundId);
            }

            XinydUtils.logE("pushNotification message: " + 4);
            String activity = context.getPackageName() + ".MainActivity";

            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setComponent(new ComponentName(packageName, activity));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            intent.putExtra("notice_id", noticeId);
            intent.putExtra("frontend_params", frontendParams);
            // Post-increment: the first notification carries extra 0, and the count is already 1
            // when it becomes the request code below.
            intent.putExtra("xinyd_notification_count", notificationCount++);

            // Extras are not part of intent equality. Each notification takes its count as request
            // code, so FLAG_UPDATE_CURRENT does not hand an older one the latest notice's extras.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationCount, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            Notification.Builder builder ;
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ) {
                // One channel per sound name, so payloads with different soundName values land in
                // different channels, each with its own sound. Creating a channel whose id already
                // exists does not change that channel's sound.
                NotificationChannel channel = new NotificationChannel(soundFile, "channel_" + soundFile, NotificationManager.IMPORTANCE_HIGH);
                channel.enableLights(true);
                channel.setLightColor(Color.GREEN);
                channel.setShowBadge(true);
                channel.setBypassDnd(true);
                channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                if (soundUri != null) {
                    channel.setSound(soundUri, Notification.AUDIO_ATTRIBUTES_DEFAULT);
                }
                mNotificationManager.createNotificationChannel(channel);
                builder = new Notification.Builder(context, soundFile);
            }else {
                builder = new Notification.Builder(context);
            }

            XinydUtils.logE("pushNotification message: " + 5);
            // Icon lookup order is ic_stat_name as drawable, then mipmap, then platform as
            // drawable, then mipmap; if all four return 0, no small icon is set.
            int iconId = context.getResources().getIdentifier("ic_stat_name", "drawable", packageName);
            if (iconId == 0) {
                iconId = context.getResources().getIdentifier("ic_stat_name", "mipmap", packageName);
            }
            if (iconId == 0) {
                iconId = context.getResources().getIdentifier("platform", "drawable", packageName);
            }
            if (iconId == 0) {
                iconId = context.getResources().getIdentifier("platform", "mipmap", packageName);
            }

            if (iconId > 0) {
                builder.setSmallIcon(iconId);
            }

            XinydUtils.logE("pushNotification message: " + 6);
            Bitmap icon = null;
            // A missing name gives id 0, for which decodeResource returns null. The lookup then
            // falls through drawable and mipmap for icon_img, and then for ic_launcher.
            if (!TextUtils.isEmpty(icon_img)) {
                icon = BitmapFactory.decodeResource(context.getResources(),
                        context.getResources().getIdentifier(icon_img, "drawable", packageName));
                if (icon == null) {
                    icon = BitmapFactory.decodeResource(context.getResources(),
                            context.getResources().getIdentifier(icon_img, "mipmap", packageName));
                }
            }
            if (icon == null) {
                icon = BitmapFactory.decodeResource(context.getResources(),
                        context.getResources().getIdentifier("ic_launcher", "drawable", packageName));
                if (icon == null) {
                    icon = BitmapFactory.decodeResource(context.getResources(),
                            context.getResources().getIdentifier("ic_launcher", "mipmap", packageName));
                }
            }

            if (icon != null) {
                builder.setLargeIcon(icon);
            }

            XinydUtils.logE("pushNotification message: " + 7);
            // Html payloads render title, text and ticker as HTML, and a subtitle goes above the
            // text in the expanded view. Plain payloads show text as is, but their expanded view
            // still passes through Html.fromHtml with the subtitle in bold, so markup characters
            // there are read as HTML.
            if (isHtml) {
                builder.setContentText(Html.fromHtml(text)).setContentTitle(Html.fromHtml(title)).setTicker(Html.fromHtml(text));
                if (!TextUtils.isEmpty(subtitle)) {
                    Spanned content = Html.fromHtml(subtitle + "<br>" + text);
                    builder.setStyle(new Notification.BigTextStyle()
                            .bigText(content));
                }
            } else {
                builder.setContentText(text).setContentTitle(title).setTicker(text);
                if (!TextUtils.isEmpty(subtitle)) {
                    Spanned content = Html.fromHtml("<b>" + subtitle + "</b><br>" + text);
                    builder.setStyle(new Notification.BigTextStyle()
                            .bigText(content));
                }
            }

            XinydUtils.logE("pushNotification message: " + 8);
            // 1:Notification.DEFAULT_LIGHTS;
            // 2:Notification.DEFAULT_SOUND;
            // 4:Notification.DEFAULT_VIBRATE;
            int defaults = Notification.DEFAULT_LIGHTS | Notification.DEFAULT_SOUND;

            // DEFAULT_SOUND in defaults would override setSound, so a custom sound drops defaults
            // to lights only.
            if (soundUri != null) {
                builder.setSound(soundUri);
                defaults = Notification.DEFAULT_LIGHTS;
            }
            Notification mNotification ;
            // On O and later the channel id must name the channel created above, which is the
            // sound name.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mNotification = builder.setPriority(Notification.PRIORITY_HIGH)
                        .setContentIntent(pendingIntent)
                        .setAutoCancel(true)
                        .setDefaults(defaults)
                        .setChannelId(soundFile)
                        .build();
            }else {
                mNotification = builder.setPriority(Notification.PRIORITY_HIGH)
                        .setContentIntent(pendingIntent)
                        .setAutoCancel(true)
                        .setDefaults(defaults)
                        .build();

            }

            // notify replaces a shown notification only when tag and id both match. With
            // overwrite, the fixed tag makes each notify_id a single slot. Otherwise the text is
            // the tag, so two messages with id 2234 and different texts both stay visible.
            if (overWrite) {
                mNotificationManager.notify("SDK notification", notificationId, mNotification);
            }else{
                mNotificationManager.notify(text, notificationId, mNotification);
            }

            XinydUtils.logE("pushNotification message: " + 9);
            // Receipt is reported only after notify returns; an exception anywhere above skips the
            // report.
            reportNotification(noticeId, "receive");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     *
     * @param type  report type, e.g. receive
     */
    public static void reportNotification(final String noticeId, String type){
        // An empty noticeId sends nothing and stores nothing.
        if(!TextUtils.isEmpty(noticeId)){
            final Map<String, String> params = new HashMap<String, String>();
            params.put("type", type);
            params.put("notice_id", noticeId);

            // getFeedbackBody also adds device_id, game_id and lang to params, so building the
            // body first means makeRequest sends that same enlarged map.
            final String body = getFeedbackBody(params, "record_push_data");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    int errorCode = -1;
                    // Unlike reportToken, this loop retries on any non-zero code, for at most
                    // three calls. errorCode is not reset between tries, so a throwing try keeps
                    // the previous try's code.
                    for (int i = 0; i < 3; i++) {
                        try {
                            String result = XinydNetwork.makeRequest(Constant.platformURL, params, "record_push_data");
                            XinydUtils.logE("record_push_data: " + result);
                            JSONObject jsonObject = new JSONObject(result);
                            errorCode = jsonObject.optInt("error_code", -1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if(errorCode == 0){
                            break;
                        }
                    }
                    // After three failures the saved record holds the last code, the body and the
                    // current time in milliseconds; -1 means no reply gave a code.
                    if(errorCode != 0){
                        NotificationFeedbackDBManager.insertFeedback(Constant.activity, new NotificationFeedback(String.valueOf(errorCode), body, String.valueOf(System.currentTimeMillis())));
                    }
                }
            }).start();
        }
    }

    /**
     * clear all notify.
     */
    public static void clearAllNotify() {
        // Takes its Context from Constant.activity rather than a parameter, so that field must be
        // set before calling; only cancelAll sits inside the try.
        NotificationManager notificationManager = (NotificationManager) Constant.activity.getSystemService(Context.NOTIFICATION_SERVICE);
        try {
            notificationManager.cancelAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes client_secret and client_id, fills device_id and game_id when they are missing or
     * empty, and adds lang only when absent, all in the caller's map. For type receive and
     * notice_id 42 it returns
     * {"mid":"record_push_data","payload":{"type":"receive","notice_id":"42","device_id":…,"game_id":…,"lang":…}}.
     */
    private static String getFeedbackBody(Map<String, String> param, String methodName) {
        if(param.containsKey("client_secret"))
            param.remove("client_secret");
        if(param.containsKey("client_id"))
            param.remove("client_id");
        if (!param.containsKey("device_id") || TextUtils.isEmpty(param.get("device_id")))
            param.put("device_id", Constant.deviceID);
        if(!param.containsKey("game_id") || TextUtils.isEmpty(param.get("game_id")))
            param.put("game_id", String.valueOf(Constant.gameID));
        if(!param.containsKey("lang"))
            param.put("lang", Constant.language);

        List<BasicNameValuePair> paramList = new ArrayList<BasicNameValuePair>();
        Set<String> keys = param.keySet();
        Object[] keyArr = keys.toArray();
        Arrays.sort(keyArr);
        for(Object key : keyArr){
            paramList.add(new BasicNameValuePair(String.valueOf(key), param.get(key)));
        }
        JSONObject params = new JSONObject();
        JSONObject body = new JSONObject();
        try {
            // The payload is filled from the live key set of the map, so it includes the keys
            // added above.
            for(String key: keys){
                params.put(key, param.get(key));
            }
            body.put("mid", methodName);
            body.put("payload", params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If a JSONException is thrown part way, the body still holds whatever was put before it.
        return String.valueOf(body);
    }
}
