package com.zalralor.mediaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Process;

import com.zalralor.helpers.HttpClient;
import com.zalralor.helpers.L;
import com.zalralor.helpers.Strings;
import com.zalralor.helpers.Utils;
import com.zalralor.models.DataRow;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URLConnection;

import net.manageapps.app_108437.R;

/**
 * Streams the track at K_MUSIC_URL into a cache file and posts callback once BUFFER_BEFORE_PLAY
 * bytes, or the whole of a shorter track, are on disk, so playback can start from the partial file.
 */
public class DownloadThread extends Thread {

    public static final String TAG = DownloadThread.class.getName();
    public static final int BUFFER_BEFORE_PLAY = 160000;
    public static final String SAVE_DIR = "/livestream";

    private File file;
    private volatile boolean done = false;
    private boolean notified = false;

    private Context context;
    private Handler handler;

    private DataRow item;
    private URLConnection connection;
    private long currPos;
    private File dir;
    private String fileName;
    private Runnable callback;
    private FileInputStream fdStream;

    public DownloadThread(Context ctx, Handler han, DataRow data, Runnable call) {
        super(Strings.build(TAG, "->", "constructor"));
        callback = call;
        context = ctx;
        item = data;
        handler = han;
        connection = HttpClient.get().makeUrlConnection(item.getValue(R.string.K_MUSIC_URL));
        buildFileName();
    }

    @Override
    public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        FileOutputStream fileStream = null;
        InputStream serverStream = null;
        try {
            fileStream = new FileOutputStream(file);
            int bytesRead;
            byte[] readBuffer = new byte[1024];
            serverStream = connection.getInputStream();

            // The read runs before the done check, so a chunk read after done() is dropped
            // unwritten.
            while((bytesRead = serverStream.read(readBuffer)) != -1 && !done) {
                fileStream.write(readBuffer, 0, bytesRead);
                currPos += bytesRead;
                // Start playback once enough data has been buffered
                if (currPos >= BUFFER_BEFORE_PLAY && !notified) {
                    // Posted at most once per thread, one second late; with 1024-byte reads this
                    // fires on read 157 (156 x 1024 = 159744, still short).
                    handler.postDelayed(callback, 1000);
                    notified = true;
                }
            }

            serverStream.close();
            fileStream.close();
            fileStream.flush();

            // A track shorter than the buffer starts once all of it is on disk.
            if (!notified && !done) {
                handler.postDelayed(callback, 1000);
                notified = true;
            }
            // Only a download that ran to its end or was stopped is done: after a failure
            // isDone() stays false.
            done();
        } catch (Exception  e) {
            L.e(TAG, "", e);
        } finally {
            Utils.close(serverStream);
            Utils.close(fileStream);
        }
    }
    
    public void buildFileName() {
        // Named by GUID, so a later download of the same item truncates and rewrites the same
        // cache file.
        fileName  = item.getValue(R.string.K_GUID) + ".mp3";
        dir  =  new File(context.getCacheDir() + SAVE_DIR);
        dir.mkdirs();
        file = new File(dir.getAbsolutePath(), fileName);
    }
    
    public void done() {
        done = true;
    }
    
    public boolean isDone() {
        return done;
    }
    
    public String getPath() {
        return file.getAbsolutePath();
    }
    
    public FileDescriptor getFd() {
        FileDescriptor fd = null;
        try {
            // The stream is kept open, so the descriptor handed back stays valid.
            fdStream = new FileInputStream(file);
            fd = fdStream.getFD();
        } catch (Exception e) {
            L.e(TAG, "", e);
        }
        return fd;
    }
}
