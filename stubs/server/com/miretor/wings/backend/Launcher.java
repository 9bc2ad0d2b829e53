/*
 * Stand-in for the device that starts the app (the host's part, not the app's): starts the
 * backend stand-in, lets Robolectric create WingApplication from the manifest, points UrlProvider
 * at the stand-in, opens the manifest's launcher activity, prints each visible view's id and text
 * and saves the screen as target/screen.png. Run it with the README's start command.
 */
package com.miretor.wings.backend;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miretor.wings.data.client.UrlProvider;
import com.miretor.wings.utility.directions.route.Routing;
import com.miretor.wings.utility.osm.routing.OSRMRoadManager;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    @Test
    public void start() throws Exception {
        BackendStandIn backend = new BackendStandIn();
        backend.start(0);
        try {
            UrlProvider.setUrlProviderInstance(backend::getBaseUrl);
            Routing.directionsUrl = backend.getBaseUrl() + "/maps/api/directions/json";
            OSRMRoadManager.serviceUrl = backend.getBaseUrl();
            System.out.println("Backend stand-in: " + backend.getBaseUrl());

            Context context = RuntimeEnvironment.getApplication();
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            @SuppressWarnings("unchecked")
            Class<? extends Activity> launcher =
                    (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
            // Unlike a running device, this only runs tasks already due on Robolectric's paused
            // main looper, so delayed posts never run before printing and drawing.
            ShadowLooper.idleMainLooper();

            System.out.println("Screen: " + launcher.getName());
            View root = activity.getWindow().getDecorView();
            print(root);

            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (OutputStream out = new FileOutputStream("target/screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Saved target/screen.png");
        } finally {
            backend.stop();
        }
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Framework ids (0x01…) are skipped here, but their children are still walked.
        if (view.getId() != View.NO_ID && view.getId() > 0x7f000000) {
            String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
            System.out.println("  " + view.getResources().getResourceEntryName(view.getId())
                    + " (" + view.getClass().getSimpleName() + ")" + text);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
