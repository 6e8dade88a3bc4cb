/*
 * Stand-in for the game's libbreakpad.so (Google Breakpad's crash handler behind
 * com.bravalio.utils.CrashUtils). It keeps the minidump folder that it is given and reports it
 * through android.util.Log (tag "stub"). It installs no SIGSEGV handler: on this host the JVM
 * owns that signal, so no minidump is ever written.
 */
#include <jni.h>
#include <string.h>

static char dump_dir[4096];

JNIEXPORT void JNICALL Java_com_bravalio_utils_CrashUtils_breakpad(JNIEnv *env, jclass clazz, jstring path)
{
    const char *chars = (*env)->GetStringUTFChars(env, path, NULL);
    strncpy(dump_dir, chars, sizeof(dump_dir) - 1);
    (*env)->ReleaseStringUTFChars(env, path, chars);

    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    char line[4200] = "Breakpad: minidumps go to ";
    strncat(line, dump_dir, sizeof(line) - strlen(line) - 1);
    (*env)->CallStaticIntMethod(env, log, info, (*env)->NewStringUTF(env, "stub"), (*env)->NewStringUTF(env, line));
}
