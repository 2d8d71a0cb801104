package pelmelix.core;

/** 用作Marker的接口类型 */
public interface SdkMarker {}
