/*
 * Mutable record of one cloud rule match whose fields describe a sample's sign id, clean type,
 * file count, size and flags. clone makes a shallow field copy, and toQueryString joins every
 * field into one ampersand-separated key=value string.
 */
package com.tordatia.cleancloud.core.rule;

public class CloudRuleResult implements Cloneable {

    public static final String LOCAL_RULE_RESULT_KEY = "cm_cloud_local_rule_result";

    /**
     * 扫描机制标识，取值见 RuleFunctionType
     */
    public byte functionId;
    /**
     * 样本所属的signid
     */
    public int signId;
    /**
     * 样本的清理类型
     */
    public byte cleanType;
    /**
     * 是否清理项
     */
    public byte isClean;
    /**
     * 目录文件数量
     */
    public int fileCount;
    /**
     * 样本大小
     */
    public int fileSize;
    /**
     * 签名来源标识
     */
    public byte signSource;
    /**
     * 是否首次清理
     */
    public byte firstClean;
    /**
     * 是否测试样本
     */
    public byte isTest;
    /**
     * 目录md5
     */
    public String dirMd5;


    public static class RuleFunctionType {
        public static final byte TYPE_FIRST = 1;
        public static final byte TYPE_SECOND = 2;
        public static final byte TYPE_THIRD = 3;
    }


    @Override
    public Object clone() {
        CloudRuleResult object = null;
        try {
            object = (CloudRuleResult) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return object;
    }

    public String toQueryString() {
        // Values are appended as they are, without URL encoding: byte fields print as signed
        // decimals and a null dirMd5 prints as the text null. Example: functionId 1 and signId 42
        // start the string as functionid=1&signid=42&cleantype=...
        return "functionid="+functionId+"&signid="+signId+"&cleantype="+cleanType+"&isclean="+isClean+
                "&filecount="+fileCount+"&filesize="+fileSize+"&signsrc="+signSource+
                "&firstclean="+firstClean+"&istest="+isTest+"&dirmd5="+dirMd5;
    }
}
