/*
 * Sets optional extras, flags and link URI, then build wraps the result in a holder.
 */
package content;

import android.net.Uri;
import android.os.Bundle;

// Builder of a ContentInfo (API 31+ platform builder behind it).
public interface ContentInfoBuilder {
   ContentInfoHolder build();

   void setExtras(Bundle extras);

   void setFlags(int flags);

   void setLinkUri(Uri linkUri);
}
