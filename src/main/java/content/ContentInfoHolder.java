/*
 * Carries one built platform ContentInfo, read directly through its final field.
 */
package content;

import android.view.ContentInfo;

// Holds a built platform ContentInfo.
public final class ContentInfoHolder {
   public final ContentInfo info;

   public ContentInfoHolder(ContentInfo info) {
      this.info = info;
   }
}
