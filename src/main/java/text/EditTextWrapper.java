/*
 * Holds one EditText in a final field; nothing else is kept.
 */
package text;

import android.widget.EditText;

// The EditText a kind-3 CompatWrapper wraps.
public final class EditTextWrapper {
   public final EditText editText;

   public EditTextWrapper(EditText editText) {
      this.editText = editText;
   }
}
