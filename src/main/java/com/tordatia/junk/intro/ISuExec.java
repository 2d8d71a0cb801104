package com.tordatia.junk.intro;

import com.tordatia.junk.bean.JunkFileInfoNew;
import com.tordatia.junk.util.JunkCleanCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Most calls here rely on root access. isFile, isFileExist, getFileSize and deleteFile expect root
 * to be confirmed first, so call checkRoot before using them. The two
 * convertRootCacheCleanCloudPath methods take the same inputs, but one returns a single String and
 * the other returns a list.
 */
public interface ISuExec {
    /**
     * 获取指定路径的文件大小
     */
    public long getPathFileSize(final String path);

    /**
     * 指定的路径是否是文件；调用此接口前需要check是否root
     *
     * @param fileName 文件绝对路径
     * @return 是真的, false
     */
    public boolean isFile(String fileName);

    /**
     * 目标文件是否存在；调用此接口前需要check是否root
     *
     * @return 是真的, false
     */
    public boolean isFileExist(String fileName);

    /**
     * 获取文件大小；调用此接口前需要check是否root
     *
     * @param fileName 是文件绝对路径
     */
    public long getFileSize(String fileName);

    /**
     * 删除文件；调用此接口前需要check是否root
     *
     * @param fileName 需要删除的文件名称
     * @return 删除文件的结果
     */
    public boolean deleteFile(String fileName) ;

    /**
     * 删除文件夹下的所有内容，慎重！
     *
     * @param dir 文件夹路径
     */
    public boolean deleteFilesLeftFoder(String dir) ;

    /**
     * shell 方式枚举指定目录下其它垃圾文件
     */
    public JunkFileInfoNew enumJunkFiles(String walkRootPath, String md5orig) ;

    /**
     * 判断手机是否已经root
     *
     * @return 是否已经root
     */
    public boolean isMobileRoot();

    /**
     * 检查是否取得root权限
     */
    public boolean checkRoot();


    /**
     * 数据库查询
     *
     * @param table      表名
     * @param cols       列名
     */
    public String queryReadOnlyDataBase(String dbFileName, String table, String cols);

    /**
     * 转换获取到的cloud原始path值
     */
    public String convertRootCacheCleanCloudPath(String dictVal, String calPkgName, String fullFilePath);


    /**
     * 转换获取到的cloud原始path值
     */
    public List<String> convertRootCacheCleanCloudPathREG(String dictVal, String calPkgName, String fullFilePath);

    /**
     * 获取/data/dalvik-cache/目录下的全路径文件名
     */
    public ArrayList<String> GetDalvikDirFullPathFiles();


    /**
     * 删除全部需要root权限删除的垃圾文件
     */
    public void deleteApplicationCacheFiles(String sPackName, JunkCleanCallback callback);

}
