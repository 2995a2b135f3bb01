/*
 * A mutable 2D float vector. Instance operations change this vector and return it for chaining,
 * while the static helpers leave their inputs unchanged. add and accumulate do the same thing.
 */
package app.geometry;

public class Vector2 {
    public float componentX;
    public float componentY;

    public Vector2() {
        this.componentX = 0.0f;
        this.componentY = 0.0f;
    }

    public Vector2(float x, float y) {
        this.componentX = x;
        this.componentY = y;
    }

    public void set(Vector2 vector) {
        this.componentX = vector.componentX;
        this.componentY = vector.componentY;
    }

    public Vector2 subtract(Vector2 vector) {
        this.componentX -= vector.componentX;
        this.componentY -= vector.componentY;
        return this;
    }

    public Vector2 add(Vector2 vector) {
        this.componentX += vector.componentX;
        this.componentY += vector.componentY;
        return this;
    }

    public Vector2 translate(float dx, float dy) {
        this.componentX += dx;
        this.componentY += dy;
        return this;
    }

    public Vector2 accumulate(Vector2 vector) {
        this.componentX += vector.componentX;
        this.componentY += vector.componentY;
        return this;
    }

    public float length() {
        return MathUtil.sqrt((this.componentX * this.componentX) + (this.componentY * this.componentY));
    }

    /**
     * A zero-length vector is left as (0, 0) instead of being divided by zero.
     */
    public Vector2 normalize() {
        float distance = length();
        if (distance != 0.0f) {
            this.componentX /= distance;
            this.componentY /= distance;
        }
        return this;
    }

    /**
     * Both static helpers measure from first to second. For (1,2) and (4,6), difference gives
     * (3,4) and distance gives 5.
     */
    public static float distance(Vector2 first, Vector2 second) {
        float dx = second.componentX - first.componentX;
        float dy = second.componentY - first.componentY;
        return MathUtil.sqrt((dx * dx) + (dy * dy));
    }

    public static Vector2 difference(Vector2 first, Vector2 second) {
        float dx = second.componentX - first.componentX;
        float dy = second.componentY - first.componentY;
        return new Vector2(dx, dy);
    }
}
