/*
 * Stand-in for the game's native library, libcocos2dcpp.so (the Cocos2d-x game can't be had
 * here). It implements every native method of com.ralnorix.jz.NativeInterface: each prints one
 * line to stderr with its name and arguments, e.g. "NativeInterface.InputDone(hello)", written
 * through Java's System.err so that it reaches the test runner intact; IsWifiNetwork answers
 * false.
 */
#include <jni.h>
#include <stdio.h>

static void say(JNIEnv *env, const char *line)
{
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jfieldID errField = (*env)->GetStaticFieldID(env, system, "err", "Ljava/io/PrintStream;");
    jobject err = (*env)->GetStaticObjectField(env, system, errField);
    jmethodID println = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, err), "println", "(Ljava/lang/String;)V");
    (*env)->CallVoidMethod(env, err, println, (*env)->NewStringUTF(env, line));
}

#define NATIVE(name) Java_com_ralnorix_jz_NativeInterface_##name

#define NO_ARGS(name) \
    JNIEXPORT void JNICALL NATIVE(name)(JNIEnv *env, jclass cls) \
    { say(env, "NativeInterface." #name "()"); }

#define BOOLEAN_ARG(name) \
    JNIEXPORT void JNICALL NATIVE(name)(JNIEnv *env, jclass cls, jboolean value) \
    { say(env, value ? "NativeInterface." #name "(true)" : "NativeInterface." #name "(false)"); }

#define INT_ARG(name) \
    JNIEXPORT void JNICALL NATIVE(name)(JNIEnv *env, jclass cls, jint value) \
    { char line[128]; snprintf(line, sizeof line, "NativeInterface." #name "(%d)", (int) value); say(env, line); }

NO_ARGS(LoginSuccess)
NO_ARGS(LoginFailed)
NO_ARGS(LogoutSuccess)
NO_ARGS(LogoutFailed)
NO_ARGS(OnKeyDown)
NO_ARGS(QuickGame)
NO_ARGS(UnbindFailed)
NO_ARGS(UnbindSuccess)
INT_ARG(WechatSendCallback)
INT_ARG(NetworkChange)
INT_ARG(InitFinished)
BOOLEAN_ARG(IsPlatformYYB)
BOOLEAN_ARG(InitedCallback)
BOOLEAN_ARG(UpgradeGuestCallback)
BOOLEAN_ARG(SetIdentificationStatus)
BOOLEAN_ARG(SetIsLogining)

JNIEXPORT void JNICALL NATIVE(InputDone)(JNIEnv *env, jclass cls, jstring text)
{
    const char *chars = (*env)->GetStringUTFChars(env, text, NULL);
    char line[1024];
    snprintf(line, sizeof line, "NativeInterface.InputDone(%s)", chars);
    (*env)->ReleaseStringUTFChars(env, text, chars);
    say(env, line);
}

JNIEXPORT jboolean JNICALL NATIVE(IsWifiNetwork)(JNIEnv *env, jclass cls)
{
    say(env, "NativeInterface.IsWifiNetwork()");
    return JNI_FALSE;
}
