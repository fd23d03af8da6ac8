/*
 * Checks SignatureVerifier.verify with an RSA key pair made inside the test, so no stored key is
 * involved. The data is signed with SHA1withRSA, and the signature and public key are passed as
 * Base64 strings. Every mismatched or malformed input must give false, except a key string that
 * cannot be decoded, which must throw IOException.
 */
package app.util.security;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignatureVerifierTest {
    /**
     * A small JSON purchase record; its '0' characters are what the tamper check below changes.
     */
    private static final String DATA = "{\"productId\":\"lives_5\",\"purchaseState\":0}";

    @Test
    public void onlyASignatureByTheKeysOwnerPasses() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair keys = generator.generateKeyPair();
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(keys.getPrivate());
        signer.update(DATA.getBytes(StandardCharsets.UTF_8));
        String signature = Base64.encodeToString(signer.sign(), Base64.DEFAULT);
        // getEncoded gives the X.509 SubjectPublicKeyInfo form of an RSA public key, and verify
        // receives that form as Base64.
        String key = Base64.encodeToString(keys.getPublic().getEncoded(), Base64.DEFAULT);

        assertTrue(SignatureVerifier.verify(key, DATA, signature));
        // Changing every 0 to 1 alters the signed bytes, so the real signature no longer matches.
        // A zero-filled signature of 256 bytes, the length of a 2048-bit RSA signature, is still
        // not a valid one. Text that is not Base64, an empty key and a null signature must all
        // give false rather than throw.
        assertFalse(SignatureVerifier.verify(key, DATA.replace('0', '1'), signature));
        assertFalse(SignatureVerifier.verify(key, DATA, Base64.encodeToString(new byte[256], Base64.DEFAULT)));
        assertFalse(SignatureVerifier.verify(key, DATA, "not base64 !"));
        assertFalse(SignatureVerifier.verify("", DATA, signature));
        assertFalse(SignatureVerifier.verify(key, DATA, null));
    }

    @Test(expected = IOException.class)
    public void undecodableKeyThrows() throws Exception {
        // Unlike the empty key above, this non-empty key string makes verify throw IOException
        // instead of returning false.
        SignatureVerifier.verify("AAAAAAAA", DATA, "AAAA");
    }
}
