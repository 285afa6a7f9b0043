/*
 * Stand-in for the engine's native library (libleggieroapp_android). The engine itself is not
 * rebuilt here: this implements each native method that the Java side declares and only prints
 * what it is told, one line a call.
 */
#include <jni.h>
#include <stdio.h>

static void PrintCall(JNIEnv *env, const char *name, jstring value)
{
	const char *text = (*env)->GetStringUTFChars(env, value, NULL);
	printf("%s %s\n", name, text);
	fflush(stdout);
	(*env)->ReleaseStringUTFChars(env, value, text);
}

#define PATH_SETTER(CLASS, NAME) \
	JNIEXPORT void JNICALL Java_com_DalbeVel_leggiero_##CLASS##_##NAME(JNIEnv *env, jobject self, jstring path) \
	{ \
		PrintCall(env, #NAME, path); \
	}

PATH_SETTER(FileSystemHelper, SetDocumentPath)
PATH_SETTER(FileSystemHelper, SetCachePath)
PATH_SETTER(FileSystemHelper, SetDataPath)
PATH_SETTER(FileSystemHelper, SetInternalDataPath)
PATH_SETTER(FileSystemHelper, SetTempPath)
PATH_SETTER(LeggieroExpansionDownloadActivity, SetExpansionFilePath)

JNIEXPORT void JNICALL Java_com_DalbeVel_leggiero_FileSystemHelper_InitializeBundleAsset(JNIEnv *env, jobject self, jobject assetManager)
{
	printf("InitializeBundleAsset %s\n", assetManager != NULL ? "set" : "null");
	fflush(stdout);
}
