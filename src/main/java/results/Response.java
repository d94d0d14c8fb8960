/*
 * An immutable holder of one answer string, set once at construction.
 */
package results;

// A remote service's answer.
public final class Response {
   public final String content;

   public Response(String content) {
      this.content = content;
   }
}
