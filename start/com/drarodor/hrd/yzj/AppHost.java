/*
 * Drives the Android app end to end from a plain main method. main reads the manifest to find the
 * application class and the first activity that declares an intent filter, and checks that both
 * can be loaded. It then hands control to JUnit, which runs the nested Run class under Robolectric
 * with native graphics. Run.start opens the app's launch activity and reads an optional script,
 * named by the start.script property, calling act for one step and then follow to settle the app
 * for each line. act and follow share Run's fields: the stack of open controllers, which of them
 * are paused, parent links for returning results, intents aimed outside the app, scripted peers
 * and the current group id. The exit code is 2 when a class can't be found, 1 when the test fails
 * and 0 otherwise.
 */
package com.drarodor.hrd.yzj;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.webkit.WebView;
import android.widget.AdapterView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.json.JSONTokener;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The app's host: runs it under Robolectric as a device would. The application and the launcher activity come
 * from the manifest; the looper is advanced as a user waits; every activity that opens is followed; what each
 * shows (its visible texts) is printed and saved as a PNG under target/start/.
 */
public class AppHost {
    /**
     * Relative paths, resolved against the process's working directory.
     */
    static final String MANIFEST = "src/main/AndroidManifest.xml";
    static final File OUT = new File("target/start");
    /**
     * The number of simulated seconds each idle call moves the main looper.
     */
    static final int WAIT_SECONDS = 5;
    /**
     * Caps the screen counter, so a chain of screens that keep starting one another ends follow's
     * loop after 400 screens.
     */
    static final int MAX_SCREENS = 400;
    static final int REAL_MILLIS = 150;

