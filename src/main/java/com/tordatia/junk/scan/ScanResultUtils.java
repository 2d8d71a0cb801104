/*
 * Turns scan results into clean-report items and sends them as one batch through the clean cloud
 * manager. reportResults collects cloud-engine cache results from the residual list and then from
 * the junk list, converting each one with toCleanItemFromRubbish. It wraps the batch in a header,
 * a summary and a tail, and hands it to the current report object. toCleanItemFromCache does the
 * same kind of field mapping for CacheInfo.
 */
package com.tordatia.junk.scan;

import com.tordatia.junk.bean.CacheInfo;
import com.tordatia.junk.bean.JunkInfoBase;
import com.tordatia.junk.bean.SDcardRubbishResult;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ScanResultUtils {
    public static boolean isAvailable() {
        return true;
    }

    /**
     * Returns null for null input. The scan type is narrowed to a byte and the file count to an
     * int, so larger values wrap.
     */
    public static com.tordatia.cleancloud.CleanReport.CleanItem toCleanItemFromCache(CacheInfo cacheinfo, byte scenetype, boolean isCloudFile) {
        if (cacheinfo == null)
            return null;

        com.tordatia.cleancloud.CleanReport.CleanItem item = new com.tordatia.cleancloud.CleanReport.CleanItem();
        item.sceneType = scenetype;
        item.signId = cacheinfo.getCacheId();
        item.cleanType = (byte)cacheinfo.getScanType();
        item.isCloudFile = isCloudFile;
        item.resultSource = cacheinfo.getResultSource();
        item.fileCount = (int) cacheinfo.getCacheFileNum();
        item.size = cacheinfo.getSize();
        item.haveNotCleaned = cacheinfo.getHaveNotCleaned();
        return item;
    }


    /**
     * Takes size and file count from getOriSize and getOriFilesCount. Null input gives null, and
     * callers skip it.
     */
    public static com.tordatia.cleancloud.CleanReport.CleanItem toCleanItemFromRubbish(SDcardRubbishResult rubbish, byte scenetype, boolean isCloudFile) {
        if (rubbish == null)
            return null;

        com.tordatia.cleancloud.CleanReport.CleanItem item = new com.tordatia.cleancloud.CleanReport.CleanItem();
        item.sceneType = scenetype;
        item.signId = rubbish.getSignId();
        item.cleanType = (byte)rubbish.getCleanType();
        item.resultSource = rubbish.getResultSource();
        item.haveNotCleaned = rubbish.getHaveNotCleaned();
        item.isCloudFile = isCloudFile;
        item.size = rubbish.getOriSize();
        item.fileCount =(int) rubbish.getOriFilesCount();
        return item;
    }


    public static void reportResults(List<JunkInfoBase> junk_results, ArrayList<JunkInfoBase> residul_results, int scenetype) {
        // Nothing is reported when either list is null or both are empty.
        if (junk_results == null || residul_results == null || (junk_results.isEmpty() && residul_results.isEmpty()))
            return;

        // A process-state report is sent before the batch is built, even when the batch turns out
        // empty.
        com.tordatia.cleancloud.CleanCloudManager.reportProcessState(6, (byte) 1, (byte) 2);

        junk_results.size();
        residul_results.size();

        LinkedList<com.tordatia.cleancloud.CleanReport.CleanItem> public_list = new LinkedList<com.tordatia.cleancloud.CleanReport.CleanItem>();

        // Residual items are added before junk items, so the batch keeps that order.
        for (Object tmp : residul_results) {
            if (!(tmp instanceof SDcardRubbishResult))
                continue;

            SDcardRubbishResult result = (SDcardRubbishResult) tmp;
            if (result == null)
                continue; //继续下一条
            if (result.getType() != 0) //选取的是cache结果
                continue; //继续下一条

            //来自云引擎的残留
            boolean isFromCloud = result.getIsFromCloudEngine();
            // Only cloud-engine results count. A result with child results adds one item per child
            // instead of itself, and one with no children adds itself. Every item gets scene type
            // 1 and the cloud flag.
            if (isFromCloud) {
                List<SDcardRubbishResult> list = result.getRubbishResult();
                if (list == null || list.isEmpty()) {
                    com.tordatia.cleancloud.CleanReport.CleanItem item =  toCleanItemFromRubbish(result, (byte) 1, true);
                    if (item != null)
                        public_list.add(item);
                } else {
                    for (SDcardRubbishResult r : list) {
                        com.tordatia.cleancloud.CleanReport.CleanItem item =  toCleanItemFromRubbish(r, (byte) 1, true);
                        if (item != null)
                            public_list.add(item);
                    }
                }
            }
        }

        for (Object tmp : junk_results) {
            if (!(tmp instanceof SDcardRubbishResult))
                continue;

            SDcardRubbishResult result = (SDcardRubbishResult) tmp;
            if (result == null)
                continue; //继续下一条

            if (result.getType() != 0) //选取的是cache结果
                continue; //继续下一条

            //来自云引擎的残留
            boolean isFromCloud = result.getIsFromCloudEngine();
            if (isFromCloud) {
                List<SDcardRubbishResult> list = result.getRubbishResult();
                if (list == null || list.isEmpty()) {
                    com.tordatia.cleancloud.CleanReport.CleanItem item =  toCleanItemFromRubbish(result, (byte) 1, true);
                    if (item != null)
                        public_list.add(item);
                } else {
                    for (SDcardRubbishResult r : list) {
                        com.tordatia.cleancloud.CleanReport.CleanItem item =  toCleanItemFromRubbish(r, (byte) 1, true);
                        if (item != null)
                            public_list.add(item);
                    }
                }
            }
        }

        // An empty batch sends nothing, not even a header.
        if (public_list.size() <= 0)
            return;

        //塞上头尾
        com.tordatia.cleancloud.CleanReport.CleanItem firstone = public_list.getFirst();
        // The count includes the header, summary and tail, so two body items give 5.
        int totalItems = public_list.size() + 3;
        int appearType = 0;
        // The first item's haveNotCleaned picks appearType: 4 gives 3, 10 or 11 give 1, 20 or 21
        // give 2, and anything else stays 0.
        switch (firstone.haveNotCleaned) {
            case 4:
                appearType = 3;
                break;
            case 10:
            case 11:
                appearType = 1;
                break;
            case 20:
            case 21:
                appearType = 2;
                break;
        }

        // The scenetype argument goes only into the header; body items keep scene type 1.
        com.tordatia.cleancloud.CleanReport.CleanItem header = com.tordatia.cleancloud.CleanReport.CleanItem.createHeader((byte) 1,
                (byte) appearType, totalItems, scenetype, firstone.haveNotCleaned);

        //塞上总结果
        com.tordatia.cleancloud.CleanReport.CleanItem sumary = com.tordatia.cleancloud.CleanReport.CleanItem.createSummary(public_list, header, true);


        //塞上tail
        com.tordatia.cleancloud.CleanReport.CleanItem tail = com.tordatia.cleancloud.CleanReport.CleanItem.createTail(header);

        // Adding header last at the front gives the order header, summary, body items, tail.
        public_list.addFirst(sumary);
        public_list.addFirst(header);
        public_list.add(tail);

        com.tordatia.cleancloud.CleanReport status = com.tordatia.cleancloud.CleanCloudManager.getCleanReport();
        // Without a report object, the built batch is dropped.
        if (status == null)
            return;


        status.report(public_list);
    }
}
