/*
 * Builds and starts an explicit activity intent toward another app's entry activity. send checks
 * the target package, fills in a default class name, copies the caller's bundle into the extras,
 * then adds the SDK version, the source package, the content and a checksum computed from those
 * three values. Launch flags default to new-task plus multiple-task unless the caller supplied its
 * own, and launch failures are logged rather than thrown.
 */
package io.belvinor.android.jike.sso.send;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import io.belvinor.android.jike.sso.keys.ExtraKeys;
import io.belvinor.android.jike.sso.log.JkLogger;
import io.belvinor.android.jike.sso.signing.SsoSigner;

/**
 * Implementation of intent sender.
 */
public final class SenderKt {
    static {
        new SenderKt();
    }

    /**
     * Send parameters.
     */
    public static final class SendParams {
        public final Bundle getBundle() {
            return this.bundle;
        }

        public final void setBundle(Bundle bundle) {
            this.bundle = bundle;
        }

        private Bundle bundle;

        public final void setContent(String value) {
            this.content = value;
        }

        public final String getContent() {
            return this.content;
        }

        private String content;

        public final void setTargetClassName(String targetClassName) {
            this.targetClassName = targetClassName;
        }

        public final int getFlags() {
            return flags;
        }

        /**
         * -1 means no caller-chosen flags; send checks for it to decide whether to add the default
         * launch flags.
         */
        private int flags = -1;

        public final void setTargetPkgName(String targetPkgName) {
            this.targetPkgName = targetPkgName;
        }

        private String targetClassName;
        private String targetPkgName;

        public final String getTargetClassName() {
            return targetClassName;
        }

        public final String getTargetPkgName() {
            return targetPkgName;
        }

        @Override
        public String toString() {
            return "targetPkgName:" + targetPkgName + ", targetClassName:" + targetClassName
                    + ", content:" + content + ", flags:" + flags + ", bundle:" + bundle;
        }
    }

    /**
     * Send intent.
     *
     * @param context extends [Context]
     * @param args [SendParams] send parameters.
     */
    public static final void send(Context context, SendParams args) {
        // A null or empty target package is logged and the method returns without launching
        // anything.
        if (TextUtils.isEmpty(args.getTargetPkgName())) {
            JkLogger.instance.error("send fail, invalid targetPkgName", null);
            return;
        }

        if (TextUtils.isEmpty(args.getTargetClassName())) {
            // Default entry point: for target package p the class becomes p.jkapi.JKEntryActivity.
            args.setTargetClassName(args.getTargetPkgName() + ".jkapi.JKEntryActivity");
        }

        JkLogger.instance.debug("send, targetPkgName = " + args.getTargetPkgName()
                + ", targetClassName = " + args.getTargetClassName());
        Intent intent = (new Intent())
                .setClassName(args.getTargetPkgName(), args.getTargetClassName());

        Bundle bundle = args.getBundle();
        // Bundle extras go in first, so the version, package, content and checksum added
        // afterwards overwrite any keys with the same names.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        String srcPkgName = context.getPackageName();
        int version = 100;
        intent.putExtra(ExtraKeys.INSTANCE.getSdkVersionKey(), version);
        intent.putExtra(ExtraKeys.INSTANCE.getAppPackageKey(), srcPkgName);
        intent.putExtra(ExtraKeys.INSTANCE.getContentKey(), args.getContent());
        String checksumKey = ExtraKeys.INSTANCE.getChecksumKey();
        String content = args.getContent();

        // The checksum covers the content, version 100 and this app's package name, the same three
        // values the receiver reads back and signs again.
        byte[] checksum = SsoSigner.INSTANCE.computeSign(content, version, srcPkgName);

        intent.putExtra(checksumKey, checksum);

        // setFlags in the else branch replaces all flags, so a custom value needs
        // FLAG_ACTIVITY_NEW_TASK itself when the context is not an activity.
        if (args.getFlags() == -1) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        } else {
            intent.setFlags(args.getFlags());
        }

        try {
            // Any exception from startActivity, such as no matching activity, is logged and
            // swallowed, so callers get no failure signal.
            context.startActivity(intent);
        } catch (Exception e) {
            JkLogger.instance.error("send fail, ex = " + e.getMessage(), null);
        }
    }

    private SenderKt() {
    }
}
