/*
 * Produces random bytes and hex text from a SecureRandom. createSecureRandom layers an AES-256 CTR
 * DRBG over a platform generator, while generateFallbackBytes normally reads the platform
 * generator directly and takes the DRBG path only when useFallbackRandom is set. The two static
 * flags are shared by all callers.
 */
package unnamed;

import android.os.Build;
import android.util.Log;

import apkmanager.stringen.v1.StringCodec;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import org.bouncycastle.crypto.BlockCipher;
import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.prng.SP800SecureRandomBuilder;

public class SecureRandomHelper
{
	public static boolean useFallbackRandom = false;
	public static boolean logErrors = true;
	
	public static SecureRandom createSecureRandom()
	{
		final String tag = StringCodec._se_v1("").intern();
		Logger2.debug(tag, StringCodec._se_v1("").intern());
		SecureRandom newRng = null;
		try
		{
			if (Build.VERSION.SDK_INT >= 26)
			{
				newRng = SecureRandom.getInstanceStrong();
			}
			else
			{
				newRng = SecureRandom.getInstance(StringCodec._se_v1("").intern());
			}
			// CTR mode DRBG seeded from the platform generator, with prediction resistance
			int keysizeInBits = 256;
			BlockCipher blockCipher = new AESEngine();
			// Required entropy is the AES key size plus 128 bits (384 bits in total)
			int seedEntropyIBBits = 128;
			int securityStrength1BlockCipher = keysizeInBits + seedEntropyIBBits;
			byte[] randomSeedHint = new byte[(keysizeInBits / 8)];
			newRng.nextBytes(randomSeedHint);
			
			// The 32 bytes drawn above serve as the DRBG nonce.
			SecureRandom drbgRng = new SP800SecureRandomBuilder(newRng, true)
				.setEntropyBitsRequired(securityStrength1BlockCipher)
				.buildCTR(blockCipher, keysizeInBits, randomSeedHint, false);
			newRng = drbgRng;
		}
		catch (NoSuchAlgorithmException e)
		{
			Logger2.error(tag, StringCodec._se_v1("").intern());
		}
		catch (Throwable e)
		{
			if (logErrors)
			{
				Logger2.error(tag, StringCodec._se_v1("").intern()
					+ e.getMessage()
					+ StringCodec._se_v1("").intern());
				// Only the first failure is logged
				logErrors = false;
			}
		}
		// Returns null if the platform generator could not be obtained. If a later step throws
		// anything else, the undecorated platform generator is returned instead of the DRBG.
		return newRng;
	}
	
	/**
	 * Builds a fresh generator on every call. It yields an empty array when none could be created,
	 * and a negative length throws NegativeArraySizeException.
	 */
	public static byte[] generateRandomBytes(int length)
	{
		SecureRandom rng = createSecureRandom();
		if (rng == null)
		{
			return (new byte[0]);
		}
		
		byte[] bytes = new byte[length];
		rng.nextBytes(bytes);
		return bytes;
	}
	
	public static byte[] generateFallbackBytes(int length)
	{
		if (!useFallbackRandom)
		{
			byte[] bytes = new byte[length];
			
			try
			{
				SecureRandom rng;
				if (Build.VERSION.SDK_INT >= 26)
				{
					rng = SecureRandom.getInstanceStrong();
				}
				else
				{
					rng = SecureRandom.getInstance(StringCodec._se_v1("").intern());
				}
				
				rng.nextBytes(bytes);
				return bytes;
			}
			catch (NoSuchAlgorithmException e)
			{
				Log.e(StringCodec._se_v1("").intern(),
					StringCodec._se_v1("").intern());
				
				// Callers get an empty array rather than an exception when no algorithm is
				// available.
				return (new byte[0]);
			}
		}
		else
		{
			return generateRandomBytes(length);
		}
	}
	
	public static String generateRandomText(int length)
	{
		// An empty-array result from a failed generator is passed on to the encoder unchanged.
		return HexEncoder.encode(generateFallbackBytes(length));
	}
}
