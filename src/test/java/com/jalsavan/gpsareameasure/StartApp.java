package com.jalsavan.gpsareameasure;

import android.app.Activity;
import android.content.Intent;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import com.jalsavan.gpsareameasure.activities.MainActivity;
import com.jalsavan.gpsareameasure.datalayers.retrofit.ConsentAdServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app in its host, Robolectric (README: `mvn -B test -Dtest=StartApp`): the server stand-in first, then
 * the manifest's launcher activity; each screen runs its course as on a device and the screen it starts is followed.
 * For each screen reached it prints the texts on screen and writes target/start/N-Screen.png. Not a test: the name
 * keeps it out of `mvn test`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp")
public class StartApp {
    @Test
    public void start() throws Exception {
        ConsentAdServer server = ConsentAdServer.start(ConsentAdServer.configuredPort());
        try {
            AppHost.boot();
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            Activity screen = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                    .asSubclass(Activity.class), launch).setup().get();
            for (int n = 1; screen != null && n <= 5; n++) {
                String name = n + "-" + screen.getClass().getSimpleName();
                System.out.println("== " + name + ": " + AppHost.texts(screen));
                System.out.println("   screenshot " + AppHost.screenshot(screen, name));
                if (screen instanceof MainActivity) {
                    DrawerLayout drawer = screen.findViewById(R.id.drawerLayout);
                    drawer.openDrawer(GravityCompat.START, false);
                    AppHost.run(500);
                    System.out.println("== " + name + " drawer: " + AppHost.texts(screen));
                    System.out.println("   screenshot " + AppHost.screenshot(screen, name + "-drawer"));
                    break;
                }
                AppHost.run(20000);
                screen = AppHost.next();
            }
        } finally {
            server.stop();
        }
    }
}
