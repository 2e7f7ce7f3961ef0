// Stand-in for the TMSDK ad and coin SDK (com.tmsdk): an ad as the SDK hands it out.
package com.tmsdk.module.ad;

public class StyleAdEntity extends BaseAdEntity {
    public enum AD_TYPE { APP, H5 }

    public AD_TYPE mAdType;
    public String mUniqueKey, mMainTitle, mSubTitle, mIconUrl, mPkgName, mJumpUrl, mDownloadUrl, mVideoUrl, mBtnText;
    public int mTaskType;
}
