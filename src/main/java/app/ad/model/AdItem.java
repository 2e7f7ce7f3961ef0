package app.ad.model;

import com.to.tosdk.ad.ToBaseAd;

/**
 * 预约广告基础接口类
 */
public interface AdItem extends ToBaseAd {

}
