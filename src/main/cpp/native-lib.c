/* native-lib: the ad and billing ids FireBaseInitializeApp splits on "::". The values are
   placeholders for the ads stand-in, not real account ids. */
#include <jni.h>

JNIEXPORT jstring JNICALL
Java_com_garrilio_split_dual_screen_nb_FireBaseInitializeApp_StringAdmobCode(JNIEnv *env, jobject thiz) {
    /* pub id, app id, banner, interstitial, native, banner rect, merchant id, in-app public key */
    return (*env)->NewStringUTF(env,
        "pub-0000000000000000::ca-app-pub-0000000000000000~0000000000"
        "::ca-app-pub-0000000000000000/0000000001::ca-app-pub-0000000000000000/0000000002"
        "::ca-app-pub-0000000000000000/0000000003::ca-app-pub-0000000000000000/0000000004"
        "::00000000000000000000::PLACEHOLDER_PUBLIC_KEY");
}

JNIEXPORT jstring JNICALL
Java_com_garrilio_split_dual_screen_nb_FireBaseInitializeApp_StringFBCode(JNIEnv *env, jobject thiz) {
    /* native banner, native, rectangle, interstitial */
    return (*env)->NewStringUTF(env, "0000000000_0001::0000000000_0002::0000000000_0003::0000000000_0004");
}
