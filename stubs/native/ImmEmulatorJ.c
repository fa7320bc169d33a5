/* Stand-in for the haptics device emulator library "ImmEmulatorJ": HapticLayer loads it before
 * hg_haptic and calls nothing in it. */
#include <jni.h>

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
    return JNI_VERSION_1_6;
}
