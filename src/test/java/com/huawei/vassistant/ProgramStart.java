package com.huawei.vassistant;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.huawei.vassistant.base.tools.MultiThreadPool;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Starts an activity as Android would (create, start, resume, visible), follows it to the activity it
 * hands on to, prints the views of every window the app shows and saves a PNG of each under
 * target/screenshots. The README's start command runs it.
 */
final class ProgramStart {
    /** At most this many activities handed on from one to the next are followed. */
    private static final int MAX_HOPS = 5;

    private static final int FRAME_MS = 16;

    private static final int FRAMES_A_SECOND = 1000 / FRAME_MS;

    private ProgramStart() {
    }

    /** The activity that the manifest marks as the launcher (MAIN / LAUNCHER) of this package. */
    static String launcherActivity(Context context) {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setPackage(context.getPackageName());
        List<ResolveInfo> found = context.getPackageManager().queryIntentActivities(main, 0);
        if (found.isEmpty()) {
            throw new IllegalStateException("no launcher activity in the manifest");
        }
        // An activity-alias resolves to the activity it names.
        String target = found.get(0).activityInfo.targetActivity;
        return target != null ? target : found.get(0).activityInfo.name;
    }

    /**
     * Opens the named activity, or the launcher one when the name is empty, with the given extras.
     * When it starts another activity of this app (a hand-over, a trampoline, a page on top), that
     * one is opened in turn, as Android would. At the end the main looper runs on for a
     * second (or -Dseconds), and every window the app has added (the activity, its dialogs, floating windows) is
     * printed and saved as a PNG. Returns the last activity opened.
     */
    static Activity open(Context context, String name, Bundle extras) throws Exception {
        String target = name == null || name.isEmpty() ? launcherActivity(context) : name;
        // -Daction / -Dtype / -Ddata: the intent's action (MAIN unless named), MIME type and data URI.
        Intent intent = new Intent(System.getProperty("action", Intent.ACTION_MAIN))
            .setClassName(context, target).putExtras(extras);
        if (System.getProperty("type") != null) {
            intent.setType(System.getProperty("type"));
        }
        if (System.getProperty("data") != null) {
            intent.setData(Uri.parse(System.getProperty("data")));
        }
        List<Throwable> mainThreadErrors = new ArrayList<>();
        Looper.getMainLooper().getThread().setUncaughtExceptionHandler((thread, error) -> {
            mainThreadErrors.add(error);
            error.printStackTrace();
        });
        Activity activity = null;
        List<Activity> opened = new ArrayList<>();
        for (int hop = 0; hop < MAX_HOPS && intent != null; hop++) {
            activity = start(intent);
            opened.add(activity);
            ShadowLooper.idleMainLooper();
            intent = nextStarted(context);
        }
        // A second (or -Dseconds) passes one frame at a time; each frame draws every window, as Android's
        // draw pass tells the windows' on-draw listeners (Robolectric draws nothing by itself).
        for (int frame = 0; frame < FRAMES_A_SECOND * Integer.getInteger("seconds", 1); frame++) {
            for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
                window.getViewTreeObserver().dispatchOnDraw();
            }
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(FRAME_MS));
        }
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        List<WindowManager.LayoutParams> params = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mParams");
        String shot = activity.getClass().getSimpleName();
        for (int i = 0; i < windows.size(); i++) {
            View root = windows.get(i);
            String title = String.valueOf(params.get(i).getTitle());
            System.out.println("Window " + (i + 1) + " of " + windows.size() + " (" + title + "):");
            print(root, "  ");
            String file = shot + "-" + (i + 1) + "-" + root.getClass().getSimpleName();
            for (Activity each : opened) {
                if (root == each.getWindow().getDecorView()) {
                    file = each.getClass().getSimpleName();
                }
            }
            save(root, file);
        }
        if (windows.isEmpty()) {
            System.out.println("No window is on screen.");
        }
        // The app's pool finishes what the run started (the voice window's views are built there) while the phone
        // still stands: Robolectric takes the display away when the run ends. Five seconds at most.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) MultiThreadPool.getInstance().getThreadPool();
        for (int wait = 0; wait < 250 && (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()); wait++) {
            Thread.sleep(20L);
        }
        if (!mainThreadErrors.isEmpty()) {
            throw new AssertionError("the main thread threw", mainThreadErrors.get(0));
        }
        return activity;
    }

    /**
     * The intent of the activity of this app started last, which Android brings on top (whether or not
     * the one that started it finishes); null when none was started.
     */
    private static Intent nextStarted(Context context) {
        Intent next = Shadows.shadowOf((Application) context.getApplicationContext()).getNextStartedActivity();
        if (next != null && next.getComponent() == null) {
            ResolveInfo found = context.getPackageManager().resolveActivity(next, 0);
            if (found != null) {
                next.setClassName(found.activityInfo.packageName, found.activityInfo.name);
            }
        }
        if (next == null || next.getComponent() == null
            || !context.getPackageName().equals(next.getComponent().getPackageName())) {
            return null;
        }
        System.out.println("Activity " + next.getComponent().getClassName() + " was started: following on");
        return next;
    }

    /** Creates, starts and resumes the intent's activity, as Android would. */
    private static Activity start(Intent intent) throws ClassNotFoundException {
        String target = intent.getComponent().getClassName();
        Class<? extends Activity> type = Class.forName(target).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        // -Dcaller=<package>: the app that starts it for a result (what getCallingPackage answers).
        Shadows.shadowOf(controller.get()).setCallingPackage(System.getProperty("caller"));
        controller.create();
        Activity activity = controller.get();
        // As on Android, an activity that finishes itself in onCreate is never started or resumed.
        if (activity.isFinishing()) {
            System.out.println("Activity " + target + " finished in onCreate");
            return activity;
        }
        controller.start().postCreate(null).resume().visible();
        System.out.println("Activity " + target + " on screen" + (activity.isFinishing() ? ", finishing" : ""));
        return activity;
    }

    /**
     * The extras a caller would put in the intent, from a JSON object: strings, booleans, whole and
     * decimal numbers (int, or long when larger; double), string arrays; an object naming "@class"
     * becomes that Parcelable or Serializable class (filled by Gson, a Uri from its string), any other
     * object a Bundle.
     */
    static Bundle extras(String json) throws ClassNotFoundException {
        return bundle(json == null || json.isEmpty() ? new JsonObject()
            : JsonParser.parseString(json).getAsJsonObject());
    }

    private static Bundle bundle(JsonObject object) throws ClassNotFoundException {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
            String key = entry.getKey();
            JsonElement value = entry.getValue();
            if (value.isJsonObject() && value.getAsJsonObject().has("@class")) {
                Class<?> type = Class.forName(value.getAsJsonObject().get("@class").getAsString());
                Object bean = new GsonBuilder().registerTypeHierarchyAdapter(Uri.class,
                    (JsonDeserializer<Uri>) (json, typeOfUri, context) -> Uri.parse(json.getAsString()))
                    .create().fromJson(value, type);
                if (bean instanceof Parcelable) {
                    bundle.putParcelable(key, (Parcelable) bean);
                } else {
                    bundle.putSerializable(key, (Serializable) bean);
                }
            } else if (value.isJsonObject()) {
                bundle.putBundle(key, bundle(value.getAsJsonObject()));
            } else if (value.isJsonArray()) {
                ArrayList<String> items = new ArrayList<>();
                value.getAsJsonArray().forEach(item -> items.add(item.getAsString()));
                bundle.putStringArrayList(key, items);
            } else if (value.isJsonPrimitive()) {
                JsonPrimitive primitive = value.getAsJsonPrimitive();
                if (primitive.isBoolean()) {
                    bundle.putBoolean(key, primitive.getAsBoolean());
                } else if (primitive.isString()) {
                    bundle.putString(key, primitive.getAsString());
                } else if (primitive.getAsString().matches("-?\\d+")) {
                    long number = primitive.getAsLong();
                    if (number == (int) number) {
                        bundle.putInt(key, (int) number);
                    } else {
                        bundle.putLong(key, number);
                    }
                } else {
                    bundle.putDouble(key, primitive.getAsDouble());
                }
            }
        }
        return bundle;
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException e) {
                line.append(" #").append(view.getId());
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }

    private static void save(View root, String name) throws IOException {
        int width = root.getWidth() > 0 ? root.getWidth() : 1080;
        int height = root.getHeight() > 0 ? root.getHeight() : 2340;
        if (root.getWidth() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, width, height);
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File(System.getProperty("screenshot.dir", "target/screenshots"));
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }
}
