/*
 * Builds an AdStatInfo for an id from a StyleAdEntity, tagging every record with source "TOSDK"
 * and an extra value that defaults to "0".
 */
package com.to.tosdk;

import sdk.core.base.stat.AdStatInfo;

import com.tmsdk.module.ad.StyleAdEntity;

public class StatHelper {

    public static AdStatInfo createAdStatInfo(String id, StyleAdEntity styleAdEntity) {
        return createAdStatInfo(id, styleAdEntity, "0");
    }
    public static AdStatInfo createAdStatInfo(String id, StyleAdEntity styleAdEntity, String extra) {
        AdStatInfo adStatInfo = new AdStatInfo();
        adStatInfo.id = id;
        adStatInfo.source = "TOSDK";
        adStatInfo.extra = extra;
        // With a null entity, only id, source and extra are filled; title, url and type stay
        // unset.
        if (styleAdEntity == null) {
            return adStatInfo;
        }
        adStatInfo.title = styleAdEntity.mSubTitle;
        String url = "";
        String type = "";

        // H5 ads report their jump URL with type "1", and APP ads report their download URL with
        // type "0". Any other ad type gets an empty URL and its enum constant name as the type.
        switch (styleAdEntity.mAdType) {
            case H5:
                url = styleAdEntity.mJumpUrl;
                type = "1";
                break;
            case APP:
                url = styleAdEntity.mDownloadUrl;
                type = "0";
                break;
            default:
                url = "";
                type = styleAdEntity.mAdType.name();
                break;
        }

        adStatInfo.url = url;
        adStatInfo.type = type;

        return adStatInfo;
    }
}
