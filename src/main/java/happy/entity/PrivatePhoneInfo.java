/*
 * Plain serializable data holder: getter and setter pairs over int fields, plus a 20-byte reserve
 * buffer from which getToUserIdx lazily decodes the target user index when none has been set.
 */
package happy.entity;

import java.io.Serializable;

public class PrivatePhoneInfo implements Serializable
{
	public int getnType() {
		return nType;
	}

	public void setnType(int nType) {
		this.nType = nType;
	}

	public int getnUserID() {
		return nUserID;
	}

	public void setnUserID(int nUserID) {
		this.nUserID = nUserID;
	}

	public int getnPrivatePhonePos() {
		return nPrivatePhonePos;
	}

	public void setnPrivatePhonePos(int nPrivatePhonePos) {
		this.nPrivatePhonePos = nPrivatePhonePos;
	}

	public int getnPrivateType() {
		return nPrivateType;
	}

	public void setnPrivateType(int nPrivateType) {
		this.nPrivateType = nPrivateType;
	}

	public int getnFansNum() {
		return nFansNum;
	}

	public void setnFansNum(int nFansNum) {
		this.nFansNum = nFansNum;
	}

	public int getnColorNum() {
		return nColorNum;
	}

	public void setnColorNum(int nColorNum) {
		this.nColorNum = nColorNum;
	}

	public byte[] getSzReserver() {
		return szReserver;
	}

	public void setSzReserver(byte[] szReserver) {
		this.szReserver = szReserver;
	}

	private int toUserIdx;
	private int nType;
	private int nUserID;
	private int nPrivatePhonePos;//手机编号
	private int nPrivateType;
	private int nFansNum;//粉丝数
	private int nColorNum;
	private int mobileVedioType;
	private byte[] szReserver = new byte[20];

	// 目标用户ID取自 szReserver[12..15]（小端序），仅在未设置时解析
	public int getToUserIdx() {
		if(toUserIdx == 0)
		{
			// Each lower byte is masked so sign extension cannot spill into higher bits, and byte
			// 14 is shifted up 24 then unsigned-shifted down 8 to land in bits 16-23. Example:
			// bytes 12..15 = 0x01,0x02,0x00,0x00 give 0x0201 = 513. A decoded 0 is not cached, so
			// the buffer is decoded again on the next call. A buffer shorter than 16 bytes, set
			// through setSzReserver, makes this throw ArrayIndexOutOfBoundsException.
			toUserIdx =  (szReserver[12] & 0xFF) |
                    (szReserver[13]<<8 & 0xFF00) |
                    (szReserver[14]<<24 >>> 8)| (szReserver[15]<<24);
		}
		return toUserIdx;
	}

	/**
	 * Setting 0 makes the next getToUserIdx decode the reserve buffer again instead of returning
	 * 0.
	 */
	public void setToUserIdx(int toUserIdx) {
		this.toUserIdx = toUserIdx;
	}

	public int getMobileVedioType()
	{
		return mobileVedioType;
	}

	public void setMobileVedioType(int mobileVedioType)
	{
		this.mobileVedioType = mobileVedioType;
	}
}
