package com.obnelio.sanmi;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import java.io.File;
import java.nio.file.Files;

/** Gives the installed package the signature of the project's certificate (signing/sanmi.cer), as an APK signed with it would have. */
public final class AppSigning {
    public static final File CERT = new File("signing/sanmi.cer");

    private AppSigning() {
    }

    public static void install(Context context) throws Exception {
        install(context, Files.readAllBytes(CERT.toPath()));
    }

    public static void install(Context context, byte[] certificate) {
        PackageInfo info = shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName());
        info.signatures = new Signature[]{new Signature(certificate)};
    }
}
