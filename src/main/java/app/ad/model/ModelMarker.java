package app.ad.model;

/**
 * 模型标记
 */
public interface ModelMarker<T> {}
