package com.syvovan.android.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.syvovan.android.services.JobWorkScheduler;
import com.syvovan.android.views.RefreshableLayout;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Deque;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The app's start under Robolectric (its host here): starts the local server when stubs/server is
 * built, points the app at it, launches the manifest's launcher activity and follows every
 * activity the app starts, printing what each screen shows. Commands on standard input act as a
 * user would (see help). The app's stored preferences are kept in target/start-state between
 * runs, so a signed-in user stays signed in; --reset starts as a new user.
 *
 * AppDriver's methods are also what the tests use to go through the app the same way.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    static final File STATE = new File("target/start-state/prefs.txt");
    static PrintStream out = System.out;

    public static void main(String[] args) {
        if (args.length > 0 && args[0].equals("--reset")) {
            STATE.delete();
            new File(STATE.getParentFile(), "server.json").delete();
        }
        System.exit(JUnitCore.runClasses(StartApp.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        AppDriver app = new AppDriver();
        app.startServer(new File(STATE.getParentFile(), "server.json"));
        restorePrefs();
        app.launch();
        out.println(app.screen());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        out.print("> ");
        out.flush();
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.equals("quit") || line.equals("exit")) {
                break;
            }
            try {
                if (!app.command(line)) {
                    out.println(HELP);
                }
            } catch (Exception e) {
                out.println("! " + e);
            }
            out.println(app.screen());
            savePrefs();
            out.print("> ");
            out.flush();
        }
        savePrefs();
        app.stopServer();
    }

    static final String HELP = "commands: tap <text, id or description> | hold <text, id or description> | type <id> <text> | back | drawer | "
            + "scroll | refresh | drag <item> <place> | swipe left|right [<item>] | wait | pick <image file> | "
            + "push <title>|<message>|<page>|<channel> | notification <n> | show | quit";

    /** One line per key: file, key, type and value. */
    static void savePrefs() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getApplicationInfo().dataDir, "shared_prefs");
        StringBuilder text = new StringBuilder();
        String[] files = dir.list();
        for (String name : files == null ? new String[0] : files) {
            String file = name.replace(".xml", "");
            for (Map.Entry<String, ?> e : RuntimeEnvironment.getApplication().getSharedPreferences(file, 0).getAll().entrySet()) {
                Object v = e.getValue();
                text.append(file).append('\t').append(e.getKey()).append('\t')
                        .append(v.getClass().getSimpleName()).append('\t')
                        .append(String.valueOf(v).replace("\\", "\\\\").replace("\n", "\\n")).append('\n');
            }
        }
        STATE.getParentFile().mkdirs();
        Files.write(STATE.toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
    }

    static void restorePrefs() throws Exception {
        if (!STATE.exists()) {
            return;
        }
        for (String line : Files.readAllLines(STATE.toPath(), StandardCharsets.UTF_8)) {
            String[] p = line.split("\t", 4);
            if (p.length < 4 || p[1].equals("AppMode") || p[1].equals("localBaseUrl")) {
                continue;
            }
            String v = p[3].replace("\\n", "\n").replace("\\\\", "\\");
            SharedPreferences.Editor editor = RuntimeEnvironment.getApplication().getSharedPreferences(p[0], 0).edit();
            switch (p[2]) {
                case "Boolean": editor.putBoolean(p[1], Boolean.parseBoolean(v)); break;
                case "Integer": editor.putInt(p[1], Integer.parseInt(v)); break;
                case "Long": editor.putLong(p[1], Long.parseLong(v)); break;
                case "Float": editor.putFloat(p[1], Float.parseFloat(v)); break;
                default: editor.putString(p[1], v);
            }
            editor.commit();
        }
    }

    /**
     * Runs the app the way Android would under Robolectric: the launcher first, then each activity
     * the app starts, finishing and resuming as the app asks, with background work let through.
     */
    public static class AppDriver {
        /** The package of the device's one app that takes a shared link (a stand-in). */
        public static final String SHARE_TARGET = "org.example.sharetarget";

        private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
        private Object server;
        private CharSequence lastToast;
        private Intent external;
        /** The screen that sent external, until a picture answers it. */
        private Activity externalFrom;

        /**
         * A new app: the app's process-wide singletons (AppPreferences, ApiClient) are dropped, so
         * they read this Application's preferences.
         */
        public AppDriver() {
            try {
                field(Class.forName("com.syvovan.android.prefs.AppPreferences"), "instance").set(null, null);
                Class.forName("com.syvovan.android.network.ApiClient").getMethod("reset").invoke(null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            // What a device has: its id, and the network state broadcast receivers get at once.
            Application app = RuntimeEnvironment.getApplication();
            Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c1e7b2d4a60");
            app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            // An app that takes shared text, so share sheets list it; settle() prints what it gets.
            ResolveInfo share = new ResolveInfo();
            share.nonLocalizedLabel = "Share target";
            share.activityInfo = new ActivityInfo();
            share.activityInfo.packageName = SHARE_TARGET;
            share.activityInfo.name = SHARE_TARGET + ".ShareActivity";
            share.activityInfo.applicationInfo = new ApplicationInfo();
            share.activityInfo.applicationInfo.packageName = SHARE_TARGET;
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), share);
        }

        private static java.lang.reflect.Field field(Class<?> cls, String name) throws ReflectiveOperationException {
            java.lang.reflect.Field field = cls.getDeclaredField(name);
            field.setAccessible(true);
            return field;
        }

        /** Starts stubs/server's LocalServer when it is built, and points the app at it. */
        public void startServer() throws Exception {
            startServer(null);
        }

        /** As startServer(), with the server's state kept in the given file (if not null). */
        public void startServer(File state) throws Exception {
            try {
                Class<?> cls = Class.forName("com.syvovan.server.LocalServer");
                try {
                    server = cls.getMethod("start", int.class, File.class).invoke(null, 0, state);
                } catch (NoSuchMethodException noStateKept) {
                    server = cls.getMethod("start", int.class).invoke(null, 0);
                }
                String baseUrl = (String) cls.getMethod("baseUrl").invoke(server);
                // The app's own preferences (AppPreferences): app mode "Local" reads localBaseUrl.
                RuntimeEnvironment.getApplication().getSharedPreferences("pref_syvovan", 0).edit()
                        .putString("AppMode", "Local").putString("localBaseUrl", baseUrl).commit();
            } catch (ClassNotFoundException e) {
                out.println("(no local server built: the app talks to its configured backend)");
            }
        }

        public Object server() {
            return server;
        }

        public void stopServer() throws Exception {
            if (server != null) {
                server.getClass().getMethod("stop").invoke(server);
            }
        }

        /** Starts the activity the manifest names as launcher. */
        public Activity launch() throws Exception {
            Application app = RuntimeEnvironment.getApplication();
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
            ResolveInfo info = app.getPackageManager().queryIntentActivities(main, 0).get(0);
            return start(new Intent(main).setClassName(app, info.activityInfo.name));
        }

        /** Starts an activity with the intent its real caller builds, then follows the app. */
        public Activity start(Intent intent) throws Exception {
            push(intent);
            settle();
            return current();
        }

        /** The last intent the app sent to another app. */
        public Intent lastExternalIntent() {
            return external;
        }

        public Activity current() {
            return stack.isEmpty() ? null : stack.peek().get();
        }

        @SuppressWarnings("unchecked")
        private void push(Intent intent) throws Exception {
            ActivityController<? extends Activity> below = stack.peek();
            if (below != null) {
                below.pause();
            }
            if (below != null && (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                below.stop();
                while (!stack.isEmpty()) {
                    stack.pop().destroy();
                }
                below = null;
            }
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            stack.push(Robolectric.buildActivity(cls, intent).setup());
            // The screen below stays started (paused only) under a translucent one, as on a device.
            TypedArray style = current().getTheme().obtainStyledAttributes(new int[] {android.R.attr.windowIsTranslucent});
            if (below != null && !style.getBoolean(0, false)) {
                below.stop();
            }
            style.recycle();
        }

        /** Lets background work, posted results, started and finished activities through. */
        public void settle() throws Exception {
            settle(0);
        }

        /**
         * As settle(), for at least the given time: the app's write queue sends what it holds every
         * 5 seconds.
         */
        public void settle(long atLeastMillis) throws Exception {
            Application app = RuntimeEnvironment.getApplication();
            long start = System.currentTimeMillis();
            long quietSince = start;
            long end = start + atLeastMillis + 8000;
            String drawn = "";
            while (System.currentTimeMillis() < end
                    && (System.currentTimeMillis() - quietSince < 400 || System.currentTimeMillis() - start < atLeastMillis)) {
                boolean busy = !shadowOf(Looper.getMainLooper()).isIdle();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                // A device draws the screen as it changes, and drawing moves a scroll in motion on
                // (computeScroll): a pager's page change, a drawer's slide.
                if (current() != null) {
                    String moved = draw(current().getWindow().getDecorView(), new StringBuilder()).toString();
                    busy |= !moved.equals(drawn);
                    drawn = moved;
                }
                // The app's queued background work (writes, uploads, registration) runs too.
                busy |= JobWorkScheduler.runPending() > 0;
                Intent next = shadowOf(app).getNextStartedActivity();
                if (next != null && next.getComponent() != null) {
                    push(next);
                    busy = true;
                } else if (next != null) {
                    // Another app's screen (a picker, the store): kept for the caller to answer.
                    external = next;
                    externalFrom = current();
                    out.println(SHARE_TARGET.equals(next.getPackage()) ? "(Share target receives: " + extras(next) + ")"
                            : "(the app asks another app: " + next + ")");
                }
                // Finished activities leave; the one that comes back on top resumes.
                ActivityController<? extends Activity> top = stack.peek();
                boolean topGone = false;
                for (Iterator<ActivityController<? extends Activity>> it = stack.iterator(); it.hasNext(); ) {
                    ActivityController<? extends Activity> c = it.next();
                    if (c.get().isFinishing()) {
                        if (c == top) {
                            c.pause().stop();
                            topGone = true;
                            deliverResult(c.get());
                        }
                        c.destroy();
                        it.remove();
                        busy = true;
                    }
                }
                if (topGone && !stack.isEmpty()) {
                    stack.peek().restart().resume();
                }
                if (busy) {
                    quietSince = System.currentTimeMillis();
                }
                Thread.sleep(20);
            }
        }

        /** Each drawn view's computeScroll(), as drawing calls it; the positions it leaves. */
        private static StringBuilder draw(View v, StringBuilder positions) {
            if (v.getVisibility() == View.VISIBLE) {
                v.computeScroll();
                positions.append(v.getLeft()).append(',').append(v.getScrollX()).append(',').append(v.getScrollY()).append(' ');
                for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
                    draw(((ViewGroup) v).getChildAt(i), positions);
                }
            }
            return positions;
        }

        /** A finished activity's result goes to the one below when that one asked for it. */
        private void deliverResult(Activity finished) {
            Iterator<ActivityController<? extends Activity>> it = stack.iterator();
            it.next();
            if (it.hasNext()) {
                try {
                    // Robolectric keeps the request code of every start; startActivity's is -1.
                    Object instrumentation = Shadow.extract(((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation());
                    java.lang.reflect.Method request = instrumentation.getClass().getDeclaredMethod("getTargetAndRequestCodeForIntent", Intent.class);
                    request.setAccessible(true);
                    Object target = request.invoke(instrumentation, finished.getIntent());
                    if (field(target.getClass(), "requestCode").getInt(target) >= 0) {
                        shadowOf(it.next().get()).receiveResult(finished.getIntent(),
                                shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
                    }
                } catch (ReflectiveOperationException notStartedByTheApp) {
                    // Started by the test or the driver: no result.
                }
            }
        }

        /** Carries out one command; false when it is not one. */
        public boolean command(String line) throws Exception {
            String[] words = line.split("\\s+", 3);
            switch (words[0]) {
                case "tap":
                    tapView(line.substring(3).trim());
                    break;
                case "hold":
                    View held = findShown(line.substring(4).trim());
                    while (held != null && !held.isLongClickable() && held.getParent() instanceof View) {
                        held = (View) held.getParent();
                    }
                    if (held == null) {
                        throw new IllegalArgumentException("nothing shown called \"" + line.substring(4).trim() + "\"");
                    }
                    held.performLongClick();
                    break;
                case "type":
                    type(words[1], words.length > 2 ? words[2] : "");
                    return true;
                case "back":
                    back();
                    break;
                case "drawer":
                    DrawerLayout drawer = find(current().getWindow().getDecorView(), DrawerLayout.class);
                    if (drawer == null) {
                        throw new IllegalArgumentException("this screen has no drawer");
                    } else if (drawer.isDrawerOpen(GravityCompat.START)) {
                        drawer.closeDrawer(GravityCompat.START, false);
                    } else {
                        drawer.openDrawer(GravityCompat.START, false);
                    }
                    break;
                case "scroll":
                    scroll(1);
                    break;
                case "refresh":
                    pull();
                    break;
                case "drag":
                    String[] drag = line.substring(4).trim().split("\\s+(?=\\d+$)");
                    if (drag.length != 2) {
                        return false;
                    }
                    drag(drag[0], Integer.parseInt(drag[1]));
                    break;
                case "swipe":
                    if (words.length < 2 || !words[1].matches("left|right")) {
                        return false;
                    }
                    swipe(words[1].equals("left"), words.length > 2 ? words[2] : null);
                    break;
                case "wait":
                    settle(6000);
                    return true;
                case "pick":
                    pick(new File(line.substring(4).trim()));
                    return true;
                case "push":
                    String[] parts = (line.substring(4) + "|||").split("\\|", 5);
                    push(parts[0].trim(), parts[1].trim(), parts[2].trim(), parts[3].trim());
                    return true;
                case "notification":
                    tapNotification(Integer.parseInt(words[1]));
                    return true;
                case "show":
                    break;
                default:
                    return false;
            }
            settle();
            return true;
        }

        /** An intent's extras as key=value, the keys without Android's "android.intent.extra." prefix. */
        private static String extras(Intent intent) {
            StringBuilder text = new StringBuilder();
            Bundle extras = intent.getExtras();
            for (String key : extras == null ? new ArrayList<String>() : extras.keySet()) {
                text.append(text.length() > 0 ? ", " : "").append(key.replace("android.intent.extra.", ""))
                        .append('=').append(extras.get(key));
            }
            return text.toString();
        }

        /** Answers the app's pending request for a picture with the given image file, as a gallery app would. */
        public void pick(File image) throws Exception {
            if (externalFrom == null || !(Intent.ACTION_GET_CONTENT.equals(external.getAction())
                    || Intent.ACTION_PICK.equals(external.getAction()))) {
                throw new IllegalStateException("the app asks for no picture");
            } else if (!image.isFile()) {
                throw new IllegalArgumentException("no file " + image);
            }
            shadowOf(externalFrom).receiveResult(external, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
            externalFrom = null;
            settle();
        }

        /**
         * Delivers a push message as the messaging stand-in does: the manifest's messaging service
         * starts with the message data as string extras. An empty page or channel is left out.
         */
        @SuppressWarnings("unchecked")
        public void push(String title, String message, String page, String channel) throws Exception {
            Application app = RuntimeEnvironment.getApplication();
            Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
            String service = app.getPackageManager().queryIntentServices(intent, 0).get(0).serviceInfo.name;
            intent.setClassName(app, service).putExtra("title", title).putExtra("message", message).putExtra("hashTags", "[]");
            if (!page.isEmpty()) {
                intent.putExtra("relUrl", page);
            }
            if (!channel.isEmpty()) {
                intent.putExtra("channelId", channel);
            }
            Robolectric.buildService((Class<? extends Service>) Class.forName(service), intent).create().startCommand(0, 1);
            settle();
        }

        /** The device's posted notifications, newest first. */
        private StatusBarNotification[] notifications() {
            NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
            StatusBarNotification[] posted = manager.getActiveNotifications();
            Arrays.sort(posted, Comparator.comparingLong(StatusBarNotification::getPostTime).reversed());
            return posted;
        }

        /** Taps the n-th posted notification (from 1): it opens what it holds, and goes when it auto-cancels. */
        public void tapNotification(int n) throws Exception {
            StatusBarNotification[] shown = notifications();
            if (n < 1 || n > shown.length) {
                throw new IllegalArgumentException("no notification " + n);
            }
            StatusBarNotification posted = shown[n - 1];
            if ((posted.getNotification().flags & Notification.FLAG_AUTO_CANCEL) != 0) {
                ((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE))
                        .cancel(posted.getTag(), posted.getId());
            }
            posted.getNotification().contentIntent.send();
            settle();
        }

        /** Taps the shown view whose text, id name or description is the given one. */
        public void tap(String what) throws Exception {
            tapView(what);
            settle();
        }

        private void tapView(String what) throws Exception {
            View view = findShown(what);
            if (view == null) {
                throw new IllegalArgumentException("nothing shown called \"" + what + "\"");
            }
            for (View v = view; v != null && v.getParent() instanceof View; v = (View) v.getParent()) {
                if (v.getParent() instanceof AdapterView) {
                    AdapterView<?> list = (AdapterView<?>) v.getParent();
                    int position = list.getPositionForView(v);
                    list.performItemClick(v, position, list.getItemIdAtPosition(position));
                    return;
                }
                if (v.hasOnClickListeners() || v.isClickable()) {
                    v.performClick();
                    return;
                }
            }
            view.performClick();
        }

        public void type(String id, String text) throws Exception {
            View view = findShown(id);
            if (!(view instanceof EditText)) {
                throw new IllegalArgumentException("no text field \"" + id + "\"");
            }
            view.requestFocus();
            ((EditText) view).setText(text);
            settle();
        }

        /**
         * The back key goes to the topmost window: a dialog, sheet or popup over the screen takes
         * it (and closes) before the screen does.
         */
        private void back() {
            View top = root();
            if (top == current().getWindow().getDecorView()) {
                current().onBackPressed();
                return;
            }
            for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
                top.dispatchKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_BACK));
            }
        }

        /**
         * Scrolls the screen's lists down, then up, until the view shows, as a user would look
         * for it.
         */
        public View findShown(String what) throws Exception {
            View found = findIn(what);
            for (int i = 0; found == null && i < 20 && scroll(1); i++) {
                settle();
                found = findIn(what);
            }
            for (int i = 0; found == null && i < 40 && scroll(-1); i++) {
                settle();
                found = findIn(what);
            }
            // Then along each sideways list, at each place down the screen.
            for (int i = 0; found == null && i < 20; i++) {
                found = findAlong(what);
                if (found == null && !scroll(1)) {
                    break;
                }
                settle();
            }
            return found;
        }

        /** Scrolls each shown sideways list right, then back left, until the view shows. */
        private View findAlong(String what) throws Exception {
            for (View v : shownViews()) {
                if (sideways(v)) {
                    for (int direction : new int[] {1, -1}) {
                        for (int i = 0; i < 40 && v.canScrollHorizontally(direction); i++) {
                            v.scrollBy(direction * v.getWidth() / 2, 0);
                            settle();
                            View found = findIn(what);
                            if (found != null) {
                                return found;
                            }
                        }
                    }
                }
            }
            return null;
        }

        /** A list that scrolls sideways (a pager's own list aside). */
        private static boolean sideways(View v) {
            return v instanceof RecyclerView && !(v.getParent() instanceof ViewPager2)
                    && ((RecyclerView) v).getLayoutManager() != null && ((RecyclerView) v).getLayoutManager().canScrollHorizontally();
        }

        /**
         * Scrolls the screen's lists by half their height: down (1) or up (-1). A page with a
         * collapsing header, and the lists it holds, scrolls as a user's swipe over it does.
         */
        private boolean scroll(int direction) {
            Set<View> pages = new LinkedHashSet<>();
            boolean scrolled = false;
            for (View v : shownViews()) {
                AppBarLayout header = header(v);
                if (header != null && (direction > 0 ? header.getTop() > -header.getTotalScrollRange() : header.getTop() < 0)) {
                    pages.add(v);
                } else if ((v instanceof RecyclerView || v instanceof AbsListView || v instanceof ScrollView) && v.canScrollVertically(direction)) {
                    View page = v;
                    while (page != null && header(page) == null) {
                        page = page.getParent() instanceof View ? (View) page.getParent() : null;
                    }
                    if (page != null) {
                        pages.add(page);
                    } else if (v instanceof AbsListView) {
                        ((AbsListView) v).scrollListBy(direction * v.getHeight() / 2);
                    } else {
                        v.scrollBy(0, direction * v.getHeight() / 2);
                    }
                    scrolled = true;
                }
            }
            for (View page : pages) {
                swipe(page, direction);
            }
            return scrolled || !pages.isEmpty();
        }

        /** A page's collapsing header: an AppBarLayout in a CoordinatorLayout. */
        private static AppBarLayout header(View v) {
            for (int i = 0; v instanceof CoordinatorLayout && i < ((ViewGroup) v).getChildCount(); i++) {
                if (((ViewGroup) v).getChildAt(i) instanceof AppBarLayout) {
                    return (AppBarLayout) ((ViewGroup) v).getChildAt(i);
                }
            }
            return null;
        }

        /**
         * A finger's slow swipe over the middle half of the view: up the screen to scroll down (1),
         * down it to scroll up (-1). It rests before it lifts, so nothing flings.
         */
        private void swipe(View v, int direction) {
            float[] box = box(v);
            float x = (box[0] + box[2]) / 2;
            float y = box[1] + (box[3] - box[1]) * (2 + direction) / 4;
            float distance = -direction * (box[3] - box[1]) / 2;
            long down = finger(0, MotionEvent.ACTION_DOWN, x, y);
            for (int i = 1; i <= 10; i++) {
                finger(down, MotionEvent.ACTION_MOVE, x, y + distance * i / 10);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            finger(down, MotionEvent.ACTION_UP, x, y + distance);
        }

        /**
         * A finger's pull down the shown refresh layout, from the top of its list (a list scrolled
         * down is first brought back there, as the pull would scroll it).
         */
        private void pull() throws Exception {
            RefreshableLayout layout = (RefreshableLayout) firstShown(RefreshableLayout.class);
            if (layout == null) {
                throw new IllegalArgumentException("nothing shown refreshes by a pull");
            }
            View list = layout.getChildAt(layout.getChildCount() - 1);
            if (list instanceof RecyclerView && list.canScrollVertically(-1)) {
                ((RecyclerView) list).scrollToPosition(0);
                settle();
            }
            float[] box = box(layout);
            float dp = layout.getResources().getDisplayMetrics().density;
            float x = (box[0] + box[2]) / 2;
            float y = box[1] + Math.min(40 * dp, (box[3] - box[1]) / 4);
            long down = finger(0, MotionEvent.ACTION_DOWN, x, y);
            for (int i = 1; i <= 5; i++) {
                finger(down, MotionEvent.ACTION_MOVE, x, y + i * 40 * dp);
            }
            finger(down, MotionEvent.ACTION_UP, x, y + 200 * dp);
        }

        /**
         * A long-press drag of the shown list row that holds the given item to the given place (1
         * is the first): the finger goes down on the row's handle (the view in it that takes
         * touches, else the row), is held, then moves the row toward the place a little at a
         * time, as far as the list lets it go, and lifts. The list's ItemTouchHelper does the rest.
         */
        private void drag(String what, int place) throws Exception {
            View found = findShown(what);
            View row = found;
            while (row != null && !(row.getParent() instanceof RecyclerView && hasTouchHelper((RecyclerView) row.getParent()))) {
                row = row.getParent() instanceof View ? (View) row.getParent() : null;
            }
            if (row == null) {
                throw new IllegalArgumentException(found == null ? "nothing shown called \"" + what + "\"" : "\"" + what + "\" is in no list that reorders");
            }
            RecyclerView list = (RecyclerView) row.getParent();
            RecyclerView.ViewHolder held = list.getChildViewHolder(row);
            int to = Math.max(0, Math.min(place - 1, list.getAdapter().getItemCount() - 1));
            List<View> inRow = new ArrayList<>();
            collect(row, inRow);
            View handle = row;
            for (View v : inRow) {
                if (shadowOf(v).getOnTouchListener() != null) {
                    handle = v;
                    break;
                }
            }
            float[] at = box(handle);
            float[] bounds = box(list);
            float x0 = (at[0] + at[2]) / 2;
            float y0 = (at[1] + at[3]) / 2;
            float x = x0;
            float y = y0;
            int left0 = row.getLeft();
            int top0 = row.getTop();
            float step = Math.max(4, Math.min(row.getWidth(), row.getHeight()) / 4f);
            // A frame each 16 ms, as on a device, so the list scrolls under a held row at its pace.
            Duration frame = ShadowChoreographer.getFrameDelay();
            boolean paused = ShadowChoreographer.isPaused();
            ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
            ShadowChoreographer.setPaused(true);
            try {
                long down = finger(0, MotionEvent.ACTION_DOWN, x, y);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
                String last = "";
                for (int moves = 0, still = 0; held.getAbsoluteAdapterPosition() != to && still < 30 && moves < 2000; moves++) {
                    int from = held.getAbsoluteAdapterPosition();
                    // The row's middle goes just past the far edge of the place's row where that
                    // shows; else the finger goes to the list's edge, which scrolls the list.
                    RecyclerView.ViewHolder target = list.findViewHolderForAdapterPosition(to);
                    float goalX = x;
                    float goalY = y;
                    if (target != null && target != held) {
                        goalX = x0 - left0 + past(target.itemView.getLeft(), target.itemView.getRight(), row.getLeft(), row.getWidth());
                        goalY = y0 - top0 + past(target.itemView.getTop(), target.itemView.getBottom(), row.getTop(), row.getHeight());
                    } else if (list.getLayoutManager().canScrollVertically()) {
                        goalY = to < from ? bounds[1] : bounds[3];
                    } else {
                        goalX = to < from ? bounds[0] : bounds[2];
                    }
                    x = Math.max(bounds[0] + 1, Math.min(bounds[2] - 1, x + Math.max(-step, Math.min(step, goalX - x))));
                    y = Math.max(bounds[1] + 1, Math.min(bounds[3] - 1, y + Math.max(-step, Math.min(step, goalY - y))));
                    finger(down, MotionEvent.ACTION_MOVE, x, y);
                    String now = from + " " + x + " " + y + " " + list.computeVerticalScrollOffset() + " " + list.computeHorizontalScrollOffset();
                    still = now.equals(last) ? still + 1 : 0;
                    last = now;
                }
                finger(down, MotionEvent.ACTION_UP, x, y);
            } finally {
                ShadowChoreographer.setFrameDelay(frame);
                ShadowChoreographer.setPaused(paused);
            }
            if (held.getAbsoluteAdapterPosition() != to) {
                out.println("(\"" + what + "\" went no further than place " + (held.getAbsoluteAdapterPosition() + 1) + ")");
            }
        }

        /** Where a dragged row's start (left or top) goes for its middle to pass the far edge of another row. */
        private static float past(int start, int end, int heldStart, int heldSize) {
            return start > heldStart ? end + 1 - heldSize / 2f : start < heldStart ? start - 1 - heldSize / 2f : heldStart;
        }

        private static boolean hasTouchHelper(RecyclerView list) {
            for (int i = 0; i < list.getItemDecorationCount(); i++) {
                if (list.getItemDecorationAt(i) instanceof ItemTouchHelper) {
                    return true;
                }
            }
            return false;
        }

        /**
         * A fling across the shown pager, or across the sideways list or pager that shows the
         * given item: left brings what lies to the right, right what lies to the left (a page
         * or list settles as settle() draws it).
         */
        private void swipe(boolean left, String what) throws Exception {
            View pager = what == null ? firstShown(ViewPager.class, ViewPager2.class) : findShown(what);
            if (what != null && pager == null) {
                throw new IllegalArgumentException("nothing shown called \"" + what + "\"");
            }
            while (what != null && pager != null && !(pager instanceof ViewPager || pager instanceof ViewPager2 || sideways(pager))) {
                pager = pager.getParent() instanceof View ? (View) pager.getParent() : null;
            }
            if (pager == null) {
                throw new IllegalArgumentException(what == null ? "nothing shown pages by a swipe" : "\"" + what + "\" is in nothing that moves sideways");
            }
            if (what != null) {
                // The finger goes where the list is: the page scrolls it onto the screen first.
                pager.requestRectangleOnScreen(new Rect(0, 0, pager.getWidth(), pager.getHeight()), true);
                settle();
            }
            float[] box = box(pager);
            float span = (box[2] - box[0]) * 0.6f * (left ? -1 : 1);
            float x = (box[0] + box[2] - span) / 2;
            float y = (box[1] + box[3]) / 2;
            long down = finger(0, MotionEvent.ACTION_DOWN, x, y);
            for (int i = 1; i <= 5; i++) {
                finger(down, MotionEvent.ACTION_MOVE, x + span * i / 5, y);
            }
            finger(down, MotionEvent.ACTION_UP, x + span, y);
        }

        private View firstShown(Class<?>... types) {
            for (View v : shownViews()) {
                for (Class<?> type : types) {
                    if (type.isInstance(v)) {
                        return v;
                    }
                }
            }
            return null;
        }

        /** The view's left, top, right and bottom in the top window. */
        private float[] box(View v) {
            int[] window = new int[2];
            int[] view = new int[2];
            root().getLocationInWindow(window);
            v.getLocationInWindow(view);
            float left = view[0] - window[0];
            float top = view[1] - window[1];
            return new float[] {left, top, left + v.getWidth(), top + v.getHeight()};
        }

        /**
         * One touch event to the top window, as the screen sends it, then a frame's time (16 ms)
         * for the app to answer; returns the time the finger went down.
         */
        private long finger(long down, int action, float x, float y) {
            long now = SystemClock.uptimeMillis();
            MotionEvent event = MotionEvent.obtain(down == 0 ? now : down, now, action, x, y, 0);
            root().dispatchTouchEvent(event);
            event.recycle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            return down == 0 ? now : down;
        }

        private View findIn(String what) {
            for (View v : shownViews()) {
                CharSequence text = v instanceof TextView ? ((TextView) v).getText() : null;
                if ((text != null && text.toString().trim().equalsIgnoreCase(what))
                        || what.equals(idName(v))
                        || (v.getContentDescription() != null && v.getContentDescription().toString().equalsIgnoreCase(what))) {
                    return v;
                }
            }
            return null;
        }

        /** The top dialog's views when one shows, else the current screen's. */
        public List<View> shownViews() {
            List<View> views = new ArrayList<>();
            collect(root(), views);
            return views;
        }

        /** The topmost window: a popup or dialog over the current screen, else the screen. */
        private View root() {
            View root = current().getWindow().getDecorView();
            try {
                Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
                List<?> views = (List<?>) field(global.getClass(), "mViews").get(global);
                for (Object v : views) {
                    View view = (View) v;
                    if (view.isShown() && !isOtherScreen(view) && ownedByCurrent(view.getContext())) {
                        root = view;
                    }
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            return root;
        }

        /** A dialog's or popup's window belongs to the screen it was opened from. */
        private boolean ownedByCurrent(Context context) {
            while (context instanceof ContextWrapper && !(context instanceof Activity)) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            return context == current();
        }

        private boolean isOtherScreen(View view) {
            for (ActivityController<? extends Activity> c : stack) {
                if (c.get() != current() && c.get().getWindow().peekDecorView() == view) {
                    return true;
                }
            }
            return false;
        }

        private void collect(View v, List<View> views) {
            // A pager shows one page; the others lie outside the screen.
            boolean page = v.getParent() instanceof ViewPager
                    || (v.getParent() instanceof RecyclerView && v.getParent().getParent() instanceof ViewPager2);
            if (!v.isShown() || (page && !v.getGlobalVisibleRect(new Rect()))) {
                return;
            }
            // A drawer shows when open, and then covers the screen.
            if (v.getParent() instanceof DrawerLayout) {
                DrawerLayout drawer = (DrawerLayout) v.getParent();
                boolean isDrawer = ((DrawerLayout.LayoutParams) v.getLayoutParams()).gravity != 0;
                if (isDrawer != drawer.isDrawerOpen(GravityCompat.START)) {
                    return;
                }
            }
            views.add(v);
            if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                    collect(((ViewGroup) v).getChildAt(i), views);
                }
            }
        }

        @SuppressWarnings("unchecked")
        private static <T> T find(View v, Class<T> type) {
            if (type.isInstance(v)) {
                return (T) v;
            }
            if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                    T found = find(((ViewGroup) v).getChildAt(i), type);
                    if (found != null) {
                        return found;
                    }
                }
            }
            return null;
        }

        private static String idName(View v) {
            try {
                return v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : null;
            } catch (RuntimeException e) {
                return null;
            }
        }

        /** What the screen shows: its texts, fields ([type id]) and what can be tapped ([tap]). */
        public String screen() {
            if (current() == null) {
                return "== (no screen: the app has closed) ==";
            }
            StringBuilder text = new StringBuilder("== " + current().getClass().getSimpleName());
            text.append(root() != current().getWindow().getDecorView() ? " + popup ==\n" : " ==\n");
            for (View v : shownViews()) {
                String id = idName(v);
                if (v instanceof EditText) {
                    CharSequence value = ((EditText) v).getText();
                    text.append("  [type ").append(id).append("] ")
                            .append(value.length() > 0 ? value : ((EditText) v).getHint() != null ? "(" + ((EditText) v).getHint() + ")" : "").append('\n');
                } else if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
                    text.append(clickable(v) ? "  [tap] " : "  ").append(((TextView) v).getText()).append('\n');
                } else if ((v instanceof ImageView && ((ImageView) v).getDrawable() != null && clickable(v))
                        || (v instanceof TextView && (v.hasOnClickListeners() || v instanceof CompoundButton))) {
                    // A picture, or an icon-only control (a toolbar action, a check box with no text).
                    CharSequence desc = v.getContentDescription();
                    text.append("  [tap] ").append(desc != null ? desc : id).append('\n');
                }
            }
            if (find(root(), DrawerLayout.class) != null) {
                text.append("  (a navigation drawer: `drawer` opens or closes it)\n");
            }
            StatusBarNotification[] posted = notifications();
            for (int i = 0; i < posted.length; i++) {
                Bundle shown = posted[i].getNotification().extras;
                text.append("  [notification ").append(i + 1).append("] ").append(shown.getCharSequence(Notification.EXTRA_TITLE))
                        .append(": ").append(shown.getCharSequence(Notification.EXTRA_TEXT)).append('\n');
            }
            CharSequence toast = ShadowToast.getTextOfLatestToast();
            if (toast != null && !toast.equals(lastToast)) {
                text.append("  toast: ").append(toast).append('\n');
            }
            lastToast = toast;
            return text.toString();
        }

        private static boolean clickable(View v) {
            for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
                if (p.getParent() instanceof AdapterView) {
                    AdapterView<?> list = (AdapterView<?>) p.getParent();
                    return !(list.getAdapter() instanceof ListAdapter)
                            || ((ListAdapter) list.getAdapter()).isEnabled(list.getPositionForView(p));
                }
                if (p.hasOnClickListeners() || p instanceof TabLayout.TabView || p instanceof CompoundButton) {
                    return true;
                }
            }
            return false;
        }
    }
}
