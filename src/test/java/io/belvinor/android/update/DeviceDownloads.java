/*
 * Plays the download service: tests queue requests through the app's DownloadManager, whose shadow
 * only records them. complete then copies the request's URL into its destination and broadcasts
 * ACTION_DOWNLOAD_COMPLETE with the id. install registers this provider under authority
 * "downloads", so the app can open a finished download by a URI whose last segment is the id.
 * Lookup, destination and count all read the shadow DownloadManager of the current Application.
 */
package io.belvinor.android.update;

import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import io.belvinor.android.push.core.BaseProvider;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.util.ReflectionHelpers;

/**
 * Plays the device's download service, which Robolectric leaves out: fetches a queued request into
 * its destination, broadcasts its completion, and opens the downloaded file by id.
 */
public final class DeviceDownloads extends BaseProvider {

    static void install() {
        // Tests call this before complete when the app must open the fetched file through a
        // downloads URI.
        Robolectric.setupContentProvider(DeviceDownloads.class, "downloads");
    }

    private static ShadowDownloadManager manager() {
        Context app = RuntimeEnvironment.getApplication();
        return shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
    }

    static File destination(long id) {
        return new File(shadowOf(manager().getRequest(id)).getDestination().getPath());
    }

    /** Fetches request id (when fetch) and tells the app that it completed. */
    static void complete(long id, boolean fetch) throws IOException {
        if (fetch) {
            // Fetches the request's own URI, which points at the test's update server.
            // REPLACE_EXISTING lets a repeated completion overwrite. With fetch false only the
            // broadcast goes out and no file is written, which the app sees as a failed download.
            try (InputStream in = new URL(shadowOf(manager().getRequest(id)).getUri().toString()).openStream()) {
                Files.copy(in, destination(id).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
    }

    /** The id of the newest request. */
    static long lastId() {
        // Reads the shadow's private static counter, taken as the id of the latest queued request.
        return ReflectionHelpers.getStaticField(ShadowDownloadManager.class, "queueCounter");
    }

    static int requestCount() {
        return manager().getRequestCount();
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File file = destination(Long.parseLong(uri.getLastPathSegment()));
        // A missing file, as after complete(id, false), is reported as FileNotFoundException
        // instead of being opened.
        if (!file.exists()) {
            throw new FileNotFoundException(file.getPath());
        }
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public boolean onCreate() {
        return true;
    }
}
