/*
 * Stand-in for the native video player (libvideoplayer) behind
 * com.quadevik.uavgs.camera.GoProPreview: it keeps the stream URL without opening it, asks the
 * Java side for a 640x360 frame bitmap through setBitmapSize, and while playing fills that bitmap
 * with one plain colour at 25 frames a second until stop is called.
 */
#include <jni.h>
#include <pthread.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>

#define FRAME_WIDTH 640
#define FRAME_HEIGHT 360
#define FRAME_COLOR ((jint) 0xFF28507A)
#define FRAME_NANOS 40000000L

typedef struct {
    char *url;
    int playing;
    int stopped;
} player;

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static pthread_cond_t played = PTHREAD_COND_INITIALIZER;

JNIEXPORT jlong JNICALL
Java_com_quadevik_uavgs_camera_GoProPreview_initialWithUrl(JNIEnv *env, jobject self, jstring url) {
    player *p = calloc(1, sizeof(player));
    const char *chars = (*env)->GetStringUTFChars(env, url, NULL);
    p->url = strdup(chars);
    (*env)->ReleaseStringUTFChars(env, url, chars);
    jmethodID setBitmapSize = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, self),
                                                  "setBitmapSize", "(II)V");
    (*env)->CallVoidMethod(env, self, setBitmapSize, FRAME_WIDTH, FRAME_HEIGHT);
    return (jlong) (intptr_t) p;
}

/* Returns once stop is called for the handle, or when the bitmap cannot be filled any more
 * (its exception is left pending for the caller). */
JNIEXPORT void JNICALL
Java_com_quadevik_uavgs_camera_GoProPreview_play(JNIEnv *env, jobject self, jlong handle,
                                                 jobject bitmap) {
    player *p = (player *) (intptr_t) handle;
    if (p == NULL || bitmap == NULL) {
        return;
    }
    jmethodID eraseColor = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, bitmap),
                                               "eraseColor", "(I)V");
    struct timespec next;
    clock_gettime(CLOCK_MONOTONIC, &next);
    pthread_mutex_lock(&lock);
    p->playing = 1;
    while (!p->stopped) {
        pthread_mutex_unlock(&lock);
        (*env)->CallVoidMethod(env, bitmap, eraseColor, FRAME_COLOR);
        if ((*env)->ExceptionCheck(env)) {
            pthread_mutex_lock(&lock);
            break;
        }
        next.tv_nsec += FRAME_NANOS;
        if (next.tv_nsec >= 1000000000L) {
            next.tv_sec++;
            next.tv_nsec -= 1000000000L;
        }
        clock_nanosleep(CLOCK_MONOTONIC, TIMER_ABSTIME, &next, NULL);
        pthread_mutex_lock(&lock);
    }
    p->playing = 0;
    pthread_cond_broadcast(&played);
    pthread_mutex_unlock(&lock);
}

/* Waits for a running play of the handle to return. The handle is not freed: a play that has not
 * begun yet may still come with it (and then returns at once). */
JNIEXPORT void JNICALL
Java_com_quadevik_uavgs_camera_GoProPreview_stop(JNIEnv *env, jobject self, jlong handle) {
    player *p = (player *) (intptr_t) handle;
    if (p == NULL) {
        return;
    }
    pthread_mutex_lock(&lock);
    p->stopped = 1;
    while (p->playing) {
        pthread_cond_wait(&played, &lock);
    }
    pthread_mutex_unlock(&lock);
}
