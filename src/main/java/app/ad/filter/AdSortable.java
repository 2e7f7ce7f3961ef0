package app.ad.filter;

import com.tmsdk.module.ad.BaseAdEntity;

/**
 * 广告可排序接口
 */
public interface AdSortable<AD extends BaseAdEntity> {
}
