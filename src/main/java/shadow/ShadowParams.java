/*
 * Value holder for one shadow's settings: offsets, spread, blur, on/off flag, direction and color.
 * Equality is value-based, so two instances with the same settings compare and hash equal. The
 * fields are mutable and visible across the package.
 */
package shadow;

import com.hihonor.uikit.hweffect.engine.HnShadowUtils.Position;

import java.util.Objects;

/**
 * 阴影数据
 */
final class ShadowParams {
    float offsetX;
    float offsetY;
    float spread;
    float blur;
    boolean enabled;
    Position position;
    int color;

    ShadowParams(float offsetX, float offsetY, float blur, boolean enabled, Position position, int color) {
        this.offsetX = offsetX;        // x偏移距离
        this.offsetY = offsetY;        // y偏移距离
        // The constructor takes no spread argument, so every instance starts with zero spread.
        this.spread = 0f;      // 阴影扩散大小
        this.blur = blur;        // 模糊范围
        this.enabled = enabled;  // 阴影开关
        this.position = position;    // 阴影方向
        this.color = color;      // 阴影颜色
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ShadowParams)) {
            return false;
        }

        ShadowParams other = (ShadowParams) o;
        return Float.compare(other.offsetX, offsetX) == 0
                && Float.compare(other.offsetY, offsetY) == 0
                && Float.compare(other.spread, spread) == 0
                && Float.compare(other.blur, blur) == 0
                && enabled == other.enabled
                && position == other.position
                && color == other.color;
    }

    @Override
    public int hashCode() {
        int result = 17;
        // Objects.hashCode boxes each float, and Float.hashCode agrees with Float.compare: both
        // treat NaN as equal to itself and 0.0 and -0.0 as different, so equal objects always hash
        // alike.
        result = 31 * result + Objects.hashCode(offsetX);
        result = 31 * result + Objects.hashCode(offsetY);
        result = 31 * result + Objects.hashCode(spread);
        result = 31 * result + Objects.hashCode(blur);
        result = 31 * result + Objects.hashCode(enabled);
        result = 31 * result + Objects.hashCode(position);
        result = 31 * result + Objects.hashCode(color);
        return result;
    }
}
