package com.garrilio.split.dual.screen.nb;

/**
 * Ad and billing ids: FireBaseInitializeApp fills them from native-lib at startup.
 */
public class eu_consent_Helper {

    public static String ad_mob_pub_id, ad_mob_app_id, ad_mob_banner_ad_id, ad_mob_interstitial_ad_id,
            ad_mob_native_ad_id, ad_mob_banner_rect_ad_id, MERCHANT_ID, In_App_Public_Key;
    public static String fb_native_banner_id, fb_native_id, fb_rectangle_id, fb_interstitial_id;
    // MainActivity.handlePurchase compares the sku with the literal "REMOVE_ADS", so it must stay so.
    public static String REMOVE_ADS_PRODUCT_ID = "REMOVE_ADS";
    // Under src/main/assets.
    public static String roboto_font_path = "fonts/Roboto-Regular.ttf";
}
