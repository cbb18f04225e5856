/*
 * Callbacks for a Surface: a change at a point, a reset of the whole surface, and a point being
 * added or removed. Each callback receives the Surface, and the point-level ones also receive a
 * PointAccess.
 */
package ru.talletra.boring.core.notifications;

import java.util.EventListener;

import ru.talletra.boring.core.PointAccess;
import ru.talletra.boring.core.Surface;

public interface SurfaceListener extends EventListener {
    void onChange(Surface surface, PointAccess point);

    void onReset(Surface surface);

    void onAddPoint(Surface surface, PointAccess access);

    void onRemovePoint(Surface surface, PointAccess access);
}
