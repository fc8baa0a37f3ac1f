// Stand-in for the IDE's interface com.intellij.lang.jvm.types.JvmReferenceType; the IDE core on the
// classpath holds a copy without getName, so this one comes first on the classpath.
package com.intellij.lang.jvm.types;

/**
 * A type that refers to a class by name.
 */
public interface JvmReferenceType extends JvmType {

    JvmReferenceType[] EMPTY_ARRAY = new JvmReferenceType[0];

    /**
     * The class's short name, as PsiClassType gives it.
     */
    String getName();
}
