/*
 * Lists the kinds of push message, including reserved data slots, arrival and cancellation.
 */
package com.sky.push.bean;

public enum SkyMessageType {
    MSG_NOTIFICATION,
    MSG_PROCESS,
    MSG_NOTIFICATION_KEY1, //预留数据消息
    MSG_NOTIFICATION_KEY2, //预留数据消息
    MSG_NOTIFICATION_KEY3, //预留数据消息
    MSG_NOTIFICATION_ARRIVED, //消息到达
    MSG_NOTIFICATION_CANCEL   //消息撤销
}
