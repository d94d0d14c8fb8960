/*
 * Keeps the status as a field; status 7 gives the message "Request failed with status 7".
 */
package errors;

// A request the remote side answered with a non-zero status.
public class RequestException extends Exception {
   public final int status;

   public RequestException(int status) {
      super("Request failed with status " + status);
      this.status = status;
   }
}
