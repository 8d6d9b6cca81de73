/*
 * Rewrites the x coordinate of each vertex in a packed xyz array according to how closely the
 * vertex direction lines up with the center direction; y and z are left as they are.
 */
package app.render;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class VertexDepthMapper implements Function1 {
    public final Vector3 center;
    public final float halfHeight;
    public final float sphereHeight;

    public VertexDepthMapper(Vector3 center, float halfHeight, float sphereHeight) {
        this.center = center;
        this.sphereHeight = sphereHeight;
        this.halfHeight = halfHeight;
    }

    @Override
    public final Object invoke(Object obj) {
        float[] positions = (float[]) obj;
        Vector3 temp = new Vector3(this.center);
        temp.normalize();
        // Trailing floats that do not fill a whole triple are ignored: a length of 10 gives 3
        // vertices.
        int count = positions.length / 3;
        for (int i = 0; i < count; i++) {
            Vector3 v = new Vector3(positions[i * 3], positions[(i * 3) + 1], positions[(i * 3) + 2]);
            v.normalize();
            v.add(temp);
            float x = v.components[0];
            float y = v.components[1];
            float z = v.components[2];
            // The sum of two unit vectors has a length from 0 when they are opposite to 2 when
            // they are aligned, so with halfHeight 1 and sphereHeight 0.5 an aligned vertex gets x
            // = 1 - 1/2 = 0.5 and an opposite one gets x = 1.
            float dist = (float) Math.sqrt((double) ((y * y) + (x * x)) + (z * z)) * this.sphereHeight;
            positions[i * 3] = this.halfHeight - (dist / 2);
        }
        return Unit.INSTANCE;
    }
}
