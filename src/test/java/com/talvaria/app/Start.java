package com.talvaria.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvaria.stub.BackendStub;
import com.talvaria.stub.ShadowCredentialManager;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start: runs the app in Robolectric, its host here, against the backend stand-in.
 * It launches the manifest's launcher activity, lets the network answers arrive, prints the texts
 * the screen shows and saves it as target/start-screen.png. -Dgoogle.account=EMAIL puts that
 * Google account on the device.
 */
public final class Start {
    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = JUnitCore.runClasses(Run.class);
        for (Failure failure : result.getFailures()) System.err.println(failure.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * Native graphics mode is what lets draw() below put real pixels into the bitmap.
     */
    @RunWith(RobolectricTestRunner.class)
    @Config(shadows = ShadowCredentialManager.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Run {
        @Test
        public void start() throws Exception {
            BackendStub.start();
            // Without -Dgoogle.account the property is null, which leaves no Google account on the
            // device.
            ShadowCredentialManager.setDeviceAccount(System.getProperty("google.account"));
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            // The activity class is resolved by name from the launcher intent, so this follows
            // whatever the manifest names as launcher.
            Class<? extends Activity> type = Class.forName(launch.getComponent().getClassName())
                    .asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, launch).setup().get();
            // This gives about two seconds in 100 rounds of 20 ms. Each idle() runs what
            // background network callbacks have posted to the main thread since the previous
            // round.
            for (int i = 0; i < 100; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            View root = activity.getWindow().getDecorView();
            System.out.println("== " + activity.getClass().getSimpleName());
            printTexts(root);
            // createBitmap throws on a zero width or height, so this relies on setup() having laid
            // out the decor view.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The target directory must already exist, or FileOutputStream throws.
            try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
                // PNG is lossless, so the quality argument of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Saved target/start-screen.png");
        }

        private static void printTexts(View view) {
            // A view that is not VISIBLE is skipped along with all its children, so texts inside
            // hidden containers are never printed.
            if (view.getVisibility() != View.VISIBLE) return;
            if (view instanceof TextView) {
                TextView tv = (TextView) view;
                // A non-empty text is printed as is, an empty field shows its hint in brackets,
                // and a view with neither prints nothing.
                String shown = tv.getText().length() > 0 ? tv.getText().toString()
                        : tv.getHint() != null ? "[" + tv.getHint() + "]" : "";
                if (!shown.isEmpty()) System.out.println(shown);
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
            }
        }
    }
}
