/*
 * A plain holder of the caller's pid and uid, both of which are 0 until set.
 */
package com.solmevia.skyranger.core.entity.ext;

/**
 * Who made the call being served: the caller's pid and uid, as the host saw them.
 */
public class CallerData {
    private int pid;
    private int uid;

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }
}
