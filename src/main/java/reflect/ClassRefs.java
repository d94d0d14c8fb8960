/*
 * Each call returns a new ClassRef; nothing is cached.
 */
package reflect;

// Factory of ClassRef.
public final class ClassRefs {
   private ClassRefs() {}

   public static ClassRef of(Class<?> jClass) {
      return new ClassRef(jClass);
   }
}
