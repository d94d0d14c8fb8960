/*
 * Three calls whose results come from the WebView APK: the supported feature names, the statics
 * object and the converter object.
 */
package webkit;

import org.chromium.support_lib_boundary.StaticsBoundaryInterface;
import org.chromium.support_lib_boundary.WebkitToCompatConverterBoundaryInterface;

// The WebView provider factory calls forwarded to the WebView APK's boundary object.
public interface ProviderFactory {
   String[] getSupportedFeatures();

   StaticsBoundaryInterface getStatics();

   WebkitToCompatConverterBoundaryInterface getWebkitToCompatConverter();
}
