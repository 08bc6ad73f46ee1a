/*
 * Runs queued HTTP GET requests one at a time on a background render loop and reports each outcome
 * as an event. The single instance keeps two FIFO lists, and list 0 is always served before list
 * 1. Creating the instance registers it with the priority -2 render loop. On each frame that
 * loop's thread calls render, which takes at most one request and executes it synchronously. The
 * response text or error goes into the request's body and message fields before the success or
 * failure event is dispatched.
 */
package app.net;

import com.zalveren.jsframework.events.EventDispatcher;
import com.zalveren.jsframework.events.HttpEvent;

import java.net.SocketTimeoutException;
import java.util.Vector;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.util.EntityUtils;

/**
 * HTTP请求管理器，管理HTTP请求的队列，使其按照顺序依次执行。
 */
public class HttpRequestQueue extends  EventDispatcher implements Renderable {
	private static HttpRequestQueue instance; // 单件实例
	public static int defaultQueue = 1; //默认队列序号 0为最优先级
	public static int nextIndex = 0;
	
	private Vector<Vector<HttpRequest>> queues; 

	/**
	 * 私有构造器，单件实例
	 */
	private HttpRequestQueue() {
		super();
		queues = new Vector<Vector<HttpRequest>>();
		queues.add(new Vector<HttpRequest>());//增加最优先级队列(0)
		queues.add(new Vector<HttpRequest>());//增加普通级队列(1)
		
		RenderLoop.getPriorityMinus2().addRenderable(this);
	}

	/**
	 * 获取单件实例
	 */
	public static HttpRequestQueue getInstance() {
		// The first call builds the instance, and its constructor attaches it to the -2 render
		// loop, so polling starts from then on.
		if (instance == null) {
			instance = new HttpRequestQueue();
		}
		
		return instance;
	}
	/**
	 * 清空所有队列
	 */
	public static void clearQueues(){
		// This reads the static instance directly, so getInstance must have been called first;
		// otherwise this throws NullPointerException.
		for(int i=0;i<instance.queues.size();i++)
		{
			instance.queues.get(i).clear();
		}
	}
	/**
	 * 执行队列头部的下一个HTTP请求
	 */
	private void processNext() {
		if(queues.size()>0) {
			
			// Scans from index 0 upward and takes the head of the first non-empty list, so normal
			// requests wait until the priority list is empty.
			for(int i=0;i<queues.size();i++) {
				if(queues.get(i).size()>0)
				{
					executeRequest(queues.get(i).remove(0));
					return;
				}
			}
		}
		
	}

	/**
	 * 添加一个HTTP请求到指定队列尾部
	 */
	public void enqueue(HttpRequest req ,int index) {
		// An index at or past the list count drops the request with no error; a negative index
		// makes Vector.get throw.
		if(index<queues.size())
			queues.get(index).add(req);
	}
	
	public void enqueue(HttpRequest req) {
		
		// Reads defaultQueue at call time, so changing that static redirects later calls.
		enqueue(req,defaultQueue);
	}

	/**
	 * 执行HTTP请求
	 */
	private void executeRequest(HttpRequest request) {
		HttpGet httpGet = null;
		DefaultHttpClient httpClient = null;
		try {
			httpGet = new HttpGet(request.url);
			httpClient = new DefaultHttpClient(new BasicHttpParams());
			httpClient.getParams().setParameter("http.connection.timeout", 5000);
			httpClient.getParams().setParameter("http.socket.timeout", 6000); 
			
			// This runs on the render-loop thread, so a slow host stalls every other renderable in
			// that loop until the 5 s connect or 6 s read timeout fires.
			HttpResponse httpResponse = httpClient.execute(httpGet);
			if (httpResponse.getStatusLine().getStatusCode()==HttpStatus.SC_OK) {		
				request.body = EntityUtils.toString(httpResponse.getEntity());
				request.message = "成功";
				dispatchEvent(new HttpEvent(this, HttpEvent.HTTP_GET_DATA, request));
			}
			else{
				request.message = "请求错误";
				dispatchEvent(new HttpEvent(this, HttpEvent.HTTP_GET_FAILD, request));
			}
		}
		catch(SocketTimeoutException x){
			request.message = x.toString();
			dispatchEvent(new HttpEvent(this, HttpEvent.HTTP_GET_FAILD, request));
		}
		catch (Exception e){
			request.message = e.toString();
			dispatchEvent(new HttpEvent(this, HttpEvent.HTTP_GET_FAILD, request));
		}
		finally{
			if(httpGet!=null){
				httpGet.abort();//释放链接
			}
			if(httpClient!=null){
				 httpClient.getConnectionManager().shutdown();//释放链接
			}
		}
	}

	/**
	 * 每帧回调的渲染函数
	 */
	@Override
	public void render() {
		processNext();
	}

}
