/*
 * Plain holder with public fields for the request url and what came back, the body and the
 * message.
 */
package app.net;

/**
 * HTTP请求：请求地址，返回内容和结果信息
 */
public class HttpRequest {
	public String url;
	public String body;
	public String message;
}
