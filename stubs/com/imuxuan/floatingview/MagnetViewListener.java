// Replacement for FloatingView (com.imuxuan.floatingview), not served by any registry: told when
// the floating view is tapped or removed.
package com.imuxuan.floatingview;

public interface MagnetViewListener {
    void onRemove(FloatingMagnetView magnetView);

    void onClick(FloatingMagnetView magnetView);
}
