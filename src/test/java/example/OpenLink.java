// The README's example, run on its own with -Dtest=OpenLink (its name keeps it out of the test
// run): it does Unity's part and no more. It starts the real DeepLinkActivity under Robolectric
// with a VIEW intent for the link given as -Dlink=..., lets the 3 s delay pass, and prints what
// reached UnitySendMessage.
package example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.galdano.deeplink.DeepLinkActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class OpenLink {

    @Test
    public void openLink() {
        // With no -Dlink the example opens a default invite link.
        Uri link = Uri.parse(System.getProperty("link", "deeplink://invite?code=42"));
        // setup drives the activity through its start-up so that it reads the launch intent.
        Robolectric.buildActivity(DeepLinkActivity.class, new Intent(Intent.ACTION_VIEW, link)).setup();
        // This is exactly the three seconds the delivery waits; a shorter idle would print
        // nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Every Unity-tagged message is printed, so anything else the activity sent at start-up
        // shows up too.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity"))
            System.out.println("UnitySendMessage: " + item.msg);
    }
}
