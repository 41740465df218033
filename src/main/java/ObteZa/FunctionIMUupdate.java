package ObteZa;

import static java.lang.Math.*;

public class FunctionIMUupdate {

    public static float result[] = new float[7];

    // The integral error is kept from call to call, so the Ki term compensates the gyro bias. The
    // quaternion calculations clear it with their seed.
    public static float exInt=0.0F,eyInt=0.0F,ezInt=0.0F; //误差累计

    /**
     * One filter update step. It takes gyro rates, accelerometer readings, the gains, half the
     * sample period and the previous quaternion. It returns [pitch, roll, yaw in degrees, q0, q1,
     * q2, q3], and the last four must be passed back on the next call.
     */
    public static float[] IMUUpdate(float gx, float gy, float gz, float ax, float ay, float az, float Kp, float Ki,float halfT,float q0, float q1, float q2, float q3) {

        float norm;
        float vx, vy, vz;
        float ex, ey, ez;


        // measurement normalisation
        norm = (float) sqrt(ax*ax + ay*ay + az*az);
        // An all-zero acceleration makes norm 0 and these NaN, which then spreads into the
        // quaternion.
        ax = ax / norm;
        ay = ay / norm;
        az = az / norm;


        // estimated direction of gravity
        vx = 2 * (q1*q3 - q0*q2);
        vy = 2 * (q0*q1 + q2*q3);
        vz = q0*q0 - q1*q1 - q2*q2 + q3*q3;

        // error is sum of cross product between reference direction and estimated direction
        // of field vectors
        ex = (vy*az - vz*ay);
        ey = (vz*ax - vx*az);
        ez = (vx*ay - vy*ax);

        exInt = exInt + ex;
        eyInt = eyInt + ey;
        ezInt = ezInt + ez;

        // adjusted gyroscope measurements

        gx = gx - (Kp*ex + Ki*exInt);
        gy = gy - (Kp*ey + Ki*eyInt);
        gz = gz - (Kp*ez + Ki*ezInt);

        // integrate quaternion rate and normalise

        q0 = q0 + (-q1*gx - q2*gy - q3*gz)*halfT;
        q1 = q1 + (q0*gx + q2*gz - q3*gy)*halfT;
        q2 = q2 + (q0*gy - q1*gz + q3*gx)*halfT;
        q3 = q3 + (q0*gz + q1*gy - q2*gx)*halfT;

        // normalise quaternion

        norm = (float) sqrt(q0*q0 + q1*q1 + q2*q2 + q3*q3);
        q0 = q0 / norm;
        q1 = q1 / norm;
        q2 = q2 / norm;
        q3 = q3 / norm;


        // a new array on every call
        result = new float[7];
        // atan2 and asin give radians, so multiply by 180/PI; for example PI/2 becomes 90.
        result[0] = (float) (((float) atan2(2 * q1 * q2 - 2 * q0 * q3, 2 * q0 * q0 + 2 * q1 * q1 - 1))* 180 / (float) PI);//pitch
        result[1] = (float) -asin(2 * q1 * q3 + 2 * q0 * q2) * 180 / (float) PI;//roll
        result[2] = (float) (((float) atan2(2 * q2 * q3 - 2 * q0 * q1, 2 * q0 * q0 + 2 * q3 * q3 - 1))* 180 / (float) PI);//yaw
        result[3] = q0;
        result[4] = q1;
        result[5] = q2;
        result[6] = q3;



        return result;
    }

}
