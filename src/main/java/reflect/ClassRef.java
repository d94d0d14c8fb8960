/*
 * Wraps a Java class and, once per class load, fills a shared table from Java names to Kotlin
 * names: primitives and their boxes map to the same Kotlin type, and core java.lang types and
 * java.util collections map to their kotlin counterparts.
 */
package reflect;

import java.util.HashMap;

// A class as Kotlin sees it; kotlinNames maps Java class names to the Kotlin names they are mapped to.
public final class ClassRef {
   public static final HashMap<String, String> kotlinNames = new HashMap<>();
   public final Class<?> jClass;

   static {
      // The three arrays are parallel: index 4 pairs int and java.lang.Integer with kotlin.Int.
      String[] kotlin = {"Boolean", "Char", "Byte", "Short", "Int", "Float", "Long", "Double"};
      String[] primitive = {"boolean", "char", "byte", "short", "int", "float", "long", "double"};
      String[] boxed = {"Boolean", "Character", "Byte", "Short", "Integer", "Float", "Long", "Double"};
      for (int i = 0; i < kotlin.length; i++) {
         kotlinNames.put(primitive[i], "kotlin." + kotlin[i]);
         kotlinNames.put("java.lang." + boxed[i], "kotlin." + kotlin[i]);
      }
      // Pairs of a Java name and a Kotlin name: "Object" becomes kotlin.Any, and
      // "annotation.Annotation" becomes kotlin.Annotation.
      String[] lang = {"Object", "Any", "String", "String", "CharSequence", "CharSequence", "Throwable", "Throwable",
            "Cloneable", "Cloneable", "Number", "Number", "Comparable", "Comparable", "Enum", "Enum",
            "annotation.Annotation", "Annotation"};
      for (int i = 0; i < lang.length; i += 2) {
         kotlinNames.put("java.lang." + lang[i], "kotlin." + lang[i + 1]);
      }
      kotlinNames.put("java.lang.Iterable", "kotlin.collections.Iterable");
      for (String name : new String[] {"Iterator", "Collection", "List", "Set", "ListIterator", "Map"}) {
         kotlinNames.put("java.util." + name, "kotlin.collections." + name);
      }
      // The nested Entry is keyed by its binary name with $, but maps to a dotted Kotlin name.
      kotlinNames.put("java.util.Map$Entry", "kotlin.collections.Map.Entry");
   }

   public ClassRef(Class<?> jClass) {
      this.jClass = jClass;
   }
}
