/* Stand-in for libMyDeliver, the device's JNI library behind com.example.deliver.RTMPDeliver (native, not served):
 * its RtmpConnect, RtmpSend and RtmpClose hand each instance id's connection to librtmp (rtmp.c). Built for the
 * machine the build runs on by src/build/android-prep.sh, linked against librtmp. */
#include <jni.h>

int rtmp_connect(int id, const char *url);
int rtmp_write(int id, int size);
void rtmp_close(int id);

JNIEXPORT jint JNICALL Java_com_example_deliver_RTMPDeliver_RtmpConnect(JNIEnv *env, jclass cls, jint id, jstring url) {
    if (url == NULL) {
        return 0;
    }
    const char *chars = (*env)->GetStringUTFChars(env, url, NULL);
    int connected = rtmp_connect(id, chars);
    (*env)->ReleaseStringUTFChars(env, url, chars);
    return connected;
}

JNIEXPORT jint JNICALL Java_com_example_deliver_RTMPDeliver_RtmpSend(JNIEnv *env, jclass cls, jint id, jbyteArray data,
                                                                   jint length, jint type) {
    return rtmp_write(id, data == NULL ? 0 : (*env)->GetArrayLength(env, data));
}

JNIEXPORT void JNICALL Java_com_example_deliver_RTMPDeliver_RtmpClose(JNIEnv *env, jclass cls, jint id) {
    rtmp_close(id);
}
