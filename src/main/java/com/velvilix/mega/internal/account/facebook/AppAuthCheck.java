package com.velvilix.mega.internal.account.facebook;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.velvilix.mega.internal.utils.MegaUtils;

import java.util.Collection;

/**
 * One Facebook app that can sign the user in. An installed app is trusted only when it is the
 * expected package and is signed with one of Facebook's release certificates (SHA-1 of each
 * certificate, as the Facebook SDK publishes them).
 */
public abstract class AppAuthCheck {
    private static final Collection validSignatureHashes = MegaUtils.asUnmodifiable(new String[]{
            "8a3c4b262d721acd49a4bf97d5213199c86fa2b9",
            "a4b7452e2ed8f5f191058ca7bbfd26b0d3214bfc",
            "5e8f16062ea3cd2c4a0d547876baa6f38cabf625"});

    public abstract String getPackageName();

    public boolean isValid(Context context, String packageName) {
        if (!getPackageName().equals(packageName)) {
            return false;
        }
        PackageInfo packageInfo;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        if (packageInfo.signatures == null || packageInfo.signatures.length == 0) {
            return false;
        }
        // Every certificate of the package must be a known one.
        for (Signature signature : packageInfo.signatures) {
            if (!validSignatureHashes.contains(MegaUtils.sha1(signature.toByteArray()))) {
                return false;
            }
        }
        return true;
    }
}
