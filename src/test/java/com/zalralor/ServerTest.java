/*
 * Base for server-backed tests. Before each test it fills a new temp folder with item JSON and two
 * zero-filled wav files, then starts ContentServer; after each test it stops the server.
 * Subclasses read data, add files with write and poll with waitFor.
 */
package com.zalralor;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.zalralor.config.ConfigManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import contentserver.ContentServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the content server, at the address of the app's settings, on a data folder that the test
 * writes: two tracks and two news items.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    protected File data;
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        data = Files.createTempDirectory("data").toFile();
        write("music/a1.json", "{\"guid\":\"a1\",\"title\":\"First Song\",\"artist\":\"Band One\",\"music_url\":\"{base}/files/a1.wav\",\"fullsize\":\"{base}/files/a.png\",\"buy_link\":\"http://shop.test/a1\"}");
        write("music/a2.json", "{\"guid\":\"a2\",\"title\":\"Second Song\",\"artist\":\"Band Two\",\"music_url\":\"{base}/files/a2.wav\"}");
        write("news/b1.json", "{\"guid\":\"b1\",\"title\":\"Big News\",\"date\":\"2026-01-02\",\"body\":\"line one\\nline two\",\"fullsize\":\"{base}/files/a.png\"}");
        write("news/b2.json", "{\"guid\":\"b2\",\"title\":\"Small News\",\"date\":\"2026-01-03\",\"body\":\"<p>hi</p>\"}");
        // 170000 NUL characters, one UTF-8 byte each, make each track file 170000 bytes long.
        write("files/a1.wav", new String(new char[170000]));
        write("files/a2.wav", new String(new char[170000]));
        // Only the port is taken from the app's configured server URL.
        server = ContentServer.start(data, URI.create(ConfigManager.get().getServerUrl()).getPort());
    }

    @After
    public void stopServer() {
        // A delay of 0 closes without waiting for exchanges still in progress.
        server.stop(0);
    }

    protected void write(String path, String content) throws Exception {
        File file = new File(data, path);
        // Creates subfolders such as files/ on first use.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content.getBytes("UTF-8"));
    }

    /**
     * Runs the main looper until the condition holds: the server's answers arrive through it.
     */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // At most 250 rounds of a 20 ms sleep plus a looper drain, about five seconds, before the
        // last check fails with "timed out".
        for (int i = 0; i < 250 && !condition.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", condition.call());
    }
}
