package com.mitevex.train.sdsf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactContext;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (no test): opens a screen under Robolectric, the app's host here, with MainApplication, and
 * runs the main looper in step with the clock, then prints what the screen shows and the events sent to JS.
 * The log is printed as it comes.
 * <p>
 * Arguments: SCREEN [key=value ...] [--call METHOD:ARG,ARG@SECONDS ...] [--click ID@SECONDS ...]
 * [--drag ID:X1,Y1,X2,Y2@SECONDS ...] [--key NAME@SECONDS ...] [--seconds N]
 * <ul>
 * <li>SCREEN: rizhao, video, comment, or an activity class name.</li>
 * <li>key=value: intent extras; true/false are booleans, playMode is a number, the rest strings.</li>
 * <li>--call: at that second, calls the screen's public method, or MODULE.METHOD on the app's React module of
 * that name, with the arguments as the method's types (a Callback prints what it gets).</li>
 * <li>--click: at that second, clicks the view with that id on the screen.</li>
 * <li>--drag: at that second, a finger drags on the view with that id, from (X1, Y1) to (X2, Y2), as fractions of
 * its width and height.</li>
 * <li>--key: at that second, presses and releases the key KEYCODE_NAME (BACK, MENU, ...).</li>
 * <li>The device turns as the screen asks (setRequestedOrientation to landscape or portrait).</li>
 * </ul>
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    private static final String[][] SCREENS = {
            {"rizhao", "com.mitevex.train.sdsf.ui.VideoActivityRiZhao"},
            {"video", "com.mitevex.train.sdsf.ui.VideoActivity"},
            {"comment", "com.baijiayun.videoplayer.ui.example.CommentHostActivity"},
    };

    public static void main(String[] args) {
        // The runner loads this class again in Robolectric's sandbox, so the arguments go by a system property.
        System.setProperty("start.args", String.join("\u0001", args));
        Result result = JUnitCore.runClasses(Start.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        String[] args = System.getProperty("start.args", "").split("\u0001");
        String screen = args[0];
        for (String[] alias : SCREENS) {
            if (alias[0].equals(screen)) {
                screen = alias[1];
            }
        }
        Intent intent = new Intent();
        List<String[]> actions = new ArrayList<>();
        double seconds = 10;
        for (int i = 1; i < args.length; i++) {
            if (args[i].equals("--seconds")) {
                seconds = Double.parseDouble(args[++i]);
            } else if (args[i].matches("--(call|click|drag|key)")) {
                String[] at = args[++i].split("@");
                actions.add(new String[]{args[i - 1], at[0], at.length > 1 ? at[1] : "0"});
            } else {
                String key = args[i].substring(0, args[i].indexOf('='));
                String value = args[i].substring(key.length() + 1);
                if (value.equals("true") || value.equals("false")) {
                    intent.putExtra(key, Boolean.parseBoolean(value));
                } else if (key.equals("playMode")) {
                    intent.putExtra(key, Integer.parseInt(value));
                } else {
                    intent.putExtra(key, value);
                }
            }
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(screen);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        Activity activity = controller.get();
        for (long ms = 0; ms <= seconds * 1000; ms += 100) {
            for (String[] action : actions) {
                if (Math.round(Double.parseDouble(action[2]) * 1000) / 100 == ms / 100) {
                    System.out.println("> " + action[0] + " " + action[1] + " at " + ms / 1000.0 + " s");
                    if (action[0].equals("--click")) {
                        activity.findViewById(activity.getResources().getIdentifier(action[1], "id", activity.getPackageName())).performClick();
                    } else if (action[0].equals("--drag")) {
                        drag(activity, action[1]);
                    } else if (action[0].equals("--key")) {
                        int code = KeyEvent.keyCodeFromString("KEYCODE_" + action[1]);
                        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
                        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
                    } else {
                        call(activity, action[1]);
                    }
                }
            }
            // Background work (network, timers) runs on real threads: the main looper keeps pace with them.
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            int wanted = activity.getRequestedOrientation();
            boolean landscape = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
            if (wanted == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE && !landscape
                    || wanted == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT && landscape) {
                System.out.println("> the device turns to " + (landscape ? "portrait" : "landscape"));
                RuntimeEnvironment.setQualifiers(landscape ? "+port" : "+land");
                controller.configurationChange();
                activity = controller.get();
            }
        }
        System.out.println("=== screen after " + seconds + " s ===");
        print(activity.getWindow().getDecorView(), "");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("=== dialog ===");
            print(dialog.getWindow().getDecorView(), "");
        }
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("last toast: " + ShadowToast.getTextOfLatestToast());
        }
        System.out.println("=== events sent to JS ===");
        ReactContext context = MainApplication.getInstance().getReactNativeHost().getReactInstanceManager().getCurrentReactContext();
        for (Map.Entry<String, Object> event : context.getSentEvents()) {
            System.out.println(event.getKey() + " " + event.getValue());
        }
        controller.pause().stop().destroy();
    }

    private static void call(Activity activity, String spec) throws Exception {
        String name = spec.contains(":") ? spec.substring(0, spec.indexOf(':')) : spec;
        String rest = spec.contains(":") ? spec.substring(name.length() + 1) : null;
        String[] all = rest == null ? new String[0] : rest.split(",", -1);
        Object target = activity;
        if (name.contains(".")) {
            target = MainApplication.getInstance().getReactNativeHost().getReactInstanceManager().getCurrentReactContext()
                    .getNativeModule(name.substring(0, name.indexOf('.')));
            name = name.substring(name.indexOf('.') + 1);
        }
        // First a method taking as many arguments as there are commas; else the last argument keeps its commas (JSON).
        for (int pass = 0; pass < 2; pass++) {
            for (Method method : target.getClass().getMethods()) {
                long callbacks = Arrays.stream(method.getParameterTypes()).filter(p -> p == Callback.class).count();
                int n = (int) (method.getParameterCount() - callbacks);
                String[] values = pass == 0 || n == 0 || rest == null ? all : rest.split(",", n);
                if (method.getName().equals(name) && values.length == n) {
                    Object[] arguments = new Object[method.getParameterCount()];
                    for (int i = 0; i < arguments.length; i++) {
                        arguments[i] = convert(method.getParameterTypes()[i], i < n ? values[i] : null, name);
                    }
                    method.invoke(target, arguments);
                    return;
                }
            }
        }
        throw new NoSuchMethodException(name + " with " + all.length + " arguments on " + target.getClass().getSimpleName());
    }

    private static void drag(Activity activity, String spec) {
        View view = activity.findViewById(activity.getResources().getIdentifier(spec.substring(0, spec.indexOf(':')), "id", activity.getPackageName()));
        String[] at = spec.substring(spec.indexOf(':') + 1).split(",");
        float x1 = Float.parseFloat(at[0]) * view.getWidth(), y1 = Float.parseFloat(at[1]) * view.getHeight();
        float x2 = Float.parseFloat(at[2]) * view.getWidth(), y2 = Float.parseFloat(at[3]) * view.getHeight();
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        for (int i = 1; i <= 8; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 8, y1 + (y2 - y1) * i / 8, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x2, y2, 0));
    }

    private static Object convert(Class<?> type, String value, String method) {
        if (type == Callback.class) {
            return (Callback) args -> System.out.println("< " + method + " answers " + Arrays.deepToString(args));
        } else if (type == int.class || type == Integer.class) {
            return Integer.parseInt(value);
        } else if (type == boolean.class || type == Boolean.class) {
            return Boolean.parseBoolean(value);
        } else if (type == long.class) {
            return Long.parseLong(value);
        }
        return value;
    }

    private static void print(View view, String indent) {
        String id = view.getId() > 0 && view.getResources() != null ? idName(view) : "";
        String visibility = view.getVisibility() == View.VISIBLE ? "" : view.getVisibility() == View.GONE ? " (gone)" : " (invisible)";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text + visibility);
        if (view instanceof ViewGroup && view.getVisibility() != View.GONE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }

    private static String idName(View view) {
        try {
            return " #" + view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return "";
        }
    }
}
