/*
 * Abstract base whose subclasses receive a failure message string through onFailure.
 */
package cn.welvarex.liveness.callback;

public abstract class ErrorCallback {
	private String tag = ErrorCallback.class.getSimpleName();

	public abstract void onFailure(String error);

	public void logError(int code, String error) {
		String errorMsg = "Code" + code + ";error:" + error;
	}
}
