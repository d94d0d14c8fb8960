/*
 * Adds no behaviour: every query and action goes through NodeProviderBase to the wrapper.
 */
package accessibility;

import app.compat.CompatWrapper;

// The node provider CompatWrapper picks on API 26 and up; it answers as the base does.
public final class NodeProviderApi26 extends NodeProviderBase {
   public NodeProviderApi26(CompatWrapper wrapper) {
      super(wrapper);
   }
}
