/*
 * Reports a failed API parse or call, with an optional status code and error text.
 */
package happy.exception;

/**
 * 接口数据解析异常
 */
public class NetAPIException extends Exception {

    private int statusCode;
    private String errorMSG;

    /**
     * The no-argument form leaves statusCode at 0 and errorMSG null.
     */
    public NetAPIException() {
    }

    public NetAPIException(int statusCode, String errorMSG) {
        super(errorMSG);
        this.statusCode = statusCode;
        this.errorMSG = errorMSG;
    }

    /**
     * statusCode stays 0 here, so 0 cannot tell a parse failure from a reply whose status really
     * was 0.
     */
    public NetAPIException(String errorMSG, Throwable cause) {
        super(errorMSG, cause);
        this.errorMSG = errorMSG;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getErrorMSG() {
        return errorMSG;
    }
}
