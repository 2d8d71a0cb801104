/*
 * Downloads two kinds of remote data and keeps them on the device. downloadRegulate fetches a text
 * document and stores it in AppPreferences, and loadCacheItems later parses its "data" array into
 * CacheEntry objects. fetchFilterList reads a version index from the update server and downloads a
 * zip only when the version changed or the cached file is gone. It stages the zip's first entry in
 * a temp file, then renames it over the cached list that readCachedList and loadFilterRules read.
 * The synchronized static methods share the class lock, so their writes, renames, reads and
 * deletes of these files do not interleave.
 */
package com.alterel.filter;

import android.content.Context;
import android.text.TextUtils;

import com.alterel.base.settings.check.AppSettingsCheck;
import com.ixvatra.security.AppEnvironment;
import com.alterel.cache2.NetworkGate;
import com.alterel.preferences.AppPreferences;
import com.ixvatra.security.MoSecurityApplication;
import com.ixvatra.security.update.UpdateConfig2;
import com.ixvatra.security.update.download.Logger;

import data.junk.cache.model.CacheEntry;

import com.github.kevinsawicki.http.HttpRequest;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FilterListUpdater {

    private static final String PHP_LIST_FILE = "filter_list.php";

    private static final String LIST_DIR = "filter_list/";

    /**
     * Cached list in the app files directory; readCachedList, clearCache and promoteTempList all
     * work on this name.
     */
    private static final String CACHED_LIST_FILE = "filter_list.json";

    /**
     * Staging file written by writeTempList; the cached file is replaced only by renaming this one
     * after the write has finished.
     */
    private static final String TEMP_LIST_FILE = "filter_list_temp.json";

    /**
     * Quoted token that list text must contain; text without it is not written on download and is
     * deleted on read.
     */
    private static final String ALTEREL_MARKER = "\"cleanmaster\"";

    private static final int TIMEOUT_MS = 10 * 1000;
    
    private static final String REGULATE_URL = "http://dl.app.example/static/res/fixed/41/clean_sdk_regulate.txt" ;
    
    /**
     * Set only after a non-empty document has been stored; while true, downloadRegulate returns at
     * once. It is static and not persisted, so a new process downloads again.
     */
    static boolean loaded = false ;
    
    /**
     * download regulate
     */
    public static synchronized void downloadRegulate() {
        
        if (loaded)
        {
            return;
        }
        
        // Each gate below returns without downloading and leaves loaded false, so a later call
        // tries again.
        Context context = MoSecurityApplication.getInstance().getApplicationContext();
        if (context == null) {
            return ;
        }
        if (!AppSettingsCheck.isAllowed(context)) {
            return ;
        }
        if (!NetworkGate.isOpen(context)) {
            return;
        }
        
        InputStream fs = null;
        ByteArrayOutputStream baos = null ;
        
        try
        {
            // Reads the whole body into memory in 1 KB chunks; toString then decodes it with the
            // platform default charset.
            fs = HttpRequest.get(REGULATE_URL).connectTimeout(TIMEOUT_MS).readTimeout(TIMEOUT_MS).stream();
            baos = new ByteArrayOutputStream() ;
            byte[] buffer = new byte[1024];
            int length = 0;
            while ((length = fs.read(buffer)) != -1) {
                baos.write(buffer, 0, length);
            }

            String listString = baos.toString() ;
            if (!TextUtils.isEmpty(listString))
            {
                loaded = true ;
                AppPreferences.getInstance(context).setRegulateData(listString) ;
            }
            
        } catch (Exception e)
        {
            loaded = false ;
        } finally {
            try {
                if (null != fs) {
                    fs.close();
                }

                if (null != baos) {
                    baos.close();
                }
            } catch (IOException e) {
                // A failed close also clears loaded, even when the text was already stored, so the
                // next call downloads again.
                loaded = false ;
                e.printStackTrace();
            }
        }
    }
    
    
    /**
     * Returns true only when the version check chose to download; a failed request, an empty body,
     * or an unchanged version with the cached file present all return false, and
     * FilterUpdateThread then skips reloading rules. Errors propagate to the caller.
     */
    public static boolean fetchFilterList() throws IOException, JSONException {
    
        Context context = MoSecurityApplication.getInstance().getApplicationContext();
        
        String serverUrl = UpdateConfig2.getInstance().getServerUrl();
      
        // The index URL and the zip URL share this root; the zip address is the root plus the
        // relative "json_url" value from the index.
        String rootUrl = serverUrl+LIST_DIR ;
        String listUrl = rootUrl  + PHP_LIST_FILE + AppEnvironment.getUrlParams();
        
        boolean success = false; 
        
        BufferedInputStream inputStream = null;
        
        try {
            
            HttpRequest request = HttpRequest.get(listUrl).connectTimeout(TIMEOUT_MS).readTimeout(TIMEOUT_MS);;
            
            if (request.ok()) {
                
                String responseString = request.body();
                
                if (responseString != null && responseString.trim().length() >0 ) {
                    
                    JSONObject object = new JSONObject(responseString);
                    // Both sides default to "", so a first run against a versioned index always
                    // differs and downloads.
                    String localListVersion = AppPreferences.getInstance(context).getFilterListVersion("");
                    String newVersion = object.optString("version", "");
                    String downloadUrl = object.optString("json_url");
                    
                    if (null == downloadUrl) { // null
                        success = false ;
                        return success ;
                    }
                    File localFile = new File(context.getFilesDir(), CACHED_LIST_FILE);
                    // download unless the version is unchanged and the local file exists
                    if (!localListVersion.equals(newVersion) ||false == localFile.exists()) {
                        inputStream = HttpRequest
                                .get(rootUrl + downloadUrl).connectTimeout(TIMEOUT_MS).readTimeout(TIMEOUT_MS).buffer();
                        // The order matters: the cached file is swapped only after the temp copy
                        // is written, and the version is saved only after the swap; an IOException
                        // here skips both later steps.
                        writeTempList(inputStream, newVersion);
                        
                        promoteTempList();
                        
                        AppPreferences.getInstance(context).setFilterListVersion(newVersion);
                        
                        success = true;
                    }
                }
             }
        } finally {
            closeQuietly(inputStream);
        }

        return success;
    }

    /**
     * Builds one FilterRule per element of the cached list's "db_column_filter" array, from its
     * "table_name" and "column_index" strings. A missing, rejected or rule-less cache gives an
     * empty list; unparsable JSON makes it call clearCache and return the empty list.
     */
    public static ArrayList loadFilterRules() {
        ArrayList list = new ArrayList(5);
        String listString = readCachedList();
        if (listString == null || listString.length() == 0) {
            return list;
        }

        try {
            JSONObject object = new JSONObject(listString);
            JSONArray ruleArray = null;
            ruleArray = object.optJSONArray("db_column_filter");
            if (ruleArray == null || ruleArray.length() == 0) {
                return list;
            }

            for (int i = 0; i < ruleArray.length(); i++) {
                JSONObject ruleObject = ruleArray.optJSONObject(i);
                String tableName = ruleObject.optString("table_name");
                String columnIndex = ruleObject.optString("column_index");
                list.add(new FilterRule(tableName, columnIndex));
            }
        } catch (JSONException e) {
            clearCache();
        }
        return list;
    }

    public synchronized static void clearCache() {
        Context context = MoSecurityApplication.getInstance().getApplicationContext();
        AppPreferences.getInstance(context).clearCacheLastUpdate();

        File locaFile = new File(context.getFilesDir(), CACHED_LIST_FILE);
        if (locaFile.exists()) {
            locaFile.delete();
        }
    }

    /**
     * Returns the cached text, or null when the file is missing, unreadable, or lacks
     * ALTEREL_MARKER; in the last case it also deletes the file through clearCache, which
     * re-enters the class lock this thread already holds.
     */
    public synchronized static String readCachedList() {
        Context context = MoSecurityApplication.getInstance().getApplicationContext();

        FileInputStream fileInput = null;
        ByteArrayOutputStream outStream = null;
        try {
            byte[] buffer = new byte[1024];

            File localFile = new File(context.getFilesDir(), CACHED_LIST_FILE);
            Logger.getInstance().log("localFile is exists ? " + localFile.exists());
            if (!localFile.exists()) {
                return null;
            }

            fileInput = new FileInputStream(localFile);
            outStream = new ByteArrayOutputStream();

            int readSize = 0;
            while ((readSize = fileInput.read(buffer)) != -1) {
                outStream.write(buffer, 0, readSize);
            }

            String listString = outStream.toString();
            if (listString == null || !listString.contains(ALTEREL_MARKER)) {
                clearCache();
                return null;
            }

            return listString;

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(fileInput);
            closeQuietly(outStream);
        }
        return null;
    }

    /**
     * If no temp file is present, the previous cached file is left as it is.
     */
    private synchronized static void promoteTempList() {
        Context context = MoSecurityApplication.getInstance().getApplicationContext();
        File tempFile = new File(context.getFilesDir(), TEMP_LIST_FILE);
        if (tempFile.exists()) {
            tempFile.renameTo(new File(context.getFilesDir(), CACHED_LIST_FILE));
        }
    }

    /**
     * Writes the first zip entry's text to the temp file only when it contains ALTEREL_MARKER;
     * otherwise it returns normally without writing. The writer uses the platform default charset.
     */
    private synchronized static void writeTempList(BufferedInputStream inputStream, String version)
            throws IOException {
        String listString = readZipContent(inputStream);

        if (listString == null || !listString.contains(ALTEREL_MARKER)) {
            return;
        }

        Context context = MoSecurityApplication.getInstance().getApplicationContext();
        BufferedWriter writer = null;
        try {
            File localFile = new File(context.getFilesDir(), TEMP_LIST_FILE);
            FileOutputStream fileInput = new FileOutputStream(localFile);
            writer = new BufferedWriter(new OutputStreamWriter(fileInput));
            writer.write(listString);
        } finally {
            if (writer != null) {
                closeQuietly(writer);
            }
        }
    }

    /**
     * Returns the text of the first entry only, or null for an archive with no entries or a read
     * error. Closing the ZipInputStream also closes the stream passed in.
     */
    private static String readZipContent(BufferedInputStream inputStream) {
        ZipInputStream zipInput = new ZipInputStream(inputStream);
        try {
            ZipEntry entry = zipInput.getNextEntry();
            if (entry != null) {
                ByteArrayOutputStream outStream = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int readSize = 0;
                while ((readSize = zipInput.read(buffer)) != -1) {
                    outStream.write(buffer, 0, readSize);
                }
                return outStream.toString();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(zipInput);
        }
        return null;
    }

    /**
     * Prints rather than rethrows, so a close in a finally block cannot replace an exception
     * already in flight.
     */
    private static void closeQuietly(Closeable c) {
        try {
            if (c != null) {
                c.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    
    /**
     * Rebuilds items from the stored regulate text: a JSON object whose "data" value is read as
     * text and parsed as a JSON array of entry objects. items is cleared only once that array is
     * known to be non-empty, so missing, empty or unparsable data leaves the caller's list
     * untouched.
     */
    public static synchronized void loadCacheItems(List items) {
        
        Context context = MoSecurityApplication.getInstance().getApplicationContext();
        if (context == null)
        {
            return;
        }
        
        String dataString = AppPreferences.getInstance(context).getRegulateData();
        if (TextUtils.isEmpty(dataString)) {
            return ;
        }
        if (items == null)
        {
            items = new ArrayList() ;
        }
        
        try
        {
            JSONObject json = new JSONObject(dataString);
            String data = json.optString("data" , "");
            if (TextUtils.isEmpty(data))
            {
                return;
            } 
            JSONArray array = new JSONArray(data);
            if (array.length() <= 0)
            {
                return;
            }
            
            // An exception inside the loop, such as a non-object element, ends it silently and
            // keeps the entries added so far.
            items.clear();
            for (int i = 0 ;i < array.length() ;i++)
            {
                JSONObject entryJson = array.getJSONObject(i);
                
                if (entryJson == null) {
                    continue ;
                }
                
                // An entry needs a cacheId or a non-empty filePath; one such as {"appName":"x"} is
                // skipped.
                int id = entryJson.optInt("cacheId", -1) ;
                String path = entryJson.optString("filePath", "") ;
                
                if (id == -1 && TextUtils.isEmpty(path))
                {
                    continue;
                }
                
                CacheEntry item = new CacheEntry() ;
                item.setCacheId(id);
                item.setFilePath(path);
                item.setAppName(entryJson.optString("appName",""));
                item.setPkgName(entryJson.optString("pkgName",""));
                item.setDesc(entryJson.optString("desc",""));
                item.setInfoType(entryJson.optInt("infoType",-1));
                item.setShow(entryJson.optBoolean("isShow", true));
                
                items.add(item);
            }
        } catch (Exception e)
        {
        }
    }
}
