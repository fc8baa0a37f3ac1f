// Stand-in for the IDE's class org.jetbrains.java.generate.velocity.VelocityFactory (Java plugin).
package org.jetbrains.java.generate.velocity;

import org.apache.velocity.app.VelocityEngine;

public final class VelocityFactory {

    /**
     * A new Velocity engine; the caller sets its properties and initializes it.
     */
    public static VelocityEngine getVelocityEngine() {
        return new VelocityEngine();
    }
}
