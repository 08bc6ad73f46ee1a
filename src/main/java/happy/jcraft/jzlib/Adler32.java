/*
 * Computes an Adler-32 checksum incrementally. update takes the previous checksum and a byte
 * range, and returns the new checksum. A stream is checksummed by passing each chunk the last
 * result, starting from 1.
 */
package happy.jcraft.jzlib;

final class Adler32 {
	private static final int MOD_ADLER = 65521;
	
	/**
	 * Bounds how many bytes are summed between modulo steps, so each block does a fixed amount of
	 * work.
	 */
	private static final int NMAX = 5552;		// 每次取模前最多累加的字节数

	long update(long adler, byte[] buf, int index, int len) {
		if (buf == null) {
			return 1L;
		}
		// s1 is the low 16 bits and s2 the high 16. A null buffer returns the starting value 1.
		long s1 = adler & 0xFFFF;
		long s2 = adler >> 16 & 0xFFFF;
		
		while (len > 0) {
			int k = len < NMAX ? len : NMAX;
			
			len -= k;
			
			// Unrolled to 16 bytes per pass. The loop below finishes the rest of the block.
			while (k >= 16) {
				s1 += buf[index++] & 0xFF;
				s2 += s1;
				s1 += buf[index++] & 0xFF;
				s2 += s1;
				s1 += buf[index++] & 0xFF;
				s2 += s1;
				s1 += buf[index++] & 0xFF;
				s2 += s1;
				s1 += buf[index++] & 0xFF;
				s2 += s1;
				s1 += buf[index++] & 0xFF;
				s2 += s1;
				s1 += buf[index++] & 0xFF;
				s2 += s1;
				s1 += buf[index++] & 0xFF;
				s2 += s1;
				s1 += buf[index++] & 0xFF;
				s2 += s1;
				s1 += buf[index++] & 0xFF;
				s2 += s1;
				s1 += buf[index++] & 0xFF;
				s2 += s1;
				s1 += buf[index++] & 0xFF;
				s2 += s1;
				s1 += buf[index++] & 0xFF;
				s2 += s1;
				s1 += buf[index++] & 0xFF;
				s2 += s1;
				s1 += buf[index++] & 0xFF;
				s2 += s1;
				s1 += buf[index++] & 0xFF;
				s2 += s1;
				k -= 16;
			}
			
			if (k != 0) {
				do {
					s1 += buf[index++] & 0xFF;
					s2 += s1;
					k--;
				} while (k != 0);
			}
			
			s1 %= MOD_ADLER;
			s2 %= MOD_ADLER;
		}
		
		return s2 << 16 | s1;
	}
}
