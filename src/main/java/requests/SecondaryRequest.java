/*
 * Same parcel form as Request; only the class differs from PrimaryRequest.
 */
package requests;

// Request for the secondary service.
public final class SecondaryRequest extends Request {
   public SecondaryRequest(String content) {
      super(content);
   }
}
