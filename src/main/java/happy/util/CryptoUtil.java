/*
 * Groups Base64 helpers built on android.util.Base64 with NO_WRAP, DES and triple-DES CBC
 * encryption keyed from a shared constant, hex formatting of digests, and RSA helpers. RSA keys
 * are parsed from Base64 X.509 or PKCS#8 bytes, or read from PEM text with its marker lines
 * dropped. The two-argument encrypt splits data into pieces that fit one RSA/PKCS1 operation,
 * encrypts and Base64-encodes each piece, and ends each one with a * separator. The two-argument
 * decrypt reverses this by splitting on * and decrypting each piece in order.
 */
package happy.util;

import android.util.Base64;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.Key;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 加密相关辅助类
 */
public abstract class CryptoUtil {
	private static final String EMPTY_STRING = "";
	private static final String RSA_ALGORITHM = "RSA";
	private static final String DES_ALGORITHM = "DES";
	private static final String DESEDE_ALGORITHM = "DESede";
	private static final String CHARSET_NAME = "UTF-8";
	/**
	 * With CBC and PKCS5 padding the ciphertext is always a whole number of 8-byte blocks, and
	 * even empty input yields one full padding block.
	 */
	private static final String DES_TRANSFORMATION = "DES/CBC/PKCS5Padding";
	private static final String DESEDE_TRANSFORMATION = "DESede/CBC/PKCS5Padding";
	private static final String RSA_TRANSFORMATION = "RSA/ECB/PKCS1Padding";
	/**
	 * RSA modulus size in bits; 2048 / 8 gives 256 bytes in every ciphertext block.
	 */
	private static final int KEY_SIZE = 2048;
	private static final byte[] DES_IV = { }; // 向量
	private static final byte[] DESEDE_IV = "".getBytes(); // 向量
																									
	/**
	 * Follows every Base64 block in the multi-block RSA output; * is not in the Base64 alphabet,
	 * so splitting on it cannot cut a block.
	 */
	public static final byte[] SEPARATOR_BYTES = "*".getBytes();

	// DES 默认密钥
	public final static String DEFAULT_SECRET = "";
	public final static String DEFAULT_PREFIX = ""; 
	/**
	 * Largest plaintext one PKCS#1 v1.5 RSA operation accepts: 256 - 11 = 245 bytes, where 11
	 * bytes are padding overhead.
	 */
	public final static int MAX_RSA_BLOCK_SIZE = KEY_SIZE / 8 - 11;

	public static byte[] encryptDes(String data) throws Exception {
		// DESKeySpec takes the first 8 bytes of the key material as the DES key; decryptDes builds
		// the key the same way, so the two match.
		DESKeySpec dks = new DESKeySpec(DEFAULT_SECRET.getBytes(CHARSET_NAME));
		SecretKeyFactory keyFactory = SecretKeyFactory
				.getInstance(DES_ALGORITHM);
		SecretKey key = keyFactory.generateSecret(dks);
		IvParameterSpec iv = new IvParameterSpec(DES_IV);
		Cipher cipher = Cipher.getInstance(DES_TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, key, iv);
		// The plaintext is encrypted as UTF-8 bytes, while decryptDes turns the result back into a
		// String with the platform default charset.
		return cipher.doFinal(data.getBytes(CHARSET_NAME));
	}

	public static byte[] encryptDesede(String data) throws Exception {
		// DESede needs a 24-byte key, so padKey24 cuts the secret down or pads it to exactly 24
		// bytes.
		byte[] byte_key24 = padKey24(DEFAULT_SECRET);
		SecretKeySpec keySpec = new SecretKeySpec(byte_key24, DESEDE_ALGORITHM);
		IvParameterSpec iv = new IvParameterSpec(DESEDE_IV);
		Cipher cipher = Cipher.getInstance(DESEDE_TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, keySpec, iv);
		return cipher.doFinal(data.getBytes(CHARSET_NAME));
	}

	public static String decryptDes(byte[] data) throws Exception {
		Cipher cipher = Cipher.getInstance(DES_TRANSFORMATION);
		// 根据前8 位将字节进行转Key 类
		DESKeySpec dks = new DESKeySpec(DEFAULT_SECRET.getBytes(CHARSET_NAME));
		// 实例化Key工厂
		SecretKeyFactory keyFactory = SecretKeyFactory
				.getInstance(DES_ALGORITHM);
		// 生成密钥
		SecretKey key = keyFactory.generateSecret(dks);
		IvParameterSpec iv = new IvParameterSpec(DES_IV);
		cipher.init(Cipher.DECRYPT_MODE, key, iv);
		return new String(cipher.doFinal(data));
	}

