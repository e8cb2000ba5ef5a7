/*
 * Robolectric tests for the media download flow against the local server. check runs the file
 * check for level 3 and returns the plan it reports. downloadAll enqueues each planned file and
 * its checksum through the app's downloader, lets DownloadHost finish them, and waits until the
 * downloader is idle. A second check then finds nothing to fetch, the packs return the server's
 * picture bytes, and damaging a file gets it deleted and planned again. Other tests decode pack
 * index names and offsets, and run phase two with no active network.
 */
package unnamed;

import com.norvotix.base.AppHost;
import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.norvotix.base.PhaseTwoLSActivity;
import com.norvotix.base.global.FileDownload;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Media download: the file check's plan, the download of each pack with its checksum from the
 * local server, reading the packs, a refetch after a bad checksum, and the unreachable path.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaDownloadTest {
    private Context context;

    /**
     * Disk figures and the server are set up before any check, so each check can reach the server.
     */
    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // StatFs on "/" reports 100000 blocks in each count.
        ShadowStatFs.registerStats("/", 100000, 100000, 100000);
        localserver.LocalServer.start();
    }

    @After
    public void tearDown() {
        AppHost.resetApp();
    }


    private DownloadPlan check() throws InterruptedException {
        // A one-element array lets the anonymous listener hand the plan back; an exception
        // callback becomes an AssertionError.
        final DownloadPlan[] plan = new DownloadPlan[1];
        AppGlobal.getInstance().getSyncManager().startCheck(3, new FileCheckListener() {
            public void onFilesToDownloadFound(DownloadPlan p) { plan[0] = p; }

            public void onFilesToDownloadException(Exception exc) { throw new AssertionError(exc); }
        });
        AppHost.waitFor(() -> plan[0] != null);
        return plan[0];
    }

    private void downloadAll(DownloadPlan plan) throws Exception {
        FileDownload downloads = AppGlobal.getInstance().getDownloader();
        for (int i = 0; i < plan.getDownloadCount(); i++) {
            // Each file's checksum is saved under the same name plus ".MD5" and enqueued before
            // the file itself.
            downloads.download(plan.getChecksumUrl(i), plan.getFileName(i) + ".MD5");
            downloads.download(plan.getUrl(i), plan.getFileName(i));
        }
        // Nothing is fetched until DownloadHost completes the requests; the test then waits for
        // the downloader to go idle.
        DownloadHost.completeAll(context);
        AppHost.waitFor(downloads::isIdle);
    }

    @Test
    public void planListsTheDataPacksOfLevelsTwoAndThree() throws Exception {
        DownloadPlan plan = check();

        // 4 files in all, the first being the level-2 sound pack; the checksum URL ends in
        // "&checksum=true".
        assertEquals(PlanStatus.ESS_DOWNLOAD, plan.getStatus());
        assertEquals(4, plan.getDownloadCount());
        assertTrue(plan.getFileName(0).endsWith(AssetFolders.SOUND_FOLDER + "/data2_1.mp3"));
        assertEquals("http://www.learning-site.example/download/download-4.php?media=mp3&diff=2&version=1&lang=en&type=data",
                plan.getUrl(0));
        assertTrue(plan.getChecksumUrl(0).endsWith("&checksum=true"));
        // Level 1 ships in the assets, so it needs nothing; level 2 does.
        assertTrue(plan.allNewerThan(1));
        assertFalse(plan.allNewerThan(2));
        assertFalse(plan.hasPatchesUpTo(2));
    }

    @Test
    public void downloadedPacksAreCheckedReadAndABadOneIsFetchedAgain() throws Exception {
        downloadAll(check());

        DownloadPlan plan = check();
        // After the downloads the same check plans nothing and reports patches up to level 3.
        assertEquals(0, plan.getDownloadCount());
        assertTrue(plan.hasPatchesUpTo(3));

        // The packs serve each level-2 word's picture.
        List<Integer> ids = localserver.MediaHandler.mediaIds(2);
        // Level-2 image packs are read through the plan; the first media id's page must equal the
        // server's picture bytes.
        PackReader images = new FilePackFactory(plan, 2).openSource(context, AssetFolders.IMAGE_FOLDER);
        assertTrue(images.hasPage(ids.get(0)));
        assertArrayEquals(localserver.MediaHandler.picture(ids.get(0)), readAll(images.openPage(ids.get(0))));

        // A damaged file no longer matches its checksum and is planned again.
        String damaged = plan.findFiles(AssetFolders.IMAGE_FOLDER, 3).get(0).toString();
        // Append mode adds one byte and keeps the old content, enough to break the checksum match.
        try (FileOutputStream out = new FileOutputStream(damaged, true)) {
            out.write(1);
        }
        plan = check();
        // Only that file is planned again, and by then the check has deleted it.
        assertEquals(1, plan.getDownloadCount());
        assertEquals(damaged, plan.getFileName(0));
        assertFalse(new File(damaged).exists());
    }

    @Test
    public void packIndexNamesAreBase26AndOffsetsAreRead() throws Exception {
        List<Integer> ids = Arrays.asList(3, 728);
        byte[] pack = localserver.MediaHandler.buildPack(ids, false);
        // The 3 is the same width passed to decodeBase26 below.
        List index = PackReader.readIndex(new java.io.ByteArrayInputStream(pack), 3);

        // Base 26 with a = 0: "bca" is 1*676 + 2*26 + 0 = 728.
        assertEquals(728, PackReader.decodeBase26("bca", 3));
        assertEquals(2, index.size());
        assertEquals(3, ((android.util.Pair) index.get(0)).first);
        // The first entry pairs id 3 with offset 30, that is 8 + 2 * 11.
        assertEquals(8 + 2 * 11, ((android.util.Pair) index.get(0)).second);
    }

    /** Without network, phase two warns that the server is unreachable and goes on at the level it has. */
    @Test
    public void withoutNetworkPhaseTwoWarnsAndGoesOnWithTheMediaAtHand() throws Exception {
        // The wait polls isLangReady so language data is ready before phase two starts.
        AppGlobal.getInstance().getImageLoader().bindBilling(Robolectric.buildActivity(Activity.class).setup().get());
        AppHost.waitFor(() -> AppGlobal.getInstance().getImageLoader().isLangReady());
        AppGlobal.getInstance().getSoundManager().setLangCode("en");
        // Difficulty starts at 2 and is expected to end as 1 once the dialog is accepted.
        AppGlobal.getInstance().getSoundManager().setDifficulty(2);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline.
        shadowOf(cm).setActiveNetworkInfo(null);

        PhaseTwoLSActivity phaseTwo = Robolectric.buildActivity(PhaseTwoLSActivity.class, new Intent().putExtra("pb", true)).setup().get();
        // The dialog is a fragment tagged "MDFragment"; its message and the toast are checked
        // separately.
        AppHost.waitFor(() -> phaseTwo.getSupportFragmentManager().findFragmentByTag("MDFragment") != null);
        View dialog = ((MessageDialog) phaseTwo.getSupportFragmentManager().findFragmentByTag("MDFragment")).getView();
        assertEquals(context.getString(R.string.msg_download_partial), ((TextView) dialog.findViewById(R.id.tvMessage)).getText().toString());
        assertEquals(context.getString(R.string.dialog_generic_unreachable_text), ShadowToast.getTextOfLatestToast());

        // Accepting finishes phase two with RESULT_OK and drops the difficulty from 2 to 1.
        dialog.findViewById(R.id.btnAcceptDialog).performClick();
        AppHost.waitFor(phaseTwo::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(phaseTwo).getResultCode());
        assertEquals(1, AppGlobal.getInstance().getSoundManager().getDifficulty());
    }

    private static byte[] readAll(InputStream in) throws Exception {
        // A null stream fails here with an assertion; bytes are then read one at a time until -1.
        assertNotNull(in);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int b; (b = in.read()) >= 0; ) {
            out.write(b);
        }
        return out.toByteArray();
    }
}
