/*
 * Reads and writes one float on a DynamicItem's target. The constructor maps type to
 * minVisibleChange, which actions multiply or divide by: 2 gives 0.002, 3 gives 0.1, 4 gives
 * 0.003921569, anything else 1.0.
 */
package app.dynamics;

public abstract class FloatProperty<T> {

    // Component index this property belongs to; -1 until assigned.
    public int index;

    public final int type;

    public float minVisibleChange;

    public FloatProperty(String name, int type, int index) {
        this.index = -1;
        float minVisibleChange;
        switch (type) {
            case 2:
                minVisibleChange = 0.002f;
                break;
            case 3:
                minVisibleChange = 0.1f;
                break;
            case 4:
                minVisibleChange = 0.003921569f;
                break;
            default:
                minVisibleChange = 1.0f;
                break;
        }
        this.type = type;
        this.minVisibleChange = minVisibleChange;
        // Overwrites the −1 set above, so after construction index is always the argument.
        this.index = index;
    }

    public abstract float getValue(DynamicItem object);

    public abstract void setValue(DynamicItem object, float value);

}
