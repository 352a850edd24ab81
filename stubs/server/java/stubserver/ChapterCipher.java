package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.interfaces.RSAPrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import javax.crypto.Cipher;

/**
 * The chapter text encoding the reader decodes with the matching public key: the UTF-8 bytes in
 * chunks of 117 bytes, each encrypted with the private key (RSA/ECB/PKCS1Padding, 128 bytes out),
 * the blocks concatenated and Base64-encoded without line breaks.
 */
final class ChapterCipher {

    private final RSAPrivateKey key;
    private final int chunk;

    ChapterCipher(File keyFile) throws IOException {
        String text = new String(Files.readAllBytes(keyFile.toPath()), StandardCharsets.US_ASCII)
                .replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
        try {
            key = (RSAPrivateKey) KeyFactory.getInstance("RSA")
                    .generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(text)));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new IOException("bad RSA key in " + keyFile, e);
        }
        chunk = (key.getModulus().bitLength() + 7) / 8 - 11;
    }

    String encode(String text) {
        byte[] in = text.getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            for (int i = 0; i < in.length; i += chunk) {
                out.write(cipher.doFinal(in, i, Math.min(chunk, in.length - i)));
            }
        } catch (GeneralSecurityException | IOException e) {
            throw new IllegalStateException("encoding failed", e);
        }
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }
}
