/*
 * Every S_ constant here is null, init and the feature setters ignore their arguments,
 * getFeatureState always gives 0 and isTrackEnabled always gives true; both report methods drop
 * their extra arguments and only log through trackEvent.
 */
package com.solmevia.datatrack;

import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the device platform's data tracking class: get() gives one instance that writes each
 * event to the Android log.
 */
public class DataTrack {

    public static final String S_INVALID = null;
    //kevent*********************
    public static final String S_DATABASE = null;
    //***************************

    //trace**********************
    public static final String S_LOGCAT = null;
    public static final String S_KFTRACE = null;
    public static final String S_FREEZE = null;
    public static final String S_ANRTRACE = null;
    public static final String S_NATIVETRACE = null;
    public static final String S_JAVATRACE = null;
    public static final String S_SWTTRACE = null;
    public static final String S_SYSTRACE = null;
    public static final String S_POWER_ALL = null;
    public static final String S_PERFETTO = null;
    //***************************

    //stability******************
    public static final String S_COMMON = null;
    public static final String S_STORAGE = null;
    public static final String S_MEDIA_SW = null;
    public static final String S_AUDIO_SW = null;
    public static final String S_CAMERA_SW = null;
    public static final String S_MEDIA_HW = null;
    public static final String S_WIFI_SW = null;
    public static final String S_BT_SW = null;
    public static final String S_POWER = null;
    public static final String S_CHARGER_SW = null;
    public static final String S_BT_HW = null;
    public static final String S_DOZE = null;
    public static final String S_ANR = null;
    public static final String S_JOBSCHEDULER = null;
    public static final String S_BINDER = null;
    public static final String S_BROADCAST = null;
    public static final String S_JAVA = null;
    public static final String S_TOUCHPANEL = null;
    public static final String S_SENSOR_SW = null;
    //***************************

    //boot**********************
    public static final String S_SYSBOOT = null;
    public static final String S_SYSRECOVERY = null;
    public static final String S_SYSSHUTDOWN = null;
    //***************************

    //hw*************************
    public static final String S_COREDUMP = null;
    public static final String S_MODEM_SW = null;
    public static final String S_AUDIO_HW = null;
    public static final String S_CHARGER_HW = null;
    public static final String S_THERMAL_SW = null;
    public static final String S_WIFI_HW = null;
    public static final String S_BT_HCI = null;
    public static final String S_TOMBSTONE = null;
    public static final String S_HPROF = null;
    public static final String S_PROCBASIC = null;
    public static final String S_PROCMEM = null;
    public static final String S_SYSMEM = null;
    public static final String S_JAVASTACK = null;
    public static final String S_NATIVE = null;
    public static final String S_WIFI_FW = null;
    public static final String S_NETPOLICY = null;
    public static final String S_PROP = null;
    public static final String S_GPS_SW = null;
    public static final String S_BT_UART = null;
    public static final String S_APPOPS = null;
    public static final String S_IO = null;
    public static final String S_CPU = null;
    public static final String S_USAGESTATS = null;
    public static final String S_IPTABLES = null;
    public static final String S_THERMAL_HW = null;
    public static final String S_FD = null;
    public static final String S_BT_SSR = null;
    public static final String S_PS = null;
    public static final String S_TCPDUMP = null;
    public static final String S_KDSTACK = null;
    public static final String S_KMINIDUMP = null;
    public static final String S_MODEM_HW = null;
    public static final String S_GPS_HW = null;
    public static final String S_BUGREPORT = null;
    public static final String S_PACKAGE = null;
    public static final String S_WINDOW = null;
    public static final String S_ALARM = null;
    public static final String S_KPMIC = null;
    public static final String S_LCM = null;
    public static final String S_APPRECORD = null;
    public static final String S_SWT = null;
    public static final String S_SENSOR_HW = null;
    public static final String S_QSEE = null;
    public static final String S_CAMERA_HW = null;
    //**************************

    private static final DataTrack INSTANCE = new DataTrack();

    public DataTrack() { }

    public void init(String mTrackAppId, String mTrackAppChannel) { }

    public static DataTrack get() { return INSTANCE; }

    public void trackEvent(int track_type, String event, Map<String, String> attributes) { Log.i("DataTrack", track_type + " " + event + " " + attributes); }
    public void trackEventAndReport(int track_type, String level, String event, int reportPolicy, String reportKey, String filePath, Map<String, String> attributes) { trackEvent(track_type, event, attributes); }
    public void trackEventAndReportForStablity(int track_type, String event, String title, int priority, String attention, String path, Map<String, String> params) { trackEvent(track_type, event, params); }

    //动态调整feature开关
    public void setDynFeature(int feature, int what) { }

    //获取feature开关
    public int getFeatureState(int feature) { return 0; }

    //是否需要采集
    public boolean isTrackEnabled(int track_type) { return true; }

    public void setFeatureChange(FeatureChangeListener listener) { }

    public interface FeatureChangeListener { }
}
