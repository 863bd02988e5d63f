/*
 * Plays the device around the app on the Robolectric host. It keeps a single list of activities
 * for the activity manager, runs the services the app starts, and answers the system's permission,
 * overlay and capture screens through typed commands. It also plays a camera and a person's taps,
 * and after each command it runs the main looper until nothing more changes.
 */
package com.syrino.stubs.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.TextureView;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsSpinner;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.os.SystemClock;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.syrino.ecs_c04.logic.Repository;
import com.syrino.ecs_c04.logic.network.RetrofitHttp;
import com.syrino.ecs_c04.logic.network.ServiceCreator;
import com.syrino.stubs.MediaServerStandIn;
import com.syrino.stubs.backend.BackendStandIn;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the device around the app on the Robolectric host: its activity stack, the services it
 * runs, the system's permission prompt, its camera app and a person's taps. Commands, one a line:
 * {@code screen}, {@code tap ID}, {@code type ID TEXT}, {@code check ID}, {@code select ID POSITION},
 * {@code back}, {@code grant PERMISSION}, {@code deny PERMISSION}, {@code wait MS}, {@code shot FILE.png},
 * {@code quit}, {@code online USERCODE} (that user logs in to the media server from another device). An ID that
 * stands more than once on the screen takes {@code #N} (from 1). {@code member ...} lines go to the media server's
 * other devices ({@link MediaServerStandIn#command}); any other line goes to the backend replacement's operator commands.
 */
public final class DeviceHost {

    /** Base address of a backend that is already running; unset, the backend replacement starts here. */
    public static final String SERVER_PROPERTY = "launcher.server";

    private static final String DOMAIN = "/api/rtpWeb/";
    private static final String REQUEST_PERMISSIONS = "android.content.pm.action.REQUEST_PERMISSIONS";
    private static final String REQUEST_PERMISSIONS_NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
    private static final String REQUEST_PERMISSIONS_RESULTS = "android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS";

    private final PrintStream out;
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    /** activity started for a result → who asked and with which request code */
    private final Map<Activity, Object[]> resultTo = new IdentityHashMap<>();
    /** activities under another one: paused and stopped */
    private final java.util.Set<Activity> paused = java.util.Collections.newSetFromMap(new IdentityHashMap<>());
    private int toastsSeen;
    /** the system's permission prompt on screen, and the activity that asked */
    private Intent prompt;
    private Activity promptFrom;

    public DeviceHost(PrintStream out) {
        this.out = out;
    }

    /** Points the app at this machine's backend as SettingUrlActivity's save does, then taps the launcher icon. */
    public void boot() throws Exception {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null) {
            server = "http://127.0.0.1:" + BackendStandIn.start(0, 0)[0];
        }
        URI uri = URI.create(server);
        String ip = uri.getScheme() + "://" + uri.getHost();
        String port = String.valueOf(uri.getPort());
        ServiceCreator.INSTANCE.setIp(ip);
        ServiceCreator.INSTANCE.setPort(port);
        ServiceCreator.INSTANCE.setDomain(DOMAIN);
        Repository.INSTANCE.saveIp(ip);
        Repository.INSTANCE.savePort(port);
        Repository.INSTANCE.saveDomain(DOMAIN);
        Repository.INSTANCE.saveHttpPath(ip + ":" + port + DOMAIN);
        ServiceCreator.INSTANCE.refreshHttp();
        RetrofitHttp.INSTANCE.refresh();
        out.println("backend " + ip + ":" + port + DOMAIN);

        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().resolveActivity(main, 0);
        launch(new Intent(main).setClassName(app, launcher.activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), null, -1);
        settle();
    }

    public void repl(InputStream in) throws Exception {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        out.println("ready (screen, tap ID, type ID TEXT, check ID, select ID POSITION, back, grant P, deny P, wait MS, shot FILE.png, quit)");
        for (String line; (line = reader.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty()) {
                continue;
            }
            if ("quit".equals(line)) {
                break;
            }
            try {
                exec(line);
            } catch (Exception e) {
                out.println("error: " + e);
            }
        }
        BackendStandIn.stop();
    }

    /** Runs one command and lets the app settle. */
    public void exec(String line) throws Exception {
        String[] w = line.split("\\s+", 3);
        switch (w[0]) {
            case "screen":
                screen();
                break;
            case "tap":
                tap(find(w[1]));
                break;
            case "type":
                TextView text = (TextView) find(w[1]);
                text.requestFocus();
                text.setText(w.length > 2 ? w[2] : "");
                break;
            case "check":
                View box = find(w[1]);
                if (box instanceof CompoundButton) {
                    box.performClick();
                } else {
                    ((Checkable) box).toggle();
                }
                break;
            case "select":
                select(find(w[1]), Integer.parseInt(w[2]));
                break;
            case "back":
                Dialog dialog = topDialog();
                if (dialog != null) {
                    dialog.onBackPressed();
                } else if (top() != null) { // the back key, as the system hands it to the activity
                    top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                    top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                }
                break;
            case "grant":
            case "deny":
                answerPermission(permission(w[1]), "grant".equals(w[0]));
                break;
            case "wait":
                waitFor(Long.parseLong(w[1]));
                break;
            case "shot":
                shot(w[1]);
                break;
            case "online":
                MediaServerStandIn.get().loginElsewhere(w[1]);
                out.println(w[1] + " logged in to the media server from another device");
                break;
            case "member":
                out.println(MediaServerStandIn.get().command(line));
                break;
            case "link":
                out.println(MediaServerStandIn.get().link(line));
                break;
            case "swipe":
                swipe(find(w[1]), "left".equals(w[2]));
                break;
            case "touch":
                touch(find(w[1]));
                break;
            case "recreate": // the top activity made again with its saved state and view models, as on a rotation
                stack.get(stack.size() - 1).recreate();
                break;
            default:
                out.println(BackendStandIn.command(line));
        }
        settle();
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Runs the main looper for ms of app time while background threads get the same in real time. */
    public void waitFor(long ms) throws Exception {
        for (long left = ms; left > 0; left -= 20) {
            Thread.sleep(Math.min(20, left));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(20, left)));
            settle();
        }
    }

    // ---- the activity manager's part ----

    private void launch(Intent intent, Activity caller, int requestCode) throws Exception {
        if (systemScreen(intent, caller)) {
            return;
        }
        ComponentName component = intent.getComponent();
        if (component == null) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (REQUEST_PERMISSIONS.equals(intent.getAction())) {
                prompt = intent;
                promptFrom = caller != null ? caller : top();
                out.println("system: permission prompt " + String.join(", ", intent.getStringArrayExtra(REQUEST_PERMISSIONS_NAMES))
                        + " (answer: grant P / deny P)");
                return;
            }
            if (MediaStore.ACTION_IMAGE_CAPTURE.equals(intent.getAction()) && caller != null
                    && intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT) != null) {
                // the device's camera app: takes a picture (one solid colour) into the file it was given
                Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
                picture.eraseColor(android.graphics.Color.rgb(46, 139, 87));
                try (OutputStream file = new FileOutputStream(providedFile((android.net.Uri) intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)))) {
                    picture.compress(Bitmap.CompressFormat.JPEG, 90, file);
                }
                out.println("system: camera took a picture for " + caller.getClass().getSimpleName());
                shadowOf(caller).receiveResult(intent, Activity.RESULT_OK, new Intent());
                return;
            }
            // An intent that resolves to no activity of this app is never started: a caller
            // waiting for a result gets RESULT_CANCELED, otherwise it is only printed. Android
            // would start another app's activity here, or make startActivity throw
            // ActivityNotFoundException when nothing matches.
            if (info == null || !app.getPackageName().equals(info.activityInfo.packageName)) {
                out.println("system: " + intent + " (no screen for it here" + (caller != null ? ", answered cancel)" : ")"));
                if (caller != null) {
                    shadowOf(caller).receiveResult(intent, Activity.RESULT_CANCELED, null);
                }
                return;
            }
            component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
            intent = new Intent(intent).setComponent(component);
        }
        ActivityInfo info = app.getPackageManager().getActivityInfo(component, PackageManager.GET_META_DATA);
        // Unlike Android, singleTop, singleTask and FLAG_ACTIVITY_CLEAR_TOP are treated alike. Any
        // instance of the class found anywhere in the list is reused through onNewIntent, and
        // everything above it is closed. Android's singleTop reuses only an instance already on
        // top, and CLEAR_TOP with the standard launch mode makes the target again.
        // FLAG_ACTIVITY_NEW_TASK is not read, so every activity shares this one list, where
        // Android would keep separate tasks.
        boolean single = info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK || info.launchMode == ActivityInfo.LAUNCH_SINGLE_TOP
                || (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0;
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!stack.isEmpty()) {
                close(stack.get(stack.size() - 1));
            }
        }
        for (int i = stack.size() - 1; single && i >= 0; i--) {
            if (stack.get(i).get().getClass().getName().equals(component.getClassName())) {
                while (stack.size() > i + 1) {
                    close(stack.get(stack.size() - 1));
                }
                ActivityController<? extends Activity> existing = stack.get(i);
                toFront(existing.get());
                existing.newIntent(intent);
                bringBack(existing);
                return;
            }
        }
        if (!stack.isEmpty()) {
            ActivityController<? extends Activity> below = stack.get(stack.size() - 1);
            if (paused.add(below.get())) {
                below.pause().stop();
            }
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(component.getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        stack.add(controller);
        if (caller != null && requestCode >= 0) {
            resultTo.put(controller.get(), new Object[]{caller, requestCode});
        }
        controller.setup();
    }

    /** The file behind one of the app's FileProvider content URIs, as the provider resolves it. */
    private java.io.File providedFile(android.net.Uri uri) throws Exception {
        java.lang.reflect.Method paths = androidx.core.content.FileProvider.class.getDeclaredMethod("getPathStrategy", android.content.Context.class, String.class);
        paths.setAccessible(true);
        Object strategy = paths.invoke(null, app, uri.getAuthority());
        java.lang.reflect.Method file = strategy.getClass().getMethod("getFileForUri", android.net.Uri.class);
        file.setAccessible(true);
        return (java.io.File) file.invoke(strategy, uri);
    }

    private void bringBack(ActivityController<? extends Activity> controller) {
        Activity activity = controller.get();
        if (!activity.isFinishing() && paused.remove(activity)) {
            controller.restart().resume();
        }
    }

    private void close(ActivityController<? extends Activity> controller) {
        stack.remove(controller);
        Activity activity = controller.get();
        if (!activity.isDestroyed()) {
            if (!paused.remove(activity) && !background.remove(activity)) {
                controller.pause().stop();
            }
            controller.destroy();
        }
        Object[] to = resultTo.remove(activity);
        if (to != null) {
            ShadowActivity finished = shadowOf(activity);
            shadowOf((Activity) to[0]).receiveResult(activity.getIntent(), finished.getResultCode(), finished.getResultIntent());
        }
    }

    /** Hands on what the app asked of the system until nothing more happens. */
    private void settle() throws Exception {
        // The loop stops after at most 50 rounds even if something still changes, so an app that
        // keeps starting activities or services leaves the rest for the next command.
        for (int round = 0; round < 50; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean changed = false;
            Intent started;
            while ((started = shadowOf(app).getNextStartedActivity()) != null) {
                Activity caller = null;
                int requestCode = -1;
                // the host keeps one list of starts for a result, whichever activity asked: the one in front asked
                for (int i = stack.size() - 1; i >= 0 && caller == null; i--) {
                    ActivityController<? extends Activity> c = stack.get(i);
                    ShadowActivity.IntentForResult forResult = shadowOf(c.get()).peekNextStartedActivityForResult();
                    if (forResult != null && forResult.intent == started) {
                        shadowOf(c.get()).getNextStartedActivityForResult();
                        caller = c.get();
                        requestCode = forResult.requestCode;
                    }
                }
                launch(started, caller, requestCode);
                changed = true;
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (i < stack.size() && stack.get(i).get().isFinishing()) {
                    close(stack.get(i));
                    changed = true;
                }
            }
            changed |= movedToBack();
            if (!stack.isEmpty()) {
                bringBack(stack.get(stack.size() - 1));
            }
            changed |= runServices();
            changed |= composite();
            if (!changed) {
                break;
            }
        }
        List<android.widget.Toast> toasts = shadowOf(app).getShownToasts();
        for (; toastsSeen < toasts.size(); toastsSeen++) {
            out.println("toast: " + org.robolectric.util.ReflectionHelpers.getField(org.robolectric.shadow.api.Shadow.extract(toasts.get(toastsSeen)), "text"));
        }
    }

    private boolean runServices() {
        boolean changed = false;
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> controller = services.get(name);
            if (controller == null) {
                try {
                    @SuppressWarnings("unchecked")
                    Class<? extends Service> type = (Class<? extends Service>) Class.forName(name);
                    controller = Robolectric.buildService(type, intent).create();
                } catch (ClassNotFoundException e) {
                    out.println("system: no service " + name);
                    continue;
                }
                services.put(name, controller);
            }
            controller.withIntent(intent).startCommand(0, services.size());
            changed = true;
        }
        while ((intent = shadowOf(app).getNextStoppedService()) != null) {
            ServiceController<? extends Service> controller = services.remove(intent.getComponent().getClassName());
            if (controller != null) {
                controller.destroy();
                changed = true;
            }
        }
        for (ServiceController<? extends Service> controller : new ArrayList<>(services.values())) {
            if (shadowOf(controller.get()).isStoppedBySelf()) { // stopSelf()
                services.values().remove(controller);
                controller.destroy();
                changed = true;
            }
        }
        return changed;
    }

    /** The app's service of that class while it runs, else null. */
    public Service service(Class<? extends Service> type) {
        ServiceController<? extends Service> controller = services.get(type.getName());
        return controller == null ? null : controller.get();
    }

    /**
     * The display's compositor: a TextureView on screen gets its surface once it has a size, and its
     * listener hears of it, as on a device with hardware drawing (the host draws in software, which never does).
     */
    private boolean composite() {
        List<View> textures = new ArrayList<>();
        for (View root : windows()) {
            collectTextures(root, textures);
        }
        for (View view : textures) {
            TextureView texture = (TextureView) view;
            // Every TextureView that is shown and has a size gets a new SurfaceTexture here and
            // its listener is told the surface is available. On a device the hardware renderer
            // does this, and it also reports size changes and destruction, which this host never
            // does.
            texture.setSurfaceTexture(new SurfaceTexture(0));
            if (texture.getSurfaceTextureListener() != null) {
                texture.getSurfaceTextureListener().onSurfaceTextureAvailable(texture.getSurfaceTexture(), texture.getWidth(), texture.getHeight());
            }
        }
        return !textures.isEmpty();
    }

    private void collectTextures(View view, List<View> found) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextureView && !((TextureView) view).isAvailable() && view.getWidth() > 0 && view.getHeight() > 0) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTextures(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    // ---- the system's permission prompt ----

    private static String permission(String name) {
        return name.contains(".") ? name : "android.permission." + name;
    }

    /** Answers the permission prompt as the system's permission screen does, with the state of each permission it names. */
    private void answerPermission(String permission, boolean grant) {
        if (answerScreen(permission, grant)) {
            return;
        }
        if (grant) {
            shadowOf(app).grantPermissions(permission);
        } else {
            shadowOf(app).denyPermissions(permission);
        }
        if (prompt == null || !List.of(prompt.getStringArrayExtra(REQUEST_PERMISSIONS_NAMES)).contains(permission)) {
            return;
        }
        String[] names = prompt.getStringArrayExtra(REQUEST_PERMISSIONS_NAMES);
        int[] results = new int[names.length];
        for (int p = 0; p < names.length; p++) {
            results[p] = app.checkSelfPermission(names[p]);
        }
        Intent answer = new Intent().putExtra(REQUEST_PERMISSIONS_NAMES, names).putExtra(REQUEST_PERMISSIONS_RESULTS, results);
        Intent asked = prompt;
        prompt = null;
        shadowOf(promptFrom).receiveResult(asked, Activity.RESULT_OK, answer);
    }

    // ---- what a person sees and touches ----

    /** Every window on screen, bottom first: the activity's, then dialogs and popups above it. */
    private List<View> windows() {
        List<View> roots = new ArrayList<>();
        try {
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Object instance = global.getMethod("getInstance").invoke(null);
            java.lang.reflect.Field views = global.getDeclaredField("mViews");
            views.setAccessible(true);
            for (Object view : (List<?>) views.get(instance)) {
                if (((View) view).isShown()) {
                    roots.add((View) view);
                }
            }
        } catch (ReflectiveOperationException e) {
            if (top() != null) {
                roots.add(top().getWindow().getDecorView());
            }
        }
        return roots;
    }

    private Dialog topDialog() {
        Dialog found = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                found = dialog;
            }
        }
        return found;
    }

    private void screen() {
        Activity top = top();
        out.println("activity: " + (top == null ? "(none)" : top.getClass().getName() + (background.contains(top) ? " (its task in the back)" : "")));
        Dialog dialog = topDialog();
        if (dialog != null) {
            out.println("dialog: " + dialog.getClass().getName());
        }
        Map<String, Integer> seen = new HashMap<>();
        List<View> roots = windows();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View root = roots.get(i);
            out.println("window: " + windowName(root));
            print(root, 1, seen);
        }
    }

    private String windowName(View root) {
        for (ActivityController<? extends Activity> c : stack) {
            if (c.get().getWindow().getDecorView() == root) {
                return c.get().getClass().getSimpleName();
            }
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.getWindow() != null && dialog.getWindow().getDecorView() == root) {
                return dialog.getClass().getSimpleName();
            }
        }
        return root.getClass().getSimpleName();
    }

    private void print(View view, int depth, Map<String, Integer> seen) {
        if (!view.isShown()) {
            return;
        }
        String id = idName(view);
        CharSequence text = view instanceof TextView ? ((TextView) view).getText() : null;
        if (id != null || (text != null && text.length() > 0)) {
            StringBuilder line = new StringBuilder("  ".repeat(depth));
            if (id != null) {
                int n = seen.merge(id, 1, Integer::sum);
                line.append(n > 1 ? id + "#" + n : id).append(' ');
            }
            line.append(view.getClass().getSimpleName());
            if (text != null && text.length() > 0) {
                line.append(" \"").append(text.toString().replace('\n', ' ')).append('"');
            } else if (view instanceof EditText && ((EditText) view).getHint() != null) {
                line.append(" hint \"").append(((EditText) view).getHint()).append('"');
            }
            if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
                int art = shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
                if (art != 0 && art != -1) {
                    line.append(" [").append(view.getResources().getResourceEntryName(art)).append(']');
                }
            }
            for (int i = 0; view instanceof TextView && i < 4; i++) { // a text's drawables beside it
                android.graphics.drawable.Drawable side = ((TextView) view).getCompoundDrawables()[i];
                int art = side == null ? 0 : shadowOf(side).getCreatedFromResId();
                if (art != 0 && art != -1) {
                    line.append(" [").append(view.getResources().getResourceEntryName(art)).append(']');
                }
            }
            if (view instanceof ProgressBar && !((ProgressBar) view).isIndeterminate()) {
                line.append(" progress ").append(((ProgressBar) view).getProgress()).append('/').append(((ProgressBar) view).getMax());
            }
            if (view instanceof Checkable) {
                line.append(((Checkable) view).isChecked() ? " checked" : " unchecked");
            }
            if (!view.isEnabled()) {
                line.append(" disabled");
            }
            if (view instanceof AdapterView) {
                line.append(" items=").append(((AdapterView<?>) view).getCount());
            }
            if (view instanceof ViewPager && ((ViewPager) view).getAdapter() != null) {
                line.append(" page ").append(((ViewPager) view).getCurrentItem()).append(" of ").append(((ViewPager) view).getAdapter().getCount());
            }
            out.println(line);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), depth + 1, seen);
            }
        }
    }

    private String idName(View view) {
        if (view.getId() == View.NO_ID) {
            return null;
        }
        if (view.getId() >>> 24 == 0) { // an id the app's code gave, not a resource's (asking for its name logs "Invalid ID")
            return "0x" + Integer.toHexString(view.getId());
        }
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return "0x" + Integer.toHexString(view.getId());
        }
    }

    /** The view a person means by ID or ID#N, topmost window first. */
    public View find(String name) {
        String[] parts = name.split("#");
        int wanted = parts.length > 1 ? Integer.parseInt(parts[1]) : 1;
        List<View> roots = windows();
        List<View> found = new ArrayList<>();
        for (int i = roots.size() - 1; i >= 0; i--) {
            collect(roots.get(i), parts[0], found);
        }
        if (found.size() < wanted) {
            throw new IllegalArgumentException("no view " + name + " on screen");
        }
        return found.get(wanted - 1);
    }

    private void collect(View view, String id, List<View> found) {
        if (!view.isShown()) {
            return;
        }
        if (id.equals(idName(view))) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }

    private void tap(View view) {
        if (view.getParent() instanceof AdapterView && !view.hasOnClickListeners()) {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        } else {
            view.performClick();
        }
    }

    private void select(View view, int position) {
        if (view instanceof AbsSpinner) { // picked from the drop-down: the spinner reports it at its next layout, with the item's view
            ((AbsSpinner) view).setSelection(position, false);
        } else if (view instanceof AdapterView) {
            ((AdapterView<?>) view).setSelection(position);
        } else if (view instanceof ViewPager) {
            ((ViewPager) view).setCurrentItem(position);
        } else if (view instanceof TabLayout) {
            ((TabLayout) view).getTabAt(position).select();
        } else if (view instanceof SeekBar) {
            drag((SeekBar) view, position);
        } else if (view instanceof RadioGroup) {
            ((RadioButton) ((RadioGroup) view).getChildAt(position)).performClick();
        } else {
            throw new IllegalArgumentException(view.getClass().getSimpleName() + " has no positions");
        }
    }

    /** A finger on the bar's thumb, slid to the position and lifted. */
    private void drag(SeekBar bar, int position) {
        float y = bar.getHeight() / 2f;
        float left = bar.getPaddingLeft();
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, left, y, 0));
        float x = left + (bar.getWidth() - left - bar.getPaddingRight()) * position / (float) Math.max(1, bar.getMax());
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y, 0));
    }

    private void shot(String file) throws Exception {
        List<View> roots = windows();
        View root = roots.get(roots.size() - 1);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        out.println("shot " + file + " " + bitmap.getWidth() + "x" + bitmap.getHeight());
    }

    // ---- the system's overlay permission screen, its screen-capture consent and the task moved to the back ----

    private static final String MEDIA_PROJECTION = "android.permission.MEDIA_PROJECTION";
    /** the overlay settings or the capture consent on screen, and who asked */
    private Intent screenAsked;
    private Activity screenFrom;
    private boolean screenIsOverlay;
    /** activities whose task went to the back: stopped, their windows hidden */
    private final java.util.Set<Activity> background = java.util.Collections.newSetFromMap(new IdentityHashMap<>());

    /**
     * Only the overlay settings screen and the screen-capture consent are held back as system
     * screens, and only when an activity asked. Either one then waits on screen until a grant or
     * deny command answers it.
     */
    private boolean systemScreen(Intent intent, Activity caller) {
        android.media.projection.MediaProjectionManager projections = app.getSystemService(android.media.projection.MediaProjectionManager.class);
        boolean overlay = android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION.equals(intent.getAction());
        boolean consent = intent.getComponent() != null && intent.getComponent().equals(projections.createScreenCaptureIntent().getComponent());
        if (caller == null || !(overlay || consent)) {
            return false;
        }
        screenAsked = intent;
        screenFrom = caller;
        screenIsOverlay = overlay;
        out.println(overlay ? "system: overlay permission screen (answer: grant SYSTEM_ALERT_WINDOW / deny SYSTEM_ALERT_WINDOW)"
                : "system: screen capture consent (answer: grant MEDIA_PROJECTION / deny MEDIA_PROJECTION)");
        return true;
    }

    /** Overlay: the setting changes and the screen answers OK or cancel. Consent: OK with the system's projection token, or cancel. */
    private boolean answerScreen(String permission, boolean grant) {
        boolean overlay = android.Manifest.permission.SYSTEM_ALERT_WINDOW.equals(permission);
        if (!overlay && !MEDIA_PROJECTION.equals(permission)) {
            return false;
        }
        if (overlay) {
            org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(grant);
        }
        if (screenAsked != null && overlay == screenIsOverlay) {
            Intent answer = grant ? new Intent() : null;
            if (grant && !overlay) {
                android.os.Bundle token = new android.os.Bundle();
                token.putBinder(android.media.projection.MediaProjectionManager.EXTRA_MEDIA_PROJECTION, new ProjectionToken());
                answer.putExtras(token);
            }
            Intent asked = screenAsked;
            screenAsked = null;
            shadowOf(screenFrom).receiveResult(asked, grant ? Activity.RESULT_OK : Activity.RESULT_CANCELED, answer);
        }
        return true;
    }

    /** The system's token for one projection the user consented to: started by the app's MediaProjection, valid until stopped. */
    private static final class ProjectionToken extends android.os.Binder implements android.media.projection.IMediaProjection {
        private boolean started;

        ProjectionToken() {
            attachInterface(this, "android.media.projection.IMediaProjection");
        }

        @Override public android.os.IBinder asBinder() { return this; }
        @Override public void start(android.media.projection.IMediaProjectionCallback callback) { started = true; }
        @Override public void stop() { started = false; }
        @Override public boolean canProjectAudio() { return false; }
        @Override public boolean canProjectVideo() { return true; }
        @Override public boolean canProjectSecureVideo() { return false; }
        @Override public int applyVirtualDisplayFlags(int flags) { return flags; }
        @Override public void registerCallback(android.media.projection.IMediaProjectionCallback callback) { }
        @Override public void unregisterCallback(android.media.projection.IMediaProjectionCallback callback) { }
        @Override public android.app.ActivityOptions.LaunchCookie getLaunchCookie() { return null; }
        @Override public int getTaskId() { return -1; }
        @Override public void setLaunchCookie(android.app.ActivityOptions.LaunchCookie cookie) { }
        @Override public void setTaskId(int taskId) { }
        @Override public boolean isValid() { return started; }
        @Override public void notifyVirtualDisplayCreated(int displayId) { }
    }

    /** moveTaskToBack: the activity stops and its task's windows are hidden until the task comes to the front again. */
    private boolean movedToBack() {
        Activity top = top();
        if (top == null || background.contains(top) || top.isFinishing() || !shadowOf(top).isTaskMovedToBack()) {
            return false;
        }
        background.add(top);
        if (!paused.remove(top)) {
            stack.get(stack.size() - 1).pause().stop();
        }
        for (ActivityController<? extends Activity> c : stack) {
            c.get().getWindow().getDecorView().setVisibility(View.INVISIBLE);
        }
        out.println("system: " + top.getClass().getSimpleName() + " went to the back");
        return true;
    }

    private void toFront(Activity activity) {
        if (background.remove(activity)) {
            org.robolectric.util.ReflectionHelpers.setField(shadowOf(activity), "isTaskMovedToBack", false);
            for (ActivityController<? extends Activity> c : stack) {
                c.get().getWindow().getDecorView().setVisibility(View.VISIBLE);
            }
            paused.add(activity);
        }
    }

    /** A finger flicked across the view, to the left or to the right, in 100 ms. */
    private void swipe(View view, boolean left) {
        float y = view.getHeight() / 2f;
        float from = view.getWidth() * (left ? 0.75f : 0.25f);
        float to = view.getWidth() * (left ? 0.25f : 0.75f);
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (from + to) / 2, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, to, y, 0));
    }

    /** A finger put on the view's middle and lifted. */
    private void touch(View view) {
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
