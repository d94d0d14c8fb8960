/*
 * Holds one platform node, exposed unchanged through its public final field.
 */
package accessibility;

import android.view.accessibility.AccessibilityNodeInfo;

// A node a node provider hands to accessibility services.
public final class NodeInfo {
   public final AccessibilityNodeInfo info;

   public NodeInfo(AccessibilityNodeInfo info) {
      this.info = info;
   }
}
