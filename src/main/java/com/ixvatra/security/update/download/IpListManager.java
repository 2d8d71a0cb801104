/*
 * Holds two results of the versions response: a key/value map from its "data" object and a list of
 * DNS server addresses from its "dns" array. The address list is stored as one "|"-separated file
 * under the key ips_versions. The constructor starts loading on a new thread, and parseJson
 * replaces the list and rewrites the file whenever the response carries addresses. getDnsIps falls
 * back to two built-in addresses while the list is empty.
 */
package com.ixvatra.security.update.download;

import com.ixvatra.security.update.UpdateConfig2;
import base.data.LocalizedEntryMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class IpListManager
{

	private static final String IPS_FILE_KEY = "ips_versions";
	private LocalizedEntryMap dataMap = null;
	private ArrayList dnsIps = null;

	public IpListManager()
	{
		dataMap = new LocalizedEntryMap();
		dnsIps = new ArrayList();
		try
		{
			// Loading runs on a new thread, so the constructor returns without waiting for it.
			new Thread(new LoadIpsRunnable(this)).start();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		
	}

	private void saveToFile()
	{
		StringBuilder dnsIpsBuilder = new StringBuilder();
		// Entries are joined with "|" and no trailing separator, so [a, b, c] becomes "a|b|c", the
		// format loadFromFile splits.
		for (int i = 0; i < dnsIps.size(); i++)
		{
			dnsIpsBuilder.append(dnsIps.get(i));
			if (i + 1 < dnsIps.size())
			{
				dnsIpsBuilder.append("|");
			}

		}

		String fileKey = IPS_FILE_KEY;
		String fullPath = UpdateConfig2.getInstance().getFilePath(fileKey);
		File file = new File(fullPath);
		// The file is deleted first because writeFile opens it in append mode; without this the
		// new list would be added after the old one.
		file.delete();
		
		writeFile(dnsIpsBuilder.toString(), fullPath);
	}

	public LocalizedEntryMap getDataMap()
	{
		return dataMap;
	}

	public ArrayList getDnsIps()
	{
		// The fallback addresses are added to the list itself, so later calls find a non-empty
		// list and do not add them again.
		if (dnsIps != null && dnsIps.size() == 0)
		{
			dnsIps.add("203.0.113.1");
			dnsIps.add("203.0.113.2");
		}
		return dnsIps;
	}

	public void loadFromFile()
	{
		String fileKey = IPS_FILE_KEY;
		String fullPath = UpdateConfig2.getInstance().getFilePath(fileKey);
		try
		{
			String content = readFile(fullPath);
			if (content != null && content.length() > 0)
			{
				// The "|" is escaped because split takes a regex. At most the first 20 entries are
				// kept, and they are appended after whatever the list already holds.
				String[] fileDnsIps = content.split("\\|");
				if (fileDnsIps != null && fileDnsIps.length > 0)
				{
					for (int i = 0; i < fileDnsIps.length; i++)
					{
						if (i >= 20)
						{
							break;
						}
						dnsIps.add(fileDnsIps[i]);
					}
				}

			}

		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public boolean parseJson(String str)
	{
		JSONObject jsonObject = null;
		JSONArray dnsArray = null;
		// The map is cleared before parsing, so a failed parse leaves it empty or partly filled.
		dataMap.clear();
		try
		{
			jsonObject = new JSONObject(str);
			JSONObject dataObj = jsonObject.optJSONObject("data");
			// If there is no "data" object, optJSONObject gives null and this call throws, so the
			// method returns false.
			Iterator keysItorator = dataObj.keys();
			while(keysItorator.hasNext())
			{
				String key = keysItorator.next().toString();
				String value = dataObj.optString(key);
				dataMap.put(key,value);

			}

			dnsArray = jsonObject.optJSONArray("dns");
			// Without a "dns" array the current list and the saved file stay as they are. An empty
			// array clears the list but saves nothing, because needSave stays false.
			if (dnsArray != null)
			{
				int len = dnsArray.length();
				boolean needSave = false;
				dnsIps.clear();
				for (int i = 0; i < len; i++)
				{

					String dnsIp = dnsArray.getString(i);

					dnsIps.add(dnsIp);
					needSave = true;
				}
				if (needSave)
				{
					saveToFile();
				}
			}
			// True means the data object was read; the dns part is optional.
			return true;

		} catch (Exception e)
		{
			e.printStackTrace();
			return false;

		}

	}

	public static String readFile(String strFilePath)
	{
		StringBuilder strBuilder = new StringBuilder();
		// A null or empty path gives an empty string, while any read failure gives null.
		if ((strFilePath == null) || (strFilePath.length() <= 0))
		{
			return strBuilder.toString();
		}
		try
		{
			File file = new File(strFilePath);

			byte[] bBuff = new byte[1024];

			FileInputStream fread = new FileInputStream(file);
			int len = 0;
			while ((len = fread.read(bBuff)) > 0)
			{
				for (int i = 0; i < len; i++)
				{
					// Each byte is widened to a char on its own, one character per byte, with no
					// charset decoding.
					strBuilder.append((char) bBuff[i]);
				}

			}

			fread.close();

		} catch (Exception e)
		{
			return null;
		}
		return strBuilder.toString();
	}

	/**
	 * write file
	 */
	public static void writeFile(String str, String dstFilePath)
	{
		FileOutputStream fout = null;
		try
		{

			File file = new File(dstFilePath);
			try
			{
				// Opened in append mode; callers that want a fresh file delete it first, as
				// saveToFile does.
				fout = new FileOutputStream(file, true);
				fout.write(str.getBytes());
				fout.flush();
			} catch (Exception e1)
			{
				e1.printStackTrace();
			}

		} finally
		{
			if (fout != null)
			{
				try
				{
					fout.close();
				} catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
	}

}
