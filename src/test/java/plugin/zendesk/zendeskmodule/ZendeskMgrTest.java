/*
 * Checks the screens ZendeskMgr opens and the request each one prepares. Before each test, init
 * registers a user id, the support URL and the app's keys. requestConfigOf reads the request
 * configuration from the started screen. The subject line is built from the request type, the
 * platform release and model, and the user info.
 */
package plugin.zendesk.zendeskmodule;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;

import com.galdano.deeplink.DeepLinkActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.List;

import zendesk.configurations.Configuration;
import zendesk.support.guide.HelpCenterActivity;
import zendesk.support.request.RequestActivity.RequestConfiguration;
import zendesk.support.requestlist.RequestListActivity;

@RunWith(RobolectricTestRunner.class)
public class ZendeskMgrTest {

    private DeepLinkActivity unity;

    @Before
    public void init() {
        unity = Robolectric.buildActivity(DeepLinkActivity.class).setup().get();
        ZendeskMgr.init("player-42", "https://support.game.example", "app-id", "client-key");
    }

    private RequestConfiguration requestConfigOf(Class<?> screen) {
        Intent started = shadowOf(unity).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        // The screen's configurations travel as one serializable list, and the request
        // configuration is read from its last element.
        List<?> configs = (List<?>) started.getSerializableExtra(Configuration.EXTRA);
        return (RequestConfiguration) configs.get(configs.size() - 1);
    }

    @Test
    public void helpCenterRequestsCarryAppUserAndLogFile() {
        ZendeskMgr.setUserInfo("42", "Ann");
        ZendeskMgr.openHelpCenter("/logs/game.log");
        RequestConfiguration request = requestConfigOf(HelpCenterActivity.class);
        // Without a type the prefix is empty angle brackets. setUserInfo's id and name end the
        // subject after a fixed Version1.0 part.
        assertEquals("<> App Android " + Build.VERSION.RELEASE + " Support: " + Build.MODEL + "-Version1.0-userId:42-name:Ann", request.subject);
        assertEquals(asList(new File("/logs/game.log")), request.files);
    }

    @Test
    public void requestListSubjectIsPrefixedWithItsType() {
        ZendeskMgr.openRequestList("/logs/game.log", "bug");
        RequestConfiguration request = requestConfigOf(RequestListActivity.class);
        // The type goes between the angle brackets, so bug gives <bug>.
        assertTrue(request.subject.startsWith("<bug> App Android "));
        assertEquals(asList(new File("/logs/game.log")), request.files);
    }

    @Test
    public void requestUpdateAsksForThisDevicesUpdates() {
        ZendeskMgr.requestUpdate(1);
        // The first Zendesk-tagged log entry records the update request for this device.
        assertEquals("updates for device: {}", ShadowLog.getLogsForTag("Zendesk").get(0).msg);
    }
}
