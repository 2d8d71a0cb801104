package com.alterel.privacy.cleaner.mode;

/**
 * 项目数计算器
 */
public interface ItemCounter {
	/**
	 * 计算存放项目数
	 * @return int
	 */
	public int getItemCount();
	/**
	 * 计算检测到项目数
	 * @return int
	 */
	public int getFoundCount();
	/**
	 * 计算所有项目的大小
	 * @return int
	 */
	public int getTotalSize();
	/**
	 * 计算项目清理数
	 * @return int
	 */ 
	public int getCleanedCount();
	/**
	 * 计算清理项目大小
	 * @return int
	 */
	public int getCleanedSize();
}