	public static String decryptDesede(byte[] data) throws Exception {
		Cipher cipher = Cipher.getInstance(DESEDE_TRANSFORMATION);
		// 与 encryptDesede 相同的 24 位密钥和向量
		SecretKeySpec keySpec = new SecretKeySpec(padKey24(DEFAULT_SECRET), DESEDE_ALGORITHM);
		IvParameterSpec iv = new IvParameterSpec(DESEDE_IV);
		cipher.init(Cipher.DECRYPT_MODE, keySpec, iv);
		return new String(cipher.doFinal(data));
	}

	/**
	 * Copies at most 24 bytes of the UTF-8 key into a zero-filled 24-byte array. A 10-byte key
	 * leaves bytes 10 to 23 as zero, and a 30-byte key keeps only its first 24 bytes.
	 */
	public static byte[] padKey24(String key) throws UnsupportedEncodingException {
		byte[] byte_key24 = new byte[24];
		byte[] byte_keyString = key.getBytes(CHARSET_NAME);
		if (byte_key24.length > byte_keyString.length) {
			System.arraycopy(byte_keyString, 0, byte_key24, 0,
					byte_keyString.length);
		} else {
			System.arraycopy(byte_keyString, 0, byte_key24, 0,
					byte_key24.length);
		}
		return byte_key24;
	}

	public static byte[] decode(byte[] data) {
		// NO_WRAP emits and expects Base64 without line breaks, which lets the RSA output join
		// blocks on a single line.
		return Base64.decode(data,Base64.NO_WRAP);
	}

	public static byte[] decode(String data) {
		return decode(data.getBytes());
	}

	public static byte[] encode(byte[] data) {
		return Base64.encode(data,Base64.NO_WRAP);
	}

	public static byte[] base64EncodeString(String data) {
		return encode(data.getBytes());
	}

	public static byte[] decodeBase64(String data) {
		return decode(data);
	}

	/**
	 * Despite its name, this only Base64-decodes; no cipher is applied. The same holds for
	 * encrypt(String), which only Base64-encodes.
	 */
	public static byte[] decrypt(String data) {
		return decode(data);
	}

	public static byte[] decrypt(byte[] data) {
		return decode(data);
	}

	/**
	 * Encodes the string's default-charset bytes to Base64 and returns the ASCII result as a
	 * String.
	 */
	public static String encode(String data) {
		return new String(base64EncodeString(data));
	}

	public static String encrypt(String data) {
		return encode(data);
	}

	public static byte[] toBytes(String data) {
		return data.getBytes();
	}

	public static String md5(String text) {
		return hexDigest(text);
	}

	public static String hash(String text) {
		return hexDigest(text);
	}

	public static String escapeUnicode(String unicodeStr) {
		StringBuilder sb = new StringBuilder();
		int len = unicodeStr.length();
		for (int i = 0; i < len; i++) {
			int cp = Character.codePointAt(unicodeStr, i);
			if (cp > 0xffff) {
				i++;
				int lowValue = Character.codePointAt(unicodeStr, i);
				sb.append(String.format(EMPTY_STRING,
						(int) cp));
			} else {
				sb.appendCodePoint(cp);
			}
		}
		return sb.toString();
	}

