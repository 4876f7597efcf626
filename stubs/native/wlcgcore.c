/*
 * Stand-in for the native cloud-game core "wlcgcore" that com.obrevo.game.SoLoader loads. It has no
 * connection to a game server: it implements GameActivity's native methods, keeps what it is sent,
 * and answers through the Java callbacks GameActivity declares. INIT_CLIENT is answered with
 * MsgFromCpp("onConnected", "1"), AUTH and AuthorizeEx with MsgFromCpp("OnAuthResult", "success"),
 * each delivered on the next runOnce, which GameSuperClass's message loop calls.
 */
#include <jni.h>
#include <string.h>
#include <stdlib.h>

#define QUEUE_SIZE 16

static char queue[QUEUE_SIZE][2][32];
static int queue_head, queue_count;
static char last_cmd[64];
static jbyte *last_data;
static jint last_data_length;

static void enqueue(const char *cmd, const char *arg0) {
    if (queue_count == QUEUE_SIZE) return;
    int slot = (queue_head + queue_count++) % QUEUE_SIZE;
    strncpy(queue[slot][0], cmd, 31);
    strncpy(queue[slot][1], arg0, 31);
}

static void keep(JNIEnv *env, jbyteArray data, jint offset, jint length) {
    free(last_data);
    last_data = NULL;
    last_data_length = 0;
    if (data == NULL || length <= 0) return;
    last_data = malloc(length);
    (*env)->GetByteArrayRegion(env, data, offset, length, last_data);
    last_data_length = length;
}

JNIEXPORT jint JNICALL Java_com_obrevo_mobile_GameActivity_AndroidCmd(JNIEnv *env, jobject self, jstring cmd, jstring a1, jstring a2, jstring a3) {
    const char *c = (*env)->GetStringUTFChars(env, cmd, NULL);
    strncpy(last_cmd, c, sizeof(last_cmd) - 1);
    if (strcmp(c, "INIT_CLIENT") == 0) enqueue("onConnected", "1");
    if (strcmp(c, "AUTH") == 0 || strcmp(c, "AuthorizeEx") == 0) enqueue("OnAuthResult", "success");
    (*env)->ReleaseStringUTFChars(env, cmd, c);
    return 0;
}

JNIEXPORT jboolean JNICALL Java_com_obrevo_mobile_GameActivity_runOnce(JNIEnv *env, jobject self) {
    if (queue_count == 0) return JNI_FALSE;
    char *cmd = queue[queue_head][0], *arg0 = queue[queue_head][1];
    queue_head = (queue_head + 1) % QUEUE_SIZE;
    queue_count--;
    jclass cls = (*env)->GetObjectClass(env, self);
    jmethodID m = (*env)->GetMethodID(env, cls, "MsgFromCpp", "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)V");
    jstring empty = (*env)->NewStringUTF(env, "");
    (*env)->CallVoidMethod(env, self, m, (*env)->NewStringUTF(env, cmd), (*env)->NewStringUTF(env, arg0), empty, empty);
    return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_com_obrevo_mobile_GameActivity_TouchEvent(JNIEnv *env, jobject self, jint action, jint index, jint x, jint y, jint pressure, jint size) {}
JNIEXPORT void JNICALL Java_com_obrevo_mobile_GameActivity_InputSensor(JNIEnv *env, jobject self, jbyteArray a, jint n) { keep(env, a, 0, n); }
JNIEXPORT void JNICALL Java_com_obrevo_mobile_GameActivity_InputSensorV2(JNIEnv *env, jobject self, jbyteArray a, jint n) { keep(env, a, 0, n); }
JNIEXPORT void JNICALL Java_com_obrevo_mobile_GameActivity_SendStartGameKey___3BILjava_lang_String_2(JNIEnv *env, jobject self, jbyteArray a, jint n, jstring s) { keep(env, a, 0, n); }
JNIEXPORT void JNICALL Java_com_obrevo_mobile_GameActivity_SendStartGameKey___3BI(JNIEnv *env, jobject self, jbyteArray a, jint n) { keep(env, a, 0, n); }
JNIEXPORT void JNICALL Java_com_obrevo_mobile_GameActivity_Input(JNIEnv *env, jobject self, jbyteArray a, jint n) { keep(env, a, 0, n); }
JNIEXPORT void JNICALL Java_com_obrevo_mobile_GameActivity_InputV2(JNIEnv *env, jobject self, jbyteArray a, jint n) { keep(env, a, 0, n); }
JNIEXPORT void JNICALL Java_com_obrevo_mobile_GameActivity_InputString(JNIEnv *env, jobject self, jstring s) {}
JNIEXPORT void JNICALL Java_com_obrevo_mobile_GameActivity_SetVideoArea(JNIEnv *env, jobject self, jshort x, jshort y, jshort w, jshort h) {}
JNIEXPORT void JNICALL Java_com_obrevo_mobile_GameActivity_SendDataToGame(JNIEnv *env, jobject self, jbyteArray a, jint offset, jint n) { keep(env, a, offset, n); }
JNIEXPORT void JNICALL Java_com_obrevo_mobile_GameActivity_SendDataToGameWithKey(JNIEnv *env, jobject self, jint type, jstring key, jbyteArray a, jint n) { keep(env, a, 0, n); }
JNIEXPORT void JNICALL Java_com_obrevo_mobile_GameActivity_HighFqDataToGame(JNIEnv *env, jobject self, jstring key, jbyteArray a, jint n) { keep(env, a, 0, n); }
JNIEXPORT void JNICALL Java_com_obrevo_mobile_GameActivity_initRender(JNIEnv *env, jobject self, jobject surface, jint x, jint y) {}
JNIEXPORT void JNICALL Java_com_obrevo_mobile_GameActivity_SendVideo(JNIEnv *env, jobject self, jbyteArray a) {}
JNIEXPORT void JNICALL Java_com_obrevo_mobile_GameActivity_setChannelType(JNIEnv *env, jobject self, jstring s) {}
JNIEXPORT void JNICALL Java_com_obrevo_mobile_GameActivity_SendAudio(JNIEnv *env, jobject self, jshortArray a) {}
JNIEXPORT void JNICALL Java_com_obrevo_mobile_GameActivity_switchAVC(JNIEnv *env, jobject self, jboolean a, jboolean q, jboolean f) {}
JNIEXPORT void JNICALL Java_com_obrevo_mobile_GameActivity_destroySrEngine(JNIEnv *env, jclass cls) {}
JNIEXPORT void JNICALL Java_com_obrevo_mobile_GameActivity_setAdspLibPath(JNIEnv *env, jclass cls, jstring a, jstring b) {}
/* No super-resolution engine here: loading fails with -1. */
JNIEXPORT jint JNICALL Java_com_obrevo_mobile_GameActivity_loadSrEngine(JNIEnv *env, jclass cls, jstring a, jstring b, jstring c, jstring d) { return -1; }
