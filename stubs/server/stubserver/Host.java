/*
 * Host stand-in: runs the app under Robolectric the way Android would start it. It starts the stub
 * forum server on the seed named by -Dseed, points the app at it with the HTTP proxy settings, asks
 * the package manager for the manifest's launcher activity, starts it, and prints what the screen
 * then shows. Run it with the start command of the README.
 */
package stubserver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class Host {
    @Test
    public void run() throws Exception {
        StubForumServer server = new StubForumServer(new File(System.getProperty("seed", "stubs/seed.txt")), 0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> start = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(start, launch).setup().get();
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        System.out.println("== " + start.getSimpleName() + " shows:");
        print(activity.getWindow().getDecorView(), "");
        server.stop();
    }

    /** A row's item by its name and url where it has them. */
    private static String describe(Object item) {
        try {
            return item.getClass().getMethod("getName").invoke(item) + "  " + item.getClass().getMethod("getUrl").invoke(item);
        } catch (Exception e) {
            return String.valueOf(item);
        }
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view;
            for (int i = 0; i < list.getCount(); i++)
                System.out.println(indent + "row " + i + ": " + describe(list.getItemAtPosition(i)));
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i), indent);
        }
    }
}
