/*
 * Drives the Java side the way the game would, with a launched DeepLinkActivity as the foreground
 * screen and Unity's messages read back through sentToUnity. One test follows ClickShake into
 * GalleryManager and plays both a picked image and a cancel. The other sends a file by email and
 * checks which paths the file provider accepts.
 */
package com.bridelio.vibrate;

import static com.galdano.deeplink.DeepLinkActivityTest.sentToUnity;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.galdano.deeplink.DeepLinkActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class Android2UTest {

    private final DeepLinkActivity unity = Robolectric.buildActivity(DeepLinkActivity.class).setup().get();

    /**
     * ClickShake must start GalleryManager from the foreground activity. Building GalleryManager
     * from that same intent runs its onCreate, which queues the picker request that callers then
     * read.
     */
    private GalleryManager openGallery() {
        new Android2U().ClickShake(0L);
        Intent started = shadowOf(unity).getNextStartedActivity();
        assertEquals(GalleryManager.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(GalleryManager.class, started).setup().get();
    }

    @Test
    public void clickShakeOpensTheGalleryWhosePickReachesUnity() {
        GalleryManager gallery = openGallery();
        IntentForResult pick = shadowOf(gallery).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
        shadowOf(gallery).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        assertEquals(asList("GameManager.OnGalleryImagePicked(content://media/external/images/media/7)"), sentToUnity());
        assertTrue(gallery.isFinishing());

        // The message history still holds the first pick, so a cancel that sent nothing leaves its
        // size at 1.
        GalleryManager cancelled = openGallery();
        shadowOf(cancelled).receiveResult(shadowOf(cancelled).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(1, sentToUnity().size());
        assertTrue(cancelled.isFinishing());
    }

    @Test
    public void sendsAFileOfTheAppByEmailAndReportsOneOutsideTheProvidersPaths() throws Exception {
        File log = new File(unity.getFilesDir(), "log.txt");
        log.createNewFile();
        new Android2U().startSendEmailIntent(log.getPath(), "support@game.example", "Bug", "It crashed");
        Intent email = shadowOf(unity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals("mailto", email.getSelector().getData().getScheme());
        assertEquals("support@game.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // A file under getFilesDir is exposed through the provider under the files/ segment and
        // keeps its name.
        assertEquals(Uri.parse("content://com.galdano.deeplink.provider/files/log.txt"), email.getParcelableExtra(Intent.EXTRA_STREAM));

        // The cache directory lies outside the provider's paths, so this send fails. Its failure
        // is the only message Unity gets, since the successful send above reported nothing.
        new Android2U().startSendEmailIntent(new File(unity.getCacheDir(), "log.txt").getPath(), "support@game.example", "Bug", "");
        assertEquals(asList("GameManager.OnSendEmailFail()"), sentToUnity());
    }
}
