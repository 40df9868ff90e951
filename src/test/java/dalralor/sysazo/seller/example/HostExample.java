/*
 * Runs the app as an interactive device under Robolectric. host starts BackendStub and ImStub and
 * passes their URLs through system properties. It gives the device Wi-Fi, gallery, camera, dialer,
 * share sheet and a GPS fix, launches LauncherActivity and then reads one command per line from
 * standard input. Each command acts on the views of the top screen and its windows. After it,
 * follow starts what the app asked for, destroys finished screens and delivers results down the
 * stack, and show prints the view tree. The stack list holds the screens with the top last, and
 * pending holds the screen waiting on a picture.
 */
package dalralor.sysazo.seller.example;

import dalralor.sysazo.seller.JobTestCase;
import dalralor.sysazo.seller.activity.LauncherActivity;
import dalralor.sysazo.seller.messageCenter.ImTestCase;
import dalralor.sysazo.seller.okhttpnetwork.api.AppNetworkEnvironment;

import com.google.gson.JsonObject;
import com.sysazo.net.core.XSQNetService;
import com.umeng.message.PushAgent;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.view.inputmethod.EditorInfo;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import stub.backend.BackendStub;
import stub.backend.ImStub;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host of the README's start (not a test): starts the backend stand-in, runs LauncherActivity under
 * Robolectric as the launcher intent would, follows the activities the app starts and finishes, and takes
 * the commands of GUIDE.md ("The start") from standard input, one a line.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HostExample {

    /**
     * An activity on the host's stack and the request code it was started for (-1: none).
     */
    private static class Screen {
        /**
         * Owns the activity's lifecycle; launch and destroyFinished move it through pause, stop,
         * restart, resume and destroy as screens come and go.
         */
        final ActivityController<? extends Activity> controller;
        /**
         * Used when this screen is destroyed: a value of 0 or more passes its result to the new
         * top's onActivityResult, while a negative value passes nothing.
         */
        final int requestCode;
        /** A gallery or camera intent this screen started and waits on (only for the pending pick). */
        Intent pickIntent;

        Screen(ActivityController<? extends Activity> controller, int requestCode) {
            this.controller = controller;
            this.requestCode = requestCode;
        }
    }

    /**
     * Screens in start order with the top last; finished screens stay here, marked finishing,
     * until destroyFinished removes them.
     */
    private final List<Screen> stack = new ArrayList<>();
    private Application app;
    private BackendStub backend;
    private ImStub im;
    /**
     * Keyed by class name, so a later start of the same service reuses the created instance and
     * only runs its start command again.
     */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    /** The system's gallery and camera, which `pick` stands for. */
    private static final ComponentName GALLERY = new ComponentName("com.android.gallery", "com.android.gallery.Pick");
    private static final ComponentName CAMERA = new ComponentName("com.android.camera", "com.android.camera.Capture");
    /** The system's phone app, which dials the numbers the app hands it. */
    private static final ComponentName DIALER = new ComponentName("com.android.dialer", "com.android.dialer.Dial");
    /**
     * The chooser: launch prints the shared text instead of opening any screen.
     */
    private static final ComponentName SHARE = new ComponentName("android", "com.android.internal.app.ChooserActivity");
    /** The screen waiting on the system's gallery or camera, which `pick` answers. */
    private Screen pending;

    /**
     * Runs host as a single JUnit request so the Robolectric runner prepares the Android
     * environment; every failure's trace is printed and the exit code is 0 only on success.
     */
    public static void main(String[] args) {
        Result result = new JUnitCore().run(Request.method(HostExample.class, "host"));
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void host() throws Exception {
        // ImStub is started with the backend, and both URLs are set before the loop launches the
        // first screen.
        backend = BackendStub.start();
        System.setProperty(AppNetworkEnvironment.PROPERTY_API_URL, backend.baseUrl());
        im = ImStub.start(backend);
        System.setProperty(XSQNetService.PROPERTY_IM_URL, im.url());
        app = RuntimeEnvironment.getApplication();
        // Boolean.getBoolean reads the host.release system property; only "true" clears the
        // debuggable flag.
        if (Boolean.getBoolean("host.release")) {
            // build/start.sh release: the app runs as a release build, with no debug environment picker.
            app.getApplicationInfo().flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
        }
        // The device is on Wi-Fi, has a gallery, a camera, a phone app and a share sheet, and knows where it is (Beijing).
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                        NetworkInfo.State.CONNECTED));
        // Gallery and camera each get their own filter; launch recognizes their packages and turns
        // such starts into a pending pick instead of a screen.
        system(GALLERY, "image/*", Intent.ACTION_GET_CONTENT, Intent.ACTION_PICK);
        system(CAMERA, null, MediaStore.ACTION_IMAGE_CAPTURE);
        // The dialer's filter needs the tel data scheme, which system() cannot add, so it is
        // declared here by hand.
        IntentFilter dial = new IntentFilter(Intent.ACTION_DIAL);
        dial.addCategory(Intent.CATEGORY_DEFAULT);
        dial.addDataScheme("tel");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(DIALER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(DIALER, dial);
        system(SHARE, null, Intent.ACTION_CHOOSER);
        // The permission, an enabled GPS provider and a last known fix are set together, so a
        // lookup of the last GPS location returns this point.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLongitude(116.44);
        here.setLatitude(39.92);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        // Null on the first pass makes the loop launch LauncherActivity before any command is
        // read.
        String line = null;
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        // Each pass runs one command, follows the screens it started and prints the tree; any
        // failure is printed and the loop goes on with the next line.
        do {
            try {
                if (line == null) {
                    launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                            .setClassName(app, LauncherActivity.class.getName()), -1);
                } else {
                    command(line.trim());
                }
                follow();
                show();
            } catch (NoSuchElementException e) {
                System.out.println(e.getMessage());
            } catch (Throwable e) {
                e.printStackTrace(System.out);
            }
        } while ((line = next(in)) != null && !line.trim().equals("quit"));
        im.stop();
        backend.stop();
    }

    /**
     * The next command, or null at the end of the input. Until it comes the device goes on running, as a
     * phone's main thread does: the IM connection's messages and the timers' work are handled meanwhile.
     */
    private String next(BufferedReader in) throws InterruptedException {
        // Created on the first call. A daemon thread copies standard input into the queue, so the
        // main thread never blocks on a read and the JVM can exit while that thread still waits.
        if (input == null) {
            input = new java.util.concurrent.LinkedBlockingQueue<>();
            Thread reader = new Thread(() -> {
                try {
                    for (String l; (l = in.readLine()) != null; ) {
                        input.add(l);
                    }
                } catch (IOException e) {
                    // the input ended
                }
                // Queued after the last line, or after a read error, so the host leaves when input
                // ends.
                input.add("quit");
            });
            reader.setDaemon(true);
            reader.start();
        }
        String line;
        // Polls every 200 ms; while no line has come, follow keeps running, so timers, IM messages
        // and screens the app starts between commands are handled.
        while ((line = input.poll(200, java.util.concurrent.TimeUnit.MILLISECONDS)) == null) {
            try {
                follow();
            } catch (RuntimeException e) {
                // as in a command: the screen that failed is reported, the host goes on
                e.printStackTrace(System.out);
            }
        }
        return line;
    }

    /**
     * Written only by the reader thread and read only by next; the blocking queue hands lines
     * between the two.
     */
    private java.util.concurrent.BlockingQueue<String> input;

    private void command(String line) throws Exception {
        // Splits into at most three parts, so the last one keeps its spaces, as type needs for its
        // text; rest is the whole line after the command word.
        String[] word = line.split(" +", 3);
        String rest = line.substring(word[0].length()).trim();
        switch (word[0]) {
            case "show":
            case "wait":
            // These do nothing themselves; the loop still runs follow and show after them.
            case "":
                break;
            case "tap":
                // A quoted text is first tried as a clickable link; when no link shows exactly
                // that text, a view showing it is clicked instead.
                if (rest.startsWith("\"") && link(unquote(rest))) {
                    break;
                }
                // Only a trailing ":digits" is an index (ID:N); android:id/increment is one id.
                String[] at = rest.split(":(?=\\d+$)");
                // For "tap btn:2", at is {btn, 2} and the second visible btn is clicked; "tap btn"
                // clicks the first.
                click(rest.startsWith("\"") ? byText(unquote(rest)) : byId(at[0], at.length > 1 ? Integer.parseInt(at[1]) : 1));
                break;
            case "hold":
                // A long press on the view, or on the first view holding it that takes long presses.
                View held = rest.startsWith("\"") ? byText(unquote(rest)) : byId(rest);
                // Climbs toward the root until a view takes long presses; when none does, the
                // topmost ancestor gets the long press anyway.
                while (!held.isLongClickable() && held.getParent() instanceof View) {
                    held = (View) held.getParent();
                }
                held.performLongClick();
                break;
            case "js":
                // Everything after NAME.METHOD is split on spaces, so a single argument cannot
                // contain a space.
                js(word[1], word.length > 2 ? word[2].split(" +") : new String[0]);
                break;
            case "type":
                // As a user taps into the field before typing: it takes the focus from the one before.
                String[] slot = word[1].split(":(?=\\d+$)");
                // Index 0 asks for the one field inside the view, while "type ID:N" picks the N-th
                // of several, counting from 1.
                EditText edit = editText(byId(slot[0]), slot.length > 1 ? Integer.parseInt(slot[1]) : 0);
                // The field takes the focus before its text changes, so focus listeners of the
                // previous field run first; a missing text clears the field.
                edit.requestFocus();
                edit.setText(word.length > 2 ? unquote(word[2]) : "");
                break;
            case "enter":
                EditText field = editText(byId(rest));
                // IME_MASK_ACTION keeps only the action bits of the IME options, giving the action
                // the keyboard's action key would send.
                field.onEditorAction(field.getImeOptions() & EditorInfo.IME_MASK_ACTION);
                break;
            case "pick":
                pick(new File(rest));
                break;
            case "stub":
                stub(rest.split(" +"));
                break;
            case "item":
                item(byId(word[1]), Integer.parseInt(word[2]));
                break;
            case "back":
                // Down and up both go to the topmost root, so an open dialog or popup gets back
                // before the screen behind it.
                View root = roots().get(0);
                root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                break;
            case "open":
                String[] part = rest.split(" +");
                // A name that resolves as given is used; otherwise it is taken relative to the app
                // package with one leading dot dropped, so ".activity.X" becomes the package name
                // plus ".activity.X".
                String name = resolve(new Intent().setClassName(app, part[0])) != null ? part[0]
                        : app.getPackageName() + "." + part[0].replaceFirst("^\\.", "");
                Intent intent = new Intent().setClassName(app, name);
                for (int i = 1; i < part.length; i++) {
                    // Extras are KEY=VALUE strings. KEY:int=VALUE stores an int parsed by
                    // Integer.decode, so 0x10 gives 16. A key without "=" gets an empty string.
                    String[] pair = part[i].split("=", 2);
                    String value = pair.length > 1 ? pair[1] : "";
                    if (pair[0].endsWith(":int")) {
                        intent.putExtra(pair[0].substring(0, pair[0].length() - 4), (int) Integer.decode(value));
                    } else {
                        intent.putExtra(pair[0], value);
                    }
                }
                // A matching declared service is only recorded here; startServices runs it during
                // the follow that comes after the command.
                if (app.getPackageManager().resolveService(intent, 0) != null) {
                    // A declared service starts as `am startservice -n` would start it.
                    app.startService(intent);
                } else {
                    launch(intent, -1);
                }
                break;
            case "shot":
                // Draws only the top screen's decor, without dialogs or popups; the size is at
                // least 1 because createBitmap refuses a zero width or height, as before layout.
                View decor = top().controller.get().getWindow().getDecorView();
                Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()),
                        Bitmap.Config.ARGB_8888);
                decor.draw(new Canvas(bitmap));
                try (OutputStream out = new FileOutputStream(rest)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                System.out.println("saved " + rest);
                break;
            default:
                // An unknown command is printed rather than thrown, so follow and show still run
                // after it.
                System.out.println("unknown command: " + line);
        }
    }

    /**
     * What a page's script does: calls METHOD of the JavaScript interface NAME (js NAME.METHOD ARGS...) that
     * the app added to the visible web view, with the arguments ("" an empty one; a boolean or number where the
     * method takes one), and prints what it returns.
     */
    private void js(String call, String[] args) throws Exception {
        // The limit of 2 keeps any further dots in the method part.
        String[] part = call.split("\\.", 2);
        // Only the first visible web view is searched; when its interface has no match, the search
        // ends with an error and later web views are not tried.
        for (View view : visibleViews()) {
            if (view instanceof WebView) {
                Object bridge = shadowOf((WebView) view).getJavascriptInterface(part[0]);
                // An interface name the web view does not have gives an empty method array and
                // falls through to the error.
                for (Method method : bridge == null ? new Method[0] : bridge.getClass().getMethods()) {
                    // Matches by name and argument count, and only among methods annotated
                    // @JavascriptInterface, the ones a page's script can reach.
                    if (method.getName().equals(part[1]) && method.getParameterCount() == args.length
                            && method.isAnnotationPresent(JavascriptInterface.class)) {
                        Object[] values = new Object[args.length];
                        for (int i = 0; i < args.length; i++) {
                            Class<?> type = method.getParameterTypes()[i];
                            String arg = unquote(args[i]);
                            // Parameters typed boolean or int are parsed from the text; any other
                            // parameter type receives the unquoted string.
                            values[i] = type == boolean.class ? (Object) Boolean.parseBoolean(arg) : type == int.class ? (Object) Integer.parseInt(arg) : arg;
                        }
                        // Makes a public method of a non-public bridge class invokable by
                        // reflection.
                        method.setAccessible(true);
                        System.out.println("js: " + call + " returned " + method.invoke(bridge, values));
                        return;
                    }
                }
                throw new NoSuchElementException("the page's " + part[0] + " has no method " + part[1] + " of " + args.length + " arguments");
            }
        }
        throw new NoSuchElementException("no visible web view");
    }

    /**
     * With index 0 the view must hold exactly one visible text field.
     */
    private static EditText editText(View view) {
        return editText(view, 0);
    }

    /**
     * The view itself if it is an EditText, else the one EditText inside the layout (the n-th of
     * several, counting from 1, when n is not 0).
     */
    private static EditText editText(View view, int n) {
        // Only visible fields count, in tree order, as collect finds them.
        List<View> views = new ArrayList<>();
        collect(view, views);
        List<View> edits = new ArrayList<>();
        for (View v : views) {
            if (v instanceof EditText) {
                edits.add(v);
            }
        }
        // With three fields, n = 2 returns the second, while n = 4 or n = 0 throws with the count
        // 3.
        if (n > 0 && n <= edits.size()) {
            return (EditText) edits.get(n - 1);
        } else if (n > 0 || edits.size() != 1) {
            throw new NoSuchElementException(edits.size() + " text fields inside " + view.getClass().getSimpleName());
        }
        return (EditText) edits.get(0);
    }

    /**
     * Answers the latest gallery pick or camera capture that the app started for a result and that no declared
     * activity handles, as the system would: the file's Uri for a pick, the image written to EXTRA_OUTPUT for a
     * capture; the app then gets RESULT_OK.
     */
    private void pick(File file) throws IOException {
        // Only one request waits at a time: launch stores the latest pick or capture in pending,
        // replacing any earlier one.
        if (pending == null) {
            throw new NoSuchElementException("the app has asked for no picture");
        }
        if (!file.isFile()) {
            throw new NoSuchElementException("no file " + file);
        }
        // Cleared before answering, so the same request cannot be answered twice.
        Screen screen = pending;
        pending = null;
        Intent result = new Intent();
        Uri output = screen.pickIntent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A capture writes the file to EXTRA_OUTPUT, copied directly for a file Uri and through
        // the content resolver otherwise, and returns an empty result intent. With no EXTRA_OUTPUT
        // nothing is written.
        if (MediaStore.ACTION_IMAGE_CAPTURE.equals(screen.pickIntent.getAction())) {
            if (output != null && "file".equals(output.getScheme())) {
                Files.copy(file.toPath(), new File(output.getPath()).toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            } else if (output != null) {
                try (OutputStream out = app.getContentResolver().openOutputStream(output)) {
                    Files.copy(file.toPath(), out);
                }
            }
        } else {
            // A pick returns the file's absolute file Uri as the result data.
            result.setData(Uri.fromFile(file.getAbsoluteFile()));
        }
        // receiveResult finds the request code the screen used for that intent and calls its
        // onActivityResult with RESULT_OK.
        shadowOf(screen.controller.get()).receiveResult(screen.pickIntent, Activity.RESULT_OK, result);
    }

    /**
     * What another party does, through the backend stand-in (the README lists the actions).
     */
    private void stub(String[] arg) {
        // arg[0] names the action and the rest are positional. Trailing words are joined with
        // spaces where an action takes free text. A missing argument throws
        // ArrayIndexOutOfBoundsException, which the main loop prints.
        switch (arg[0]) {
            case "review":
                // Only the word "pass" in arg[2] gives true; any words after it become the third
                // argument, empty when there are none.
                backend.review(arg[1], arg[2].equals("pass"), arg.length > 3 ? String.join(" ", Arrays.copyOfRange(arg, 3, arg.length)) : "");
                break;
            case "release":
                // A fourth word "force" sets the flag; any other fourth word, or none, leaves it
                // false.
                backend.setLatestVersion(Integer.parseInt(arg[1]), arg[2], arg.length > 3 && arg[3].equals("force"));
                break;
            case "expire":
                backend.expire(arg[1]);
                break;
            case "order":
                // The third number defaults to 1 when it is omitted; the backend's answer is
                // printed.
                System.out.println("stub: order " + backend.order(arg[1], arg[2], arg.length > 3 ? Integer.parseInt(arg[3]) : 1));
                break;
            case "receive":
                backend.receive(arg[1]);
                break;
            case "complain":
                backend.complain(arg[1], String.join(" ", Arrays.copyOfRange(arg, 2, arg.length)));
                break;
            case "listing":
                // Five arguments are required after the action; the sixth defaults to 0, and the
                // seventh and eighth to null.
                backend.listing(arg[1], arg[2], Integer.parseInt(arg[3]), Integer.parseInt(arg[4]), Double.parseDouble(arg[5]),
                        arg.length > 6 ? Integer.parseInt(arg[6]) : 0, arg.length > 7 ? arg[7] : null, arg.length > 8 ? arg[8] : null);
                break;
            case "premium":
                backend.premium(arg[1], arg[2].equals("pass"), arg.length > 3 ? String.join(" ", Arrays.copyOfRange(arg, 3, arg.length)) : "");
                break;
            case "seek":
                backend.seek(arg[1], Integer.parseInt(arg[2]), Integer.parseInt(arg[3]), Double.parseDouble(arg[4]),
                        arg.length > 5 && arg[5].equals("last"));
                break;
            case "notice":
                // The second argument of notice is always "1"; the words after the first argument
                // form the text.
                im.notice(arg[1], "1", String.join(" ", Arrays.copyOfRange(arg, 2, arg.length)));
                break;
            case "instant":
                im.instant(arg[1], String.join(" ", Arrays.copyOfRange(arg, 2, arg.length)));
                break;
            case "drop":
                im.drop(arg[1]);
                break;
            case "share":
                im.share(arg[1], arg[2]);
                break;
            case "locate":
                // The device's position, as its location service reports it.
                android.location.Location fix = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
                fix.setLatitude(Double.parseDouble(arg[1]));
                fix.setLongitude(Double.parseDouble(arg[2]));
                fix.setTime(System.currentTimeMillis());
                shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
                android.location.LocationManager locations = (android.location.LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
                shadowOf(locations).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
                shadowOf(locations).setLastKnownLocation(android.location.LocationManager.GPS_PROVIDER, fix);
                break;
            case "push":
                JsonObject custom = new JsonObject();
                custom.addProperty("title", arg[1]);
                // The title is the first word, and all further words form the content, sent as one
                // JSON object.
                custom.addProperty("content", String.join(" ", Arrays.copyOfRange(arg, 2, arg.length)));
                boolean delivered = PushAgent.getInstance(app).deliver(app, custom.toString());
                System.out.println("stub: push " + (delivered ? "delivered" : "dropped: push is off on this device"));
                if (delivered && !stack.isEmpty()) {
                    // The user opens the app from the push: the screen on top resumes.
                    top().controller.pause().resume();
                }
                break;
            case "disreview":
                backend.disReview(arg[1], arg[2].equals("pass"), arg.length > 3 ? String.join(" ", Arrays.copyOfRange(arg, 3, arg.length)) : "");
                break;
            case "dispublish":
                backend.disPublish(arg[1], arg[2], Integer.parseInt(arg[3]), arg[4]);
                break;
            case "disbuy":
                backend.disBuy(arg[1], arg[2], Integer.parseInt(arg[3]));
                break;
            case "disship":
                backend.disShip(arg[1], arg.length > 2 ? arg[2] : null);
                break;
            case "disconfirm":
                backend.disConfirm(arg[1]);
                break;
            case "fund":
                backend.fund(arg[1], Double.parseDouble(arg[2]), arg.length > 3 ? arg[3] : null);
                break;
            case "grant":
                System.out.println("stub: privilege code " + backend.grant(arg[1], arg[2], Integer.parseInt(arg[3])));
                break;
            case "listings":
                System.out.println("stub: listings " + backend.listings(arg[1]));
                break;
            case "buy":
                // With three arguments buy gets both strings and a number; with two it gets one
                // string and the number.
                System.out.println("stub: order " + (arg.length > 3 ? backend.buy(arg[1], arg[2], Integer.parseInt(arg[3]))
                        : backend.buy(arg[1], Integer.parseInt(arg[2]))));
                break;
            case "code":
                backend.buyerCode(arg[1]);
                break;
            case "comment":
                List<String> tags = new ArrayList<>();
                List<String> text = new ArrayList<>();
                // Words starting with # are tags, joined with commas without the #, and the rest
                // is the text. Example: "comment O1 good #fast #neat well packed" gives tags
                // "fast,neat" and the text "well packed".
                for (String word : Arrays.copyOfRange(arg, 3, arg.length)) {
                    (word.startsWith("#") ? tags : text).add(word.replaceFirst("^#", ""));
                }
                // Only "good" in arg[2] passes true.
                backend.comment(arg[1], arg[2].equals("good"), String.join(",", tags), String.join(" ", text));
                break;
            case "companyinfo":
                backend.reviewCompanyInfo(arg[1], arg[2].equals("pass"));
                break;
            case "settle":
                backend.settle(arg[1], Double.parseDouble(arg[2]), arg.length > 3 ? arg[3] : null);
                break;
            case "thaw":
                backend.thaw(arg[1]);
                break;
            case "unbind":
                backend.unbindMobile(arg[1]);
                break;
            case "bulletin":
                backend.notice(arg[1], arg[2], arg.length > 3 ? arg[3] : null);
                break;
            case "message":
                backend.message(arg[1], String.join(" ", Arrays.copyOfRange(arg, 2, arg.length)));
                break;
            default:
                throw new NoSuchElementException("unknown stub action: " + arg[0]);
        }
        // Printed only for actions that did not throw; the default branch throws before reaching
        // it.
        System.out.println("stub: " + String.join(" ", arg) + " done");
    }

    private static String unquote(String text) {
        // Strips one double quote at the start and one at the end, each only if present; quotes
        // inside stay.
        return text.replaceAll("^\"|\"$", "");
    }

    /**
     * Runs the main looper and the app's requests until idle, moving the clock on by one second in small
     * steps so that short delayed work runs too (endless timers only get that second).
     */
    private void idle() {
        // Ten steps, each settling the app's requests, pacing the IM stub and moving the main
        // looper's clock by 100 ms, one second in all. A final settle handles requests the last
        // step started.
        for (int step = 0; step < 10; step++) {
            JobTestCase.settle();
            ImTestCase.pace(im);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        JobTestCase.settle();
    }

    /**
     * Waits, then starts the activities the app asked for and drops the finished ones, until nothing changes.
     */
    private void follow() {
        // At most ten rounds, so an app that keeps starting screens cannot hold the host for ever;
        // it returns earlier once a round changes nothing.
        for (int round = 0; round < 10; round++) {
            // Updated before idle runs, so app code asking for the running task sees the current
            // top.
            topTask();
            idle();
            List<ShadowActivity.IntentForResult> started = new ArrayList<>();
            ShadowActivity.IntentForResult next;
            // Only the top screen's recorded starts are read. They are all collected before any
            // launch, since each launch changes which screen is on top.
            while (!stack.isEmpty() && (next = shadowOf(top().controller.get()).getNextStartedActivityForResult()) != null) {
                started.add(0, next);
            }
            for (ShadowActivity.IntentForResult start : started) {
                launch(start.intent, start.requestCode);
            }
            // Services run after the screens, and starting any counts as a change worth another
            // round.
            boolean servicesStarted = startServices();
            // destroyFinished runs every round; follow returns only when it, the launches and the
            // services all report nothing.
            if (!destroyFinished() && started.isEmpty() && !servicesStarted) {
                return;
            }
        }
    }

    /**
     * The device's running task shows the screen on top, as ActivityManager.getRunningTasks would.
     */
    private void topTask() {
        // An empty stack reports no running task.
        List<ActivityManager.RunningTaskInfo> tasks = new ArrayList<>();
        if (!stack.isEmpty()) {
            ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
            task.topActivity = top().controller.get().getComponentName();
            tasks.add(task);
        }
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(tasks);
    }

    /**
     * Declares a system app that handles the actions (on data of the type, if one is given), as a device has one.
     */
    private void system(ComponentName component, String type, String... actions) throws IntentFilter.MalformedMimeTypeException {
        // All actions share one filter with CATEGORY_DEFAULT, which resolve needs because it
        // matches with MATCH_DEFAULT_ONLY.
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        if (type != null) {
            filter.addDataType(type);
        }
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(component);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    /**
     * Runs the services the app started, as the system would: created once, then a start command each time.
     */
    private boolean startServices() {
        boolean any = false;
        Intent intent;
        // Drains every service start since the last call, including those the open command made.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            any = true;
            // A start without a component gets the name "null" through String.valueOf, which
            // Class.forName cannot find, so it is only reported.
            String name = intent.getComponent() != null ? intent.getComponent().getClassName() : null;
            try {
                Class<? extends Service> type = Class.forName(String.valueOf(name)).asSubclass(Service.class);
                ServiceController<? extends Service> service = services.get(name);
                if (service == null) {
                    // Created once per class name and kept, so later starts skip onCreate.
                    services.put(name, service = Robolectric.buildService(type, intent).create());
                }
                // Flags are 0, and startId is the number of distinct service classes created so
                // far; after two classes have started it is 2.
                service.withIntent(intent).startCommand(0, services.size());
            } catch (ClassNotFoundException e) {
                System.out.println("no service in the build for " + intent);
            }
        }
        return any;
    }

    /**
     * MATCH_DEFAULT_ONLY matches only filters with CATEGORY_DEFAULT, which system() and the dial
     * filter both add.
     */
    private ResolveInfo resolve(Intent intent) {
        return app.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
    }

    private void launch(Intent intent, int requestCode) {
        ResolveInfo info = resolve(intent);
        // A gallery or camera start opens nothing: the top screen becomes pending with the intent
        // until pick answers. With an empty stack it falls through to the later checks.
        if (info != null && (info.activityInfo.packageName.equals(GALLERY.getPackageName())
                || info.activityInfo.packageName.equals(CAMERA.getPackageName())) && !stack.isEmpty()) {
            pending = top();
            pending.pickIntent = intent;
            System.out.println("the app asks for a picture: answer with pick FILE");
            return;
        }
        // Dialing only prints the number: for "tel:123", getSchemeSpecificPart gives "123".
        if (info != null && info.activityInfo.packageName.equals(DIALER.getPackageName())) {
            System.out.println("the phone app opens to dial " + intent.getData().getSchemeSpecificPart());
            return;
        }
        if (info == null) {
            System.out.println("no declared activity for " + intent);
            return;
        }
        // Prints EXTRA_TEXT of the intent wrapped in EXTRA_INTENT, or null when none is wrapped.
        if (info.activityInfo.name.equals(SHARE.getClassName())) {
            Intent shared = intent.getParcelableExtra(Intent.EXTRA_INTENT);
            System.out.println("share sheet: " + (shared == null ? null : shared.getStringExtra(Intent.EXTRA_TEXT)));
            return;
        }
        String name = info.activityInfo.name;
        Class<? extends Activity> type;
        try {
            // A class the manifest declares but the classpath lacks keeps the current screen on
            // top.
            type = Class.forName(name).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            System.out.println(name + " is not in the build; staying here");
            return;
        }
        // CLEAR_TASK only marks every stacked screen finished; the new screen is added above them,
        // and destroyFinished removes them in the same follow round.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            for (Screen screen : stack) {
                screen.controller.get().finish();
            }
        }
        // Searches from the top for the nearest unfinished screen of the same class; without
        // CLEAR_TOP the loop body never runs.
        for (int i = stack.size() - 1; (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 && i >= 0; i--) {
            if (stack.get(i).controller.get().getClass() == type && !stack.get(i).controller.get().isFinishing()) {
                // Clears the screens above the one of the class; with SINGLE_TOP that one gets the intent.
                for (int j = i + 1; j < stack.size(); j++) {
                    stack.get(j).controller.get().finish();
                }
                if ((intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
                    // With SINGLE_TOP the kept screen gets onNewIntent and nothing new is built;
                    // the screens above are already marked finished.
                    stack.get(i).controller.newIntent(intent);
                    return;
                }
                // Without SINGLE_TOP the found screen is finished too, and a fresh instance is
                // built on top.
                stack.get(i).controller.get().finish();
                break;
            }
        }
        // The old top is paused before the new screen is built and stopped after, as Android
        // orders it. The intent is copied with the resolved class name so the built activity sees
        // that component.
        Screen below = stack.isEmpty() ? null : top();
        if (below != null) {
            below.controller.pause();
        }
        // Shown on top, the new screen's window gets the focus, as on a device.
        stack.add(new Screen(Robolectric.buildActivity(type, new Intent(intent).setClassName(app, name)).setup()
                .windowFocusChanged(true), requestCode));
        if (below != null) {
            below.controller.stop();
        }
    }

    /**
     * Destroys the activities that called finish(); if the top one went, resumes the one below with its result.
     */
    private boolean destroyFinished() {
        // Kept to tell whether the top changed and whose result to deliver.
        Screen oldTop = stack.isEmpty() ? null : top();
        boolean changed = false;
        for (Iterator<Screen> it = stack.iterator(); it.hasNext(); ) {
            Screen screen = it.next();
            // Any finished screen is removed, not only the top. Only the old top is still resumed,
            // so it alone is paused and stopped before destroy, while lower screens were stopped
            // when covered.
            if (screen.controller.get().isFinishing()) {
                it.remove();
                changed = true;
                if (screen == oldTop) {
                    screen.controller.pause().stop();
                }
                screen.controller.destroy();
                // As the system does for a destroyed activity: the dialogs it left open go with it.
                WindowManagerGlobal.getInstance().closeAll(ReflectionHelpers.<android.os.IBinder>callInstanceMethod(
                        screen.controller.get(), "getActivityToken"), null, null);
            }
        }
        // Acts only when the top changed. The new top runs onRestart and onStart, then gets the
        // old top's result if that one was started for a result, then resumes and takes the focus.
        // A screen started with request code 5 that finished with RESULT_OK yields
        // onActivityResult(5, RESULT_OK, data) below it.
        if (changed && !stack.isEmpty() && top() != oldTop) {
            Screen now = top();
            now.controller.restart();
            // oldTop is not null here, since a change needs a screen that was on the stack.
            if (oldTop.requestCode >= 0) {
                ShadowActivity result = shadowOf(oldTop.controller.get());
                shadowOf(now.controller.get()).callOnActivityResult(oldTop.requestCode, result.getResultCode(),
                        result.getResultIntent());
            }
            now.controller.resume().windowFocusChanged(true);
        }
        return changed;
    }

    /**
     * Callers check the stack is not empty first.
     */
    private Screen top() {
        return stack.get(stack.size() - 1);
    }

    /**
     * The root views on screen, topmost first: dialogs and popups, then the current activity's decor view.
     */
    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        // Reads WindowManagerGlobal's private mViews by reflection; it lists every added window in
        // the order added.
        for (View root : ReflectionHelpers.<List<View>>getField(WindowManagerGlobal.getInstance(), "mViews")) {
            if (root.getVisibility() == View.VISIBLE
                    && ((WindowManager.LayoutParams) root.getLayoutParams()).type != WindowManager.LayoutParams.TYPE_BASE_APPLICATION) {
                // Base application windows, the activities' own decors, are skipped, and only the
                // top screen's decor is added last; each other window goes to the front, so the
                // newest comes first.
                roots.add(0, root);
            }
        }
        if (!stack.isEmpty()) {
            roots.add(top().controller.get().getWindow().getDecorView());
        }
        return roots;
    }

    /**
     * The visible views of the root in tree order.
     */
    private static void collect(View view, List<View> views) {
        // A view that is not VISIBLE is skipped with its whole subtree, so a view counts only when
        // all its ancestors are visible too.
        if (view.getVisibility() == View.VISIBLE) {
            views.add(view);
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    View child = ((ViewGroup) view).getChildAt(i);
                    // A pager shows its current page; the pages it keeps beside it are off screen.
                    if (!(view instanceof ViewPager) || ((ViewPager.LayoutParams) child.getLayoutParams()).isDecor
                            || ReflectionHelpers.<Integer>getField(child.getLayoutParams(), "position") == ((ViewPager) view).getCurrentItem()) {
                        collect(child, views);
                    }
                }
            }
        }
    }

    /**
     * Topmost windows come first, so byId and byText find a dialog's view before one behind it.
     */
    private List<View> visibleViews() {
        List<View> views = new ArrayList<>();
        for (View root : roots()) {
            collect(root, views);
        }
        return views;
    }

    private View byId(String name) {
        return byId(name, 1);
    }

    /** The n-th visible view (counting from 1) with that id. */
    private View byId(String name, int n) {
        // getIdentifier returns 0 for an unknown name, which the id check turns into not found. A
        // full name such as android:id/title resolves outside the app package.
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        for (View view : visibleViews()) {
            // n counts down per match, so n = 2 returns the second match in visible order.
            if (id != 0 && view.getId() == id && --n == 0) {
                return view;
            }
        }
        throw new NoSuchElementException("no visible view with id " + name);
    }

    /** The text a view shows: a TextView's, or the label the app's drawn Tab paints. */
    private static String drawnText(View view) {
        if (view instanceof dalralor.sysazo.seller.widget.Tab) {
            // String.valueOf turns a null label into the text "null".
            return String.valueOf((Object) ReflectionHelpers.getField(view, "resTabTxt"));
        }
        return view instanceof TextView ? ((TextView) view).getText().toString() : null;
    }

    /** Clicks the link (a clickable span of a visible text) showing the text; false when there is none. */
    private boolean link(String text) {
        for (View view : visibleViews()) {
            if (view instanceof TextView && ((TextView) view).getText() instanceof Spanned) {
                Spanned spanned = (Spanned) ((TextView) view).getText();
                for (ClickableSpan link : spanned.getSpans(0, spanned.length(), ClickableSpan.class)) {
                    // The span's own text is trimmed and compared exactly; the first matching span
                    // in visible order is clicked.
                    if (spanned.subSequence(spanned.getSpanStart(link), spanned.getSpanEnd(link)).toString().trim().equals(text)) {
                        link.onClick(view);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private View byText(String text) {
        for (View view : visibleViews()) {
            // Exact match on the shown text; the first visible view in window order wins.
            if (text.equals(drawnText(view))) {
                return view;
            }
        }
        throw new NoSuchElementException("no visible view showing \"" + text + "\"");
    }

    /**
     * Clicks the view, or the first clickable view or list row holding it, as a tap would.
     */
    private static void click(View view) {
        // Walks up from the view, itself included. The first clickable one is clicked; a row whose
        // parent is an AdapterView is clicked as an item at its position instead. When neither is
        // found, the view itself is clicked.
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.isClickable()) {
                shadowOf(v).checkedPerformClick();
                return;
            }
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        shadowOf(view).checkedPerformClick();
    }

    private static void item(View view, int position) {
        // Positions count from 0 here, unlike byId's n; any view that is not an AdapterView is
        // cast to RecyclerView.
        int count = view instanceof AdapterView ? ((AdapterView<?>) view).getCount()
                : ((RecyclerView) view).getAdapter().getItemCount();
        if (position < 0 || position >= count) {
            throw new NoSuchElementException("no position " + position + " among " + count);
        }
        if (view instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view;
            // The row view is the child at position minus the first visible position; for a row
            // off screen the child is null and the listener gets no row view.
            list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position,
                    list.getItemIdAtPosition(position));
            return;
        }
        RecyclerView recycler = (RecyclerView) view;
        // A position with no bound holder is scrolled to, and the looper runs 100 ms so layout
        // binds it.
        if (recycler.findViewHolderForAdapterPosition(position) == null) {
            recycler.scrollToPosition(position);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        recycler.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private String idName(View view) {
        if (view.getId() == View.NO_ID) {
            return null;
        }
        try {
            String name = app.getResources().getResourceName(view.getId());
            String own = app.getPackageName() + ":id/";
            // Ids of the app's own package lose the "package:id/" prefix, as in "btn"; others keep
            // the full name, as in "android:id/title", which byId accepts back.
            return name.startsWith(own) ? name.substring(own.length()) : name;
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    private void show() {
        System.out.println(stack.isEmpty() ? "no activity" : "activity " + top().controller.get().getClass().getName());
        List<View> roots = roots();
        // Reversed to print from the bottom: the screen's decor first, then the windows in the
        // order they opened.
        Collections.reverse(roots);
        for (View root : roots) {
            // Every root except the top screen's decor gets a header: the class of the shown
            // Dialog whose window holds it, or else the root view's own class.
            if (stack.isEmpty() || root != top().controller.get().getWindow().getDecorView()) {
                String dialog = null;
                for (Dialog d : ShadowDialog.getShownDialogs()) {
                    if (d.getWindow().peekDecorView() == root) {
                        dialog = d.getClass().getName();
                    }
                }
                System.out.println(dialog != null ? "dialog " + dialog : "window " + root.getClass().getName());
            }
            List<View> views = new ArrayList<>();
            collect(root, views);
            for (View view : views) {
                StringBuilder line = new StringBuilder();
                // Two spaces per ancestor view, so depth shows as indentation.
                for (ViewParent p = view.getParent(); p instanceof View; p = p.getParent()) {
                    line.append("  ");
                }
                String id = idName(view);
                // Anonymous classes have an empty simple name, so the full class name is printed
                // for them.
                line.append(id != null ? id + " " : "").append(view.getClass().getSimpleName().isEmpty()
                        ? view.getClass().getName() : view.getClass().getSimpleName());
                if (view instanceof dalralor.sysazo.seller.widget.Tab && !drawnText(view).isEmpty()) {
                    line.append(" \"").append(drawnText(view)).append('"');
                }
                if (view instanceof TextView) {
                    TextView text = (TextView) view;
                    // The text is printed when present, else the hint; newlines are escaped so
                    // each view stays on one line.
                    if (text.length() > 0) {
                        line.append(" \"").append(text.getText().toString().replace("\n", "\\n")).append('"');
                    } else if (text.getHint() != null) {
                        line.append(" hint \"").append(text.getHint()).append('"');
                    }
                }
                if (view instanceof Checkable) {
                    line.append(((Checkable) view).isChecked() ? " checked" : " unchecked");
                }
                line.append(view.isEnabled() ? "" : " disabled").append(view.isSelected() ? " selected" : "");
                System.out.println("  " + line);
            }
        }
        // Every notification the app has posted is printed after each command, with its title and
        // text.
        for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            System.out.println("notification \"" + n.extras.getCharSequence(Notification.EXTRA_TITLE) + "\" \""
                    + n.extras.getCharSequence(Notification.EXTRA_TEXT) + '"');
        }
        // The latest toast is printed after every command until a newer one replaces it.
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("toast \"" + ShadowToast.getTextOfLatestToast() + "\"");
        }
    }
}
