/*
 * Tracks one blob transfer: status holds a fraction from 0 to 1 while copying, or a negative
 * constant once finished, and exception holds the cause of an ERROR.
 */
package talneno.model.blob;

public class BlobStatus {

    /**
     * The constants are negative, so they can never be confused with a progress fraction.
     */
    public static final int COMPLETE = -4;
    public static final int QUEUED = -3;
    public static final int ERROR = -2;
    protected double status;
    protected Exception exception;

    public BlobStatus() {
        this.status = 0;
        this.exception = null;
    }

    public Exception getException() {
        return exception;
    }

    public void setException(Exception exception) {
        this.exception = exception;
    }

    public double getStatus() {
        return this.status;
    }

    public void setStatus(double status) {
        this.status = status;
    }
}
