/* Stand-in for the haptics device library "hg_haptic": opens a device that always answers, plays
 * each effect for a fixed time and records the effect ids it is asked to play (read back through
 * com.hg.host.Haptics). Nothing vibrates. */
#include <jni.h>
#include <time.h>

#define MAX_EFFECTS 64
#define MAX_LOG 1024
#define EFFECT_MS 250

enum { STOPPED, PLAYING, PAUSED };

struct effect {
    jint handle;
    jint effectId;
    int state;
    long endMs;      /* when PLAYING: the time it ends; when PAUSED: the time left */
};

static struct effect effects[MAX_EFFECTS];
static jint lastHandle;
static int deviceOpen;
static jint played[MAX_LOG];
static int playedCount;

static long nowMs(void)
{
    struct timespec t;
    clock_gettime(CLOCK_MONOTONIC, &t);
    return t.tv_sec * 1000L + t.tv_nsec / 1000000L;
}

static struct effect *find(jint handle)
{
    int i;
    if (handle == 0) return 0;
    for (i = 0; i < MAX_EFFECTS; i++) {
        if (effects[i].handle == handle) return &effects[i];
    }
    return 0;
}

static int isPlaying(struct effect *e)
{
    if (e && e->state == PLAYING && nowMs() >= e->endMs) e->state = STOPPED;
    return e && e->state == PLAYING;
}

JNIEXPORT jboolean JNICALL Java_com_hg_viking_hapticlayer_HapticLayer_jniOpenDevice(JNIEnv *env, jobject self, jobject context)
{
    deviceOpen = 1;
    return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_com_hg_viking_hapticlayer_HapticLayer_jniCloseDevice(JNIEnv *env, jobject self)
{
    deviceOpen = 0;
}

JNIEXPORT void JNICALL Java_com_hg_viking_hapticlayer_HapticLayer_jniTerminate(JNIEnv *env, jobject self)
{
    int i;
    for (i = 0; i < MAX_EFFECTS; i++) effects[i].state = STOPPED;
    deviceOpen = 0;
}

/* Plays effectId; the handle of the player's last play is reused, else a slot is taken. */
JNIEXPORT jint JNICALL Java_com_hg_viking_hapticlayer_HapticLayer_jniPlayEffect(JNIEnv *env, jobject self,
        jint handle, jint priority, jint effectId)
{
    struct effect *e = find(handle);
    int i;
    if (!deviceOpen) return handle;
    if (!e) {
        for (i = 0; !e && i < MAX_EFFECTS; i++) {
            if (effects[i].handle == 0 || (!isPlaying(&effects[i]) && effects[i].state != PAUSED)) e = &effects[i];
        }
        if (!e) e = &effects[0];
        e->handle = ++lastHandle;
    }
    e->effectId = effectId;
    e->state = PLAYING;
    e->endMs = nowMs() + EFFECT_MS;
    if (playedCount < MAX_LOG) played[playedCount++] = effectId;
    return e->handle;
}

JNIEXPORT jboolean JNICALL Java_com_hg_viking_hapticlayer_HapticLayer_jniIsPlaying(JNIEnv *env, jobject self, jint handle)
{
    return isPlaying(find(handle)) ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_hg_viking_hapticlayer_HapticLayer_jniIsPaused(JNIEnv *env, jobject self, jint handle)
{
    struct effect *e = find(handle);
    return e && e->state == PAUSED ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT void JNICALL Java_com_hg_viking_hapticlayer_HapticLayer_jniPause(JNIEnv *env, jobject self, jint handle)
{
    struct effect *e = find(handle);
    if (isPlaying(e)) {
        e->state = PAUSED;
        e->endMs = e->endMs - nowMs();
    }
}

JNIEXPORT void JNICALL Java_com_hg_viking_hapticlayer_HapticLayer_jniResume(JNIEnv *env, jobject self, jint handle)
{
    struct effect *e = find(handle);
    if (e && e->state == PAUSED) {
        e->state = PLAYING;
        e->endMs = nowMs() + e->endMs;
    }
}

JNIEXPORT void JNICALL Java_com_hg_viking_hapticlayer_HapticLayer_jniStop(JNIEnv *env, jobject self, jint handle)
{
    struct effect *e = find(handle);
    if (e) e->state = STOPPED;
}

/* com.hg.host.Haptics.playedEffects(): the effect ids played so far, oldest first. */
JNIEXPORT jintArray JNICALL Java_com_hg_host_Haptics_playedEffects(JNIEnv *env, jclass cls)
{
    jintArray result = (*env)->NewIntArray(env, playedCount);
    if (result) (*env)->SetIntArrayRegion(env, result, 0, playedCount, played);
    return result;
}
