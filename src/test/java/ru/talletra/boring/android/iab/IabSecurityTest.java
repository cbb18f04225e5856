/*
 * Checks IabSecurity.verifyPurchase against an RSA key pair made once before the tests run. The
 * private half signs a fixed purchase JSON, and the Base64 public key and signature are kept in
 * static fields that every test reads. One test expects the untouched data to verify. The others
 * change the data, the signature or the key, and expect false: a thrown exception would fail the
 * test as well.
 */
package ru.talletra.boring.android.iab;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class IabSecurityTest {
    /**
     * The signed purchase JSON; refusesBadSignature builds its altered data from it by swapping
     * the product id.
     */
    private static final String DATA = "{\"productId\":\"pro_month\",\"purchaseState\":0}";

    private static String publicKey;
    private static String signature;

    /**
     * A key made for the test only; its private half signs DATA.
     */
    @BeforeClass
    public static void signData() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair pair = generator.generateKeyPair();
        // Signing uses SHA1withRSA over the UTF-8 bytes of DATA, so acceptsGoodSignature passes
        // only if verifyPurchase checks with that same algorithm and encoding.
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(pair.getPrivate());
        signer.update(DATA.getBytes(StandardCharsets.UTF_8));
        // getEncoded gives the X.509 form of the public key; both it and the signature are kept as
        // standard Base64 text, the form verifyPurchase receives.
        publicKey = Base64.getEncoder().encodeToString(pair.getPublic().getEncoded());
        signature = Base64.getEncoder().encodeToString(signer.sign());
    }

    @Test
    public void acceptsGoodSignature() {
        assertTrue(IabSecurity.verifyPurchase(publicKey, DATA, signature));
    }

    @Test
    public void refusesBadSignature() {
        // An unchanged signature over changed bytes must fail; then a signature string that is not
        // valid Base64, then an empty one.
        assertFalse(IabSecurity.verifyPurchase(publicKey, DATA.replace("pro_month", "pro_year"), signature));
        assertFalse(IabSecurity.verifyPurchase(publicKey, DATA, "not a signature!"));
        assertFalse(IabSecurity.verifyPurchase(publicKey, DATA, ""));
    }

    @Test
    public void refusesGarbageKey() {
        // Three keys from which no public key can be built: plain text, text that is not Base64,
        // and null.
        assertFalse(IabSecurity.verifyPurchase("YOUR_LICENSE_KEY_PART_3", DATA, signature));
        assertFalse(IabSecurity.verifyPurchase("%%% not base64 %%%", DATA, signature));
        assertFalse(IabSecurity.verifyPurchase(null, DATA, signature));
    }
}
