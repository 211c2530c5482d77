package app.pen.drag;

/**
 * Parameters of a shadow layer; the values passed in are not kept.
 */
final class ShadowParams {
    /**
     * Class constructor to initialize a new {@link ShadowParams} object.
     *
     * @param radius the blur radius
     * @param shadowRadius the shadow spread
     * @param alpha the transparency
     */
    ShadowParams(int radius, int shadowRadius, float alpha) {
    }
}
