/*
 * Launches one activity of the app under Robolectric and prints what is on screen instead of
 * asserting anything. main packs its arguments into a system property and runs Screen through
 * JUnitCore, so the Robolectric runner builds the Android environment first. Screen.run reads the
 * arguments back, resolves the activity through the package manager, optionally answers the app's
 * requests from a folder and drives the main looper for the wait time. It then prints views,
 * dialogs, toasts, started activities and stored settings. Uncaught exceptions on any thread are
 * collected and turn the run into a failure, which main reports and maps to exit code 1.
 */
package com.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Starts the app in Robolectric and prints what a person would see (not a test; asserts nothing).
 * Arguments: [folder=<run folder>] [wait=<seconds>] [<activity class>] [s:key=value | i:key=value ...]
 * With no activity it starts the manifest's launcher activity. With a folder, the server stand-in
 * answers the app's servers from that folder while the activity runs.
 */
public class AppLauncher {
    /**
     * Carries the arguments from main into the test, because JUnitCore.run takes only the classes
     * to run.
     */
    private static final String ARGS = "app.launcher.args";

    public static void main(String[] args) {
        // Joined with the unit separator character so an argument containing spaces stays whole;
        // wait=5 and s:k=a b become one string that run splits back into those two.
        System.setProperty(ARGS, String.join("\u001f", args));
        Result result = new JUnitCore().run(Screen.class);
        for (Failure failure : result.getFailures()) {
            // An AssertionError, such as the one thrown after crashes are printed, shows only its
            // message; any other failure prints its whole trace.
            System.out.println(failure.getException() instanceof AssertionError ? failure.getMessage() : "Crashed: " + failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Screen {
        @Test
        public void run() throws Exception {
            String component = null;
            File folder = null;
            long waitMillis = 3000;
            Intent intent = new Intent();
            String joined = System.getProperty(ARGS, "");
            // The empty check matters: splitting an empty string gives one empty argument, which
            // would be taken as the activity name and fail to resolve.
            for (String arg : joined.isEmpty() ? new String[0] : joined.split("\u001f")) {
                // Later arguments override earlier ones. wait=1.5 gives 1500 ms, s:name=Ann adds a
                // string extra, and i:count=3 adds an int extra, where a non-number fails the run;
                // anything without a known prefix names the activity class.
                if (arg.startsWith("folder=")) folder = new File(arg.substring(7));
                else if (arg.startsWith("wait=")) waitMillis = (long) (Double.parseDouble(arg.substring(5)) * 1000);
                else if (arg.startsWith("s:")) intent.putExtra(key(arg), value(arg));
                else if (arg.startsWith("i:")) intent.putExtra(key(arg), Integer.parseInt(value(arg)));
                else component = arg;
            }

            Application app = RuntimeEnvironment.getApplication();
            // find the activity through the manifest, as Android does
            ResolveInfo info;
            if (component == null) {
                Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
                info = app.getPackageManager().resolveActivity(launcher, 0);
                // The started intent gets the same action and category, so the activity sees what
                // a launch from the home screen would give it.
                intent.setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
            } else {
                info = app.getPackageManager().resolveActivity(new Intent().setClassName(app.getPackageName(), component), 0);
            }
            // Resolution gives null for a class not declared in the manifest; when no launcher
            // activity exists, the message shows null.
            if (info == null) throw new IllegalArgumentException("no such activity in the manifest: " + component);
            ActivityInfo activityInfo = info.activityInfo;
            // activityInfo.name is the declared name, which for an alias is the alias and not the
            // class that runs.
            intent.setComponent(new ComponentName(app.getPackageName(), activityInfo.name));

            // an exception no thread catches ends the app on Android: it is shown as a crash
            List<String> crashes = new ArrayList<>();
            // Uncaught exceptions from background threads are recorded here. The list is locked
            // because those threads add to it while the test thread reads it at the end.
            Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
                StringWriter trace = new StringWriter();
                e.printStackTrace(new PrintWriter(trace));
                synchronized (crashes) {
                    crashes.add("(thread " + thread.getName() + ") " + trace);
                }
            });
            // Started before the activity so that requests made during creation are already
            // answered.
            StandInServer server = folder == null ? null : StandInServer.start(folder);
            Activity activity = null;
            try {
                System.out.println("Starting " + intent);
                // an activity-alias (WeChat's handlers of this app) starts its target activity
                String name = activityInfo.targetActivity != null ? activityInfo.targetActivity : activityInfo.name;
                // setup drives the activity through create, start, resume and becoming visible;
                // this throws if the class is not on the test classpath or does not extend
                // Activity.
                activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
                // Each step advances looper time by 100 ms and also sleeps 100 ms of real time so
                // other threads can make progress. wait=3 gives 30 steps, wait=0 gives none, and
                // wait=0.05 still gives one.
                for (long waited = 0; waited < waitMillis; waited += 100) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                    Thread.sleep(100);
                }
            } finally {
                // Printed in finally so the screen is shown even when waiting threw; activity
                // stays null if building it failed.
                if (activity != null) print(app, activity);
                if (server != null) server.stop();
            }
            synchronized (crashes) {
                for (String crash : crashes) System.out.println("Crashed " + crash);
                if (!crashes.isEmpty()) throw new AssertionError("the app crashed");
            }
        }

        private static void print(Application app, Activity activity) {
            System.out.println("Activity: " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
            printViews(activity.getWindow().getDecorView(), "  ");
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                // The shadow's list also holds dialogs that were already dismissed, so only those
                // still showing are printed.
                if (!dialog.isShowing()) continue;
                System.out.println("Dialog: " + dialog.getClass().getName());
                printViews(dialog.getWindow().getDecorView(), "  ");
            }
            for (Toast toast : shadowOf(app).getShownToasts()) {
                // The text given when the toast was made is read from the shadow's field named
                // text; a toast with a custom view has none, so its view is printed instead.
                Object text = ReflectionHelpers.getField(Shadow.extract(toast), "text");
                System.out.println("Toast: " + (text != null ? text : ""));
                if (text == null && toast.getView() != null) printViews(toast.getView(), "  ");
            }
            Intent started;
            // Each call takes the next started intent off the queue, so this loop empties it.
            while ((started = shadowOf(app).getNextStartedActivity()) != null) {
                System.out.println("Started activity: " + started + extras(started));
            }
            File prefs = new File(app.getDataDir(), "shared_prefs");
            String[] names = prefs.list();
            if (names != null) {
                for (String name : names) {
                    if (!name.endsWith(".xml")) continue;
                    name = name.substring(0, name.length() - 4);
                    // The file name without .xml is the settings name, so settings.xml is opened
                    // as settings; the TreeMap sorts the keys so the output is stable.
                    Map<String, ?> all = new TreeMap<>(app.getSharedPreferences(name, 0).getAll());
                    System.out.println("Stored settings " + name + ": " + all);
                }
            }
        }

        private static void printViews(View view, String indent) {
            // isShown is false when the view or any ancestor is not visible, so a hidden subtree
            // is skipped whole.
            if (!view.isShown()) return;
            if (view instanceof WebView) {
                ShadowWebView shadow = shadowOf((WebView) view);
                String url = shadow.getLastLoadedUrl();
                // Content loaded with a base URL has no last loaded URL, so the base URL is
                // printed instead, marked as data.
                if (url == null && shadow.getLastLoadDataWithBaseURL() != null) url = "(data) " + shadow.getLastLoadDataWithBaseURL().baseUrl;
                System.out.println(indent + "WebView" + id(view) + ": " + (url != null ? url : "(nothing loaded)"));
            } else if (view instanceof TextView) {
                CharSequence text = ((TextView) view).getText();
                if (text != null && text.length() > 0) {
                    System.out.println(indent + view.getClass().getSimpleName() + id(view) + ": " + text);
                }
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) printViews(group.getChildAt(i), indent);
            }
        }

        private static String id(View view) {
            try {
                // An id that is not found in resources, such as one made at run time, throws a
                // RuntimeException and prints no id.
                return view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
            } catch (RuntimeException e) {
                return "";
            }
        }

        private static String extras(Intent intent) {
            if (intent.getExtras() == null) return "";
            List<String> list = new ArrayList<>();
            // Keys are sorted, so extras b=2 and a=1 print as extras [a=1, b=2] whatever order
            // they were put in.
            for (String key : new TreeSet<>(intent.getExtras().keySet())) list.add(key + "=" + intent.getExtras().get(key));
            return " extras " + list;
        }

        private static String key(String arg) {
            // Takes the text between the two-character prefix and the first equals sign, so
            // s:name=Ann gives name; an argument with no equals sign throws here.
            return arg.substring(2, arg.indexOf('='));
        }

        private static String value(String arg) {
            // Takes everything after the first equals sign, so s:q=a=b gives a=b.
            return arg.substring(arg.indexOf('=') + 1);
        }
    }
}
