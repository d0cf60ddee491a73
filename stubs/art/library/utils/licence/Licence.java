// Stand-in for the maker's art.library.utils.licence, written from its callers in art.servers:
// only the cipher that protects the HTTP tokens. AES-GCM with a key made at each start, so a token
// altered, or made by another run, does not decrypt.
package art.library.utils.licence;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

public class Licence
{
    private static final SecureRandom random = new SecureRandom();
    private static SecretKey key = null;


    public static String encrypt(String text)
        throws Exception
    {
        byte[] iv = new byte[12];
        random.nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, getKey(), new GCMParameterSpec(128, iv));
        byte[] data = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(ByteBuffer.allocate(iv.length + data.length).put(iv).put(data).array());
    }


    public static String decrypt(String text)
        throws Exception
    {
        byte[] data = Base64.getDecoder().decode(text);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, getKey(), new GCMParameterSpec(128, data, 0, 12));
        return new String(cipher.doFinal(data, 12, data.length - 12), StandardCharsets.UTF_8);
    }


    private static synchronized SecretKey getKey()
        throws Exception
    {
        if( key == null )
        {
            KeyGenerator generator = KeyGenerator.getInstance("AES");
            generator.init(128, random);
            key = generator.generateKey();
        }
        return key;
    }
}
