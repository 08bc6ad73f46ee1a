/*
 * Pushes audio and video packets to an RTMP server from a pooled worker task. Producers queue
 * packets in two concurrent queues, stamped with one shared sequence number, and only while
 * connected. start() picks a URL and submits a worker that connects, fires listener events, then
 * calls sendNextPacket in a loop until stop() or a send failure. After a failure the worker
 * advances urlIndex and posts a message to the handler, which calls start() again with the same
 * list.
 */
package com.example.livertmpclient;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.example.deliver.RTMPDeliver;

import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RtmpPusher {
	public static int TYPE_VIDEO = 9;
	public static int TYPE_AUDIO = 8;

	/**
	 * sequence orders packets across the two queues; flags holds the frame type given to
	 * addVideoPacket and is 0 for audio.
	 */
	class MediaPacket {
		byte[] data;
		int type;
		int sequence = 0;
		int flags = 0;
		long timestamp;
		public MediaPacket(byte[] data, int type, long timestamp, int sequence, int flags){
			this.data = data;
			this.type = type;
			this.sequence = sequence;
			this.timestamp = timestamp;
			this.flags = flags;
		}
	}
	
	/** 视频包发送时间戳 */
	long lastVideoTimestamp;
	/** 音频包发送时间戳 */
	long lastAudioTimestamp;
	/** 是否有音频发送 */
    boolean audioSent = false;
    /** 发送状态 */
    boolean running = false;

    /** 发送时间戳 */
    private long sendTimestamp = 0;
    /** 连接状态 */
    private boolean connected = false;
	//连续发送的音频包数
    private int consecutiveAudio = 0;
    private Object lock = new Object();
    private int sequence = 0;
	
    private ConcurrentLinkedQueue<MediaPacket> videoQueue	= new ConcurrentLinkedQueue<MediaPacket>();
    private ConcurrentLinkedQueue<MediaPacket> audioQueue	= new ConcurrentLinkedQueue<MediaPacket>();
    private RTMPDeliver deliver = new RTMPDeliver();
    private List<String> urls = null;
    private int failCount = 0;
    private LiveEffectsController.EventListener listener;

    /*lateVideoFrames:掉帧的视频帧，videoFrames视频帧数，totalFrames总共帧数，lateTotalFrames总共掉帧数 */
    private long videoFrames;
    private long lateVideoFrames;
    private long totalFrames ;
    private long lateTotalFrames ;
    private int urlIndex;
    private final int offsetBase;
    private final int stepSize;
    private final int retryStep;
    
    public RtmpPusher() {
        videoFrames = 0 ;
        lateVideoFrames = 0;
        totalFrames = 0;
        lateTotalFrames = 0;
        urlIndex = 0;
        retryStep = 1;
        offsetBase=0;
        stepSize=1;
    }

	public void addAudioPacket(byte[] data, int type, long timestamp) {
		if (!connected) return;
		
		synchronized (lock) {
			sequence++;
		}
		audioQueue.add(new MediaPacket(data, TYPE_AUDIO, timestamp, sequence, 0));
	}
	
	public void addVideoPacket(byte[] data, int type, long timestamp, int videoFrameType) {
		if (!connected) return;
		
		synchronized (lock) {
			sequence++;
		}
		videoQueue.add(new MediaPacket(data, TYPE_VIDEO, timestamp, sequence, videoFrameType));
	}
	
	public void setListener(LiveEffectsController.EventListener listener){
	    this.listener = listener;
	}
	
	public boolean isConnected(){
        return connected;
	}

    public void start(final List<String> urlList) {
        running = true;
        this.urls  = urlList;
        // urlList must not be empty, or get(size - 1) throws.
        final String lastUrl = urlList.get(urlList.size() - 1);
        //下标超出地址数时连接最后一个地址
        final String url = urls.size() > urlIndex ? urls.get(urlIndex) : lastUrl;
        executor.submit(new Runnable() {
            @Override
            public void run() {
                // Read before connecting; connect uses the same static counter, so the closeHandle
                // call below targets that id.
                int seq  = deliver.getInstanceCount();
                if (running) {
                    if (RtmpPusher.this.connect(url)) {
                        connected = true;
                    } else {
                        Log.e("DeliverThread", "connect to rtmp server error!!!");
                        if (listener != null) {
                            listener.onEvent(3);
                        }
                    }

                }

                if (connected) {
                    if (listener != null) {
                        listener.onEvent(4);
                    }

                }
                videoFrames = 0;
                lateVideoFrames = 0;
                totalFrames = 0;
                lateTotalFrames = 0;
                int ret = 0;
                // sendNextPacket returns 1 only after a failed send, which has already cleared
                // connected, so the loop ends; stop() ends it through running.
                while (running && connected) {
                    ret = sendNextPacket();
                }
                // The native id is closed when stop() ended the loop while still connected, or
                // after a send failure.
                if (connected || ret == 1) {
                    deliver.closeHandle(seq);
                }
                connected = false;
                sendTimestamp = 0;
                lastAudioTimestamp = lastVideoTimestamp = 0;
                //推流失败后切换地址重连
                if (ret == 1) {
                    // Trace with 3 URLs: failures move urlIndex from 0 to 1, 2, then 3; at 3 the
                    // next failure fires event 6 and leaves it at 3, and start() keeps using the
                    // last URL.
                    if(urlList.size() > 1 && urlIndex > urlList.size() - 1 && listener != null){
                        listener.onEvent(6);
                    }else if(urlIndex == urlList.size() - 1){
                        urlIndex = urlList.size() - 1;
                        urlIndex = urlIndex + 1;
                    }else{
                        urlIndex = urlIndex + 1;
                    }
                    // The retry is posted after every failure, including after event 6; start()
                    // sets running true again, undoing the stop() from the failed send.
                    Message msg = new Message();
                    msg.what = 1;
                    handler.sendMessage(msg);
                }

            }
        });
    }

	/**
	 * Zeroing here makes the first audio delta equal that packet's full timestamp and restarts
	 * sendTimestamp from zero.
	 */
	private boolean connect(String rtmpUrl) {
		sendTimestamp = 0;
        lastAudioTimestamp = lastVideoTimestamp = 0;
		return deliver.connect(rtmpUrl) != 0;
	}

	private int sendNextPacket() {
		MediaPacket mediaPacket = null;
		MediaPacket audioPacket  = audioQueue.peek();
		MediaPacket videoPacket  = videoQueue.peek();
		
		// With both queues non-empty the lower sequence wins, but a video head with an earlier
		// timestamp than the audio head goes first.
		if ((audioPacket != null) && (videoPacket != null)) {
			if (audioPacket.sequence < videoPacket.sequence) {
				mediaPacket = audioPacket;
			} else {
				mediaPacket = videoPacket;
			}
			
			if (videoPacket.timestamp < audioPacket.timestamp) {
				mediaPacket = videoPacket;
			}
			
			consecutiveAudio = 0;
		}
		
		if (audioPacket == null) {
			mediaPacket = videoPacket;
		}
		
		if (videoPacket == null) {
			mediaPacket = audioPacket;
		}
		
		if (mediaPacket != null) {
			//从队列中获取音视频数
			if (mediaPacket.type == TYPE_AUDIO) {
				audioQueue.poll();
			} else {
				videoQueue.poll();
			}
			
			int delta = -1;

            // Each delta is the packet's timestamp minus the previous one of its own type,
            // accumulated into sendTimestamp.
            if(mediaPacket.type == TYPE_AUDIO) {
    				delta = (int)(mediaPacket.timestamp - lastAudioTimestamp);
    				lastAudioTimestamp = mediaPacket.timestamp;
    				consecutiveAudio++;
    				audioSent = true;
    			} else {
    				delta = (int)(mediaPacket.timestamp - lastVideoTimestamp);
    				lastVideoTimestamp = mediaPacket.timestamp;
    				consecutiveAudio = 0;
    				// Example: video at 1000 then 1100 gives delta 100, capped to 50 once any
    				// audio timestamp is recorded, and set to 1 if audio was sent since the
    				// previous video frame.
    				if ((lastAudioTimestamp!=0) && (delta > 50)) {
    					delta = 50;
    				}
    				
    				if (audioSent) {
    					audioSent = false;
    					delta = 1;
    				}
    				
    				if (delta < 1) {
    					delta = 1;
    				}
            }

			sendTimestamp += delta;
			
			long sendTimeStamp = System.currentTimeMillis();
			// A negative result is a failure; because failCount >= 1 holds on the first one, a
			// single failed send fires event 5, stops and returns 1.
			if (deliver.send(mediaPacket.data, mediaPacket.type, (int)sendTimestamp) < 0) {
				failCount++;
				if (failCount >= 1) {
					failCount = 0;
					Log.d("PushInfo", "推流失败");
					if (listener != null) {
						listener.onEvent(5);
					}
					connected = false;
					stop();
					return 1;
				}
			}

			// Only video frames count toward the late ratios; the send must take over 20 ms when
			// flags > 0, or over 10 ms otherwise.
			if (mediaPacket.type == TYPE_VIDEO) {
				videoFrames++;
				totalFrames++;
				//帧类型大于0时放宽到20ms
				if (mediaPacket.flags > 0) {
					if ( (System.currentTimeMillis() - sendTimeStamp) >20) {
						lateVideoFrames++;
						lateTotalFrames++;
					}
				} else {
					if ((System.currentTimeMillis() - sendTimeStamp) > 10) {
						lateVideoFrames++;
						lateTotalFrames++;
					}
				}
			}
			
			// Waits 10 ms between sends while both queues have data, and 20 ms when either is
			// empty.
			long delay = 10;
			if (audioQueue.size()==0 || videoQueue.size()==0) {
				delay = 20;
			}
            try {
                Thread.sleep(delay);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
		}
		
		return 0;
	}

	/**
	 * Message what 1 restarts pushing with the stored URL list; the worker posts it after a send
	 * failure, and other codes are ignored.
	 */
	@SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
                case 1:
                    start(urls);
                    break;
                  default:
                      break;
            }
        }
    };
    private ExecutorService executor =  Executors.newCachedThreadPool(); ;
    /**
     * Clears both queues and the counters and sets running false; the worker clears connected
     * after its loop ends.
     */
    public void stop() {
        Log.d("PushInfo"," 视频服务器停止  stop");
		sequence = 0;
		videoQueue.clear();
		audioQueue.clear();
		running = false;
		videoFrames = 0;
		lateVideoFrames = 0;
		totalFrames = 0;
		lateTotalFrames = 0;
	}

    /**
     * Example: 3 late out of 60 video frames gives 0.05; the result is 0 before any frame is
     * counted.
     */
    public float getLateVideoRatio() {
        float rate = 0;
        if ( 0 != videoFrames  ) {
            rate = (float)lateVideoFrames / videoFrames;
        }
        return rate;
    }

    public float getLateFrameRatio() {
        float rate = 0;
        if ( 0 !=totalFrames  ) {
            rate = (float)lateTotalFrames / totalFrames;
        }
        return rate;
    }

    /**
     * Only the total counters are zeroed, so getLateFrameRatio can cover a shorter window than
     * getLateVideoRatio.
     */
    public void resetStats() {
        totalFrames = 0;
        lateTotalFrames = 0;
    }

    //设置推流地址下标
    public void setUrlIndex( int index ) {
        // Takes effect on the next start(); an index past the list selects the last URL.
        urlIndex = index;
    }
}
