/*
 * Stand-in for the native cloud-game core "wlcgcore" that com.obrevo.game.SoLoader loads. It has no
 * game server behind it: it implements GameActivity's native methods, keeps what it is sent, and
 * answers through the Java callbacks GameActivity declares, one answer per runOnce (which
 * GameSuperClass's message loop calls):
 * - INIT_CLIENT opens a TCP connection to the host and video port it is given, as the link to the
 *   game server would, and is answered with MsgFromCpp("onConnected", "1"), or "0" when nothing
 *   accepts there; RELEASE and STOP_GAME close it;
 * - AUTH and AuthorizeEx with MsgFromCpp("OnAuthResult", "success"), RESTART_GAME with its own name;
 * - the start key with MsgFromCpp("first_video", milliseconds since INIT_CLIENT), then
 *   MsgFromCpp("onUdpConnected", "1") as the media channel comes up;
 * - data sent to the game with the game's echo: SendDataToGame through MsgFromGame,
 *   SendDataToGameWithKey and HighFqDataToGame through MsgFromGameWithKey; after the echo of
 *   SendDataToGame and SendDataToGameWithKey, MsgFromCpp("BusinessDataConfirm", index) with the
 *   index GameSuperClass gave the packet, as the game server confirms it (HighFqDataToGame has none);
 * - from the start key until the link closes or switchAVC turns the stream off, an H.264 Annex-B
 *   access unit to onVideoDecode every 33 ms when nothing else is waiting: SPS, PPS and an IDR slice
 *   every 30th frame, a P slice otherwise, each slice carrying its frame number; and once a second
 *   MsgFromCpp("BandwidthAndFPS", bytes sent, frames sent, 30) over that second, as the stream's
 *   statistics.
 * The last command and the last input packet (or camera stream, or microphone samples in the
 * machine's byte order) it was sent can be read back through
 * com.obrevo.game.NativeCoreRecord.
 */
#include <jni.h>
#include <string.h>
#include <stdlib.h>
#include <stdio.h>
#include <time.h>
#include <unistd.h>
#include <netdb.h>
#include <sys/socket.h>

#define QUEUE_SIZE 16

/* kind 0: MsgFromCpp(text, arg0), 1: MsgFromGame(data), 2: MsgFromGameWithKey(text, data) */
struct answer {
    int kind;
    char text[64];
    char arg0[32];
    char arg1[32];
    char arg2[32];
    jbyte *data;
    jint length;
};

static struct answer queue[QUEUE_SIZE];
static int queue_head, queue_count;
static char last_cmd[512];
static long long connect_ms;
static int game_socket = -1;
static jbyte last_input[4096];
static jint last_input_length;
static int streaming, frame_no, second_frames, second_bytes;
static long long last_frame_ms, second_ms;

static long long now_ms(void) {
    struct timespec t;
    clock_gettime(CLOCK_MONOTONIC, &t);
    return t.tv_sec * 1000LL + t.tv_nsec / 1000000;
}

static struct answer *enqueue(int kind, const char *text, const char *arg0) {
    if (queue_count == QUEUE_SIZE) return NULL;
    struct answer *a = &queue[(queue_head + queue_count++) % QUEUE_SIZE];
    a->kind = kind;
    strncpy(a->text, text, sizeof(a->text) - 1);
    strncpy(a->arg0, arg0, sizeof(a->arg0) - 1);
    a->arg1[0] = a->arg2[0] = 0;
    a->data = NULL;
    a->length = 0;
    return a;
}

static void first_video(void) {
    char ms[32];
    snprintf(ms, sizeof(ms), "%lld", now_ms() - connect_ms);
    enqueue(0, "first_video", ms);
    enqueue(0, "onUdpConnected", "1");
    streaming = 1;
    frame_no = second_frames = second_bytes = 0;
    second_ms = now_ms();
}

/* Writes the next access unit into out and returns its length. */
static int next_frame(jbyte *out) {
    static const jbyte sps[] = {0, 0, 0, 1, 0x67, 0x42, 0x00, 0x1f, (jbyte) 0xe9, 0x01, 0x40, 0x16, (jbyte) 0xc8};
    static const jbyte pps[] = {0, 0, 0, 1, 0x68, (jbyte) 0xce, 0x38, (jbyte) 0x80};
    int n = 0, key = frame_no % 30 == 0;
    if (key) {
        memcpy(out, sps, sizeof(sps));
        memcpy(out + sizeof(sps), pps, sizeof(pps));
        n = sizeof(sps) + sizeof(pps);
    }
    jbyte slice[] = {0, 0, 0, 1, key ? 0x65 : 0x41, (jbyte) 0x88, (jbyte) (frame_no >> 8), (jbyte) frame_no};
    memcpy(out + n, slice, sizeof(slice));
    frame_no++;
    return n + sizeof(slice);
}

