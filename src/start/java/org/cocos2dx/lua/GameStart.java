/*
 * Replays a script read from the file named by the calls property against a Robolectric copy of
 * the app, one line at a time. A line may change the device (packages, store products), queue a
 * screen answer, relaunch the launcher activity or invoke a public static method by reflection.
 * After every line, run settles background and main-thread work and feeds queued answers to
 * screens opened for a result. The static controller holds the current activity that run, answer
 * and launch all act on.
 */
package org.cocos2dx.lua;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.ExecutorService;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The start: Robolectric creates the app from its manifest, then this launches the launcher
 * activity and runs the lines of the calls file named by -Dcalls, in order:
 * <pre>
 * install com.google.android.gms        a package on the device (before the launch that needs it)
 * install com.android.chrome https      ... with an activity that opens VIEW links of those schemes
 * product coin_pack USD $0.99           a product in the stand-in store: id, currency, price
 * answer ok id=1 idToken=t              the answer to the next screen opened for a result:
 * answer cancel status=12501            ok or cancel, with the screen's extras
 * launch                                (re)launches the activity; the first call launches it too
 * org.cocos2dx.lua.GarsatorAppActivity sdkLogin google 7
 *                                       a Lua call: class, static method, its arguments
 * </pre>
 * Each call prints its return value; the Android log (with each answer a Lua handle gets, under
 * Cocos2dxLuaJavaBridge) and every screen the app opens are shown as they come.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {
    /**
     * Static so the helpers used by the test classes share it; launch tears it down only when it
     * belongs to the current application, so one left from an earlier test's application is simply
     * replaced.
     */
    private static ActivityController<? extends Activity> controller;
    /**
     * Answer lines in file order; each one goes to the first screen still waiting for a result.
     */
    private final Deque<String[]> answers = new ArrayDeque<String[]>();

    @Test
    public void start() throws Exception {
        // Logs written while the application was created, before the stream below is set, are
        // printed first so none are lost.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            System.out.println(item.tag + ": " + item.msg);
        }
        ShadowLog.stream = System.out;
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            String[] words = line.trim().split("\\s+");
            if (words[0].isEmpty() || words[0].startsWith("#")) {
                continue;
            }
            System.out.println("> " + line.trim());
            if (words[0].equals("install")) {
                install(words[1], Arrays.copyOfRange(words, 2, words.length));
            } else if (words[0].equals("product")) {
                // The limit of 4 keeps everything after the currency as the price, spaces
                // included: product coin_pack USD $0.99 gives id coin_pack, price $0.99, currency
                // USD. A line without a price throws ArrayIndexOutOfBoundsException.
                BillingClient.addProduct(words[1], line.trim().split("\\s+", 4)[3], words[2]);
            } else if (words[0].equals("answer")) {
                answers.add(words);
            } else if (words[0].equals("launch")) {
                launch();
            } else {
                if (controller == null) {
                    launch();
                }
                // Split into at most class, method and the rest, so the arguments are cut up later
                // by the matched method's parameter count.
                call(line.trim().split("\\s+", 3));
            }
            // Runs after every line, answer lines included, so an answer queued after its screen
            // opened is used at once.
            run();
        }
    }

    /** Settles the app, answers the screens it opened while answers are queued, shows the rest. */
    private void run() throws Exception {
        if (controller == null) {
            return;
        }
        settle();
        ShadowActivity activity = shadowOf(controller.get());
        while (true) {
            for (Intent opened; (opened = activity.getNextStartedActivity()) != null; ) {
                System.out.println("opened " + opened.toUri(0));
            }
            // The loop repeats because an answered screen can open another one. It stops when
            // nothing waits for a result or the queue is empty, leaving the rest for later lines.
            if (activity.peekNextStartedActivityForResult() == null || answers.isEmpty()) {
                return;
            }
            String[] answer = answers.poll();
            // Any word other than ok cancels: answer cancel status=12501 gives RESULT_CANCELED
            // with the extra status=12501.
            answer(answer[1].equals("ok") ? Activity.RESULT_OK : Activity.RESULT_CANCELED,
                    Arrays.copyOfRange(answer, 2, answer.length));
        }
    }

    private static void call(String[] words) throws Exception {
        String rest = words.length > 2 ? words[2] : "";
        for (Method method : Class.forName(words[0]).getMethods()) {
            int count = method.getParameterCount();
            // The last argument keeps its spaces: for sdkLogin google 7 and two parameters, the
            // rest google 7 splits into google and 7. Fewer words than parameters leaves the
            // method unmatched, and words given to a zero-parameter method are ignored.
            String[] args = count == 0 || rest.isEmpty() ? new String[0] : rest.split("\\s+", count);
            // getMethods also lists inherited public methods; among overloads with the same count,
            // the first in its unspecified order wins.
            if (!method.getName().equals(words[1]) || !Modifier.isStatic(method.getModifiers()) || args.length != count) {
                continue;
            }
            Object[] values = new Object[count];
            for (int i = 0; i < count; i++) {
                Class<?> type = method.getParameterTypes()[i];
                // Only int and boolean are converted. Integer.valueOf throws NumberFormatException
                // on a non-number, Boolean.valueOf gives false for anything but true, and every
                // other parameter gets the raw string.
                values[i] = type == int.class ? Integer.valueOf(args[i]) : type == boolean.class ? Boolean.valueOf(args[i]) : args[i];
            }
            Object result = method.invoke(null, values);
            if (method.getReturnType() != void.class) {
                System.out.println("= " + result);
            }
            return;
        }
        throw new NoSuchMethodException(words[0] + "." + words[1] + " taking: " + rest);
    }

    /** Installs a package on the device, such as Google Play services, opening VIEW links of the given schemes. */
    public static void install(String packageName, String... schemes) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packageManager.installPackage(info);
        ComponentName viewer = new ComponentName(packageName, packageName + ".View");
        for (String scheme : schemes) {
            // Registered once, and only when at least one scheme is given; each scheme adds its
            // own VIEW filter to that activity.
            packageManager.addActivityIfNotPresent(viewer);
            IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            filter.addDataScheme(scheme);
            packageManager.addIntentFilterForActivity(viewer, filter);
        }
    }

    /** Launches the app's launcher activity, as the device's launcher does, and settles it. */
    public static Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        if (controller != null && controller.get().getApplication() == app) {
            controller.pause().stop().destroy();
        }
        // AsyncTasks then run inline on the thread that executes them.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup takes the activity through create, start, resume and visible, using the launch
        // intent of the manifest's launcher entry.
        controller = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        settle();
        return controller.get();
    }

    /** Runs what the app has queued: its background executor's work and the main looper's messages. */
    public static void settle() throws Exception {
        // Waiting on a no-op task lets the work queued ahead of it in the executor be taken up
        // first. The main looper is idled afterwards so that results this work posts back are
        // delivered. Only one round is done: background work queued by those messages is not
        // awaited.
        Field executor = BaseActivity.class.getDeclaredField("executorService");
        executor.setAccessible(true);
        ((ExecutorService) executor.get(null)).submit(() -> { }).get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Answers the next screen the app opened for a result, with the given key=value extras. */
    public static void answer(int resultCode, String... extras) throws Exception {
        ShadowActivity activity = shadowOf(controller.get());
        Intent data = new Intent();
        for (String extra : extras) {
            // Split at the first = only, so values may contain =; an extra without = throws
            // ArrayIndexOutOfBoundsException.
            data.putExtra(extra.split("=", 2)[0], extra.split("=", 2)[1]);
        }
        // Consumes the oldest screen opened for a result; when none is waiting, the null it gets
        // throws NullPointerException.
        activity.receiveResult(activity.getNextStartedActivityForResult().intent, resultCode, data);
        settle();
    }

    /** The values that Lua handle got, in order. */
    public static List<String> luaAnswers(int handle) {
        List<String> values = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Cocos2dxLuaJavaBridge.TAG)) {
            // The space before <- keeps handle 2 from matching a message for 20, since 20 <- {...}
            // does not start with 2 <- ; for handle 20 it yields {...}.
            if (item.msg.startsWith(handle + " <- ")) {
                values.add(item.msg.substring((handle + " <- ").length()));
            }
        }
        return values;
    }
}
