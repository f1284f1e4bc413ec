package com.solnedex.arbrowser.general;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * All the sensors needed, compass , accelerometer , magnetometer initialization
 * 
 */

final class OrientationSensor implements SensorEventListener {
    // Sensor manager instance , and multiple sensor instances
    private final SensorManager sensorManager;
    private final Sensor accelerometer;
    private final Sensor magnetometer;
    private final Sensor rotationVector;
    
    // Kalman filter _________________________________________
    // Magnetometer variables for kalman filter
    private double magVariance;
    /**
     * Scalar Kalman smoothing. Decay is added to the variance each sample, noise is the
     * measurement noise, and gain = variance / (variance + noise). The first sample gives 0.91 /
     * 80.91 ≈ 0.011, and the gain then settles near 0.1 for both sensors.
     */
    private double magDecay = 0.91;
    private double magNoise = 80;
    private double magGain;

    // Accelerometer variables for kalman filter
    private double accelVariance;
    private double accelDecay = 0.920;
    private double accelNoise = 90;
    private double accelGain;

    // Arrays
    // Main rotation matrix
    private float[] rotationMatrix = new float[16];

    // Orientation in angles from rotation matrix
    private float[] orientation = new float[3];

    // Accelerometer array
    private float[] accelValues = new float[3];

    // Accelerometer variable for low pass
    private float[] accelFiltered = new float[3];

    // Accelerometer variable for low pass filter
    private float[] accelSmoothed = new float[3];

    // _________________________________________ Kalman filter

    // Magnetometer ones
    private float[] magValues = new float[3];
    private float[] magFiltered = new float[3];
    private float[] magSmoothed = new float[3];

    // reference matrix for roll detection
    private float[] referenceMatrix = new float[] { 0, 0, 0, 0, 0, 0, -1, 0, 0, 0, 0, 0, 0, 0, 0, 1 };

    // For pitch/roll calculation
    private float[] angleChange = new float[3];

    // context
    private Context context;

    // Constructor for creatingsensor dependencies
    public OrientationSensor(Context context, boolean useMagnetometer) {
        // True fuses accelerometer and magnetometer; false uses the rotation vector sensor. The
        // useMagnetometer initializer further down runs before this body, so this assignment is
        // the value that stays.
        this.useMagnetometer = useMagnetometer;
   
        // Context injection
        this.context = context;
        
        // Initializing sensor manager instance
        sensorManager = (SensorManager) this.context.getSystemService(Context.SENSOR_SERVICE);
        
       
        // Sensor instances - first getting all needed sensor hardware
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        rotationVector = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);

