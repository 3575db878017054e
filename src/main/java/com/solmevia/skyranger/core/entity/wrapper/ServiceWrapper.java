/*
 * The client fills it with chained setters and sends it inside a Call, and the host rebuilds it
 * through CREATOR. Only the interface's name goes into the parcel. The Class field is set when the
 * wrapper is built locally, and it stays null on the receiving side until getServiceInterfaceClass
 * loads it. The time stamp marks one service instance, the same kind of value
 * RemoteChannel.recycle sends to drop services. Booleans travel as the ints 1 or 0.
 */
package com.solmevia.skyranger.core.entity.wrapper;

import android.os.Parcel;
import android.os.Parcelable;

import com.solmevia.skyranger.cache.ReflectionCache;

/**
 * The remote service a call is for: the implementation class name on the host, the interface the
 * client sees, the time stamp that identifies this service instance, who calls, and how the
 * service is made (type 0: constructor, type 1: static factory method).
 */
public class ServiceWrapper extends BaseWrapper implements Parcelable {
    private long timeStamp;
    private String serviceInterfaceName;
    private Class<?> serviceInterfaceClass;
    private String callerPackageName;
    private String callerProcessName;
    private boolean sameProcess;
    private boolean crossApp;
    private int type;

    public static ServiceWrapper obtain() {
        return new ServiceWrapper();
    }

    public ServiceWrapper setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
        return this;
    }

    public ServiceWrapper setServiceInterfaceClass(Class<?> serviceInterfaceClass) {
        this.serviceInterfaceClass = serviceInterfaceClass;
        // The name is taken from the class, so the two always agree when set here, and a null
        // class throws NullPointerException.
        this.serviceInterfaceName = serviceInterfaceClass.getName();
        return this;
    }

    public ServiceWrapper setServiceName(String serviceName) {
        this.name = serviceName;
        return this;
    }

    public ServiceWrapper setCallerPackageName(String callerPackageName) {
        this.callerPackageName = callerPackageName;
        return this;
    }

    public ServiceWrapper setCallerProcessName(String callerProcessName) {
        this.callerProcessName = callerProcessName;
        return this;
    }

    public ServiceWrapper setSameProcess(boolean sameProcess) {
        this.sameProcess = sameProcess;
        return this;
    }

    public ServiceWrapper setCrossApp(boolean crossApp) {
        this.crossApp = crossApp;
        return this;
    }

    public ServiceWrapper setType(int type) {
        this.type = type;
        return this;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    /** Loads the interface by name when the wrapper came in a parcel; throws code 21 if absent. */
    public Class<?> getServiceInterfaceClass() {
        // The loaded class is cached in the field, so a successful load happens once per wrapper.
        // With no name at all, the result is null.
        if (serviceInterfaceClass == null && serviceInterfaceName != null) {
            serviceInterfaceClass = ReflectionCache.getInstance().loadClass(serviceInterfaceName);
        }
        return serviceInterfaceClass;
    }

    public String getServiceInterfaceName() {
        return serviceInterfaceName;
    }

    public String getCallerPackageName() {
        return callerPackageName;
    }

    public String getCallerProcessName() {
        return callerProcessName;
    }

    public boolean isSameProcess() {
        return sameProcess;
    }

    public boolean isCrossApp() {
        return crossApp;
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
        // Layout: name, time stamp, interface name, caller package, caller process, same-process
        // flag, cross-app flag, type.
        dest.writeString(name);
        dest.writeLong(timeStamp);
        dest.writeString(serviceInterfaceName);
        dest.writeString(callerPackageName);
        dest.writeString(callerProcessName);
        dest.writeInt(sameProcess ? 1 : 0);
        dest.writeInt(crossApp ? 1 : 0);
        dest.writeInt(type);
    }

    public static final Creator<ServiceWrapper> CREATOR = new Creator<ServiceWrapper>() {
        @Override
        public ServiceWrapper createFromParcel(Parcel source) {
            ServiceWrapper wrapper = new ServiceWrapper().setServiceName(source.readString()).setTimeStamp(source.readLong());
            // Set directly rather than through setServiceInterfaceClass, which needs a Class, so
            // the Class stays null until it is first asked for.
            wrapper.serviceInterfaceName = source.readString();
            wrapper.setCallerPackageName(source.readString()).setCallerProcessName(source.readString());
            // Reads the two flags and the type in the order they were written, and any nonzero
            // flag reads as true.
            return wrapper.setSameProcess(source.readInt() != 0).setCrossApp(source.readInt() != 0).setType(source.readInt());
        }

        @Override
        public ServiceWrapper[] newArray(int size) {
            return new ServiceWrapper[size];
        }
    };
}