    public static void main(String[] args) throws Exception {
        // The manifest is parsed as plain XML. The factory is not namespace-aware by default, so
        // attributes are read by their qualified names, android: prefix included.
        Element manifest = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(MANIFEST))
                .getDocumentElement();
        String pkg = manifest.getAttribute("package");
        Element application = (Element) manifest.getElementsByTagName("application").item(0);
        String appClass = fullName(pkg, application.getAttribute("android:name"));
        String launcher = null;
        NodeList activities = manifest.getElementsByTagName("activity");
        // Stops at the first activity that declares any intent filter, whatever that filter
        // contains.
        for (int i = 0; i < activities.getLength() && launcher == null; i++) {
            Element activity = (Element) activities.item(i);
            if (activity.getElementsByTagName("intent-filter").getLength() > 0) {
                launcher = fullName(pkg, activity.getAttribute("android:name"));
            }
        }
        System.out.println("application: " + appClass);
        System.out.println("launcher:    " + launcher);
        // Loads both classes without initializing them (second argument false), only to see that
        // they exist before Robolectric starts.
        for (String name : new String[] {appClass, launcher}) {
            try {
                Class.forName(name, false, AppHost.class.getClassLoader());
            } catch (ClassNotFoundException e) {
                System.out.println("stops: " + name + " is not in the build yet (README: files left out)");
                System.exit(2);
            }
        }
        // Runs Run as a JUnit test so that RobolectricTestRunner sets up the Android environment.
        // Each failure's message and stack trace is printed before the exit.
        Result result = new JUnitCore().run(Run.class);
        for (org.junit.runner.notification.Failure failure : result.getFailures()) {
            System.out.println("stops: " + failure.getMessage());
            failure.getException().printStackTrace(System.out);
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    static String fullName(String pkg, String name) {
        // A name starting with a dot is relative to the package. For example, package x.y with
        // .Main gives x.y.Main, while other.Main is kept as it is.
        return name.startsWith(".") ? pkg + name : name;
    }

    /**
     * The whole session runs in a single test method, and its state lives in these fields from one
     * step to the next.
     */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Run {
        /**
         * Controllers in the order they were opened. The last one that isn't finishing is the
         * current screen, and follow removes finished ones.
         */
        final List<ActivityController<? extends Activity>> open = new ArrayList<>();
        /**
         * For each activity that follow opened, this holds the activity that started it and the
         * intent, so its result can be delivered back when it finishes.
         */
        final Map<Activity, Object[]> parents = new HashMap<>();
        /**
         * Controllers that follow paused because a screen opened above them. Membership decides
         * whether a finishing one needs a pause first and whether a resume is due.
         */
        final java.util.Set<ActivityController<? extends Activity>> paused = new java.util.HashSet<>();
        /**
         * Pairs of (requesting activity, intent) for starts with no component, newest last. The
         * camera and qrpick steps answer them later.
         */
        final List<Object[]> outside = new ArrayList<>();
        /**
         * Scripted other users, keyed by the account name given in user steps.
         */
        final Map<String, com.tencent.Peer> peers = new HashMap<>();
        Application app;
        String backend;
        /**
         * Counts the screens shown. It numbers the PNG files and bounds follow's loop.
         */
        int screen;
        /**
         * The activity that follow's opening loop has just shown, so the end of follow doesn't
         * show it a second time. It is reset to null at the end of each follow.
         */
        Activity shown;
        /**
         * The last javascript: URL printed as a message to the page, so that each message is
         * printed once.
         */
        String toPage;
        /**
         * The id returned by the latest group step, substituted for {group} in later script lines.
         */
        String group = "";
        /**
         * The latest toast already printed, so follow prints a toast only when a new one appears.
         */
        android.widget.Toast lastToast;
        /**
         * Length in ms that the media player reports for any source. A video camera step sets it
         * to N seconds, for example 3 gives 3000.
         */
        int clipMillis = 1000;

        @Test
        public void start() throws Exception {
            // The returned address is substituted for {backend} in script lines.
            backend = com.drarodor.backend.Backend.start();
            System.out.println("back end (stand-in) at " + backend);
            app = RuntimeEnvironment.getApplication();
            System.out.println("started application " + app.getClass().getName());
            OUT.mkdirs();
            // the user allows what the app asks for
            Shadows.shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                    android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions);
            // the device has a camera app (the camera step answers it)
            android.content.pm.ResolveInfo camera = new android.content.pm.ResolveInfo();
            camera.activityInfo = new android.content.pm.ActivityInfo();
            camera.activityInfo.packageName = "com.android.camera";
            camera.activityInfo.name = "com.android.camera.Camera";
            Shadows.shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                    new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE), camera);
            // the device plays any recording or clip, for the length that the camera last recorded
            org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(
                    source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(clipMillis, 0));
            // The app's own launch intent picks the first screen, and setup takes it through its
            // lifecycle until it is visible.
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            open(Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class),
                    intent).setup());
            // Settles the first screen before any script step, so the first line acts on what the
            // launch left showing.
            follow();
            // Without the property, only the launch is run and shown.
            String script = System.getProperty("start.script", "");
            if (!script.isEmpty()) {
                for (String line : Files.readAllLines(Paths.get(script), StandardCharsets.UTF_8)) {
                    // Blank lines are skipped, and so are lines whose very first character is #;
                    // an indented # line is treated as a step.
                    if (!line.trim().isEmpty() && !line.startsWith("#")) {
                        System.out.println("> " + line);
                        // Placeholders are replaced as plain text before the step is parsed, and
                        // {group} is empty until a group step has run.
                        act(line.replace("{backend}", backend).replace("{group}", group));
                        follow();
                    }
                }
            }
        }

        /** One step of the session: what a user, the page's JavaScript or the device does. */
        void act(String line) throws Exception {
            // Splits the line into at most three parts: the step word, its first argument and the
            // rest of the line unsplit, so text arguments keep their spaces. For example, "say bob
            // ann hi there" gives say, bob and "ann hi there".
            String[] w = line.trim().split("\\s+", 3);
            // Resolved once per step, before the step changes anything. Every step, even one that
            // doesn't use a screen, needs an open screen, because current throws otherwise.
            Activity current = current();
            switch (w[0]) {
                case "setting": // the device's configuration: the app's settings file
                    // Mode 0 is MODE_PRIVATE. commit writes synchronously, so the value is in
                    // place before follow lets the app run, and a missing value is stored as an
                    // empty string.
                    app.getSharedPreferences("app_prefs", 0).edit().putString(w[1], w.length > 2 ? w[2] : "").commit();
                    return;
                case "imserver": // the IM module's back end, for every environment
                    for (com.garnetia.imsdk.model.outrefer.EnvConfigDto env : com.garnetia.imsdk.config.EnvConfigCache
                            .getInstance().getEnvConfigDtoMap().values()) {
                        env.setHerenServer(w[1]);
                    }
                    return;
                case "page": { // the page's JavaScript calls a native handler through the bridge
                    // Only the first WebView found in the screen's view tree is used.
                    WebView webView = find(current.getWindow().getDecorView(), WebView.class);
                    if (webView == null) {
                        throw new IllegalStateException(current.getClass().getSimpleName() + " shows no web page");
                    }
                    // The message carries the handler name, a callback id built from the screen
                    // counter (js_3 while screen is 3), and data parsed from the rest of the line
                    // as a JSON value, or JSON null when there is no rest.
                    JSONObject message = new JSONObject().put("handlerName", w[1]).put("callbackId", "js_" + screen)
                            .put("data", w.length > 2 ? new JSONTokener(w[2]).nextValue() : JSONObject.NULL);
                    ((WebBridge) Shadows.shadowOf(webView).getWebViewClient()).send(message.toString());
                    return;
                }
                case "click": { // a view by id; with N or last, the Nth (0 first) or last one shown, as in a list's rows
                    // With no index, the first shown view with that id is clicked.
                    if (w.length < 3) {
                        shownView(current, w[1]).performClick();
                        return;
                    }
                    List<View> shown = shownViews(current, w[1]);
                    // "last" picks the final match in tree order, and a number indexes the same
                    // list. For example, "click row 2" clicks the third shown view with id row.
                    shown.get("last".equals(w[2]) ? shown.size() - 1 : Integer.parseInt(w[2])).performClick();
                    return;
                }
                case "item": { // a list row
                    // Looked up with findViewById rather than among the shown views, so a hidden
                    // list can still take the item click.
                    AdapterView<?> list = (AdapterView<?>) view(current, w[1]);
                    int position = Integer.parseInt(w[2]);
                    // A fresh row view is built from the adapter for the click, and the position
                    // also serves as the row id.
                    list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
                    return;
                }
                case "hold": { // a list row pressed long
                    // Unlike item, this needs the list to be shown. The long-press listener is
                    // called directly, so it has to be set.
                    AdapterView<?> list = (AdapterView<?>) shownView(current, w[1]);
                    int position = Integer.parseInt(w[2]);
                    list.getOnItemLongClickListener().onItemLongClick(list,
                            list.getAdapter().getView(position, null, list), position, position);
                    return;
                }
                case "press": { // a word tapped: in the pop-up or dialog that shows, else on the screen
                    // The line is split again into two parts, so every word after the step name
                    // forms the text.
                    String text = line.trim().split("\\s+", 2)[1];
                    android.widget.PopupWindow popup = Shadows.shadowOf(app)
                            .getLatestPopupWindow();
                    android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
                    // Searches a showing pop-up first, then a showing dialog, then the current
                    // screen. In each, the first visible TextView whose text equals the given text
                    // exactly wins.
                    View found = popup != null && popup.isShowing() ? withText(popup.getContentView(), text) : null;
                    if (found == null && dialog != null && dialog.isShowing()) {
                        found = withText(dialog.getWindow().getDecorView(), text);
                    }
                    if (found == null) {
                        found = withText(current.getWindow().getDecorView(), text);
                    }
                    if (found == null) {
                        throw new IllegalArgumentException("no view shows " + text);
                    }
                    // tap climbs to whatever handles the click, because the matched text view
                    // itself may have no listener.
                    tap(found);
                    return;
                }
                case "enter": { // text typed into the dialog that shows
                    android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
                    // Types the rest of the line into the first EditText of the latest dialog.
                    // Whether that dialog is still showing is not checked.
                    find(dialog.getWindow().getDecorView(), android.widget.EditText.class)
                            .setText(line.trim().split("\\s+", 2)[1]);
                    return;
                }
                case "pull": { // a list pulled down from its top (older messages) or up at its end (more)
                    View list = view(current, w[1]);
                    // With "down" the finger moves from y 100 to 700 (600 px down); with any other
                    // word it moves to -500 (600 px up).
                    float from = 100, to = "down".equals(w[2]) ? 700 : -500;
                    // Three events at event times 0, 50 and 100 ms, all at x 10, make one drag
                    // gesture.
                    list.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 10, from, 0));
                    list.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 50, android.view.MotionEvent.ACTION_MOVE, 10, to, 0));
                    list.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 100, android.view.MotionEvent.ACTION_UP, 10, to, 0));
                    return;
                }
                case "swipe": { // a list row swiped to the left (its side menu)
                    android.widget.ListView list = (android.widget.ListView) view(current, w[1]);
                    // getChildAt counts only the rows on screen, so the list position is offset by
                    // the first visible one. For example, row 5 with row 3 at the top is child 2.
                    View row = list.getChildAt(Integer.parseInt(w[2]) - list.getFirstVisiblePosition());
                    // Starts 20 px inside the right edge, at the row's vertical middle, and drags
                    // 400 px to the left.
                    float y = row.getTop() + row.getHeight() / 2f, x = list.getWidth() - 20;
                    list.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
                    list.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 50, android.view.MotionEvent.ACTION_MOVE, x - 400, y, 0));
                    list.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 100, android.view.MotionEvent.ACTION_UP, x - 400, y, 0));
                    return;
                }
                case "submit": // the keyboard's action key (search) on a text field
                    ((TextView) shownView(current, w[1])).onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
                    return;
                case "type":
                    ((TextView) shownView(current, w[1])).setText(w.length > 2 ? w[2] : "");
                    return;
                case "tab": // a tab of the screen's tab bar
                    // Uses the first TabHost of the screen, with tabs counted from 0.
                    find(current.getWindow().getDecorView(), android.widget.TabHost.class)
                            .setCurrentTab(Integer.parseInt(w[1]));
                    return;
                case "back":
                    // Goes straight to the activity's own back handling rather than through a key
                    // event.
                    current.onBackPressed();
                    return;
                case "camera": { // the camera app takes a photo, or a clip of N seconds, for the last capture request
                    // Answers the newest outside request. Its intent must carry EXTRA_OUTPUT,
                    // because the address is used without a check.
                    Object[] capture = outside.remove(outside.size() - 1);
                    Intent request = (Intent) capture[1];
                    android.net.Uri uri = request.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
                    // the chat's clip comes as the IM module's file-provider address of a file in its cache
                    String path = "content".equals(uri.getScheme())
                            ? com.garnetia.imsdk.util.common.FileUtil.getCacheFilePath(uri.getLastPathSegment()) : uri.getPath();
                    // A 640x480 single-colour JPEG is written where the requester asked, for
                    // photos and clips alike.
                    Bitmap photo = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
                    photo.eraseColor(android.graphics.Color.rgb(40, 120, 200));
                    // Creates the target's folder before writing into it.
                    new File(path).getParentFile().mkdirs();
                    try (FileOutputStream out = new FileOutputStream(path)) {
                        photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    }
                    if (android.provider.MediaStore.ACTION_VIDEO_CAPTURE.equals(request.getAction())) {
                        // a small clip: the device's media framework reads its size, length and middle frame
                        clipMillis = Integer.parseInt(w[1]) * 1000;
                        // Keys are held as strings and parsed back to ints in the loop. Width and
                        // height are 80x60 to match the frame added below.
                        String[][] metadata = {{"" + android.media.MediaMetadataRetriever.METADATA_KEY_DURATION, "" + clipMillis},
                                {"" + android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "80"},
                                {"" + android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "60"}};
                        for (String[] entry : metadata) {
                            org.robolectric.shadows.ShadowMediaMetadataRetriever.addMetadata(path,
                                    Integer.parseInt(entry[0]), entry[1]);
                        }
                        // Frame times are in microseconds, so clipMillis × 500 is the clip's
                        // middle: 3000 ms gives 1,500,000 µs, which is 1.5 s.
                        org.robolectric.shadows.ShadowMediaMetadataRetriever.addFrame(path, clipMillis * 500L,
                                Bitmap.createScaledBitmap(photo, 80, 60, false));
                    }
                    // Returns RESULT_OK with an empty intent, because the result is the file at
                    // the requested address.
                    Shadows.shadowOf((Activity) capture[0]).receiveResult(request, Activity.RESULT_OK, new Intent());
                    // The requesting activity gets window focus again, as when returning from the
                    // camera app.
                    for (ActivityController<? extends Activity> controller : open) { // back from the camera
                        if (controller.get() == capture[0]) {
                            controller.windowFocusChanged(true);
                        }
                    }
                    return;
                }
                case "forward": { // the chat's message N (0 first) handed to forwarding, as a forward entry of its menu would
                    // The current screen must be the chat activity, and its message list must have
                    // the id list.
                    com.garnetia.imsdk.ui.view.activity.ChatActivity chat = (com.garnetia.imsdk.ui.view.activity.ChatActivity) current;
                    AdapterView<?> list = (AdapterView<?>) view(current, "list");
                    // Hands the message object behind row N straight to the presenter, and follow
                    // then opens whatever screen it starts.
                    new com.garnetia.imsdk.presentation.conversation.ForwardPresenter().gotoSelectContactsActivity(chat,
                            ((com.garnetia.imsdk.model.message.Message) list.getAdapter().getItem(Integer.parseInt(w[1]))).getMessage());
                    return;
                }
                case "talk": { // a button held for N seconds, as to record a voice message
                    View button = view(current, w[1]);
                    // Press and release both happen at (10, 10). Between them, each second sleeps
                    // 1 s of real time and moves the looper 1 s, so work on other threads gets
                    // real time as well as main-thread time.
                    button.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
                    for (int s = Integer.parseInt(w[2]); s > 0; s--) {
                        Thread.sleep(1000);
                        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
                    }
                    button.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 10, 10, 0));
                    return;
                }
                case "network": { // the device's network changes: wifi, mobile or none
                    // "none" leaves no active network, "wifi" gives a connected Wi-Fi network, and
                    // any other word gives a connected mobile one.
                    android.net.NetworkInfo info = "none".equals(w[1]) ? null
                            : org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                                    android.net.NetworkInfo.DetailedState.CONNECTED, "wifi".equals(w[1])
                                            ? android.net.ConnectivityManager.TYPE_WIFI
                                            : android.net.ConnectivityManager.TYPE_MOBILE,
                                    0, true, android.net.NetworkInfo.State.CONNECTED);
                    Shadows.shadowOf((android.net.ConnectivityManager) app.getSystemService(
                            android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
                    // The broadcast lets receivers of the connectivity action see the new state.
                    app.sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
                    return;
                }
                case "user": { // another user signs in on another device: name, type (1 patient, 2 doctor), NeedConfirm
                    com.tencent.Peer peer = new com.tencent.Peer(w[1]);
                    // After the account come an optional pair passed to setProfile and an optional
                    // third word for the add setting. For example, "user ann Ann 2 NeedConfirm"
                    // sets the tag to AllowType_Type_NeedConfirm.
                    String[] rest = w.length > 2 ? w[2].split("\\s+") : new String[0];
                    if (rest.length > 1) {
                        peer.setProfile(rest[0], rest[1]);
                    }
                    if (rest.length > 2) { // who may add this user: AllowType_Type_NeedConfirm, _DenyAny, _AllowAny
                        com.tencent.IMServer.setProfileTag(w[1], "Tag_Profile_IM_AllowType", "AllowType_Type_" + rest[2]);
                    }
                    // A later user step with the same name replaces the earlier peer.
                    peers.put(w[1], peer);
                    return;
                }
                case "friends": // two users are friends, as after an accepted request
                    // The first account must have been made by a user step, otherwise the map
                    // lookup yields null.
                    peers.get(w[1]).befriend(w[2]);
                    return;
                case "group": { // another user makes a group ([TYPE:]NAME) with members; {group} stands for it afterwards
                    // The rest of the line is the group spec followed by member names. For
                    // example, "group ann Public:Team bob cid" makes a Public group named Team
                    // with members bob and cid, and "Team" alone would make a Private group.
                    String[] rest = w[2].split("\\s+");
                    String[] typed = rest[0].split(":"); // NAME or TYPE:NAME (Public, ChatRoom; Private when none)
                    // Whatever createGroupOf returns is kept as the value of {group}.
                    group = peers.get(w[1]).createGroupOf(typed.length > 1 ? typed[0] : "Private", typed[typed.length - 1],
                            java.util.Arrays.copyOfRange(rest, 1, rest.length));
                    System.out.println("  group " + group);
                    return;
                }
                case "apply": { // another user asks to join a group found by name, with a word
                    // Splits once into the group name and everything else as the word, which is
                    // empty when absent.
                    String[] rest = w[2].split("\\s+", 2);
                    peers.get(w[1]).applyToGroup(rest[0], rest.length > 1 ? rest[1] : "");
                    return;
                }
                case "request": { // another user asks to be friends
                    String[] rest = w[2].split("\\s+", 2);
                    // The value requestFriend returns is printed as it is.
                    System.out.println("  " + peers.get(w[1]).requestFriend(rest[0], rest.length > 1 ? rest[1] : ""));
                    return;
                }
                case "says": { // another user sends N texts: TEXT 1 .. TEXT N
                    String[] rest = w[2].split("\\s+", 3);
                    // Sends the remaining text to the first word, numbered from 1. For example,
                    // "says bob ann 3 hi" sends "hi 1", "hi 2" and "hi 3" to ann.
                    for (int i = 1; i <= Integer.parseInt(rest[1]); i++) {
                        peers.get(w[1]).sendText(rest[0], rest[2] + " " + i);
                    }
                    return;
                }
                case "say": { // another user sends a text
                    String[] rest = w[2].split("\\s+", 2);
                    // The first word after the sender names the receiver, and the rest is the text
                    // with its spaces kept.
                    peers.get(w[1]).sendText(rest[0], rest[1]);
                    return;
                }
                case "open": { // a screen started by name with string extras KEY=VALUE, as from the shell (am start)
                    // Drops starts that were queued but not yet followed, so follow sees this one
                    // start.
                    Shadows.shadowOf(app).clearNextStartedActivities();
                    // A name starting with a dot is resolved against the app package. NEW_TASK is
                    // needed because the start comes from the application context rather than an
                    // activity.
                    Intent start = new Intent().setClassName(app, fullName(app.getPackageName(), w[1]))
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    for (String extra : w.length > 2 ? w[2].split("\\s+") : new String[0]) {
                        // Each extra splits at its first '=', so a value may itself contain '='.
                        // All extras are strings.
                        start.putExtra(extra.substring(0, extra.indexOf('=')), extra.substring(extra.indexOf('=') + 1));
                    }
                    app.startActivity(start);
                    return;
                }
                case "photos": { // the device's gallery holds N photos (the host paints them)
                    // Photos go into DCIM under the app's external files folder, and each provider
                    // row is (index, path).
                    File dir = new File(app.getExternalFilesDir(null), "DCIM");
                    dir.mkdirs();
                    // Each photos step builds a new provider holding only its own N rows.
                    DeviceData gallery = Robolectric.setupContentProvider(DeviceData.class);
                    for (int i = 0; i < Integer.parseInt(w[1]); i++) {
                        Bitmap photo = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
                        // The red channel grows by 40 per photo, wrapping at 256, so the photos
                        // differ: photo 0 has 0 and photo 7 has 280 % 256 = 24.
                        photo.eraseColor(android.graphics.Color.rgb(40 * i % 256, 120, 200));
                        File file = new File(dir, "photo" + i + ".jpg");
                        try (FileOutputStream out = new FileOutputStream(file)) {
                            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
                        }
                        gallery.rows.add(new Object[] {i, file.getPath()});
                    }
                    // Registered under the media authority, so the app's queries of media content
                    // addresses reach these rows.
                    org.robolectric.shadows.ShadowContentResolver.registerProviderInternal("media", gallery);
                    return;
                }
                case "qrpick": { // the gallery app answers the last pick request with a picture of a QR code of TEXT
                    // Takes the newest outside request, as camera does, and uses only its activity
                    // and intent.
                    Object[] pick = outside.remove(outside.size() - 1);
                    // Only the second word is encoded, so the text can't hold spaces. The 300x300
                    // bit matrix is copied pixel by pixel, with set bits black and the rest white.
                    com.google.zxing.common.BitMatrix code = new com.google.zxing.qrcode.QRCodeWriter().encode(w[1],
                            com.google.zxing.BarcodeFormat.QR_CODE, 300, 300);
                    Bitmap picture = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
                    for (int x = 0; x < 300; x++) {
                        for (int y = 0; y < 300; y++) {
                            picture.setPixel(x, y, code.get(x, y) ? android.graphics.Color.BLACK : android.graphics.Color.WHITE);
                        }
                    }
                    File file = new File(app.getExternalFilesDir(null), "DCIM/qr.png");
                    file.getParentFile().mkdirs();
                    try (FileOutputStream out = new FileOutputStream(file)) {
                        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
                    }
                    // The result's data is the PNG's file: address.
                    Shadows.shadowOf((Activity) pick[0]).receiveResult((Intent) pick[1], Activity.RESULT_OK,
                            new Intent().setData(android.net.Uri.fromFile(file)));
                    return;
                }
                case "contacts": { // the phone's address book holds NAME=NUMBER entries
                    DeviceData book = Robolectric.setupContentProvider(DeviceData.class);
                    // Everything after the step word is split on spaces. Each entry splits at its
                    // first '=' into a two-cell row, or becomes a one-cell row when it has no '='.
                    for (String entry : line.trim().split("\\s+", 2)[1].split("\\s+")) {
                        book.rows.add(entry.split("=", 2));
                    }
                    org.robolectric.shadows.ShadowContentResolver.registerProviderInternal("com.android.contacts", book);
                    return;
                }
                case "call": // another account rings: an incoming call through the NIM stand-in
                    // The second word is the calling account, and the third must match an
                    // AVChatType constant name exactly, as valueOf requires.
                    com.netease.nimlib.sdk.avchat.AVChatManager.getInstance().raiseIncomingCall(w[1],
                            com.netease.nimlib.sdk.avchat.constant.AVChatType.valueOf(w[2]), "");
                    return;
                case "wait":
                    // Moves the main looper N seconds, one second at a time, without the real-time
                    // sleeps of idle and talk.
                    for (int s = Integer.parseInt(w[1]); s > 0; s--) {
                        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
                    }
                    return;
                default:
                    // An unknown step ends the test, and with it the run.
                    throw new IllegalArgumentException("unknown step: " + line);
            }
        }

        /**
         * Finishing activities stay in open until follow removes them, so the search skips them
         * from the top down.
         */
        Activity current() {
            for (int i = open.size() - 1; i >= 0; i--) {
                if (!open.get(i).get().isFinishing()) {
                    return open.get(i).get();
                }
            }
            throw new IllegalStateException("no screen is open");
        }

        View view(Activity activity, String idName) {
            // The id name is resolved in the app's own package, not the platform's.
            View view = activity.findViewById(activity.getResources().getIdentifier(idName, "id", app.getPackageName()));
            if (view == null) {
                throw new IllegalArgumentException(activity.getClass().getSimpleName() + " shows no view " + idName);
            }
            return view;
        }

        List<View> shownViews(Activity activity, String idName) {
            List<View> shown = new ArrayList<>();
            // view is used only to turn the name into a numeric id. The walk then collects every
            // shown view with that id, depth-first, as the rows of a list each carry the same id.
            withId(activity.getWindow().getDecorView(), view(activity, idName).getId(), shown);
            return shown;
        }

        /** The first view of that id that shows: a user can't tap or type into one that is hidden. */
        View shownView(Activity activity, String idName) {
            List<View> shown = shownViews(activity, idName);
            if (shown.isEmpty()) {
                throw new IllegalArgumentException(activity.getClass().getSimpleName() + " hides " + idName);
            }
            return shown.get(0);
        }

        /**
         * Depth-first, parent before children. isShown requires the view and all its ancestors to
         * be visible, so views inside hidden subtrees are visited but never match.
         */
        static void withId(View view, int id, List<View> found) {
            if (view.getId() == id && view.isShown()) {
                found.add(view);
            }
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                withId(((ViewGroup) view).getChildAt(i), id, found);
            }
        }

        static View withText(View view, String text) {
            // Only the view's own visibility is checked, not its parents', and the first match in
            // depth-first order is returned.
            if (view.getVisibility() == View.VISIBLE && view instanceof TextView
                    && text.equals(((TextView) view).getText().toString())) {
                return view;
            }
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
            return null;
        }

        /** Taps a view: the nearest one that listens for clicks, or the row of a list that holds it. */
        static void tap(View view) {
            // Climbs from the view through its parents. The first view with click listeners is
            // clicked; a view sitting directly in an AdapterView instead fires the list's item
            // click for its row, with the adapter's item id.
            for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                if (v.hasOnClickListeners()) {
                    v.performClick();
                    return;
                }
                if (v.getParent() instanceof AdapterView) {
                    AdapterView<?> list = (AdapterView<?>) v.getParent();
                    int position = list.getPositionForView(v);
                    list.performItemClick(v, position, list.getItemIdAtPosition(position));
                    return;
                }
            }
            // Reached when the climb passes the root without finding a listener or a list.
            throw new IllegalArgumentException("nothing listens to " + view);
        }

        static <T extends View> T find(View view, Class<T> type) {
            // Depth-first, the root included. Returns the first view of the type, or null.
            if (type.isInstance(view)) {
                return type.cast(view);
            }
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
            return null;
        }

        /** A user's wait: the clock moves on, and requests on other threads get real time to answer. */
        void idle() throws InterruptedException {
            // Five rounds of 150 ms real sleep and 1 s of looper time give 750 ms of real time and
            // 5 s of simulated time.
            for (int s = 0; s < WAIT_SECONDS; s++) {
                Thread.sleep(REAL_MILLIS);
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            }
        }

        void open(ActivityController<? extends Activity> controller) {
            // Only records the controller, which the caller has already set up.
            open.add(controller);
        }

        /** Waits as a user would, opens each activity started meanwhile, hands results back, and shows the screens. */
        void follow() throws Exception {
            // First settles whatever the last step set off, before looking for new screens.
            idle();
            boolean changed = true;
            // Repeats while a pass changed anything, since opening, closing or resuming a screen
            // can start or finish others. The screen cap ends a chain that never settles.
            while (changed && screen < MAX_SCREENS) {
                changed = false;
                Intent next;
                // Drains the intents started since the last check, in the order they were started.
                while ((next = Shadows.shadowOf(app).getNextStartedActivity()) != null) {
                    // The starter is taken to be the last controller in open, finishing or not,
                    // and that may be a child opened earlier in this same loop.
                    Activity activity = open.get(open.size() - 1).get(); // the screen on top started it
                    // An intent with no component, such as an implicit image capture, leaves the
                    // app. It is queued in outside for a later step to answer, and no screen
                    // opens.
                    if (next.getComponent() == null) {
                        System.out.println("  opens outside the app: " + next);
                        outside.add(new Object[] {activity, next});
                        continue;
                    }
                    ActivityController<? extends Activity> child = Robolectric.buildActivity(
                            Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
                    // Kept so that the child's result can go to its starter when the child
                    // finishes.
                    parents.put(child.get(), new Object[] {activity, next});
                    ActivityController<? extends Activity> below = open.get(open.size() - 1);
                    // Pauses the screen beneath only once, since paused.add returns false when it
                    // is already paused; a finishing screen beneath is left alone.
                    if (!below.get().isFinishing() && paused.add(below)) { // the screen beneath pauses
                        below.pause();
                    }
                    open(child.setup());
                    android.view.SurfaceView surface = find(child.get().getWindow().getDecorView(), android.view.SurfaceView.class);
                    // surfaceCreated is called on each callback of the fake holder, as a display
                    // would once the surface exists. Only the first SurfaceView is handled.
                    if (surface != null) { // the display gives the screen's video surface
                        for (android.view.SurfaceHolder.Callback callback : Shadows.shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
                            callback.surfaceCreated(surface.getHolder());
                        }
                    }
                    idle();
                    // The child is shown as soon as it settles and is kept in shown, so the end of
                    // follow doesn't print it again.
                    show(++screen, child.get());
                    shown = child.get();
                    changed = true;
                }
                // Iterates over a copy, because finished controllers are removed from open inside
                // the loop.
                for (ActivityController<? extends Activity> controller : new ArrayList<>(open)) {
                    Activity activity = controller.get();
                    if (activity.isFinishing() && open.contains(controller)) {
                        // The finished controller leaves open, its result code and intent go to
                        // its starter through receiveResult, and it is then stopped and destroyed.
                        // It is paused first unless it was already paused, which paused.remove
                        // tells.
                        open.remove(controller);
                        Object[] parent = parents.get(activity);
                        if (parent != null) {
                            Shadows.shadowOf((Activity) parent[0]).receiveResult((Intent) parent[1],
                                    Shadows.shadowOf(activity).getResultCode(), Shadows.shadowOf(activity).getResultIntent());
                        }
                        (paused.remove(controller) ? controller : controller.pause()).stop().destroy();
                        idle();
                        changed = true;
                    }
                }
                // Only the topmost screen that isn't finishing is checked. If follow had paused
                // it, it resumes and the pass counts as a change.
                for (int i = open.size() - 1; i >= 0; i--) { // the screen on top again resumes
                    if (!open.get(i).get().isFinishing()) {
                        if (paused.remove(open.get(i))) {
                            open.get(i).resume();
                            idle();
                            changed = true;
                        }
                        break;
                    }
                }
            }
            // After the stack settles, prints and empties what each scripted peer received, oldest
            // first.
            for (com.tencent.Peer peer : peers.values()) {
                while (!peer.received.isEmpty()) {
                    System.out.println("  " + peer.account + " gets: " + peer.received.remove(0));
                }
            }
            android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
            // Compared by identity with the last toast printed, so the same toast isn't printed
            // again at a later step.
            if (toast != null && toast != lastToast) {
                System.out.println("  toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
                lastToast = toast;
            }
            WebView webView = open.isEmpty() ? null : find(current().getWindow().getDecorView(), WebView.class);
            String last = webView == null ? null : Shadows.shadowOf(webView).getLastLoadedUrl();
            // A new last-loaded URL that calls _handleMessageFromNative is printed with only what
            // lies between its first '(' and its last ')', so "x(abc)" prints abc.
            if (last != null && !last.equals(toPage) && last.contains("_handleMessageFromNative")) {
                System.out.println("  page gets: " + last.substring(last.indexOf('(') + 1, last.lastIndexOf(')')));
                toPage = last;
            }
            // Skips the screen the opening loop just showed. When nothing was opened in this call,
            // shown is null, so the current screen is always shown and every step ends with one.
            if (!open.isEmpty() && current() != shown) {
                show(++screen, current());
            }
            shown = null;
        }

        static void show(int screen, Activity activity) throws Exception {
            // Prints the visible texts, the web page, the latest dialog if it belongs to this
            // activity and the latest pop-up, then draws the decor view into a PNG named after the
            // counter and the class.
            View root = activity.getWindow().getDecorView();
            List<String> texts = new ArrayList<>();
            collectTexts(root, texts);
            System.out.println("screen " + screen + ": " + activity.getClass().getName()
                    + (activity.isFinishing() ? " (finishing)" : ""));
            System.out.println("  texts: " + texts);
            WebView web = find(root, WebView.class);
            // javascript: URLs are messages to the page, so they aren't printed as its address.
            if (web != null && web.getUrl() != null && !web.getUrl().startsWith("javascript:")) {
                System.out.println("  web page: " + web.getUrl());
            }
            android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            // Unwraps the dialog's context through wrappers until it reaches this activity or a
            // context that isn't a wrapper. Only a dialog whose context leads to this activity is
            // printed.
            android.content.Context owner = dialog == null ? null : dialog.getContext();
            while (owner instanceof android.content.ContextWrapper && owner != activity) {
                owner = ((android.content.ContextWrapper) owner).getBaseContext();
            }
            if (dialog != null && dialog.isShowing() && owner == activity) {
                List<String> dialogTexts = new ArrayList<>();
                collectTexts(dialog.getWindow().getDecorView(), dialogTexts);
                System.out.println("  dialog: " + dialogTexts);
            }
            // The pop-up gets no owner check: the latest showing one is printed with whichever
            // screen is shown.
            android.widget.PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication())
                    .getLatestPopupWindow();
            if (popup != null && popup.isShowing()) {
                List<String> popupTexts = new ArrayList<>();
                collectTexts(popup.getContentView(), popupTexts);
                System.out.println("  pop-up: " + popupTexts);
            }
            // At least 1x1, because createBitmap rejects a zero size, which a view that was never
            // laid out reports.
            int width = Math.max(root.getWidth(), 1);
            int height = Math.max(root.getHeight(), 1);
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // Run's NATIVE graphics mode makes this drawing produce real pixels.
            root.draw(new Canvas(bitmap));
            // For example, screen 3 of ChatActivity saves 3-ChatActivity.png, and a later run
            // overwrites a file with the same name.
            File png = new File(OUT, screen + "-" + activity.getClass().getSimpleName() + ".png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("  saved: " + png.getPath());
        }

        static void collectTexts(View view, List<String> texts) {
            // A view that isn't VISIBLE is skipped along with its whole subtree, unlike withId,
            // which still walks hidden parts.
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            // Empty texts are left out, and hints aren't collected because only getText is read.
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                texts.add(((TextView) view).getText().toString());
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    collectTexts(group.getChildAt(i), texts);
                }
            }
        }
    }
}
