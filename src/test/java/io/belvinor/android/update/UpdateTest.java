/*
 * Drives UpdateManager's update checks against a local UpdateServer that serves a releases JSON
 * file written into a temp folder. setUp waits out the app's own start-up check, points the
 * update.url property at the server and shows an AppCompatActivity for the dialogs; tearDown stops
 * the servers and restores the properties. Each test adds releases and calls checkUpdate, true for
 * a check the user asked for and false for an automatic one. It then reads the newest dialog or
 * toast and, for downloads, plays the download service through DeviceDownloads.
 */
package io.belvinor.android.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import io.belvinor.android.update.activity.RequestPermissionActivity;
import io.belvinor.android.update.model.UpdatePreferences;
import io.belvinor.android.update.model.Upgrade;
import io.belvinor.jstore.AppTestRunner;
import io.belvinor.jstore.Idle;
import io.belvinor.jstore.Screens;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import updateserver.UpdateServer;

/** The update jobs from UpdateManager, as the app installs it, against the stub update server. */
@RunWith(AppTestRunner.class)
public class UpdateTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    @Rule
    public Screens screens = new Screens();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JSON objects for releases.json, kept in the order added and joined into an array by
     * writeReleases.
     */
    private final List<String> releases = new ArrayList<>();
    private File releasesFile;
    private UpdateServer server;
    private UpdateServer betaServer;
    /**
     * Values from before this test, restored in tearDown so later tests see the original URLs.
     */
    private String previousUrl;
    private String previousBetaUrl;

    @Before
    public void setUp() throws IOException {
        // the app's own check at start goes to an unused port: let it fail before the test's checks
        Idle.until(() -> ShadowLog.getLogsForTag("DefaultViewListener").size() == 1);
        releasesFile = folder.newFile("releases.json");
        writeReleases();
        server = new UpdateServer(0, releasesFile);
        // setProperty returns the earlier value, kept for tearDown.
        previousUrl = System.setProperty("update.url", server.url());
        previousBetaUrl = System.getProperty("update.beta.url");
        // Drops toasts left by the app's start, so awaitToast only matches this test's toasts.
        ShadowToast.reset();
        // FileProvider keeps its roots per authority in a static: drop the last test's temp dirs
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        // A foreground activity for the update dialogs to attach to.
        screens.show(AppCompatActivity.class, null);
    }

    @After
    public void tearDown() {
        server.stop();
        if (betaServer != null) {
            betaServer.stop();
        }
        System.setProperty("update.url", previousUrl);
        System.setProperty("update.beta.url", previousBetaUrl);
    }

    private void addRelease(String version, long buildNo, boolean force) throws IOException {
        // Writes the bytes "apk <version>" under the temp root, where the server finds the file
        // named in the entry.
        Files.write(new File(folder.getRoot(), version + ".apk").toPath(), ("apk " + version).getBytes(StandardCharsets.UTF_8));
        // For example, addRelease("2.0.0", 200, false) adds
        // {"appId":"jstore","buildNo":200,"version":"2.0.0","forceUpdate":false,"releaseNotes":"notes
        // 2.0.0","file":"2.0.0.apk"}.
        releases.add("{\"appId\":\"jstore\",\"buildNo\":" + buildNo + ",\"version\":\"" + version + "\",\"forceUpdate\":"
                + force + ",\"releaseNotes\":\"notes " + version + "\",\"file\":\"" + version + ".apk\"}");
        writeReleases();
    }

    private void writeReleases() throws IOException {
        Files.write(releasesFile.toPath(), ("[" + String.join(",", releases) + "]").getBytes(StandardCharsets.UTF_8));
    }

    private static AlertDialog prompt(boolean fromUser) {
        // Takes the latest dialog before checking, so nextPrompt waits for a different one instead
        // of returning a stale dialog.
        Dialog before = ShadowDialog.getLatestDialog();
        UpdateManager.checkUpdate(fromUser);
        return nextPrompt(before);
    }

    private static AlertDialog nextPrompt(Dialog before) {
        // Compares by identity, so a new dialog instance counts even if its text matches the old
        // one.
        Idle.until(() -> ShadowDialog.getLatestDialog() != before);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // Lets work posted by the click run before the caller checks its effects.
        Idle.forMillis(0);
    }

    private static void awaitToast(String text) {
        Idle.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private File apkFile() {
        // The path the app saves the update to: update/upgrade.apk under the external Downloads
        // files dir.
        return new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "update/upgrade.apk");
    }

    @Test
    public void checkPromptsThenDownloadsVerifiesAndInstalls() throws IOException {
        addRelease("2.0.0", 200, false);
        AlertDialog dialog = prompt(true);
        assertEquals("notes 2.0.0", message(dialog));
        // A non-forced release keeps its negative button visible.
        assertEquals(View.VISIBLE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        // The positive button queues exactly one download, aimed at the apk path.
        assertEquals(1, DeviceDownloads.requestCount());
        assertEquals(apkFile(), DeviceDownloads.destination(DeviceDownloads.lastId()));

        // With install permission granted, the install button opens the viewer directly instead of
        // RequestPermissionActivity.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        DeviceDownloads.install();
        // fetch true copies the served apk, which matches the release, so the app moves on to the
        // install prompt.
        DeviceDownloads.complete(DeviceDownloads.lastId(), true);
        AlertDialog install = nextPrompt(dialog);
        assertEquals("安装", install.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        click(install, DialogInterface.BUTTON_POSITIVE);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The apk is shared through the app's FileProvider under path update/upgrade.apk.
        assertEquals("content://io.belvinor.jstore.fileprovider/update/upgrade.apk", intent.getData().toString());
        assertEquals("application/vnd.android.package-archive", intent.getType());
    }

    @Test
    public void installWithoutPermissionAsksThroughRequestPermissionActivity() throws IOException {
        addRelease("2.0.0", 200, false);
        // An apk already at the download path makes the automatic check offer install instead of
        // download.
        apkFile().getParentFile().mkdirs();
        Files.copy(new File(folder.getRoot(), "2.0.0.apk").toPath(), apkFile().toPath());
        AlertDialog dialog = prompt(false);
        assertEquals("安装", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        Intent ask = shadowOf(app).getNextStartedActivity();
        assertEquals(RequestPermissionActivity.class.getName(), ask.getComponent().getClassName());

        Activity activity = screens.show(RequestPermissionActivity.class, ask);
        // RequestPermissionActivity asks for the unknown-sources setting. After permission is
        // granted and RESULT_OK returns, it starts the install viewer and finishes.
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("android.settings.MANAGE_UNKNOWN_APP_SOURCES", settings.getAction());
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        shadowOf(activity).receiveResult(settings, Activity.RESULT_OK, null);
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void forcedUpdateHasNoNegativeButtonAndPromptsAgainAfterFailedDownload() throws IOException {
        addRelease("2.0.0", 200, true);
        AlertDialog dialog = prompt(false);
        Button negative = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        // A forced prompt either lacks the negative button or hides it.
        assertTrue(negative == null || negative.getVisibility() != View.VISIBLE);
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        // Completing without a fetch leaves no file, so the download fails and the forced update
        // prompts again with a new dialog.
        DeviceDownloads.complete(DeviceDownloads.lastId(), false);
        awaitToast("下载失败");
        assertNotSame(dialog, nextPrompt(dialog));
    }

    @Test
    public void ignoredVersionIsSkippedOnAutomaticChecksUntilANewVersion() throws IOException {
        addRelease("2.0.0", 200, false);
        AlertDialog dialog = prompt(false);
        // Negative on an automatic prompt marks version 2.0.0 as ignored.
        click(dialog, DialogInterface.BUTTON_NEGATIVE);

        UpdateManager.checkUpdate(false);
        // After 500 ms the latest dialog is still the dismissed one, so the automatic check showed
        // nothing for the ignored version.
        Idle.forMillis(500);
        assertSame(dialog, ShadowDialog.getLatestDialog());

        // A check the user asked for still prompts for the ignored version.
        AlertDialog asked = prompt(true);
        assertEquals("notes 2.0.0", message(asked));
        click(asked, DialogInterface.BUTTON_NEGATIVE);

        // Build 300 is a new version, so an automatic check prompts again.
        addRelease("3.0.0", 300, false);
        assertEquals("notes 3.0.0", message(prompt(false)));
    }

    @Test
    public void md5MismatchIsToldAsInvalidFile() throws IOException {
        addRelease("2.0.0", 200, false);
        click(prompt(true), DialogInterface.BUTTON_POSITIVE);
        // Rewrites the apk after the check, so the downloaded bytes fail the app's MD5 check.
        Files.write(new File(folder.getRoot(), "2.0.0.apk").toPath(), "changed".getBytes(StandardCharsets.UTF_8));
        DeviceDownloads.install();
        DeviceDownloads.complete(DeviceDownloads.lastId(), true);
        awaitToast("安装包校验失败");
    }

    @Test
    public void failedCheckAndLatestVersionAreToldOnlyWhenAsked() {
        // With no releases, an automatic check stays silent and no toast appears within 500 ms.
        UpdateManager.checkUpdate(false);
        Idle.forMillis(500);
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        UpdateManager.checkUpdate(true);
        awaitToast("已是最新版本");

        // A local URL the check is expected to fail to reach.
        System.setProperty("update.url", "http://127.0.0.1:9/1.0/settings/checkUpdate");
        UpdateManager.checkUpdate(true);
        awaitToast("检查更新失败");
    }

    @Test
    public void wifiAutoDownloadDownloadsWithoutAskingAndAFailedForcedOnePromptsInstead() throws IOException {
        addRelease("2.0.0", 200, false);
        // With WiFi auto-download on and a connected WiFi network, an automatic check queues the
        // download without a dialog.
        UpdateManager.getHandler(UpdateManager.instance).getPrefs().setWifiAutoDownload(true);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Dialog before = ShadowDialog.getLatestDialog();
        UpdateManager.checkUpdate(false);
        Idle.until(() -> DeviceDownloads.requestCount() == 1);
        assertSame(before, ShadowDialog.getLatestDialog());

        // A forced upgrade with an empty download URL: the download fails, a failure toast
        // appears, and then a download prompt is shown.
        Upgrade noUrl = new Upgrade();
        noUrl.setHasUpdate(true);
        noUrl.setForceUpdate(true);
        noUrl.setDownloadUrl("");
        UpdateManager.getHandler(UpdateManager.instance).checkUpgrade(noUrl, false);
        awaitToast("下载失败");
        assertEquals("下载", nextPrompt(before).getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void downloadInBackgroundIsTheStoredBetaFlagThatPicksTheBetaHost() throws IOException {
        File betaReleases = folder.newFile("beta.json");
        Files.write(betaReleases.toPath(), ("[{\"appId\":\"jstore\",\"buildNo\":210,\"version\":\"2.1.0-beta\","
                + "\"releaseNotes\":\"beta\",\"file\":\"2.0.0.apk\"}]").getBytes(StandardCharsets.UTF_8));
        addRelease("2.0.0", 200, false);
        // addRelease already wrote 2.0.0.apk, which the beta entry points to. Clearing and
        // rewriting leaves the main server with no releases, so only the beta host offers an
        // update.
        releases.clear();
        writeReleases();
        betaServer = new UpdateServer(0, betaReleases);
        System.setProperty("update.beta.url", betaServer.url());

        // Setting download-in-background stores the beta flag in UpdatePreferences, and the next
        // check goes to update.beta.url, whose release notes are "beta".
        UpdateManager.setDownloadInBackground(true);
        assertTrue(UpdateManager.isDownloading());
        assertTrue(new UpdatePreferences(app).isBeta());
        assertEquals("beta", message(prompt(true)));
    }
}
