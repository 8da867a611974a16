/*
 * Stand-in for CameraKit's constants (com.flurgle.camerakit, which no registry serves), written from the
 * app's camera screen: which way the camera faces and how its flash is set.
 */
package com.flurgle.camerakit;

public class CameraKit {
    public static class Constants {
        public static final int FACING_BACK = 0;
        public static final int FACING_FRONT = 1;

        public static final int FLASH_OFF = 0;
        public static final int FLASH_ON = 1;
        public static final int FLASH_AUTO = 2;
    }
}
