/*
 * STAND-IN for the maker's native licence validation (libEADUtilities), which can't be had here.
 * registerJava always refuses: its answer is never a 32-character md5 hex string, so it never
 * equals what ARbrowserView expects.
 */
#include <jni.h>

JNIEXPORT jstring JNICALL
Java_com_solnedex_arbrowser_general_ARbrowserView_registerJava(JNIEnv *env, jobject self,
		jstring key, jstring packageName, jstring seed, jint mode)
{
	return (*env)->NewStringUTF(env, "REFUSED");
}
