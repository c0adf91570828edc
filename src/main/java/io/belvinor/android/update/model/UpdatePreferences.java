/*
 * Keeps the update-related user settings (Wi-Fi auto download, ignore current update, current
 * update version and beta) in a private SharedPreferences file, with each one mirrored in a field.
 * The constructor loads all four once, and the getters read only the fields. Each setter writes
 * the value to the file with apply() and then updates its field, so a get right after a set sees
 * the new value even though the disk write is asynchronous. A second instance reads the file only
 * when it is constructed, so it does not see later sets made through this one.
 */
package io.belvinor.android.update.model;

import android.content.Context;
import android.content.SharedPreferences;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class UpdatePreferences {

    /**
     * Opened once in the constructor on the file "belvinor_android_update" and reused by every
     * setter.
     */
    private final SharedPreferences prefs;
    private boolean wifiAutoDownload;
    private boolean ignoreCurrentUpdate;
    private String currentUpdateVersion;
    private boolean beta;

    @Nullable
    public final String getCurrentUpdateVersion() {
        return this.currentUpdateVersion;
    }

    public final boolean getIgnoreCurrentUpdate() {
        return this.ignoreCurrentUpdate;
    }

    public final boolean getWifiAutoDownload() {
        return this.wifiAutoDownload;
    }

    public final boolean isBeta() {
        return this.beta;
    }

    /**
     * Passing null to putString removes the key, so the next constructor reads the version back as
     * its default null.
     */
    public final void setCurrentUpdateVersion(@Nullable String currentUpdateVersion) {
        SharedPreferences sp = this.prefs;
        Intrinsics.checkExpressionValueIsNotNull(sp, "sp");
        SharedPreferences.Editor editor = sp.edit();
        Intrinsics.checkExpressionValueIsNotNull(editor, "editor");
        editor.putString("update_spf_key_current_update_version", currentUpdateVersion);
        editor.apply();
        this.currentUpdateVersion = currentUpdateVersion;
    }

    public final void setIgnoreCurrentUpdate(boolean ignoreCurrentUpdate) {
        SharedPreferences sp = this.prefs;
        Intrinsics.checkExpressionValueIsNotNull(sp, "sp");
        SharedPreferences.Editor editor = sp.edit();
        Intrinsics.checkExpressionValueIsNotNull(editor, "editor");
        editor.putBoolean("update_spf_key_ignore_current_update", ignoreCurrentUpdate);
        editor.apply();
        this.ignoreCurrentUpdate = ignoreCurrentUpdate;
    }

    public final void setBeta(boolean beta) {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putBoolean("update_spf_key_is_beta", beta);
        editor.apply();
        this.beta = beta;
    }

    /**
     * Unlike the other setters, this one skips the write when the value is unchanged.
     */
    public final void setWifiAutoDownload(boolean wifiAutoDownload) {
        if (wifiAutoDownload != this.wifiAutoDownload) {
            SharedPreferences sp = this.prefs;
            Intrinsics.checkExpressionValueIsNotNull(sp, "sp");
            SharedPreferences.Editor editor = sp.edit();
            Intrinsics.checkExpressionValueIsNotNull(editor, "editor");
            editor.putBoolean("update_spf_key_wifi_auto_download", wifiAutoDownload);
            editor.apply();
            this.wifiAutoDownload = wifiAutoDownload;
        }
    }

    /**
     * When a key is absent, each flag defaults to false and the version defaults to null.
     */
    public UpdatePreferences(@NotNull Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        SharedPreferences spf = context.getSharedPreferences("belvinor_android_update", Context.MODE_PRIVATE);
        this.prefs = spf;
        this.wifiAutoDownload = this.prefs.getBoolean("update_spf_key_wifi_auto_download", false);
        this.ignoreCurrentUpdate = this.prefs.getBoolean("update_spf_key_ignore_current_update", false);
        this.currentUpdateVersion = this.prefs.getString("update_spf_key_current_update_version", null);
        this.beta = this.prefs.getBoolean("update_spf_key_is_beta", false);
    }

    static {
        UpdatePreferences.Companion companion = new UpdatePreferences.Companion(null);
    }

    public static final class Companion {

        private Companion() {
            super();
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
