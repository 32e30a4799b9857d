package org.cocos2dx.lib;

import android.os.Handler;
import android.view.InputDevice;
import android.view.MotionEvent;

/**
 * Abstraction over input-device tracking. Callers register listeners for device add, change and
 * remove, and look devices up by id.
 */
interface InputManagerCompat
{
    /**
     * Lifecycle hooks. Call onResume and onPause in matching pairs.
     */
    void onResume();

    void onPause();

    /**
     * Callback interface for detecting changes in input device configuration.
     */
    interface InputDeviceListener
    {
        /**
         * Called whenever the input manager detects that a device has been added.
         * This will only be called on the main thread.
         *
         * @param deviceId
         *            The id of the input device that was added.
         */
        void onInputDeviceAdded(int deviceId);

        /**
         * Called whenever the input manager detects that the configuration of a
         * device has changed. This will only be called on the main thread.
         *
         * @param deviceId
         *            The id of the input device that changed.
         */
        void onInputDeviceChanged(int deviceId);

        /**
         * Called whenever the input manager detects that a device has been removed.
         * This will only be called on the main thread.
         *
         * @param deviceId
         *            The id of the input device that was removed.
         */
        void onInputDeviceRemoved(int deviceId);
    }

    /**
     * Pass the same listener instance to unregisterInputDeviceListener to stop its callbacks.
     */
    void registerInputDeviceListener(InputDeviceListener listener, Handler handler);

    void unregisterInputDeviceListener(InputDeviceListener listener);

    /**
     * The id is the deviceId reported to the listener callbacks or returned by getInputDeviceIds.
     */
    InputDevice getInputDevice(int id);

    // Get the ids of all input devices in the system.
    int[] getInputDeviceIds();

    void onGenericMotionEvent(MotionEvent event);
}
