package com.obrovex.ttsservice;

/** Told by TTSMotionSensor of a jolt of the device; power is the largest change of acceleration. */
public interface IMotionEvent {
    void motionDetect(double power);
}
