/*
 * Turns platform accessibility callbacks into wrapper calls, unwrapping each NodeInfo result into
 * its platform node.
 */
package accessibility;

import android.os.Bundle;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;

import app.compat.CompatWrapper;

// Node provider that asks the wrapper for virtual nodes, the focused node and actions.
public class NodeProviderBase extends AccessibilityNodeProvider {
   private final CompatWrapper wrapper;

   public NodeProviderBase(CompatWrapper wrapper) {
      this.wrapper = wrapper;
   }

   @Override
   public AccessibilityNodeInfo createAccessibilityNodeInfo(int virtualViewId) {
      // A null stub from the wrapper is passed on as null rather than failing.
      return unwrap(wrapper.getStubForIndex(virtualViewId));
   }

   @Override
   public AccessibilityNodeInfo findFocus(int focus) {
      // The focus type the platform asks for is handed to the wrapper as a position.
      return unwrap(wrapper.getStubForPosition(focus));
   }

   @Override
   public boolean performAction(int virtualViewId, int action, Bundle arguments) {
      // The wrapper's return value is the answer to whether the action was performed.
      return wrapper.onCommand(virtualViewId, action, arguments);
   }

   private static AccessibilityNodeInfo unwrap(NodeInfo node) {
      return node == null ? null : node.info;
   }
}
