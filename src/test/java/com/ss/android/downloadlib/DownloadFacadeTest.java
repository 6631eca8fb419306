/*
 * Checks DownloadFacade end to end under Robolectric. A temp file's file: URL is bound with a
 * model and started, then awaited through a helper that pumps the main looper. The result is
 * looked up by URL and by file name, and finally cancelled. A second URL whose file has the same
 * name is started alongside it, to show that downloads are kept apart by URL rather than by file
 * name.
 */
package com.ss.android.downloadlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.ss.android.download.api.download.DownloadModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class DownloadFacadeTest {

    /** Runs the main looper until the URL's download is done, for up to ten seconds. */
    static boolean awaitDownloaded(DownloadFacade facade, String url) throws InterruptedException {
        // Makes at most 200 tries with 50 ms sleeps, about ten seconds in all. Idling the main
        // looper lets tasks posted to it run on the test thread between checks.
        for (int i = 0; i < 200 && !facade.isDownloaded(url); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Checks once more after the loop, so the result reflects the state whether the loop
        // stopped on success or ran out of tries.
        return facade.isDownloaded(url);
    }

    @Test
    public void boundDownloadLandsAsAFileAndCancelDropsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File source = File.createTempFile("game", ".apk");
        try (FileOutputStream out = new FileOutputStream(source)) {
            out.write("package".getBytes("UTF-8"));
        }
        // The URL is the temp file's file: URI, so the landed file should hold the seven bytes
        // written above.
        String url = source.toURI().toString();
        DownloadFacade facade = DownloadFacade.getInstance(app);
        facade.bind(app, 1, null, new DownloadModel(url, 3L, "com.example.game", null));
        facade.action(url, 3L, 2, null, null);

        // A second URL ending in the same name lands apart and outlives the first's cancel.
        File twin = new File(Files.createTempDirectory("twin").toFile(), source.getName());
        Files.write(twin.toPath(), "twin".getBytes("UTF-8"));
        String twinUrl = twin.toURI().toString();
        facade.action(twinUrl, 4L, 2, null, null);

        // The && awaits the twin only once the first URL has landed, and both must finish for the
        // test to pass.
        assertTrue(awaitDownloaded(facade, url) && awaitDownloaded(facade, twinUrl));
        File landed = facade.getDownloadInfo(url).file;
        assertEquals("package", new String(Files.readAllBytes(landed.toPath()), "UTF-8"));
        // A lookup by URL and file name matches the source's own name; any other name gives null.
        assertNotNull(facade.getDownloadInfo(url, source.getName()));
        assertNull(facade.getDownloadInfo(url, "other.apk"));
        assertTrue(facade.getDownloadingModels().isEmpty());
        assertTrue(facade.getUnfinishedModels().isEmpty());

        facade.cancel(url);
        assertFalse(facade.isDownloaded(url));
        assertNull(facade.getDownloadInfo(url));
        // Cancel removes the landed file too, while the twin, with the same name in another
        // folder, keeps its file and content.
        assertFalse(landed.exists());
        assertTrue(facade.isDownloaded(twinUrl));
        assertEquals("twin", new String(Files.readAllBytes(facade.getDownloadInfo(twinUrl).file.toPath()), "UTF-8"));
    }
}
