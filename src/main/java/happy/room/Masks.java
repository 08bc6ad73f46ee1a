/*
 * Holds mask constants named after their hex values; MASK_00FFFFFF keeps the low 24 bits.
 */
package happy.room;

/**
 * 命令 掩码
 */
public interface Masks {
	int MASK_00F00000 = 0x00F00000;
	int MASK_00FFFFFF = 0x00FFFFFF;
	
	int MASK_00F00001 = 0x00F00001;

	int MASK_00F00002 = 0x00F00002;

	int MASK_00F00003 = 0x00F00003;
	
	int MASK_00F00004 = 0x00F00004;
}
