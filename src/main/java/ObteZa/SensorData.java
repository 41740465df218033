/*
 * Holds one recording's sensor channels and acquisition settings as static fields, so every part
 * of the program reads and writes the same single copy rather than an instance. Each channel is a
 * float array that stays null until filled, and creating a SensorData puts the arrays, frame
 * counters and description back to that state.
 */
package ObteZa;

public class SensorData
{
    public static float Acc_X[] = null;
    public static float Acc_Y[] = null;
    public static float Acc_Z[] = null;
    public static float Acc_X_No_Offset[] = null;
    public static float Acc_Y_No_Offset[] = null;
    public static float Acc_Z_No_Offset[] = null;
    public static float Mag_X[] = null;
    public static float Mag_Y[] = null;
    public static float Mag_Z[] = null;
    public static float Gyro_X[] = null;
    public static float Gyro_Y[] = null;
    public static float Gyro_Z[] = null;
    public static float Quat1[] = null;
    public static float Quat2[] = null;
    public static float Quat3[] = null;
    public static float Quat4[] = null;
    public static int FrameIndex = 0;
    public static int TotalFrame = 0;
    /**
     * The constructor clears neither this nor the three int settings below, so they keep the last
     * values assigned.
     */
    public static float Acquisition_Time;
    public static String DeviceDescription = null;
    public static int AcquisitionFrequency;
    public static int AccSensibility;
    public static int GyroSensibility;

    // resets the shared data on every instantiation
    public SensorData()
    {
        Acc_X = null;
        Acc_Y = null;
        Acc_Z = null;
        Acc_X_No_Offset = null;
        Acc_Y_No_Offset = null;
        Acc_Z_No_Offset = null;
        Mag_X = null;
        Mag_Y = null;
        Mag_Z = null;
        Gyro_X = null;
        Gyro_Y = null;
        Gyro_Z = null;
        Quat1 = null;
        Quat2 = null;
        Quat3 = null;
        Quat4 = null;
        FrameIndex = 0;
        TotalFrame = 0;
        DeviceDescription = null;
    }
}
