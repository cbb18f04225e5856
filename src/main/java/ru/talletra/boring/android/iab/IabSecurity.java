package ru.talletra.boring.android.iab;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks that purchase data was signed by the store's private key. Stateless, so it may be called
 * from the query thread as well as the UI thread.
 */
class IabSecurity {
    private static final String KEY_FACTORY_ALGORITHM = "RSA";
    private static final String SIGNATURE_ALGORITHM = "SHA1withRSA";

    private IabSecurity() {
    }

    /**
     * True only if signature (base64) is a valid SHA1withRSA signature of signedData under the
     * base64 X.509 public key. Empty arguments, a malformed key or a malformed signature give
     * false rather than an exception, since IabHelper catches only RemoteException and
     * JSONException.
     */
    static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) {
        if (TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)) {
            Log.v("Iab", "Purchase verification failed: missing data");
            return false;
        }

        try {
            byte[] keyBytes = Base64.decode(base64PublicKey, Base64.DEFAULT);
            PublicKey key = KeyFactory.getInstance(KEY_FACTORY_ALGORITHM).generatePublic(new X509EncodedKeySpec(keyBytes));
            byte[] signatureBytes = Base64.decode(signature, Base64.DEFAULT);

            Signature verifier = Signature.getInstance(SIGNATURE_ALGORITHM);
            verifier.initVerify(key);
            verifier.update(signedData.getBytes(StandardCharsets.UTF_8));
            return verifier.verify(signatureBytes);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            // Base64.decode throws IllegalArgumentException on bad base64; the key and signature
            // parsers throw GeneralSecurityException subclasses.
            Log.v("Iab", "Purchase verification failed: " + e);
            return false;
        }
    }
}
