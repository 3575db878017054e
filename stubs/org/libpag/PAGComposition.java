// Stands in for libpag (org.libpag), a native PAG animation renderer that can't load on the JVM.
package org.libpag;

/** An animation a PAG view can play; the stand-in holds no layers and renders nothing. */
public class PAGComposition {
}
