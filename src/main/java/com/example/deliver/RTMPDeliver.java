/*
 * Wraps native RTMP connect, send and close calls, loaded from two native libraries when the class
 * initializes. Every instance passes the one static counter as the native instance id.
 */
package com.example.deliver;

public class RTMPDeliver {
    public static String url = "rtmp://push.stream.example/live/123456789";
	private static native int RtmpConnect(int instanceId, String rtmpUrl);
	private static native int RtmpSend(int instanceId, byte[] data, int length, int type);
	private static native void RtmpClose(int instanceId);

	static {
		System.loadLibrary("rtmp");
		System.loadLibrary("MyDeliver");
	}
	
	private static int instanceCount = 0;
	public RTMPDeliver() {
		instanceCount++;
	}
	
	//返回0表示连接失败
	public int connect(String rtmpUrl) {
		// The id is the counter's value at call time, so it tracks how many RTMPDeliver objects
		// exist by then, not this object.
		return RtmpConnect(instanceCount, rtmpUrl);
	}
	
	public int send(byte[] data, int length, int type) {
		return RtmpSend(instanceCount, data, length, type);
	}
	
	public void close() {
		RtmpClose(instanceCount);
	}
	
	public void closeHandle(int handle) {
		RtmpClose(handle);
	}

	public int getInstanceCount() {
		return instanceCount;
	}
}
