/*
 * Builds cache keys that join an image URL with a requested size, and holds that size type with a
 * shared 40 by 40 default.
 */
package com.alterel.func.cache;

public class CacheKeys {
	/** 分隔符 */
	private static final String SEPARATOR = "_";
	/** 尺寸分隔符 */
	private static final String SIZE_SEPARATOR = "x";
	/** 输出 Debug 信息 */
	public static final boolean DEBUG = false; 

	/**
	 * Height comes before width: url "a" with new ImageSize2(40, 30) yields "a_30x40".
	 */
	public static String buildKey(String url,ImageSize2 size) {
		StringBuilder result = new StringBuilder(url);
		/* 使用一种约定来构建key。格式是： url_height x width
		 */
		result.append(SEPARATOR)
			.append(size.getHeight()).append(SIZE_SEPARATOR).append(size.getWidth());

		return result.toString() ;
	}

	/** 尺寸 */
	public static class ImageSize2 {
		int width,height;
		public ImageSize2(int width,int height) {
			this.width = width;
			this.height = height;
		}
		public int getWidth() {
			return width;
		}
		public int getHeight() {
			return height;
		}

		/**
		 * Shared by every caller of getDefault.
		 */
		private static ImageSize2 DEFAULT = new ImageSize2(40,40);
		public static ImageSize2 getDefault() {
			return DEFAULT;
		};
	}
}
