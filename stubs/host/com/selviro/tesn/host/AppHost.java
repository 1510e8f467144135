// The app's host under Robolectric: a phone with Bluetooth and location on, the app's permissions
// granted and sounds playable, that starts the launcher, opens the screens the app starts, taps
// views as a touch does (the view or its clickable parent) and keeps time going.
package com.selviro.tesn.host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.jieli.bluetooth.impl.rcsp.SimulatedEarbuds;
import com.selviro.tesn.other.sdk.SDKUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public final class AppHost {

    private static final List<ActivityController<? extends Activity>> STACK = new ArrayList<>();
    /** What the app asked other apps to open (browser, settings, launcher...), oldest first. */
    public static final List<Intent> OPENED = new ArrayList<>();
    private static Bitmap display;

    private AppHost() {
    }

    /** A fresh phone: no app process state left from an earlier run, Bluetooth and location on. */
    public static void prepare() {
        close();
        OPENED.clear();
        SDKUtils.instance = null;
        SimulatedEarbuds.reset();
        SPUtils.getInstance().clear();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        LocationManager location = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(location).setLocationEnabled(true);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
    }

    /** Starts the manifest's launcher activity. */
    public static Activity launch() throws ClassNotFoundException {
        Context app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().queryIntentActivities(main, 0).get(0);
        open(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), main, true);
        settle();
        return current();
    }

    public static Activity current() {
        return STACK.isEmpty() ? null : STACK.get(STACK.size() - 1).get();
    }

    /** The dialog on top, if one shows. */
    public static Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        return null;
    }

    /**
     * Taps a view of the dialog on top or else of the current screen: "name" by id name,
     * "text:Label" by its text, "long:Label" long-presses; "wait:ms" lets time pass, real time too.
     */
    public static void tap(String target) {
        if (target.startsWith("wait:")) {
            long millis = Long.parseLong(target.substring(5));
            long end = System.currentTimeMillis() + millis;
            settle(millis);
            // the app times some things by the wall clock: as much real time passes
            pause(end - System.currentTimeMillis());
            return;
        }
        View root = dialog() != null ? dialog().getWindow().getDecorView() : current().getWindow().getDecorView();
        View view = clickable(target.startsWith("text:") || target.startsWith("long:")
                ? findText(root, target.substring(5))
                : root.findViewById(current().getResources().getIdentifier(target, "id", current().getPackageName())));
        if (view == null) {
            throw new IllegalArgumentException("nothing to tap: " + target);
        }
        if (target.startsWith("long:")) {
            view.performLongClick();
        } else {
            view.performClick();
        }
        settle();
    }

    /** Lets about a second pass, running what the app posted and following the screens it opens. */
    public static void settle() {
        settle(1000);
    }

    public static void settle(long millis) {
        for (long t = 0; t <= millis; t += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            follow();
            if (t % 80 == 0) {
                frame();
            }
            pause(1);
        }
    }

    private static void pause(long millis) {
        try {
            Thread.sleep(Math.max(0, millis));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Draws a frame of the screen as the display would, which moves scrolls and drawer slides on. */
    private static void frame() {
        View root = current() == null ? null : current().getWindow().getDecorView();
        if (root == null || root.getWidth() == 0 || root.getHeight() == 0) {
            return;
        }
        if (display == null || display.getWidth() != root.getWidth() || display.getHeight() != root.getHeight()) {
            display = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        }
        root.draw(new Canvas(display));
    }

    /** The texts shown on the current screen, then on the dialog on top. */
    public static List<String> texts() {
        List<String> texts = new ArrayList<>();
        collect(current().getWindow().getDecorView(), texts);
        if (dialog() != null) {
            collect(dialog().getWindow().getDecorView(), texts);
        }
        return texts;
    }

    /** Draws the current screen, and the dialog on top in its middle, into a PNG. */
    public static void screenshot(File file) throws IOException {
        View root = current().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        if (dialog() != null) {
            View top = dialog().getWindow().getDecorView();
            canvas.translate((root.getWidth() - top.getWidth()) / 2f, (root.getHeight() - top.getHeight()) / 2f);
            top.draw(canvas);
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Ends every screen, as the app's process ends. */
    public static void close() {
        while (!STACK.isEmpty()) {
            STACK.remove(STACK.size() - 1).pause().stop().destroy();
        }
    }

    /** Opens a screen of the app; covering says whether the top screen is still up and gets covered. */
    private static void open(Class<? extends Activity> clazz, Intent intent, boolean covering) {
        for (int i = 0; i < STACK.size(); i++) {
            if (STACK.get(i).get().getClass() == clazz) {
                // singleTask: the screens above it close and it comes back
                boolean resumed = covering && i == STACK.size() - 1;
                while (STACK.size() > i + 1) {
                    STACK.remove(STACK.size() - 1).pause().stop().destroy();
                }
                // a new intent always comes to a paused activity
                if (resumed) {
                    STACK.get(i).pause().newIntent(intent).resume();
                } else {
                    STACK.get(i).newIntent(intent).restart().start().resume();
                }
                return;
            }
        }
        if (covering && !STACK.isEmpty()) {
            STACK.get(STACK.size() - 1).pause().stop();
        }
        STACK.add(Robolectric.buildActivity(clazz, intent).setup());
    }

    private static void follow() {
        Activity top = current();
        if (top == null) {
            return;
        }
        Intent next = shadowOf(top).getNextStartedActivity();
        boolean finishing = top.isFinishing();
        if (finishing) {
            STACK.remove(STACK.size() - 1).pause().stop().destroy();
        }
        if (next != null && next.getComponent() != null && next.getComponent().getPackageName().equals(top.getPackageName())) {
            try {
                open(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next, !finishing);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            return;
        }
        if (next != null) {
            OPENED.add(next);
            Intent inner = next.getParcelableExtra(Intent.EXTRA_INTENT);
            System.out.println("host: the app opens " + next + (inner != null ? " for " + inner.getData() : ""));
        }
        if (finishing && !STACK.isEmpty()) {
            STACK.get(STACK.size() - 1).restart().start().resume();
        }
    }

    private static View findText(View view, String text) {
        // a text with no clickable parent is no target: the first one that has one
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText()) && clickable(view) != null) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View clickable(View view) {
        while (view != null && !view.isClickable() && !view.isLongClickable()) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        return view;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
