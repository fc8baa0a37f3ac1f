// Stand-in for the IDE's class com.intellij.openapi.util.ScalableIcon; the IDE core on the
// classpath holds it without its members, so this copy comes first on the classpath.
package com.intellij.openapi.util;

import javax.swing.Icon;

/**
 * An icon that can be drawn at another size.
 */
public interface ScalableIcon extends Icon {

    float getScale();

    Icon scale(float scaleFactor);
}
