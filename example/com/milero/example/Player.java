/*
 * Drives the example game under Robolectric with text commands: run reads lines, command sends
 * each verb to a method that acts on the screen, the SDK, the device or StubServer, and screen
 * prints every shown window after each step. Open activities live in a stack of controllers whose
 * first entry is the game. settle is the shared step that runs the main looper, opens activities
 * and services the app started, destroys finished activities and reports new toasts, so the
 * actions finish with it. Views are looked up window by window from the top down, which is also
 * how clicks, touches and the back key pick their window.
 */
package com.milero.example;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.IBinder;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.webkit.WebView;

import com.dcproxy.framework.PrileLorConfig;
import com.dcproxy.framework.util.MessageService;
import com.milero.server.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.BufferedReader;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the example game under Robolectric as a player would: reads the screen (every window:
 * activities, dialogs, pop-ups, the floating ball), clicks, types and goes back. Activities the
 * game or the SDK start are opened as Android would open them; finished ones are closed.
 */
public class Player {

    /**
     * Used by ban, down, sms and config, and as the base URL for get.
     */
    private final StubServer server;
    /**
     * Controllers of open activities, bottom first; index 0 is the first activity started and
     * settle never closes it, only entries above it.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();
    /**
     * How many toasts have been reported so far; settle prints the latest one only when
     * Robolectric's shown count goes past this.
     */
    private int toasts;
    /**
     * Start ids are pre-incremented, so the first startCommand gets 1, the next 2.
     */
    private int startIds;
    /**
     * Running services by class. prepareDevice fills it with the services that return a binder,
     * and its being non-empty is what prepareDevice takes as the device already being prepared; if
     * no service returns a binder, preparation repeats on each start.
     */
    private final Map<Class<? extends Service>, ServiceController<? extends Service>> services =
            new HashMap<Class<? extends Service>, ServiceController<? extends Service>>();
    /** Intents for the system (other apps, installers, settings), as they were started. */
    public final List<Intent> systemIntents = new ArrayList<Intent>();
    /** Intents for the app's own services, as they were started. */
    public final List<Intent> serviceIntents = new ArrayList<Intent>();

    public Player(StubServer server) {
        this.server = server;
        // Animation frames follow the clock that settle() advances with real time, as on a device.
        ShadowChoreographer.setPaused(true);
        // At 16 ms per frame, a 500 ms settle lets about 31 frames run.
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
    }

    public GameActivity startGame() {
        return start(GameActivity.class);
    }

    /**
     * prepareDevice runs before setup so services that the activity binds in onCreate already have
     * their binders registered; setup takes the activity through create, start and resume and
     * makes it visible.
     */
    public <T extends Activity> T start(Class<T> activityClass) {
        prepareDevice();
        ActivityController<T> controller = Robolectric.buildActivity(activityClass).setup();
        stack.add(controller);
        settle(300);
        return controller.get();
    }

