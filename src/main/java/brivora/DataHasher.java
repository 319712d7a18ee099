package brivora;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hashes the saved preferences so that GlobalData can tell a hand-edited file.
 */
public class DataHasher
{
    /**
     * Returns the SHA-1 of the UTF-8 text as 40 lower-case hex digits.
     */
    public static String makeSHA1Hash(String data)
    {
        try
        {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(data.getBytes(StandardCharsets.UTF_8));
            return String.format("%040x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e)
        {
            // Every Java platform must provide SHA-1.
            throw new IllegalStateException(e);
        }
    }
}
