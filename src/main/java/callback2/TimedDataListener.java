/*
 * Receives timestamped float sample arrays and a separate reset signal.
 */
package callback2;

public interface TimedDataListener {
    void onTimedData(long timestamp, float[] data);
    void onReset();
}
