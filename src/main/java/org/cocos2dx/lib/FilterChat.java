/*
 * Screens chat text against regular expressions read from text files, preferring copies in the
 * Cocos2d-x data directory over bundled assets. The single shared instance is built on the first
 * call to getInstance, which loads four files into a block list and one into a replace list.
 * filter rejects a message matching any block pattern, otherwise masks replace-pattern matches.
 */
package org.cocos2dx.lib;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mobile.xyq.XyqMobile;

import org.apache.http.util.EncodingUtils;

public class FilterChat {
	private static FilterChat instance = null;
	ArrayList<Pattern> filterPat = new ArrayList<Pattern>();
	ArrayList<Pattern> replacePat = new ArrayList<Pattern>();

	private FilterChat() {
		batchAddRE(getREFileContent("res/forbid_re.txt"),filterPat);
		batchAddRE(getREFileContent("res/ban_re.txt"),filterPat);
		batchAddRE(getREFileContent("res/miles_low_lv_re.txt"),filterPat);
		batchAddRE(getREFileContent("res/miles_re.txt"),filterPat);
		batchAddRE(getREFileContent("res/replace_re.txt"),replacePat);
	}

	/**
	 * Returns the data-directory path when that file exists, else the bare name; the caller relies
	 * on this difference to choose assets.
	 */
	private static String getREFilePath(String file) {
		String path = Cocos2dxHelper.getCocos2dxDataDirectory();
		path += ("/"+file);
		File f = new File(path);
		if(!f.exists())
			path = file;
		return path;
	}

	private static String getREFileContent(String file) {
		byte [] b = null;
		try {
			String path = FilterChat.getREFilePath(file);
			// a path different from the name means the file exists in the data directory; otherwise read from assets
			if(!path.equals(file)) {
				FileInputStream  fis = new FileInputStream(path);
				int len = fis.available();
				b= new byte[len];
				fis.read(b);
				fis.close();
			}
			else {
				InputStream is = XyqMobile.getContext().getAssets().open(path);
				int len = is.available();
				b = new byte[len];
				is.read(b);
				is.close();
			}
		} catch (Exception e ) {
			e.printStackTrace();
		}
		return EncodingUtils.getString(b, "UTF-8");
	}

	/**
	 * Only lines longer than five characters become patterns, checked before trimming, so "abc\r"
	 * (length 4) is skipped.
	 */
	private void batchAddRE(String content,ArrayList<Pattern> p) {
		String[] lines = content.split("\n");
		for(String s:lines) {
			if (s.length()>5) {
				Log.d("cocos2d-x", String.format("add len:%d re:%s",s.length(),s));
				p.add(Pattern.compile(s.trim()));
			}
		}
	}
	/**
	 * Block patterns are checked first, so a blocked message returns "" without any masking.
	 */
	public String filter(String chat) {
		Matcher m;
		for (Pattern p:filterPat) {
			m = p.matcher(chat);
			if(m.find()) {
				return ""; 
			}
		}
		for (Pattern p:replacePat) {
			m = p.matcher(chat);
			if(m.find()) {
				Log.d("cocos2d-x", m.group());
				// Each whole match becomes one "*", so pattern "bad" turns "so bad" into "so *".
				chat = m.replaceAll("*");
			}
		}

		Log.d("cocos2d-x", "after filter:" + chat);
		return chat;
	}

	public static FilterChat getInstance() {
		if (instance == null) {
			instance = new FilterChat();
		}
		return instance;
	}
	public static String tofilter(String chat) {
		return FilterChat.getInstance().filter(chat);
	}
}
