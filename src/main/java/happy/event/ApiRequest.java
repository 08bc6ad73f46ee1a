package happy.event;

/**
 * A request sent over the hall socket (login etc.), also posted back as its reply. A failed reply
 * carries either a string resource (messageResId) or the server's text (errorMessage).
 */
public class ApiRequest extends Response2 {
    public int messageResId;
    public String errorMessage;

    public ApiRequest(int code) {
        super(code);
    }

    public ApiRequest(int code, int extra, Object... payload) {
        super(code, extra, payload);
    }
}
