package listener;

/**
 * Stand-in for the push SDK's message listener (a library of the push host): what a push client
 * receiver is told, one method per message type.
 */
public interface PushMessageListener {
    void onProcessMessage();

    void onNotificationArrived();

    void onNotificationMessage();

    void onNotificationCancel();
}