        // Initial values of the rotation matrix
        rotationMatrix[0] = 1;
        rotationMatrix[5] = 1;
        rotationMatrix[10] = 1;
        rotationMatrix[15] = 1;
    }

    /** Starts polling the orientation sensors. */
    public final void startListening() {
        if (useMagnetometer) {
            // The accelerometer is registered in both configurations, because
            // getHorizontalAcceleration reads it to choose the compass placement.
            sensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_FASTEST);
        } else {
            sensorManager.registerListener(this, rotationVector, SensorManager.SENSOR_DELAY_FASTEST);
        }
        sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_FASTEST);
    }

    /** Stops polling the orientation sensors. */
    public final void stopListening() {
        if (useMagnetometer) {
            sensorManager.unregisterListener(this, magnetometer);
        } else {
            sensorManager.unregisterListener(this, rotationVector);
        }
        sensorManager.unregisterListener(this, accelerometer);
    }

    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {
        // nothing to do
    }

    // magnetometer is used instead of the rotation vector sensor
    private boolean useMagnetometer = false;

    @Override
    public final void onSensorChanged(SensorEvent event) {

        // In the fused configuration, every accelerometer or magnetometer sample recomputes the
        // matrix from the smoothed values.
        if (event.sensor.getType() == Sensor.TYPE_ROTATION_VECTOR) {
            updateRotationVector(event);
        } else {
        	if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
        		onAccelerometer(event);
        		if (useMagnetometer) {
        			computeRotationMatrix();
        		}
        	}  else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
        		onMagnetometer(event);
        		computeRotationMatrix();
        	}
        }

    }

    /** Update rotation matrix for rotation vector sensor */
    private synchronized void updateRotationVector(SensorEvent event) {
        SensorManager.getRotationMatrixFromVector(rotationMatrix, event.values);
    }

    /** Update for low pass filter accelerometer variables */
    private synchronized void onAccelerometer(SensorEvent event) {
        // Stores the event's array reference. getHorizontalAcceleration reads index 0 from it in the
        // rotation-vector configuration.
        accelValues = event.values;

        // Smoothing runs only in the fused configuration. Otherwise accelSmoothed stays zero and
        // is never read.
        if (useMagnetometer) {
        	// Low pass filtering
            lowPass(accelValues, accelFiltered);
           
            // Smoothing
            float[] newMeasurement = accelFiltered;
            float[] lastEstimate = accelSmoothed;

            // Kalman filter calculation 

            // Update both variances
            accelVariance = accelVariance + accelDecay;
            accelGain = accelVariance / (accelVariance + accelNoise);

            // update smoothed old values + new measure
            for (int i = 0; i < 3; i++) {
                // lastEstimate aliases accelSmoothed, so this writes the smoothed values in place.
                lastEstimate[i] = (float) (lastEstimate[i] + accelGain * (newMeasurement[i] - lastEstimate[i]));
            }
            accelVariance = (1 - accelGain) * accelVariance;
        }
    }

    /** Update for low pass filter  magnetometer variables */
    private synchronized void onMagnetometer(SensorEvent event) {

        magValues = event.values;

        lowPass(magValues, magFiltered);
     	
        // Smoothing
        float[] newMeasurement = magFiltered;
        float[] lastEstimate = magSmoothed;

        // Kalman filter calculations
        magVariance = magVariance + magDecay;

        // update both variances
        magGain = magVariance / (magVariance + magNoise);

        // update smoothed old values + new measure
        for (int i = 0; i < 3; i++) {
            lastEstimate[i] = (float) (lastEstimate[i] + magGain * (newMeasurement[i] - lastEstimate[i]));
        }
        magVariance = (1 - magGain) * magVariance;
    }

    /**
     * Recompute the rotation matrix if the necessary sensors are reporting
     * values.
     */
    private synchronized void computeRotationMatrix() {
        // A 16-element array yields a 4x4 matrix. When the call returns false, for example while
        // accelSmoothed is still near zero after start, the previous matrix stays.
        SensorManager.getRotationMatrix(rotationMatrix, null, accelSmoothed, magSmoothed);
    }

    /**
     * @return horizontal accelerometer value
     */
    public final synchronized float getHorizontalAcceleration(int val) {
        // The argument is ignored. Returns the x axis, smoothed in the fused configuration and raw
        // otherwise, and 0 before the first accelerometer sample.
        if (useMagnetometer) {
            return accelSmoothed[0];
        } else {
            return accelValues[0];
        }
    }

    /**
     * @return rotationMatrix value
     */
    public final synchronized float[] getRotationMatrix() {
        // Returns the live array, so callers see later updates.
        return rotationMatrix;
    }

    /**
     * @return azimuth value
     */
    public final synchronized double getAzimuth(int val) {
        // The argument is ignored; index 0 of getOrientation is the azimuth.
        SensorManager.getOrientation(rotationMatrix, orientation);
        return ArRenderer.GlUtil.normalizeDegrees(orientation[0]);
    }

    /**
     * @return roll delta value
     */
    public final synchronized double getRollDelta() {
        // Index 2 of getAngleChange is the angle about the y axis (roll).
        SensorManager.getAngleChange(angleChange, rotationMatrix, referenceMatrix);
        return ArRenderer.GlUtil.normalizeDegrees(angleChange[2]);
    }

    /** Low pass filter, writes the filtered values into output */
    private static float[] lowPass(float[] input, float[] output) {
        // A null output returns the input unchanged.
        if (output == null)
            return input;
        final float a = 0.925f;
        for (int i = 0; i < input.length; i++) {
            output[i] =  (output[i] +
                            (1 - a) * (input[i] - output[i])); 

        }
        return output;
    }

}
