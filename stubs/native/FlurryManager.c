/* Stand-in for the native game: the JNI side of com.evromex.badland.FlurryManager; each call goes to the recorder. */
#include "stub.h"

JNIEXPORT jstring JNICALL Java_com_evromex_badland_FlurryManager_getFlurryId(JNIEnv *env, jclass cls)
{
	jobjectArray args = stub_args(env, 0);
	return stub_string_answer(env, stub_call(env, "FlurryManager.getFlurryId", args));
}
