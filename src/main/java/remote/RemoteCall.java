/*
 * Takes the client and the source as Object, leaving their types to each implementation.
 */
package remote;

// A call that sends a request through a client and completes a task source.
public interface RemoteCall {
   void accept(Object client, Object source);
}
