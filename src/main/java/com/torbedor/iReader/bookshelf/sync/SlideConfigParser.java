/*
 * Works as a SAX handler for slide_config.xml and fills a SlideConfig. The resources element sets
 * the version and the banner name. Each SlideLine element starts a new list that is stored under
 * an increasing row number when the element closes, and each Slide element adds one SlideItemData
 * to the current row. Plugin elements are turned into PluginInfo entries and merged into
 * PluginManager. When the file's version differs from the stored op version, the parser also
 * writes flags through OpVersionStore before SlideConfig saves the new version.
 */
package com.torbedor.iReader.bookshelf.sync;

import java.util.LinkedList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import com.torbedor.iReader.bookshelf.SideLeft.SlideItemData;
import com.torbedor.iReader.download.task.PluginInfo;
import com.torbedor.iReader.download.task.PluginManager;
import com.torbedor.iReader.download.task.PdfLibUtil;
import com.torbedor.iReader.util.StringUtil;

final class SlideConfigParser extends DefaultHandler {
	/**
	 * Starts at 0 and is incremented before each row, so the keys are 1, 2, 3 and so on; a new
	 * parser is created for each load, so the numbering restarts.
	 */
	private int lineIndex;
	private LinkedList currentLine;
	final SlideConfig owner;

	SlideConfigParser(SlideConfig owner) {
		super();
		this.owner = owner;
	}

	/**
	 * SAX的回调函数。当XML结束元素时被调用 在本项目中，当解析到最后一个
	 * </SlideLine>
	 * 时，<tt>lineIndex</tt> 表示的是侧边栏的行数。当一行结束时，(本行的slide表项)<tt>
	 * currentLine</tt> 放入 ，key为行序号，value为这行侧边栏条目 的列表
	 */
	public final void endElement(String namespaceURI, String localName,
			String qName) throws SAXException {
		super.endElement(namespaceURI, localName, qName);

		if (localName.equals("SlideLine")) {
			// The key is the autoboxed row number, and the value is the list of items gathered
			// since the matching start tag.
			owner.slideLines.put(lineIndex, currentLine);
		}
	}

	/**
	 * SAX的回调函数，当读取到 <tt>SlideLine</tt> 时，表示读取到了一个新的行， <tt>lineIndex</tt> 加一
	 * <p>
	 * 当读取到<tt>Slide</tt>时，加入到<tt>currentLine</tt>中
	 * </p>
	 */
	public final void startElement(String namespaceURI, String localName,
			String qName, Attributes attributes) throws SAXException {
		super.startElement(namespaceURI, localName, qName, attributes);

		if (localName.equalsIgnoreCase("resources")) {
			if (attributes.getLength() > 0) {
				owner.version = attributes.getValue("version");
				// banner名字
				owner.bannerName = attributes.getValue("banner");
				// A missing or empty banner attribute falls back to side_bar_top.jpg.
				if (owner.bannerName == null || owner.bannerName.equals(""))
					owner.bannerName = "side_bar_top.jpg";
			}
		} else if (localName.equalsIgnoreCase("SlideLine")) {
			// 开始一行
			this.lineIndex++;
			currentLine = new LinkedList();
		} else if (localName.equalsIgnoreCase("Slide")) {
			// 读取表项
			String title = attributes.getValue("SlideName");
			String url = attributes.getValue("SlideURL");
			String iconUrl = attributes.getValue("SlideIconName");
			String groupName = attributes.getValue("SlideIntroduce");
			String badgeUrl = attributes.getValue("SileNewIcon");
			SlideItemData data = new SlideItemData(title, url, iconUrl,
					groupName, badgeUrl);

			OpVersionStore.getInstance();
			// owner.version comes from the resources element earlier in the file. While it differs
			// from the saved version, the new version is flagged "1", and each item with a badge
			// icon is tagged with that version, which matchesOpVersion can later detect.
			if (!OpVersionStore.getOpVersion().equals(owner.version)) {
				OpVersionStore.getInstance();
				OpVersionStore.saveValue(owner.version,String.valueOf(1));
				if (data.badgeUrl != null && !data.badgeUrl.equals(""))
				{
					OpVersionStore.getInstance().saveValue(data.title,
							owner.version);
				}
			}
			currentLine.add(data);
		} else if (localName.equalsIgnoreCase("Plugin")) {
			String value = attributes.getValue("pluginVersion");
			// 是否隐藏
			String value1 = attributes.getValue("hide");

			PluginInfo info = new PluginInfo();
			info.downloadUrl = attributes.getValue("pluginURL");
			info.name = attributes.getValue("pluginShowName");
			info.fileName = attributes.getValue("pluginName");
			// A blank version gives 0 and a blank hide attribute gives 0; other text is parsed and
			// throws if it is not a number.
			info.version = StringUtil.isBlank(value) ? 0f : Float
					.parseFloat(value);
			info.crc = attributes.getValue("pluginCRC");
			info.type = 3;
			info.iconUrl = attributes.getValue("iconURL");
			info.applyVersion = attributes.getValue("applyVersion");
			info.hidden = StringUtil.isBlank(value1) ? 0 : Integer
					.parseInt(value1);

			// 更新本地插件信息
			PluginInfo pluginInfo = PluginManager.getInstance()
					.getPlugin(info.getPath());

			if (pluginInfo != null) {
				// The new fields replace the stored ones only when the stored plugin's
				// applyVersion, read as a number, is greater than 701003. A missing or non-numeric
				// value throws, and the exception is swallowed, so the stored fields stay
				// unchanged. In both cases the plugin is added back.
				int minVerSym = Integer.parseInt("701003");
				try {
					// 本地插件已存在并且插件名称一样 如果需要升级换一下信息
					if (minVerSym < Float.parseFloat(pluginInfo.applyVersion)) {
						// 更新插件信息
						pluginInfo.downloadUrl = info.downloadUrl;
						pluginInfo.name = info.name;
						pluginInfo.iconUrl = info.iconUrl;
						pluginInfo.fileName = info.fileName;
						pluginInfo.crc = info.crc;
						pluginInfo.version = info.version;
						pluginInfo.type = info.type;
						pluginInfo.applyVersion = info.applyVersion;
						pluginInfo.hidden = info.hidden;
					}
				} catch (Exception e) {

				}
				PluginManager.getInstance().addPlugin(pluginInfo);
			} else {
				// 初始化新插件的下载信息
				info.init(info.downloadUrl, info.getPath(), 0, true);
				// 如果解析出来pdf插件就判断是否存在并且初始化是否启用.
				if (info.fileName.equals("plugin_pdf")
						&& PdfLibUtil.hasPdfLib())
					info.info.status = 4;
				PluginManager.getInstance().addPlugin(info);
			}
		}
	}
}
