/*
 * Loads a UTF-8 key=value text file into a map in the constructor and serves lookups by key. Any
 * read or parse exception is swallowed, which leaves the entries read so far.
 */
package com.ixvatra.security.update;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

public class PropertyFile {
	private Map props;
	
	public PropertyFile(File file){
		props = new HashMap();

		FileInputStream fis = null;
		ByteArrayInputStream bais = null;
		BufferedReader br = null;

		try {
			fis = new FileInputStream(file);
			byte[] buffer = new byte[fis.available()];
			fis.read(buffer);
			
			bais = new ByteArrayInputStream(buffer, 0, buffer.length);
			br = new BufferedReader(new InputStreamReader(bais, "utf-8"));

			String line = null;
			while ((line = br.readLine()) != null) {
				// Only the first two pieces are kept, so "a=b=c" maps a to b. A line with no '='
				// throws, which ends parsing.
				String[] infos = line.split("=");
				props.put(infos[0], infos[1]);
			}
		} catch (Exception e) {
			
		}finally{
			try {
				if (fis != null) {
					fis.close();
				}
				if (bais != null) {
					bais.close();
				}
				if (br != null) {
					br.close();
				}
			} catch (Exception e) {
			}
		}
	}
	
	public String getProperty(String key){
		return (String)props.get(key);
	}
}