/* Keeps an input packet (Input, InputV2, InputSensor*) as it was encoded. */
static void keep_input(JNIEnv *env, jbyteArray data, jint length) {
    if (data == NULL || length < 0 || length > (jint) sizeof(last_input)) return;
    (*env)->GetByteArrayRegion(env, data, 0, length, last_input);
    last_input_length = length;
}

/* 1 when a TCP connection to host:port is accepted. */
static int open_link(const char *host, const char *port) {
    struct addrinfo hints = {0}, *res, *p;
    hints.ai_socktype = SOCK_STREAM;
    if (getaddrinfo(host, port, &hints, &res) != 0) return 0;
    for (p = res; p != NULL; p = p->ai_next) {
        int fd = socket(p->ai_family, p->ai_socktype, p->ai_protocol);
        if (fd < 0) continue;
        if (connect(fd, p->ai_addr, p->ai_addrlen) == 0) {
            game_socket = fd;
            break;
        }
        close(fd);
    }
    freeaddrinfo(res);
    return game_socket >= 0;
}

static void close_link(void) {
    if (game_socket >= 0) close(game_socket);
    game_socket = -1;
    streaming = 0;
}

/* Keeps a copy of the bytes sent, to be handed back as the game's answer. */
static void echo(JNIEnv *env, int kind, jstring key, jbyteArray data, jint offset, jint length) {
    if (data == NULL || length <= 0) return;
    const char *k = key == NULL ? "" : (*env)->GetStringUTFChars(env, key, NULL);
    struct answer *a = enqueue(kind, k, "");
    if (key != NULL) (*env)->ReleaseStringUTFChars(env, key, k);
    if (a == NULL) return;
    a->data = malloc(length);
    (*env)->GetByteArrayRegion(env, data, offset, length, a->data);
    a->length = length;
}

/* Confirms the packet of GameSuperClass's resend list with this index, so that it is not resent. */
static void confirm(jint index) {
    char text[32];
    snprintf(text, sizeof(text), "%d", index);
    enqueue(0, "BusinessDataConfirm", text);
}

JNIEXPORT jint JNICALL Java_com_obrevo_mobile_GameActivity_AndroidCmd(JNIEnv *env, jobject self, jstring cmd, jstring a1, jstring a2, jstring a3) {
    const char *c = (*env)->GetStringUTFChars(env, cmd, NULL);
    const char *v1 = (*env)->GetStringUTFChars(env, a1, NULL);
    const char *v2 = (*env)->GetStringUTFChars(env, a2, NULL);
    const char *v3 = (*env)->GetStringUTFChars(env, a3, NULL);
    snprintf(last_cmd, sizeof(last_cmd), "%s %s %s %s", c, v1, v2, v3);
    (*env)->ReleaseStringUTFChars(env, a1, v1);
    (*env)->ReleaseStringUTFChars(env, a2, v2);
    (*env)->ReleaseStringUTFChars(env, a3, v3);
    if (strcmp(c, "INIT_CLIENT") == 0) {
        const char *host = (*env)->GetStringUTFChars(env, a1, NULL);
        const char *port = (*env)->GetStringUTFChars(env, a2, NULL);
        close_link();
        connect_ms = now_ms();
        enqueue(0, "onConnected", open_link(host, port) ? "1" : "0");
        (*env)->ReleaseStringUTFChars(env, a1, host);
        (*env)->ReleaseStringUTFChars(env, a2, port);
    }
    if (strcmp(c, "RELEASE") == 0 || strcmp(c, "STOP_GAME") == 0) close_link();
    if (strcmp(c, "RESTART_GAME") == 0) enqueue(0, "RESTART_GAME", "");
    if (strcmp(c, "AUTH") == 0 || strcmp(c, "AuthorizeEx") == 0) enqueue(0, "OnAuthResult", "success");
    (*env)->ReleaseStringUTFChars(env, cmd, c);
    return 0;
}

