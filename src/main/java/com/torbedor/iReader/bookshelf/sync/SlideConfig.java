/*
 * Loads the side-bar layout from slide_config.xml and keeps the parsed rows in slideLines. It
 * prefers a copy in the backup directory and falls back to the bundled raw resource. After
 * parsing, it saves the version read from the file as the current op version. SlideConfigParser
 * fills the version, bannerName and slideLines fields of this object, and it compares the previous
 * stored version with the new one before this save overwrites it.
 */
package com.torbedor.iReader.bookshelf.sync;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.image.cache.BitmapCache;
import com.torbedor.iReader.util.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public final class SlideConfig {
	String version;
	String bannerName;
	private static SlideConfig instance;

	/**
	 * 表示左边侧边栏 ，key为line number ,value为每行侧边栏被选到的条目的列表
	 */
	LinkedHashMap slideLines = new LinkedHashMap();

	private SlideConfig() {
	}

	/**
	 * 加载配置数据
	 */
	public synchronized void loadConfig() {
		// Cleared first because the parser only adds rows, and a reload would otherwise keep old
		// entries.
		slideLines.clear();
		StringBuilder path = new StringBuilder().append(PATH.getBackupOPDir())
			.append("slide_config.xml");
		File xmlFile = new File(path.toString());
		InputStream in = null;
		try {
			if (!xmlFile.exists())
			{
				in = getClass().getResourceAsStream("/res/raw/slide_config.xml");
			} else {
				in = new FileInputStream(xmlFile);
			}

			SAXParserFactory sax = SAXParserFactory.newInstance();
			sax.setNamespaceAware(true);
			SAXParser parser = sax.newSAXParser();
			SlideConfigParser configParser = new SlideConfigParser(this);
			parser.parse(in, configParser);
		} catch (Exception e) {
			e.printStackTrace();
			try {
				// On a parse failure the downloaded copy is deleted and loading runs again, which
				// then reads the bundled resource. If there is no file to delete, delete returns
				// false and the retry stops.
				boolean isDelete = xmlFile.delete(); //删除xml文件
				if(isDelete) {
					loadConfig();
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		} finally {
			if (in != null)
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}

		// 保存版本号
		OpVersionStore.getInstance();
		// Runs after parsing, so the parser can still compare against the previously saved
		// version.
		OpVersionStore.saveOpVersion(version);
	}

	/**
	 * 获取侧边栏各行的条目
	 * 
	 */
	public LinkedHashMap getSlideLines() {
		return slideLines;
	}

	/**
	 * 根据图标名称获取图标bitmap
	 */
	public static Bitmap loadSlideBitmap(String iconName) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inDensity = 240;
		// Bitmaps are treated as 240 dpi and scaled to the screen. On a device with density 2.0
		// the target is 320, which gives a scale of 320/240, about 1.33.
		opts.inTargetDensity = (int) (APP.getAppResources().getDisplayMetrics().density * 160.0F);
		opts.inScaled = true;
		String path = PATH.getBackupOPDir() + iconName;
		if (!FileUtil.exists(path)) {
			// Without a downloaded file, the bundled classpath resource path is used instead.
			path = "/res/raw/" + iconName;
		}
		return BitmapCache.getInstance().loadFileWith(path, opts);
	}

	/**
	 * 获取icon，banner真实路径
	 */
	public static String resolveBackupPath(String name) {
		String path = PATH.getBackupOPDir() + name;
		if (!FileUtil.exists(path)) {
			path = "/res/raw/" + name;
		}
		return path;
	}

	/**
	 * 
	 * 得到banner名称
	 */
	public String getBannerName() {
		return bannerName;
	}

	/**
	 * 用单列模式
	 */
	public static SlideConfig getInstance() {
		// The first call loads the config while holding the class lock, so later callers get an
		// instance that is already filled.
		synchronized (SlideConfig.class) {
			if (instance == null) {
				SlideConfig instance = new SlideConfig();
				SlideConfig.instance = instance;
				instance.loadConfig();
				return instance;
			}
		}

		return SlideConfig.instance;
	}

}
