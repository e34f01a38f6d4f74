package com.drarodor.hrd.yzj;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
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
    static final String MANIFEST = "src/main/AndroidManifest.xml";
    static final File OUT = new File("target/start");
    static final int WAIT_SECONDS = 5;
    static final int MAX_SCREENS = 8;

    public static void main(String[] args) throws Exception {
        Element manifest = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(MANIFEST))
                .getDocumentElement();
        String pkg = manifest.getAttribute("package");
        Element application = (Element) manifest.getElementsByTagName("application").item(0);
        String appClass = fullName(pkg, application.getAttribute("android:name"));
        String launcher = null;
        NodeList activities = manifest.getElementsByTagName("activity");
        for (int i = 0; i < activities.getLength() && launcher == null; i++) {
            Element activity = (Element) activities.item(i);
            if (activity.getElementsByTagName("intent-filter").getLength() > 0) {
                launcher = fullName(pkg, activity.getAttribute("android:name"));
            }
        }
        System.out.println("application: " + appClass);
        System.out.println("launcher:    " + launcher);
        for (String name : new String[] {appClass, launcher}) {
            try {
                Class.forName(name, false, AppHost.class.getClassLoader());
            } catch (ClassNotFoundException e) {
                System.out.println("stops: " + name + " is not in the build yet (README: files left out)");
                System.exit(2);
            }
        }
        Result result = new JUnitCore().run(Run.class);
        for (org.junit.runner.notification.Failure failure : result.getFailures()) {
            System.out.println("stops: " + failure.getMessage());
            failure.getException().printStackTrace(System.out);
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    static String fullName(String pkg, String name) {
        return name.startsWith(".") ? pkg + name : name;
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Run {
        @Test
        public void start() throws Exception {
            System.out.println("back end (stand-in) at " + com.drarodor.backend.Backend.start());
            Application app = RuntimeEnvironment.getApplication();
            System.out.println("started application " + app.getClass().getName());
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            OUT.mkdirs();
            for (int screen = 1; intent != null && screen <= MAX_SCREENS; screen++) {
                Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                        .asSubclass(Activity.class);
                ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
                Activity activity = controller.get();
                for (int s = 0; s < WAIT_SECONDS; s++) {
                    ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
                }
                show(screen, activity);
                intent = Shadows.shadowOf(app).getNextStartedActivity();
                if (intent == null) {
                    intent = Shadows.shadowOf(activity).getNextStartedActivity();
                }
                if (intent != null && intent.getComponent() == null) {
                    System.out.println("opens outside the app: " + intent);
                    intent = null;
                }
            }
        }

        static void show(int screen, Activity activity) throws Exception {
            View root = activity.getWindow().getDecorView();
            List<String> texts = new ArrayList<>();
            collectTexts(root, texts);
            System.out.println("screen " + screen + ": " + activity.getClass().getName()
                    + (activity.isFinishing() ? " (finishing)" : ""));
            System.out.println("  texts: " + texts);
            int width = Math.max(root.getWidth(), 1);
            int height = Math.max(root.getHeight(), 1);
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File(OUT, screen + "-" + activity.getClass().getSimpleName() + ".png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("  saved: " + png.getPath());
        }

        static void collectTexts(View view, List<String> texts) {
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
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
