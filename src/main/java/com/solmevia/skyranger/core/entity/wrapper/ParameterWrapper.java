/*
 * A caller builds one wrapper per argument with chained setters, and the wrapper travels in the
 * parameter arrays of Call, Callback and Reply. The value goes through Parcel.writeValue, so it
 * must be a type that Parcel supports, and it is read back with this library's class loader.
 */
package com.solmevia.skyranger.core.entity.wrapper;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One argument of a call: the declared class name and the value. A TYPE_CALLBACK argument carries
 * the id under which the caller keeps the callback object instead of the object.
 */
public class ParameterWrapper extends BaseWrapper implements Parcelable {
    public static final int TYPE_VALUE = 0;
    public static final int TYPE_CALLBACK = 1;

    /**
     * Defaults to TYPE_VALUE, so an argument is treated as a plain value unless setType says
     * otherwise.
     */
    private int type = TYPE_VALUE;
    /**
     * Null is allowed and reads back as null.
     */
    private Object data;

    public static ParameterWrapper obtain() {
        return new ParameterWrapper();
    }

    public ParameterWrapper setParameterName(String parameterName) {
        this.name = parameterName;
        return this;
    }

    public ParameterWrapper setData(Object data) {
        this.data = data;
        return this;
    }

    public ParameterWrapper setType(int type) {
        this.type = type;
        return this;
    }

    public Object getData() {
        return data;
    }

    public int getType() {
        return type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Layout: name, type, value, and the reader takes them in that order.
        dest.writeString(name);
        dest.writeInt(type);
        dest.writeValue(data);
    }

    public static final Creator<ParameterWrapper> CREATOR = new Creator<ParameterWrapper>() {
        @Override
        public ParameterWrapper createFromParcel(Parcel source) {
            ParameterWrapper wrapper = new ParameterWrapper().setParameterName(source.readString()).setType(source.readInt());
            return wrapper.setData(source.readValue(ParameterWrapper.class.getClassLoader()));
        }

        @Override
        public ParameterWrapper[] newArray(int size) {
            return new ParameterWrapper[size];
        }
    };
}
