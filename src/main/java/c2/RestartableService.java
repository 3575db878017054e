/*
 * The cloud, activation, location and update client interfaces all inherit reStart from here.
 */
package c2;

/**
 * A client service that can be brought back after its MsCore host restarted.
 */
public interface RestartableService {
    void reStart();
}