JNIEXPORT jboolean JNICALL Java_com_obrevo_mobile_GameActivity_runOnce(JNIEnv *env, jobject self) {
    if (queue_count == 0) {
        if (streaming && now_ms() - second_ms >= 1000) {
            char bytes_sent[32];
            snprintf(bytes_sent, sizeof(bytes_sent), "%d", second_bytes);
            struct answer *stats = enqueue(0, "BandwidthAndFPS", bytes_sent);
            snprintf(stats->arg1, sizeof(stats->arg1), "%d", second_frames);
            strcpy(stats->arg2, "30");
            second_frames = second_bytes = 0;
            second_ms = now_ms();
            return Java_com_obrevo_mobile_GameActivity_runOnce(env, self);
        }
        if (!streaming || now_ms() - last_frame_ms < 33) return JNI_FALSE;
        jbyte frame[64];
        int n = next_frame(frame);
        jbyteArray bytes = (*env)->NewByteArray(env, n);
        (*env)->SetByteArrayRegion(env, bytes, 0, n, frame);
        last_frame_ms = now_ms();
        second_frames++;
        second_bytes += n;
        (*env)->CallVoidMethod(env, self, (*env)->GetMethodID(env, (*env)->GetObjectClass(env, self), "onVideoDecode", "([B)V"), bytes);
        return JNI_TRUE;
    }
    struct answer *a = &queue[queue_head];
    queue_head = (queue_head + 1) % QUEUE_SIZE;
    queue_count--;
    jclass cls = (*env)->GetObjectClass(env, self);
    jstring text = (*env)->NewStringUTF(env, a->text);
    jbyteArray bytes = NULL;
    if (a->data != NULL) {
        bytes = (*env)->NewByteArray(env, a->length);
        (*env)->SetByteArrayRegion(env, bytes, 0, a->length, a->data);
        free(a->data);
        a->data = NULL;
    }
    if (a->kind == 0) {
        jmethodID m = (*env)->GetMethodID(env, cls, "MsgFromCpp", "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)V");
        (*env)->CallVoidMethod(env, self, m, text, (*env)->NewStringUTF(env, a->arg0),
                (*env)->NewStringUTF(env, a->arg1), (*env)->NewStringUTF(env, a->arg2));
    } else if (a->kind == 1) {
        jmethodID m = (*env)->GetMethodID(env, cls, "MsgFromGame", "([BI)V");
        (*env)->CallVoidMethod(env, self, m, bytes, a->length);
    } else {
        jmethodID m = (*env)->GetMethodID(env, cls, "MsgFromGameWithKey", "(Ljava/lang/String;[BI)V");
        (*env)->CallVoidMethod(env, self, m, text, bytes, a->length);
    }
    return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_com_obrevo_mobile_GameActivity_TouchEvent(JNIEnv *env, jobject self, jint action, jint index, jint x, jint y, jint pressure, jint size) {}
JNIEXPORT void JNICALL Java_com_obrevo_mobile_GameActivity_InputSensor(JNIEnv *env, jobject self, jbyteArray a, jint n) { keep_input(env, a, n); }
JNIEXPORT void JNICALL Java_com_obrevo_mobile_GameActivity_InputSensorV2(JNIEnv *env, jobject self, jbyteArray a, jint n) { keep_input(env, a, n); }
JNIEXPORT void JNICALL Java_com_obrevo_mobile_GameActivity_SendStartGameKey___3BILjava_lang_String_2(JNIEnv *env, jobject self, jbyteArray a, jint n, jstring s) { first_video(); }
JNIEXPORT void JNICALL Java_com_obrevo_mobile_GameActivity_SendStartGameKey___3BI(JNIEnv *env, jobject self, jbyteArray a, jint n) { first_video(); }
JNIEXPORT void JNICALL Java_com_obrevo_mobile_GameActivity_Input(JNIEnv *env, jobject self, jbyteArray a, jint n) { keep_input(env, a, n); }
JNIEXPORT void JNICALL Java_com_obrevo_mobile_GameActivity_InputV2(JNIEnv *env, jobject self, jbyteArray a, jint n) { keep_input(env, a, n); }
/* Text typed into the game; kept as the last command, "InputString text". */
JNIEXPORT void JNICALL Java_com_obrevo_mobile_GameActivity_InputString(JNIEnv *env, jobject self, jstring s) {
    const char *text = (*env)->GetStringUTFChars(env, s, NULL);
    snprintf(last_cmd, sizeof(last_cmd), "InputString %s", text);
    (*env)->ReleaseStringUTFChars(env, s, text);
}
JNIEXPORT void JNICALL Java_com_obrevo_mobile_GameActivity_SetVideoArea(JNIEnv *env, jobject self, jshort x, jshort y, jshort w, jshort h) {}
/* GameSuperClass passes (data, length, index of its resend cache). */
JNIEXPORT void JNICALL Java_com_obrevo_mobile_GameActivity_SendDataToGame(JNIEnv *env, jobject self, jbyteArray a, jint n, jint index) {
    echo(env, 1, NULL, a, 0, n);
    confirm(index);
}
/* GameSuperClass passes the index of its resend cache first. */
JNIEXPORT void JNICALL Java_com_obrevo_mobile_GameActivity_SendDataToGameWithKey(JNIEnv *env, jobject self, jint index, jstring key, jbyteArray a, jint n) {
    echo(env, 2, key, a, 0, n);
    confirm(index);
}
JNIEXPORT void JNICALL Java_com_obrevo_mobile_GameActivity_HighFqDataToGame(JNIEnv *env, jobject self, jstring key, jbyteArray a, jint n) { echo(env, 2, key, a, 0, n); }
JNIEXPORT void JNICALL Java_com_obrevo_mobile_GameActivity_initRender(JNIEnv *env, jobject self, jobject surface, jint x, jint y) {}
/* The camera's encoded stream and the microphone's samples are kept as the last input. */
JNIEXPORT void JNICALL Java_com_obrevo_mobile_GameActivity_SendVideo(JNIEnv *env, jobject self, jbyteArray a) {
    if (a != NULL) keep_input(env, a, (*env)->GetArrayLength(env, a));
}
JNIEXPORT void JNICALL Java_com_obrevo_mobile_GameActivity_setChannelType(JNIEnv *env, jobject self, jstring s) {}
JNIEXPORT void JNICALL Java_com_obrevo_mobile_GameActivity_SendAudio(JNIEnv *env, jobject self, jshortArray a) {
    jint n = a == NULL ? 0 : (*env)->GetArrayLength(env, a);
    if (n * 2 > (jint) sizeof(last_input)) return;
    (*env)->GetShortArrayRegion(env, a, 0, n, (jshort *) last_input);
    last_input_length = n * 2;
}
/* Switches the audio/video stream on or off; kept as the last command. */
JNIEXPORT void JNICALL Java_com_obrevo_mobile_GameActivity_switchAVC(JNIEnv *env, jobject self, jboolean a, jboolean q, jboolean f) {
    streaming = a && game_socket >= 0;
    snprintf(last_cmd, sizeof(last_cmd), "switchAVC %d %d %d", a, q, f);
}
JNIEXPORT void JNICALL Java_com_obrevo_mobile_GameActivity_destroySrEngine(JNIEnv *env, jclass cls) {}
JNIEXPORT void JNICALL Java_com_obrevo_mobile_GameActivity_setAdspLibPath(JNIEnv *env, jclass cls, jstring a, jstring b) {}
/* No super-resolution engine runs here: loading succeeds (0) when the model file can be read, else fails (-1). */
JNIEXPORT jint JNICALL Java_com_obrevo_mobile_GameActivity_loadSrEngine(JNIEnv *env, jclass cls, jstring model, jstring b, jstring c, jstring d) {
    const char *path = (*env)->GetStringUTFChars(env, model, NULL);
    int readable = access(path, R_OK) == 0;
    (*env)->ReleaseStringUTFChars(env, model, path);
    return readable ? 0 : -1;
}

/* "command arg1 arg2 arg3" of the last AndroidCmd, or "switchAVC on queue fec". */
JNIEXPORT jstring JNICALL Java_com_obrevo_game_NativeCoreRecord_lastCommand(JNIEnv *env, jclass cls) {
    return (*env)->NewStringUTF(env, last_cmd);
}

/* The last input packet, camera stream or microphone samples. */
JNIEXPORT jbyteArray JNICALL Java_com_obrevo_game_NativeCoreRecord_lastInput(JNIEnv *env, jclass cls) {
    jbyteArray bytes = (*env)->NewByteArray(env, last_input_length);
    (*env)->SetByteArrayRegion(env, bytes, 0, last_input_length, last_input);
    return bytes;
}
