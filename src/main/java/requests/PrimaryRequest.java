/*
 * Adds no fields or behaviour; its content parcels exactly as in Request.
 */
package requests;

// Request for the primary service.
public final class PrimaryRequest extends Request {
   public PrimaryRequest(String content) {
      super(content);
   }
}
