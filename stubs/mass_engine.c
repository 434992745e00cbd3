/*
 * Stand-in for the game's native C++ engine and renderer, which are not part of this project.
 * Each native method of com.fenvono.framework.MassGLSurfaceView prints one line with its name
 * and arguments on stderr; the engine draws nothing, buys no ads and keeps the game scale at 1.
 */
#include <jni.h>
#include <stdio.h>

#define ENGINE(ret, name) JNIEXPORT ret JNICALL Java_com_fenvono_framework_MassGLSurfaceView_##name

static void printString(JNIEnv *env, const char *name, jstring value, const char *end)
{
	const char *chars = (*env)->GetStringUTFChars(env, value, NULL);
	fprintf(stderr, "%s%s%s", name, chars, end);
	(*env)->ReleaseStringUTFChars(env, value, chars);
}

ENGINE(void, nativeInit)(JNIEnv *env, jobject view, jobject activity) { fprintf(stderr, "engine: nativeInit()\n"); }
ENGINE(void, nativeResize)(JNIEnv *env, jobject view, jint width, jint height) { fprintf(stderr, "engine: nativeResize(%d, %d)\n", width, height); }
ENGINE(void, nativeRender)(JNIEnv *env, jobject view) { fprintf(stderr, "engine: nativeRender()\n"); }
ENGINE(void, nativePause)(JNIEnv *env, jobject view) { fprintf(stderr, "engine: nativePause()\n"); }
ENGINE(void, nativeResume)(JNIEnv *env, jobject view) { fprintf(stderr, "engine: nativeResume()\n"); }
ENGINE(void, nativePauseFocus)(JNIEnv *env, jobject view) { fprintf(stderr, "engine: nativePauseFocus()\n"); }
ENGINE(void, nativeResumeFocus)(JNIEnv *env, jobject view) { fprintf(stderr, "engine: nativeResumeFocus()\n"); }
ENGINE(void, nativeDestroy)(JNIEnv *env, jobject view) { fprintf(stderr, "engine: nativeDestroy()\n"); }

ENGINE(void, nativePopUpButton)(JNIEnv *env, jobject view, jint id, jint button)
{
	fprintf(stderr, "engine: nativePopUpButton(%d, %d)\n", id, button);
}

ENGINE(void, nativeAccelerate)(JNIEnv *env, jobject view, jfloat x, jfloat y, jfloat z)
{
	fprintf(stderr, "engine: nativeAccelerate(%f, %f, %f)\n", x, y, z);
}

ENGINE(jfloat, nativeGetScreenScale)(JNIEnv *env, jobject view)
{
	fprintf(stderr, "engine: nativeGetScreenScale() = 1\n");
	return 1.0f;
}

ENGINE(jboolean, nativeIsAdBuy)(JNIEnv *env, jobject view)
{
	fprintf(stderr, "engine: nativeIsAdBuy() = false\n");
	return JNI_FALSE;
}

ENGINE(void, nativeClosePurchase)(JNIEnv *env, jobject view, jstring productId, jstring receipt, jstring signature)
{
	printString(env, "engine: nativeClosePurchase(", productId, ", ");
	printString(env, "", receipt, ", ");
	printString(env, "", signature, ")\n");
}

ENGINE(void, nativeInformOfFailedPurchase)(JNIEnv *env, jobject view, jstring productId)
{
	printString(env, "engine: nativeInformOfFailedPurchase(", productId, ")\n");
}

ENGINE(void, nativeCancelPurchase)(JNIEnv *env, jobject view, jstring productId)
{
	printString(env, "engine: nativeCancelPurchase(", productId, ")\n");
}
