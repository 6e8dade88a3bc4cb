/*
 * Stand-in for the Unity game that hosts MainActivity (Unity is not rebuilt): the program's start.
 * Under Robolectric it starts the platform stand-in and MainActivity, then runs the Unity calls of
 * the file that -Dcalls names, one a line, and prints what the program sends back or shows:
 * messages to XYDSDK and the other stand-ins' output (log tag "stub"), toasts, dialogs,
 * notifications, started activities and the texts of a screen that opens. See README.md for the
 * line forms. Its static helpers (launch, settle, messages) also drive the tests.
 */
package host;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.bravalio.platform.android.notification.MyFirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.quarera.battle.MainActivity;
import com.quarera.battle.R;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.Permission;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UnityConsole {

    public static ActivityController<MainActivity> main;

    /** The app's own screens opened on top of MainActivity, newest last. */
    public static final List<ActivityController<? extends Activity>> screens = new ArrayList<ActivityController<? extends Activity>>();

    /** The newest activity started for a result, and the activity that waits for it. */
    public static ShadowActivity.IntentForResult lastForResult;

    private static int logsSeen;
    private static int toastsSeen;
    private static final Set<Object> seen = new HashSet<Object>();

    /** Starts the platform stand-in and MainActivity, as the game's launch does. */
    public static MainActivity launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        PlatformServer.start(app.getString(R.string.platform_url));
        if (Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID) == null) {
            // The device's id: 16 hex digits, made from the name of the machine that plays the device.
            String machine = java.net.InetAddress.getLocalHost().getHostName();
            Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID,
                    java.util.UUID.nameUUIDFromBytes(machine.getBytes()).toString().replace("-", "").substring(0, 16));
        }
        // The played phone has its shared storage mounted (Robolectric's default is "removed").
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        screens.clear();
        lastForResult = null;
        main = Robolectric.buildActivity(MainActivity.class).setup();
        return main.get();
    }

    /** The stand-ins' output lines (log tag "stub") so far. */
    public static List<String> stubLines() {
        List<String> lines = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("stub")) {
            lines.add(item.msg);
        }
        return lines;
    }

    /** The messages sent to XYDSDK's method (BeCallFunc, BeCallFunc2, ...), oldest first. */
    public static List<String> messages(String method) {
        List<String> list = new ArrayList<String>();
        String prefix = "Unity: XYDSDK." + method + " ";
        for (String line : stubLines()) {
            if (line.startsWith(prefix)) {
                list.add(line.substring(prefix.length()));
            }
        }
        return list;
    }

    /** Runs the UI thread once and gives background work 50 ms. */
    public static void settleOnce() throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        collectStarted();
        Thread.sleep(50);
    }

    /**
     * Runs settleOnce until nothing new has come out for 6 rounds in a row (about 0.4 s), at most
     * 400 rounds (about 30 s). Picks up the activities that were started meanwhile.
     */
    public static void settle() throws Exception {
        int quiet = 0;
        int last = -1;
        for (int i = 0; i < 400 && quiet < 6; i++) {
            settleOnce();
            int now = ShadowLog.getLogs().size() + ShadowToast.shownToastCount();
            quiet = now == last ? quiet + 1 : 0;
            last = now;
        }
    }

    /** Opens the app's own activities that were started; the others are only remembered. */
    private static void collectStarted() {
        ShadowActivity shadow = shadowOf(top());
        ShadowActivity.IntentForResult forResult;
        while ((forResult = shadow.getNextStartedActivityForResult()) != null) {
            if (forResult.requestCode >= 0) {
                lastForResult = forResult;
                started.add(forResult.intent);
                startedLog.add(forResult.intent.putExtra("(request code)", forResult.requestCode));
            }
        }
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (started.remove(intent)) {
                continue;
            }
            if (intent.getComponent() != null
                    && intent.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())
                    && !intent.getComponent().getClassName().equals(MainActivity.class.getName())) {
                try {
                    @SuppressWarnings("unchecked")
                    Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
                    screens.add(Robolectric.buildActivity(type, intent).setup());
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            }
            startedLog.add(intent);
        }
    }

    private static final List<Intent> started = new ArrayList<Intent>();
    private static final List<Intent> startedLog = new ArrayList<Intent>();

    /** The top activity: the newest open screen, else MainActivity. */
    public static Activity top() {
        for (int i = screens.size() - 1; i >= 0; i--) {
            if (screens.get(i).get().isFinishing()) {
                screens.remove(i);
            }
        }
        return screens.isEmpty() ? main.get() : screens.get(screens.size() - 1).get();
    }

    /** The newest dialog that is showing, or null. */
    public static Dialog topDialog() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    private static View topView() {
        Dialog dialog = topDialog();
        return dialog != null ? dialog.getWindow().getDecorView() : top().getWindow().getDecorView();
    }

    /** The texts (and hints) of the visible text views under the view, in order. */
    public static List<View> textViews(View view, List<View> into) {
        if (view.getVisibility() != View.VISIBLE) {
            return into;
        }
        if (view instanceof TextView && (((TextView) view).getText().length() > 0 || ((TextView) view).getHint() != null)) {
            into.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                textViews(((ViewGroup) view).getChildAt(i), into);
            }
        }
        return into;
    }

    private static String screenText() {
        List<String> texts = new ArrayList<String>();
        for (View view : textViews(topView(), new ArrayList<View>())) {
            TextView text = (TextView) view;
            texts.add(text.getText().length() > 0 ? text.getText().toString() : "[" + text.getHint() + "]");
        }
        return String.join(" | ", texts);
    }

    /** Clicks the visible view with that text on top; a list row is clicked as an item. */
    public static boolean click(String text) {
        for (View view : textViews(topView(), new ArrayList<View>())) {
            if (!text.equals(((TextView) view).getText().toString())) {
                continue;
            }
            for (View child = view; child.getParent() instanceof View; child = (View) child.getParent()) {
                if (child.getParent() instanceof AdapterView) {
                    AdapterView<?> list = (AdapterView<?>) child.getParent();
                    int position = list.getPositionForView(child);
                    return list.performItemClick(child, position, list.getItemIdAtPosition(position));
                }
            }
            return view.performClick();
        }
        return false;
    }

    /** Splits a line at spaces, keeping "..." and '...' strings and {...} / [...] JSON whole. */
    static List<String> words(String line) {
        List<String> words = new ArrayList<String>();
        StringBuilder word = null;
        int depth = 0;
        char quote = 0;
        boolean quotedWord = false;
        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            if (word == null) {
                if (Character.isWhitespace(c)) {
                    continue;
                }
                word = new StringBuilder();
                if (c == '"' || c == '\'') {
                    quote = c;
                    quotedWord = true;
                    continue;
                }
            }
            if (quotedWord) {
                if (c == '\\' && i + 1 < line.length() && line.charAt(i + 1) == quote) {
                    word.append(line.charAt(++i));
                } else if (c == quote) {
                    words.add(word.toString());
                    word = null;
                    quotedWord = false;
                    quote = 0;
                } else {
                    word.append(c);
                }
                continue;
            }
            if (quote != 0) {
                if (c == '\\' && i + 1 < line.length()) {
                    word.append(c).append(line.charAt(++i));
                    continue;
                }
                if (c == quote) {
                    quote = 0;
                }
            } else if (c == '"') {
                quote = c;
            } else if (c == '{' || c == '[') {
                depth++;
            } else if (c == '}' || c == ']') {
                depth--;
            } else if (Character.isWhitespace(c) && depth == 0) {
                words.add(word.toString());
                word = null;
                continue;
            }
            word.append(c);
        }
        if (word != null) {
            words.add(word.toString());
        }
        return words;
    }

    private static Object convert(String word, Class<?> type) throws Exception {
        if (type == int.class) {
            return Integer.parseInt(word);
        } else if (type == long.class) {
            return Long.parseLong(word);
        } else if (type == double.class) {
            return Double.parseDouble(word);
        } else if (type == boolean.class) {
            return Boolean.parseBoolean(word);
        } else if (type == JSONObject.class) {
            return new JSONObject(word);
        }
        return word;
    }

    /** key=value words as extras; data=URI sets the data. */
    private static Intent extras(Intent intent, List<String> words) {
        for (String word : words) {
            int eq = word.indexOf('=');
            if (eq > 0 && word.substring(0, eq).equals("data")) {
                intent.setData(Uri.parse(word.substring(eq + 1)));
            } else if (eq > 0) {
                intent.putExtra(word.substring(0, eq), word.substring(eq + 1));
            }
        }
        return intent;
    }

    private static MyFirebaseMessagingService service;

    /** Runs one line of the calls file. */
    public static void run(String line) throws Exception {
        List<String> words = words(line);
        if (words.isEmpty() || words.get(0).startsWith("#")) {
            return;
        }
        String command = words.get(0);
        List<String> args = words.subList(1, words.size());
        Context app = RuntimeEnvironment.getApplication();
        if (service == null && (command.equals("!push") || command.equals("!token"))) {
            service = Robolectric.setupService(MyFirebaseMessagingService.class);
        }
        switch (command) {
            case "!result": {
                ShadowActivity.IntentForResult request = lastForResult;
                Intent data = args.size() > 1 ? extras(new Intent(), args.subList(1, args.size())) : null;
                Uri output = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
                if (output != null && data != null && data.getData() != null) {
                    // The camera writes the picture that data names to the output it was given.
                    try (InputStream in = app.getContentResolver().openInputStream(data.getData());
                         OutputStream out = app.getContentResolver().openOutputStream(output)) {
                        in.transferTo(out);
                    }
                }
                shadowOf(top()).receiveResult(request.intent, Integer.parseInt(args.get(0)), data);
                break;
            }
            case "!intent": {
                Intent intent;
                if (args.isEmpty()) {
                    // The manager keeps no posting order; the SDK's count tells the newest.
                    intent = null;
                    for (Notification posted : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
                        Intent saved = shadowOf(posted.contentIntent).getSavedIntent();
                        if (intent == null || saved.getIntExtra("xinyd_notification_count", 0) > intent.getIntExtra("xinyd_notification_count", 0)) {
                            intent = saved;
                        }
                    }
                } else {
                    intent = extras(new Intent(Intent.ACTION_VIEW, Uri.parse(args.get(0))), args.subList(1, args.size()));
                }
                main.pause().newIntent(intent).resume();
                break;
            }
            case "!push": {
                Bundle data = new Bundle();
                for (String word : args) {
                    data.putString(word.substring(0, word.indexOf('=')), word.substring(word.indexOf('=') + 1));
                }
                service.onMessageReceived(new RemoteMessage(data));
                break;
            }
            case "!token":
                service.onNewToken(args.get(0));
                break;
            case "!click":
                if (!click(args.get(0))) {
                    System.out.println("   no view shows \"" + args.get(0) + "\"");
                }
                break;
            case "!back":
                if (topDialog() != null) {
                    topDialog().onBackPressed();
                } else {
                    top().onBackPressed();
                }
                break;
            case "!grant":
            case "!deny":
            case "!never": {
                ShadowActivity.PermissionsRequest request = shadowOf(main.get()).getLastRequestedPermission();
                int[] results = new int[request.requestedPermissions.length];
                for (String permission : request.requestedPermissions) {
                    if (command.equals("!grant")) {
                        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
                    } else {
                        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, command.equals("!deny"));
                    }
                }
                java.util.Arrays.fill(results, command.equals("!grant") ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
                // The permission screen's answer, as the system hands it back to the activity.
                Intent answer = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
                shadowOf(main.get()).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode, Activity.RESULT_OK, answer);
                break;
            }
            default:
                for (Method method : MainActivity.class.getMethods()) {
                    if (method.getName().equals(command) && method.getParameterTypes().length == args.size()) {
                        Object[] values = new Object[args.size()];
                        for (int i = 0; i < values.length; i++) {
                            values[i] = convert(args.get(i), method.getParameterTypes()[i]);
                        }
                        Object result = method.invoke(main.get(), values);
                        if (method.getReturnType() != void.class) {
                            System.out.println("   returns " + result);
                        }
                        return;
                    }
                }
                System.out.println("   MainActivity has no public " + command + " with " + args.size() + " arguments");
        }
    }

    /** Prints what came out since the last call. */
    private static void printNews() {
        List<String> lines = stubLines();
        for (; logsSeen < lines.size(); logsSeen++) {
            System.out.println("   " + lines.get(logsSeen));
        }
        if (toastsSeen < ShadowToast.shownToastCount()) {
            toastsSeen = ShadowToast.shownToastCount();
            System.out.println("   toast: " + ShadowToast.getTextOfLatestToast());
        }
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        for (android.service.notification.StatusBarNotification posted : shadowOf(manager).getActiveNotifications()) {
            if (seen.add(posted.getNotification())) {
                Bundle extras = posted.getNotification().extras;
                System.out.println("   notification " + posted.getId() + " tag " + posted.getTag() + ": "
                        + extras.getCharSequence(Notification.EXTRA_TITLE) + " / " + extras.getCharSequence(Notification.EXTRA_TEXT));
            }
        }
        for (Intent intent : startedLog) {
            System.out.println("   started: " + intent + (intent.getExtras() == null ? "" : " " + intent.getExtras()));
        }
        startedLog.clear();
        Object screen = topDialog() != null ? topDialog() : top();
        String text = screenText();
        if (seen.add(screen) || seen.add(text)) {
            System.out.println("   screen " + screen.getClass().getSimpleName() + ": " + text);
        }
    }

    /** Until it is set back to null, System.exit throws SecurityException("exit N") instead of ending the JVM. */
    public static void trapExit() {
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
    }

    @Test
    public void run() throws Exception {
        String calls = System.getProperty("calls");
        if (calls == null) {
            return;
        }
        trapExit();
        try {
            System.out.println("== start");
            launch();
            settle();
            seen.add(main.get());
            printNews();
            for (String line : Files.readAllLines(Paths.get(calls))) {
                if (line.trim().isEmpty()) {
                    continue;
                }
                System.out.println("== " + line);
                try {
                    run(line);
                } catch (InvocationTargetException e) {
                    if (e.getCause() instanceof SecurityException) {
                        settle();
                        printNews();
                        System.out.println("   activity finishing: " + main.get().isFinishing() + "; the process ended (" + e.getCause().getMessage() + ")");
                        return;
                    }
                    System.out.println("   threw " + e.getCause());
                } catch (Exception e) {
                    System.out.println("   could not run the line: " + e);
                }
                settle();
                printNews();
            }
        } finally {
            System.setSecurityManager(null);
            PlatformServer.stop();
        }
    }
}