	public static String unescapeUnicode(String unicodeStr) {
		Pattern pattern = Pattern.compile("", Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(unicodeStr);
		while (matcher.find()) {
			String matchStr = matcher.group();
			String utfCode = matcher.group(1);
			int cp = Integer.parseInt(utfCode, 16);
			StringBuilder sb = new StringBuilder();
			sb.appendCodePoint(cp);
			unicodeStr = unicodeStr.replace(matchStr, sb.toString());
		}
		return unicodeStr;
	}

	public static String hexDigest(String text) {
		StringBuffer buf = new StringBuffer();
		String hex = "";
		try {
			MessageDigest digest = MessageDigest.getInstance(EMPTY_STRING);
			digest.update(text.getBytes());
			byte[] b = digest.digest();

			for (int i = 0; i < b.length; i++) {
				int v = (int) b[i];
				// Maps a signed byte to 0..255, so -1 becomes 255 and is written as ff; values
				// below 16 get a leading 0, so every byte takes exactly two hex digits.
				v = v < 0 ? 0x100 + v : v;
				if (v < 16) {
					buf.append("0");
				}
				buf.append(Integer.toHexString(v));
			}
			hex = buf.toString();
		} catch (Exception e) {
			// Failures are only logged, and the method then returns the empty string, because hex
			// is set only after the loop completes.
			e.printStackTrace();
		}
		return hex;
	}

	/**
	 * Feeds the file through the named digest 1 KB at a time until read returns -1 at end of file,
	 * and returns the result as lowercase hex via toHex.
	 */
	public static String fileDigest(String filename, String algorithum)
			throws Exception {
		InputStream fis = new FileInputStream(filename);
		byte[] buffer = new byte[1024];
		MessageDigest md5 = MessageDigest.getInstance(algorithum);
		int numRead = 0;
		while ((numRead = fis.read(buffer)) > 0) {
			md5.update(buffer, 0, numRead);
		}
		fis.close();
		return toHex(md5.digest());
	}

	public static String toHex(byte[] b) {
		if (b == null) {
			throw new IllegalArgumentException(
					"Argument b ( byte array ) is null! ");
		}
		StringBuilder s = new StringBuilder(b.length * 2);
		String s0 = "";
		for (int i = 0; i < b.length; i++) {
			// Masking with 255 gives the unsigned value of the byte; for example (byte) 0x0A
			// yields "a", which is padded to "0a".
			s0 = Integer.toHexString((int) 255 & b[i]);
			if (s0.length() == 1) {
				s.append('0');
				s.append(s0);
			} else {
				s.append(s0);
			}
		}
		return s.toString();
	}

	public static String toHexColon(byte[] b) {
		if (b == null) {
			throw new IllegalArgumentException(
					"Argument b ( byte array ) is null! ");
		}
		StringBuilder s = new StringBuilder();
		String s0 = "";
		for (int i = 0; i < b.length; i++) {
			s0 = Integer.toHexString((int) 255 & b[i]);
			if (s0.length() == 1) {
				s.append('0');
				s.append(s0);
			} else {
				s.append(s0);
			}
			// A colon goes between bytes but not after the last one, so {0x01, 0xAB} becomes
			// 01:ab.
			if (i != b.length - 1) {
				s.append(':');
			}
		}
		return s.toString();
	}

	public static String decodeUnicodeEscapes(String in) {
		final Charset TWO_BYTE_CHARSET = Charset.forName("UTF-16");
		String regex = "";
		Matcher m = Pattern.compile(regex).matcher(in);
		StringBuffer b = new StringBuffer();
		int lastend = 0;
		while (true) {
			if (!m.find(lastend))
				break;

			int pfxBegin = m.start();
			if (pfxBegin > lastend) {
				b.append(in.substring(lastend, pfxBegin));
			}
			int novel = Integer.valueOf(m.group(1), 16);
			final byte[] bytes = new byte[4];
			bytes[0] = (byte) ((novel >> 8) & 0xff);
			bytes[1] = (byte) ((novel) & 0xff);
			b.append(TWO_BYTE_CHARSET.decode(ByteBuffer.wrap(bytes)).toString()
					.trim());
			lastend = m.end();
		}
		int len = in.length();
		if (len > lastend) {
			b.append(in.substring(lastend, len));
		}
		return b.toString();
	}

	/**
	 * Decodes the Base64 text and reads it as an X.509 SubjectPublicKeyInfo RSA public key;
	 * parsePrivateKey reads PKCS#8 bytes instead.
	 */
	public static RSAPublicKey parsePublicKey(String base64Key) throws Exception {
		byte[] keyBytes = decode(base64Key);
		KeyFactory keyFactory = KeyFactory.getInstance(RSA_ALGORITHM);
		X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
		return (RSAPublicKey) keyFactory.generatePublic(keySpec);
	}

	public static RSAPrivateKey parsePrivateKey(String base64Key) throws Exception {
		byte[] keyBytes = decode(base64Key);
		PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(keyBytes);
		KeyFactory keyFactory = KeyFactory.getInstance(RSA_ALGORITHM);
		return (RSAPrivateKey) keyFactory.generatePrivate(keySpec);
	}

	public static RSAPublicKey loadPublicKey(InputStream in) throws Exception {
		return parsePublicKey(readPemBody(in));
	}

	public static RSAPrivateKey readPrivateKey(InputStream in) throws Exception {
		return parsePrivateKey(readPemBody(in));
	}

	private static String readPemBody(InputStream in) throws IOException {
		BufferedReader br = new BufferedReader(new InputStreamReader(in));
		String line = null;
		StringBuilder b = new StringBuilder();
		while (true) {
			line = br.readLine();
			if (line == null) {
				break;
			}
			// Lines that start with '-' are the PEM BEGIN and END markers and are dropped; the
			// remaining lines are joined with '\r' and handed to the Base64 decode.
			if (line.charAt(0) == '-') {
				continue;
			}
			b.append(line).append('\r');
		}
		return b.toString();
	}

	/**
	 * Encrypts exactly one block, so input longer than MAX_RSA_BLOCK_SIZE makes doFinal throw; the
	 * exception is logged and rethrown to the caller.
	 */
	public static byte[] rsaEncryptBlock(byte[] data, Key key) throws Exception {
		try {
			Cipher cipher = Cipher.getInstance(RSA_TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, key);
			return cipher.doFinal(data);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	public static byte[] rsaDecryptBlock(byte[] data, Key key) throws Exception {
		try {
			Cipher cipher = Cipher.getInstance(RSA_TRANSFORMATION);
			cipher.init(Cipher.DECRYPT_MODE, key);
			return cipher.doFinal(data);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}

	}

	public static byte[] encrypt(byte[] data, Key key)
			throws Exception {
		// Data of at most 245 bytes comes back as one raw 256-byte RSA block, with no Base64 and
		// no separator; longer data takes the multi-block path below.
		if (data.length <= MAX_RSA_BLOCK_SIZE) {
			return rsaEncryptBlock(data, key);
		}
		// Ceiling division: 600 bytes give 600/245 = 2, plus 1 for the 110-byte remainder, so 3
		// blocks.
		int blks = data.length / MAX_RSA_BLOCK_SIZE + (int) ((data.length % MAX_RSA_BLOCK_SIZE) > 0 ? 1
				: 0);
		int leftOver = data.length;
		int len = 0;
		ArrayList<byte[]> b = new ArrayList<byte[]>();
		byte tempData[] = null;
		byte encData[] = null;
		for (int i = 0; i < blks; i++) {
			// The last block takes whatever is left. With 600 bytes, leftOver is 600, then 355,
			// and is 110 by the time i reaches 2.
			if (i == blks - 1) {
				tempData = new byte[leftOver];
				System.arraycopy(data, i * MAX_RSA_BLOCK_SIZE, tempData, 0,
						leftOver);
			} else {
				tempData = new byte[MAX_RSA_BLOCK_SIZE];
				System.arraycopy(data, i * MAX_RSA_BLOCK_SIZE, tempData, 0,
						MAX_RSA_BLOCK_SIZE);
			}
			encData = rsaEncryptBlock(tempData, key);
			// Each 256-byte ciphertext becomes 344 Base64 characters, so 3 blocks give 3 × (344 +
			// 1) = 1035 output bytes.
			encData = encode(encData);
			b.add(encData);
			len += encData.length;
			b.add(SEPARATOR_BYTES);
			len += SEPARATOR_BYTES.length;
			leftOver -= MAX_RSA_BLOCK_SIZE;
		}
		// A second pass copies the collected pieces, each block followed by its separator, into
		// one array sized from the running total len.
		byte[] ret = new byte[len];
		int retIndex = 0;
		for (byte[] blk : b) {
			System.arraycopy(blk, 0, ret, retIndex, blk.length);
			retIndex += blk.length;
		}
		return ret;
	}

	public static String decrypt(byte[] data, Key key)
			throws Exception {
		// encrypt 对短消息返回一个原始 RSA 块（KEY_SIZE / 8 字节），较长的消息返回 Base64 块
		if (data.length <= KEY_SIZE / 8) {
			byte[] ret = rsaDecryptBlock(data, key);
			return new String(ret);
		}
		String html = new String(data);
		Pattern splitPattern = Pattern.compile("\\*");
		// String.split drops trailing empty strings, so the final '*' does not create an empty
		// piece to decrypt.
		String[] objArray = html.split(splitPattern.pattern());
		String newHTML = null;
		byte[] decodeData = null;
		for (int i = 0; i < objArray.length; i++) {
			decodeData = decode(objArray[i]);
			decodeData = rsaDecryptBlock(decodeData, key);
			// Each decrypted piece is decoded with the default charset and appended in block order
			// to rebuild the plaintext.
			objArray[i] = new String(decodeData);
			if (newHTML == null) {
				newHTML = objArray[i];
			} else {
				newHTML += objArray[i];
			}
		}
		return newHTML;
	}
}
