/*
 * Three outcomes: false for empty input or for a signature that is malformed or does not match;
 * IOException for a key that is not valid Base64 or not an X.509 RSA key; RuntimeException when
 * the platform lacks RSA or SHA1withRSA.
 */
package app.util.security;

import android.text.TextUtils;
import android.util.Base64;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks a purchase: signedData must carry a SHA1withRSA signature made with the private half of
 * the Base64 X.509 public key. A missing key, data or signature, or a signature that does not
 * match, fails.
 */
public class SignatureVerifier {

    /**
     * @throws IOException when the key cannot be decoded
     */
    public static boolean verify(String base64PublicKey, String signedData, String signature) throws IOException {
        // TextUtils.isEmpty treats null and "" alike, so either returns false before any decoding.
        if (TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)) {
            return false;
        }
        PublicKey key;
        try {
            byte[] keyBytes = Base64.decode(base64PublicKey, Base64.DEFAULT);
            key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
        } catch (IllegalArgumentException | InvalidKeySpecException e) {
            // Base64.decode throws IllegalArgumentException on bad Base64, which lands here along
            // with the key-spec failure.
            throw new IOException("Invalid key specification: " + e);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
        try {
            byte[] signatureBytes = Base64.decode(signature, Base64.DEFAULT);
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            // The data is hashed as its UTF-8 bytes, so the signer must have signed the same
            // encoding.
            verifier.update(signedData.getBytes(StandardCharsets.UTF_8));
            return verifier.verify(signatureBytes);
        } catch (IllegalArgumentException | InvalidKeyException | SignatureException e) {
            // A malformed signature string is reported as a failed check, not as an error.
            return false;
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }
}