    /**
     * Throws when nothing has been started, as the stack is empty; windows and screen both depend
     * on it.
     */
    public Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    /**
     * What the device has before the game starts: an accelerometer, and the binders of the app's
     * bound services, which Android hands to whoever binds them.
     */
    private void prepareDevice() {
        if (!services.isEmpty()) {
            return;
        }
        Application app = RuntimeEnvironment.getApplication();
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // The accelerometer is added only when missing, so shake always has a sensor to send
        // readings from.
        if (sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) == null) {
            shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        }
        try {
            // Each service declared for this package is created and bound once. When onBind
            // returns a binder, Robolectric hands it to any later bindService for that component
            // and the controller is kept; otherwise the service is destroyed again.
            for (ServiceInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services) {
                Class<? extends Service> serviceClass = Class.forName(info.name).asSubclass(Service.class);
                ServiceController<? extends Service> controller = Robolectric.buildService(serviceClass).create();
                IBinder binder = controller.get().onBind(new Intent(app, serviceClass));
                if (binder != null) {
                    shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, serviceClass), binder);
                    services.put(serviceClass, controller);
                } else {
                    controller.destroy();
                }
            }
        } catch (Exception e) {
            // Package lookup, class loading and asSubclass failures all end up here as one
            // unchecked exception.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Starts (or sends a new command to) the service the intent names, as Android would.
     */
    private void startService(Intent intent) {
        // The intent is recorded before the class lookup, so it is listed even when the lookup
        // throws. A service already running, including one bound in prepareDevice, only gets
        // another startCommand; otherwise it is created first. Flags are always 0.
        serviceIntents.add(intent);
        Class<? extends Service> serviceClass = serviceClassOf(intent).asSubclass(Service.class);
        ServiceController<? extends Service> controller = services.get(serviceClass);
        if (controller == null) {
            controller = Robolectric.buildService(serviceClass, intent).create();
            services.put(serviceClass, controller);
            System.out.println("[service] " + serviceClass.getSimpleName() + " started");
        }
        controller.withIntent(intent).startCommand(0, ++startIds);
    }

    /**
     * Reads commands until the input ends, printing the screen after each one.
     */
    public void run(BufferedReader in) throws Exception {
        // The screen is printed once before any input. Blank lines and lines starting with # are
        // skipped without echo, and quit stops without printing the screen again. A failing
        // command prints its exception after "! " and the loop goes on.
        System.out.println(screen());
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            if (line.equals("quit")) {
                break;
            }
            try {
                command(line);
            } catch (Exception e) {
                System.out.println("! " + e);
            }
            System.out.println(screen());
        }
    }

    public void command(String line) throws Exception {
        // The split keeps the rest of the line whole: "type phone 138 0000" gives verb type, arg
        // phone and rest "138 0000".
        String[] words = line.split("\\s+", 3);
        String verb = words[0];
        String arg = words.length > 1 ? words[1] : "";
        String rest = words.length > 2 ? words[2] : "";
        if (verb.equals("click")) {
            // Arg and rest are joined again so text with spaces can be clicked; runs of whitespace
            // in it become one space.
            click(words.length > 2 ? arg + " " + rest : arg);
        } else if (verb.equals("tap")) {
            drag(arg, 0, 0);
        } else if (verb.equals("drag")) {
            // "drag ball 100 -50" moves the finger 100 right and 50 up; a missing number ends in a
            // NumberFormatException or an index error, which run prints.
            String[] by = rest.split("\\s+");
            drag(arg, Float.parseFloat(by[0]), Float.parseFloat(by[1]));
        } else if (verb.equals("type")) {
            type(arg, rest);
        } else if (verb.equals("item")) {
            item(Integer.parseInt(arg));
        } else if (verb.equals("back")) {
            back();
        } else if (verb.equals("home")) {
            home();
        } else if (verb.equals("outside")) {
            outside();
        } else if (verb.equals("wait")) {
            settle(Long.parseLong(arg));
        } else if (verb.equals("ban")) {
            server.ban(arg);
        } else if (verb.equals("down")) {
            // Only the word "on" turns the outage on; any other word, or none, turns it off.
            server.setDown(arg.equals("on"));
        } else if (verb.equals("sms")) {
            System.out.println("[sms] " + arg + ": " + server.lastCode(arg));
        } else if (verb.equals("framework")) {
            System.out.println("[framework] login=" + PrileLorConfig.getInstance().isLogin() + " uid=" + PrileLorConfig.sUid
                    + " token=" + PrileLorConfig.sToken + " user=" + PrileLorConfig.sUserName + " messages=" + MessageService.isConnected());
        } else if (verb.equals("sdk")) {
            sdk(arg);
        } else if (verb.equals("shake")) {
            shake();
        } else if (verb.equals("allow-install")) {
            allowInstall();
        } else if (verb.equals("install")) {
            install(arg, rest);
        } else if (verb.equals("grant")) {
            // "grant CAMERA" grants android.permission.CAMERA.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission." + arg);
        } else if (verb.equals("config")) {
            server.config().put(arg, rest);
        } else if (verb.equals("get")) {
            System.out.println("[http] " + get(arg));
        } else if (verb.equals("page")) {
            System.out.println("[page] " + page());
        } else if (verb.equals("advance")) {
            // Unlike wait, this moves the looper clock by the whole amount at once, so long delays
            // fire without waiting in real time; a 300 ms settle then handles what they started.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Long.parseLong(arg)));
            settle(300);
        } else if (verb.equals("js")) {
            System.out.println("[js] " + js(arg, rest));
        } else if (!verb.equals("screen")) {
            System.out.println("commands: screen | click <id or text> | tap <id or window> | drag <id or window> <dx> <dy> | type <id or hint> <text> | item <n> | back | home | outside"
                    + " | wait <ms> | framework | sdk <method> | shake | allow-install | install <package> [url it opens] | grant <permission> | ban <account> | down on|off | sms <phone> | config <key> <value> | get <path> | page | advance <ms> | js <name>.<method> [args]");
        }
    }

    /**
     * Ancestors are tried up to the window root until one has a click listener, so clicking a
     * label inside a clickable row clicks the row. A CompoundButton stops the climb so it toggles
     * itself, and if no ancestor has a listener the root is clicked. Pop-ups above are told of the
     * touch first.
     */
    public void click(String name) {
        View view = find(name);
        touchOutside(view);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View && !(view instanceof CompoundButton)) {
            view = (View) view.getParent();
        }
        view.performClick();
        settle(500);
    }

    /**
     * Touches the view and moves the finger by dx, dy before lifting it (0, 0 is a tap).
     */
    public void drag(String name, float dx, float dy) {
        View view = find(name);
        touchOutside(view);
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        // The point is the view's centre in screen coordinates: a 100 by 40 view at (10, 200) is
        // touched at (60, 220).
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        // As Android does, a window that is not touchable lets the touch through to the window below.
        List<View> windows = windows();
        // Starting at the view's own window, each window flagged not touchable passes the touch to
        // the one below, until the bottom window. The event then goes to that lower window, with
        // its screen position subtracted from the point.
        for (int i = windows.indexOf(view.getRootView()); i > 0
                && (((WindowManager.LayoutParams) view.getRootView().getLayoutParams()).flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0; i--) {
            view = windows.get(i - 1);
            view.getLocationOnScreen(at);
            x -= at[0];
            y -= at[1];
            System.out.println("[touch] goes through to the window below");
        }
        // All events share one down time; the moves come at +10 and +20 ms and the up at +30, with
        // the move split into two halves so the view sees motion in steps.
        long time = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        if (dx != 0 || dy != 0) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_MOVE, x + dx / 2, y + dy / 2, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
            // Only when the finger moved does it stay down through a 200 ms settle before it
            // lifts.
            settle(200);
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 30, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        settle(500);
    }

    /**
     * Calls a public method of YPSdk that takes nothing or the game Activity, as a game would.
     */
    public void sdk(String name) throws Exception {
        // The first public method, in the order getMethods lists them, with this name and no
        // parameter or one Activity parameter is called; other overloads are skipped. The Activity
        // passed is the bottom of the stack, the game. With no match, IllegalArgumentException.
        Object sdk = com.milero.sdk.cp.YPSdk.get();
        for (Method method : sdk.getClass().getMethods()) {
            if (method.getName().equals(name)) {
                Class<?>[] params = method.getParameterTypes();
                if (params.length == 0) {
                    method.invoke(sdk);
                } else if (params.length == 1 && params[0] == Activity.class) {
                    method.invoke(sdk, stack.get(0).get());
                } else {
                    continue;
                }
                settle(500);
                return;
            }
        }
        throw new IllegalArgumentException("no such call: YPSdk." + name);
    }

    /**
     * Shakes the device hard: two accelerometer readings far apart.
     */
    public void shake() {
        // The readings go from rest with 9.8 on z to (25, 25, -15), a jump of 25 on x and y and
        // 24.8 on z between two successive events. The sensor exists because prepareDevice added
        // it.
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{0, 0, 9.8f}).build());
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{25, 25, -15}).build());
        settle(300);
    }

    /**
     * In the settings screen the game opened, allows this app to install apps, then returns to the game.
     */
    public void allowInstall() {
        // The result goes to the game with the last system intent as its request, so this must
        // follow the game opening the settings screen; with no system intent, get(-1) throws.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
        Activity game = stack.get(0).get();
        Intent request = systemIntents.get(systemIntents.size() - 1);
        shadowOf(game).receiveResult(request, Activity.RESULT_OK, null);
        settle(300);
    }

    /**
     * Installs an app on the device; when url is given, the app opens such links.
     */
    public void install(String packageName, String url) {
        // Launcher intents for the package resolve to <package>.Launcher, and when url is given,
        // VIEW intents for exactly that URL resolve to <package>.Main; "install a.b" with no URL
        // registers only the launcher.
        android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        android.content.pm.PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        shadowOf(pm).installPackage(info);
        shadowOf(pm).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName),
                activity(info, ".Launcher"));
        if (!url.isEmpty()) {
            shadowOf(pm).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(url)), activity(info, ".Main"));
        }
    }

    /** An activity of the installed app, as the package manager resolves an Intent to it. */
    private static android.content.pm.ResolveInfo activity(android.content.pm.PackageInfo info, String name) {
        android.content.pm.ResolveInfo resolve = new android.content.pm.ResolveInfo();
        resolve.activityInfo = new android.content.pm.ActivityInfo();
        resolve.activityInfo.packageName = info.packageName;
        // The name is the package name followed by the suffix, so the suffix includes its leading
        // dot.
        resolve.activityInfo.name = info.packageName + name;
        resolve.activityInfo.applicationInfo = info.applicationInfo;
        return resolve;
    }

    /**
     * Presses home, then opens the app again: the shown Activity is stopped and started again.
     */
    public void home() {
        // Only the top activity is cycled, with a settle after stopping so work posted then runs
        // before it comes back.
        ActivityController<? extends Activity> shown = stack.get(stack.size() - 1);
        shown.pause().stop();
        settle(300);
        shown.restart().resume();
        settle(300);
    }

    /**
     * Touches the screen outside the topmost window.
     */
    public void outside() {
        // Only the topmost shown window gets ACTION_OUTSIDE, at (-1, -1), whatever its flags.
        List<View> windows = windows();
        long time = android.os.SystemClock.uptimeMillis();
        windows.get(windows.size() - 1).dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_OUTSIDE, -1, -1, 0));
        settle(300);
    }

    /**
     * As Android does on a touch: the windows above the touched one that watch outside touches
     * (pop-ups that close then) get ACTION_OUTSIDE first.
     */
    private void touchOutside(View target) {
        // Windows are visited from the top down to the target's own window, which, like those
        // below it, gets nothing; only those with FLAG_WATCH_OUTSIDE_TOUCH get the event. If the
        // target's window is not among the shown windows, every watching window gets it.
        List<View> windows = windows();
        long time = android.os.SystemClock.uptimeMillis();
        for (int i = windows.size() - 1; i >= 0 && windows.get(i) != target.getRootView(); i--) {
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) windows.get(i).getLayoutParams();
            if ((params.flags & WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH) != 0) {
                windows.get(i).dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_OUTSIDE, -1, -1, 0));
            }
        }
    }

    public void type(String name, String text) {
        ((EditText) find(name)).setText(text);
        settle(50);
    }

    /**
     * Clicks a row of the topmost list or grid.
     */
    public void item(int position) {
        // Windows are searched from the top and the first list found is used. The row view is
        // built fresh from the adapter rather than taken from the screen, and the position is also
        // passed as the row id.
        List<View> windows = windows();
        for (int i = windows.size() - 1; i >= 0; i--) {
            AdapterView<?> list = findList(windows.get(i));
            if (list != null) {
                list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
                settle(500);
                return;
            }
        }
        throw new IllegalArgumentException("no list on screen");
    }

    /**
     * Presses the back key: it goes to the topmost window that can take focus.
     */
    public void back() {
        // Windows with FLAG_NOT_FOCUSABLE are skipped. The down is followed by an up flagged as
        // tracking, which the default back handling on key up checks for. If every window is
        // unfocusable no key is sent, but settle still runs.
        List<View> windows = windows();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View window = windows.get(i);
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
            if ((params.flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0) {
                long time = android.os.SystemClock.uptimeMillis();
                window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                window.dispatchKeyEvent(new KeyEvent(time, time, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0, 0, 0, 0,
                        KeyEvent.FLAG_TRACKING));
                break;
            }
        }
        settle(500);
    }

    /**
     * Lets the main looper run for about ms of real time, so HTTP answers and delayed work arrive.
     */
    public void settle(long ms) {
        // Each pass advances the looper by the real time since the previous pass, at least 1 ms,
        // so looper time follows wall time; being a do-while, settle(0) still runs one pass. A
        // pass also takes queued activity starts, service starts and stops, closes finishing
        // activities and reports a new toast, then sleeps 20 ms, so settle(100) makes about five
        // passes.
        long now = System.currentTimeMillis();
        long end = now + ms;
        do {
            long last = now;
            now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(1, now - last)));
            Application app = RuntimeEnvironment.getApplication();
            Intent next;
            // Activities opened here may start more while being set up; those are queued too and
            // taken by this same loop.
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                open(next);
            }
            Intent service;
            while ((service = shadowOf(app).getNextStartedService()) != null) {
                startService(service);
            }
            while ((service = shadowOf(app).getNextStoppedService()) != null) {
                // A stop for a service not in the map is ignored.
                ServiceController<? extends Service> stopped = services.remove(serviceClassOf(service));
                if (stopped != null) {
                    stopped.destroy();
                    System.out.println("[service] " + stopped.get().getClass().getSimpleName() + " stopped");
                }
            }
            // Going from the top down keeps the indices still to be checked valid after a removal;
            // index 0 stays even when it is finishing.
            for (int i = stack.size() - 1; i > 0; i--) {
                if (stack.get(i).get().isFinishing()) {
                    System.out.println("[closed] " + stack.get(i).get().getClass().getSimpleName());
                    stack.remove(i).pause().stop().destroy();
                }
            }
            // Only the latest text is printed, so when two toasts show in one pass the first is
            // never printed, though the count catches up.
            String toast = ShadowToast.getTextOfLatestToast();
            if (ShadowToast.shownToastCount() > toasts) {
                toasts = ShadowToast.shownToastCount();
                System.out.println("[toast] " + toast);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the settle at once, before the time is up.
                return;
            }
        } while (System.currentTimeMillis() < end);
    }

    private static Class<?> serviceClassOf(Intent intent) {
        try {
            // Only an explicit component is used; a class that can't be loaded becomes
            // IllegalStateException.
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent) {
        Class<? extends Activity> activityClass = null;
        if (intent.getComponent() != null) {
            try {
                activityClass = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            } catch (ClassNotFoundException e) {
                activityClass = null;
            }
        }
        if (activityClass == null) {
            systemIntents.add(intent);
            System.out.println("[system] " + intent);
            return;
        }
        System.out.println("[opened] " + activityClass.getSimpleName());
        stack.add(Robolectric.buildActivity(activityClass, intent).setup());
    }

    /**
     * Every window on the display, bottom first.
     */
    public List<View> windows() {
        // The windows come from the top activity's window manager in the order it lists them;
        // hidden ones are dropped, so indices in drag, back and touchOutside count only shown
        // windows.
        ShadowWindowManagerImpl wm = Shadow.extract(top().getWindowManager());
        List<View> shown = new ArrayList<View>();
        for (View view : wm.getViews()) {
            if (view.isShown()) {
                shown.add(view);
            }
        }
        return shown;
    }

    /**
     * The topmost shown view whose id name, text or hint is name.
     */
    public View find(String name) {
        // Windows are tried from the top, so a pop-up's view hides a view with the same name below
        // it.
        List<View> windows = windows();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View view = find(windows.get(i), name);
            if (view != null) {
                return view;
            }
        }
        throw new IllegalArgumentException("not on screen: " + name);
    }

    /**
     * Children are checked last to first and before the view itself, so deeper and later views
     * win: a matching button inside a layout with the same id name is returned, not the layout.
     * Rows inside an AdapterView are not searched; item handles those. Names are compared exactly
     * against the id entry name, the simple class name, the text and the hint.
     */
    private View find(View view, String name) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View found = find(group.getChildAt(i), name);
                if (found != null) {
                    return found;
                }
            }
        }
        if (name.equals(idName(view)) || name.equals(view.getClass().getSimpleName())) {
            return view;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (name.equals(text.getText().toString()) || (text.getHint() != null && name.equals(text.getHint().toString()))) {
                return view;
            }
        }
        return null;
    }

    /**
     * Unlike find, children are checked first to last and isShown is used, so a list under a
     * hidden parent is skipped.
     */
    private AdapterView<?> findList(View view) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof AdapterView) {
            return (AdapterView<?>) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                AdapterView<?> found = findList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The screen as text: one block per window, one line per shown text, field, image or web page.
     */
    public String screen() {
        StringBuilder out = new StringBuilder();
        // The header names the top activity; a translucent window also shows its alpha, and a
        // TYPE_APPLICATION_PANEL window its x position.
        out.append("== ").append(top().getClass().getSimpleName()).append(" ==\n");
        for (View window : windows()) {
            out.append("-- window ").append(window.getClass().getSimpleName());
            if (window.getAlpha() < 1) {
                out.append(" (alpha ").append(window.getAlpha()).append(")");
            }
            if (window.getLayoutParams() instanceof WindowManager.LayoutParams && ((WindowManager.LayoutParams) window.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_APPLICATION_PANEL) {
                out.append(" at x=").append(((WindowManager.LayoutParams) window.getLayoutParams()).x);
            }
            out.append("\n");
            dump(window, out, "  ");
        }
        return out.toString();
    }

    /**
     * A list prints its count and each row, built from the adapter, then returns, so its own
     * children are not printed a second time. A TextView line is written only when it has text or
     * an id: an empty field with hint Phone prints field "(Phone)", a checked box reads "[x] ..."
     * and a disabled view ends in (disabled). Progress bars and images appear only with an id, and
     * children keep the parent's indent.
     */
    private void dump(View view, StringBuilder out, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = idName(view);
        String label = id == null ? "" : "[" + id + "] ";
        if (view instanceof AbsListView || view instanceof AdapterView) {
            Adapter adapter = ((AdapterView<?>) view).getAdapter();
            out.append(indent).append(label).append("list of ").append(adapter == null ? 0 : adapter.getCount()).append("\n");
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                out.append(indent).append("  item ").append(i).append(":\n");
                dump(adapter.getView(i, null, (ViewGroup) view), out, indent + "    ");
            }
            return;
        }
        if (view instanceof WebView) {
            out.append(indent).append(label).append("web page ").append(shadowOf((WebView) view).getLastLoadedUrl()).append("\n");
        } else if (view instanceof TextView) {
            TextView text = (TextView) view;
            String value = text.getText().toString();
            if (view instanceof EditText && value.isEmpty() && text.getHint() != null) {
                value = "(" + text.getHint() + ")";
            }
            if (view instanceof CompoundButton) {
                value = (((CompoundButton) view).isChecked() ? "[x] " : "[ ] ") + value;
            }
            if (!value.isEmpty() || id != null) {
                out.append(indent).append(label).append(view instanceof EditText ? "field " : "").append('"').append(value).append('"')
                        .append(view.isEnabled() ? "" : " (disabled)").append("\n");
            }
        } else if (view instanceof android.widget.ProgressBar && id != null) {
            android.widget.ProgressBar bar = (android.widget.ProgressBar) view;
            out.append(indent).append(label).append("progress ").append(bar.getProgress()).append("/").append(bar.getMax()).append("\n");
        } else if (view instanceof ImageView && id != null) {
            out.append(indent).append(label).append("image\n");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i), out, indent);
            }
        }
    }

    private static String idName(View view) {
        // Views without an id, or whose id has no resource name, give null and so get no label.
        if (view.getId() == View.NO_ID || view.getId() == 0) {
            return null;
        }
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * An HTTP GET on the stub server (a path) or any URL, as a web page or its script sends it.
     */
    public String get(String pathOrUrl) throws Exception {
        // A value starting with http is used as it is; anything else is appended to the server
        // URL, so "get /login" requests the server's /login. Characters above 127 are
        // percent-encoded one by one as UTF-8, while ASCII, spaces included, is left as it is.
        String url = pathOrUrl.startsWith("http") ? pathOrUrl : server.url() + pathOrUrl;
        StringBuilder encoded = new StringBuilder();
        for (char c : url.toCharArray()) {
            encoded.append(c < 128 ? String.valueOf(c) : java.net.URLEncoder.encode(String.valueOf(c), "UTF-8"));
        }
        java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(encoded.toString()).openConnection();
        return read(connection.getInputStream());
    }

    private static String read(java.io.InputStream in) {
        // The \A delimiter makes the whole stream one token; an empty stream gives an empty
        // string. Closing the scanner also closes the stream.
        java.util.Scanner scanner = new java.util.Scanner(in, "UTF-8").useDelimiter("\\A");
        String body = scanner.hasNext() ? scanner.next() : "";
        scanner.close();
        return body;
    }

    /**
     * Loads the topmost web page from its server, as the WebView would, and returns its text.
     */
    public String page() throws Exception {
        List<View> windows = windows();
        for (int i = windows.size() - 1; i >= 0; i--) {
            WebView webView = findWebView(windows.get(i));
            if (webView != null) {
                String url = shadowOf(webView).getLastLoadedUrl();
                // Asset URLs are read from the app's assets, any other URL through get.
                String html = url.startsWith("file:///android_asset/")
                        ? read(RuntimeEnvironment.getApplication().getAssets().open(url.substring("file:///android_asset/".length())))
                        : get(url);
                // Script and style blocks are removed, each tag becomes a space and whitespace
                // runs collapse: "<p>Pay <b>6</b></p>" becomes "Pay 6". The (?s) flag lets both
                // blocks span lines.
                return html.replaceAll("(?s)<script.*?</script>|<style.*?</style>", "").replaceAll("<[^>]+>", " ")
                        .replaceAll("\\s+", " ").trim();
            }
        }
        throw new IllegalArgumentException("no web page on screen");
    }

    /**
     * Calls a web page's JavaScript bridge method, as the page's script would: js jsPay.payResult true 支付成功
     */
    public Object js(String target, String args) throws Exception {
        // "jsPay.payResult" gives bridge jsPay and method payResult. Windows are searched from the
        // top for a WebView with that bridge, and there the first method with that name and as
        // many parameters as words is invoked; boolean parameters get Boolean.valueOf of their
        // word and all others the word as a String. Each word is a separate argument, so no
        // argument can contain a space. When the bridge has no such method, lower windows are
        // tried.
        String[] parts = target.split("\\.");
        List<View> windows = windows();
        for (int i = windows.size() - 1; i >= 0; i--) {
            WebView webView = findWebView(windows.get(i));
            Object bridge = webView == null ? null : shadowOf(webView).getJavascriptInterface(parts[0]);
            if (bridge != null) {
                String[] values = args.isEmpty() ? new String[0] : args.split("\\s+");
                for (Method method : bridge.getClass().getMethods()) {
                    if (method.getName().equals(parts[1]) && method.getParameterTypes().length == values.length) {
                        Object[] params = new Object[values.length];
                        for (int p = 0; p < values.length; p++) {
                            params[p] = method.getParameterTypes()[p] == boolean.class ? Boolean.valueOf(values[p]) : values[p];
                        }
                        Object result = method.invoke(bridge, params);
                        settle(500);
                        return result;
                    }
                }
            }
        }
        throw new IllegalArgumentException("no bridge " + target);
    }

    private WebView findWebView(View view) {
        // Depth first in child order with no visibility check, so a hidden WebView can still be
        // found.
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
