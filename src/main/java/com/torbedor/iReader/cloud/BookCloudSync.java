/*
 * Builds the JSON text uploaded for cloud sync of books, highlights and notes, and parses the
 * server's replies. buildBookListJson writes each book's base record, then adds its bookmarks or
 * notes array only when that array's MD5 differs from the digests the server returned, as read by
 * parseBookMd5List. buildBookMd5Json hashes the same unwrapped arrays, so local and server digests
 * compare like with like. The parse methods turn responses back into BookRecord, HighlightRecord
 * and BookHighLight lists. Two of them also write shared static state: parseBookBaseList updates
 * the UrlBuilder base URLs, and handleDownloadResponse stores downloadUrl.
 */
package com.torbedor.iReader.cloud;

import android.text.TextUtils;

import com.torbedor.iReader.JNI.highlight.BookHighLight;
import com.torbedor.iReader.util.CommonUtil;
import com.torbedor.iReader.app.UrlBuilder;
import com.torbedor.iReader.read.book.BookRecord;
import com.torbedor.iReader.read.book.HighlightRecord;
import com.torbedor.iReader.util.Md5Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 云端同步工具类
 */
public final class BookCloudSync {
    
    /**
     * 笔记备注为空时使用的默认备注
     */
    private static String defaultRemark = "1234@5678&0000";
    
    /**
     * Written by handleDownloadResponse only when the reply's status is 0; in every other case it
     * keeps its previous value.
     */
    public static String downloadUrl= "";
	/**
	 * 拼装bookid数组
	 * 
	 * @param books
	 * @return bookid,bookid,bookid
	 */
	public static String joinBookIds(ArrayList<BookRecord> books) {
		// Each id is followed by a comma, and the last comma is then removed, so ids 3 and 7 give
		// "3,7"; a null or empty list gives "".
		StringBuffer sb = new StringBuffer();
		if (books != null && books.size() > 0) {
			for (BookRecord record : books) {
				sb.append(record.bookId).append(",");
			}
			sb.deleteCharAt(sb.length() - 1);
		}
		return sb.toString();
	}

	/**
	 * 拼装读书信息的json包 [{book},{book},{book}]
	 * <p>
	 * **********每个json结构如下***********<br>
	 * {<br>
	 * bookbase:{<br>
	 * "name": ****,<br>
	 * "type": ****,<br>
	 * "readpostion": ****,<br>
	 * "readpercent": ****,<br>
	 * "bookid": ****<br>
	 * },<br>
	 * bookmarks:[{},{},{}],<br>
	 * booknotes:[{},{},{}]<br>
	 * }<br>
	 * 
	 * @param bookDatas
	 *            需要上传的书籍数据
	 * @param bookMd5Datas
	 *            云端所有书籍md5校验码
	 * @return
	 */
	public static String buildBookListJson(ArrayList<CloudBookData> bookDatas,
			ArrayList<CloudResponseData> bookMd5Datas) {
		// A null or empty input returns "" rather than "[]".
		StringBuffer sb = new StringBuffer();

		if (bookDatas != null && bookDatas.size() > 0) {
			sb.append('[');
			for (CloudBookData cloudBookData : bookDatas) {
				sb.append('{');

				// 设置书本数据
				BookRecord book = cloudBookData.getBook();
				// The name goes through stripBookTitleMarks before escaping; type and bookid are
				// written as bare numbers, while readpostion and readpercent are written as quoted
				// strings.
				StringBuilder bookJson = new StringBuilder();
				if (book != null) {
					bookJson.append("\"").append("bookbase")
							.append("\"").append(":").append('{')
							.append("\"").append("name").append("\"")
							.append(":").append("\"")
							.append(escapeJson(CommonUtil.stripBookTitleMarks(book.name))).append("\",")
							.append("\"").append("type").append("\"").append(":")
							.append(book.type).append(",").append("\"")
							.append("readpostion").append("\"").append(":")
							.append("\"")
							.append(escapeJson(book.url))
							.append("\",").append("\"").append("readpercent")
							.append("\"").append(":").append("\"")
							.append(book.scrollRatio).append("\",")
							.append("\"").append("bookid").append("\"")
							.append(":").append(book.bookId)
							.append('}');
				}
				sb.append(bookJson.toString());

				// 设置书签
				ArrayList<HighlightRecord> highLights = cloudBookData
						.getHighLights();
				// The wrapped form, with its "bookmarks" key, is what gets sent; the bare array
				// built with isBigEnd false is what gets hashed, matching the text
				// buildBookMd5Json hashes.
				String bookmarksJson = buildBookmarksJson(book.bookId,highLights,true);
				// An empty or null list hashes the fixed text "000000" instead of "[]", the same
				// placeholder buildBookMd5Json uses, so an empty local list can match the server's
				// digest.
				String bookmarksMd5 = "000000";
				if (highLights != null && highLights.size() > 0) {
					bookmarksMd5 = buildBookmarksJson(book.bookId,highLights,false);
					bookmarksMd5 = Md5Util.md5(bookmarksMd5);
				} else {
					bookmarksMd5 = Md5Util.md5(bookmarksMd5);
				}
				// The array is left out when the server already holds the same digest for this
				// book id; with a null or empty server list it is always appended.
				if (!isBookmarksUnchanged(bookMd5Datas, book.bookId,
						bookmarksMd5)) {
					sb.append(",").append(bookmarksJson);
				}

				// 设置笔记
				ArrayList<BookHighLight> bookNotes = cloudBookData.getBookmarks();
				// Notes follow the same send-or-skip pattern as bookmarks, compared against
				// bookNotesMd5.
				String notesJson = buildBookNotesJson(book.bookId,bookNotes,true);
				String notesMd5 = "000000";
				if (bookNotes != null && bookNotes.size() > 0) {
					notesMd5 = buildBookNotesJson(book.bookId,bookNotes,false);
					notesMd5 = Md5Util.md5(notesMd5);
				} else {
					notesMd5 = Md5Util.md5(notesMd5);
				}
				if (!isBookNotesUnchanged(bookMd5Datas, book.bookId, notesMd5)) {
					sb.append(",").append(notesJson);
				}

				// Every book object ends with a comma, and the comma after the last one is removed
				// once the loop ends.
				sb.append('}').append(',');
			}
			sb.deleteCharAt(sb.length() - 1);
			sb.append("]");
		}
		return sb.toString();
	}
	
	/**
	 * 构造书签数据
	 * @param bookId
	 * @param bookmarks
	 * @param isBigEnd
	 * @return
	 */
	private static String buildBookmarksJson(int bookId,ArrayList<HighlightRecord> bookmarks,boolean isBigEnd){
		// With isBigEnd true the array is prefixed by the "bookmarks" key; a null or empty list
		// still yields "[]", so the key always has a value.
		StringBuilder builder = new StringBuilder();
		if (isBigEnd) {
			builder.append("\"").append("bookmarks")
					.append("\"").append(":");
		}
		builder.append('[');
		if (bookmarks != null && bookmarks.size() > 0) {
			for (HighlightRecord highlightRecord : bookmarks) {
				builder.append('{');
				// uniquecheck joins bookId and positionStart as text with no separator, e.g.
				// bookId 12 and positionStart "345" give "12345".
				builder.append("\"").append("uniquecheck")
						.append("\"").append(":").append("\"")
						.append(bookId + "" + highlightRecord.positionStart)
						.append("\",");
				builder.append("\"").append("marksummary")
						.append("\"").append(":").append("\"");
				// Values are escaped for JSON, and an empty or null remark becomes "".
				if (!TextUtils.isEmpty(highlightRecord.remarkText)) {
					builder.append(escapeJson(highlightRecord.remarkText));
				}
				builder.append("\",");
				builder.append("\"").append("markpostion")
						.append("\"").append(":").append("\"")
						.append(highlightRecord.positionStart)
						.append("\",");
				// opacity is sent as a quoted string under markpercent, and parseBookInfos reads
				// it back with Float.valueOf.
				builder.append("\"").append("markpercent")
						.append("\"").append(":").append("\"")
						.append(highlightRecord.opacity)
						.append("\",");
				// markstyle and marktime are bare numbers; marktime has no trailing comma because
				// it is the last field.
				builder.append("\"").append("markstyle")
						.append("\"").append(":")
						.append(highlightRecord.colorIndex)
						.append(",");
				builder.append("\"").append("marktime")
						.append("\"").append(":")
						.append(highlightRecord.createdTime);
				builder.append('}').append(',');
			}
			// Drops the comma after the last object; this only runs when at least one object was
			// written.
			builder.deleteCharAt(builder.length() - 1);
		}
		builder.append(']');
		return builder.toString();
	}

	/**
	 * 校验上传书签是否改动
	 * 
	 * @param bookMd5Datas
	 * @param bookId
	 * @param localMd5
	 * @return
	 */
	private static boolean isBookmarksUnchanged(
			ArrayList<CloudResponseData> bookMd5Datas, int bookId,
			String localMd5) {
		// The loop does not break, and any matching entry sets true. A bookId of 0, an empty
		// digest or no server data gives false, so the array is uploaded.
		boolean isUnchanged = false;
		if (bookId != 0 && !TextUtils.isEmpty(localMd5) && bookMd5Datas != null && bookMd5Datas.size() > 0) {
			for (CloudResponseData baseData : bookMd5Datas) {
				if (baseData.bookId == bookId
						&& baseData.bookmarksMd5.equals(localMd5)) {
					isUnchanged = true;
				}
			}
		}
		return isUnchanged;
	}
	
	/**
	 * 构造笔记数据
	 * @param bookId
	 * @param booknotes
	 * @param isBigEnd
	 * @return
	 */
	private static String buildBookNotesJson(int bookId,ArrayList<BookHighLight> booknotes,boolean isBigEnd){
		// Mirrors buildBookmarksJson for notes, using the "booknotes" key when isBigEnd is true.
		StringBuilder builder = new StringBuilder();
		if (isBigEnd) {
			builder.append("\"").append("booknotes")
			.append("\"").append(":");
		} 
		builder.append('[');
		if (booknotes != null && booknotes.size() > 0) {
			for (BookHighLight bookHighlight : booknotes) {
				builder.append('{');
				builder.append("\"").append("uniquecheck")
						.append("\"").append(":").append("\"")
						.append(bookId + "" + bookHighlight.positionS + bookHighlight.positionE)
						.append("\",");
				builder.append("\"").append("style").append("\"")
						.append(":").append(bookHighlight.style)
						.append(",");
				builder.append("\"").append("color").append("\"")
						.append(":").append(bookHighlight.color)
						.append(",");
				builder.append("\"").append("summary").append("\"")
						.append(":").append("\"");
				if (!TextUtils.isEmpty(bookHighlight.summary)) {
					builder.append(escapeJson(bookHighlight.summary));
				}
				builder.append("\",");
				// A null remark is written as defaultRemark, so null stays distinct from an empty
				// remark ""; parseBookInfos maps defaultRemark back to null.
				if (bookHighlight.remark != null) {
					builder.append("\"").append("remark")
							.append("\"").append(":").append("\"")
							.append(escapeJson(bookHighlight.remark)).append("\",");
				} else {
					builder.append("\"").append("remark")
							.append("\"").append(":").append("\"")
							.append(defaultRemark).append("\",");
				}
				// positionstart and positionend are quoted strings, while positionstartl and
				// positionendl are written as bare numbers.
				builder.append("\"").append("positionstart")
						.append("\"").append(":").append("\"")
						.append(bookHighlight.positionS).append("\",");
				builder.append("\"").append("positionend")
						.append("\"").append(":").append("\"")
						.append(bookHighlight.positionE).append("\",");
				builder.append("\"").append("positionstartl")
						.append("\"").append(":")
						.append(bookHighlight.positionSL).append(",");
				builder.append("\"").append("positionendl")
						.append("\"").append(":")
						.append(bookHighlight.positionEL);
				builder.append('}').append(',');
			}
			builder.deleteCharAt(builder.length() - 1);
		}
		builder.append(']');
		return builder.toString();
	}

	/**
	 * 校验上传笔记是否改动
	 * 
	 * @param bookMd5Datas
	 * @param bookId
	 * @param localMd5
	 * @return
	 */
	private static boolean isBookNotesUnchanged(
			ArrayList<CloudResponseData> bookMd5Datas, int bookId,
			String localMd5) {
		// Same matching rule as isBookmarksUnchanged, but compared against bookNotesMd5.
		boolean isUnchanged = false;
		if (bookId != 0 && !TextUtils.isEmpty(localMd5) && bookMd5Datas != null && bookMd5Datas.size() > 0) {
			for (CloudResponseData baseData : bookMd5Datas) {
				if (baseData.bookId == bookId
						&& baseData.bookNotesMd5.equals(localMd5)) {
					isUnchanged = true;
				}
			}
		}
		return isUnchanged;
	}

	/**
	 * 构造上传书籍md5信息表
	 * <p>
	 * **********每个json结构如下***********<br>
	 * {<br>
	 * bookid:"****",<br>
	 * bookmarksmd5:"****",<br>
	 * booknotesmd5:"****"<br>
	 * }
	 * 
	 * @param bookId
	 * @param booknotes
	 * @param bookmarks
	 * @return
	 */
	public static JSONObject buildBookMd5Json(int bookId,
			ArrayList<HighlightRecord> bookmarks,
			ArrayList<BookHighLight> booknotes) {
		// Each digest is computed exactly as in buildBookListJson: the MD5 of the bare array, or
		// of "000000" when the list is null or empty.
		String bookmarksMd5 = "", booknotesMd5 = "";
		if (bookmarks != null && bookmarks.size() > 0) {
			bookmarksMd5 = buildBookmarksJson(bookId,bookmarks,false);
			bookmarksMd5 = Md5Util.md5(bookmarksMd5);
		} else {
			bookmarksMd5 = Md5Util.md5("000000");
		}

		if (booknotes != null && booknotes.size() > 0) {
			booknotesMd5 = buildBookNotesJson(bookId,booknotes,false);
			booknotesMd5 = Md5Util.md5(booknotesMd5);
		} else {
			booknotesMd5 = Md5Util.md5("000000");
		}

		JSONObject jsonObj = new JSONObject();
		// A JSONException is only printed, and the object is returned even if it is partly filled.
		try {
			jsonObj.put("bookid", bookId);
			jsonObj.put("bookmarksmd5", bookmarksMd5);
			jsonObj.put("booknotesmd5", booknotesMd5);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObj;
	}

	/**
	 * 解析上传结果
	 * 
	 * @param response
	 * @return
	 */
	public static CloudResult parseResult(String response) {
		// Returns null for an empty or non-JSON response. A missing status becomes 0 through
		// optInt rather than CloudResult's default of -1, and a missing msg becomes "".
		CloudResult result = null;
		if (TextUtils.isEmpty(response)) {
			return result;
		}
		try {
			JSONObject json = new JSONObject(response);
			result = new CloudResult();
			result.status = json.optInt("status");
			result.message = json.optString("msg");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 解析书籍MD5数据集合
	 * 
	 * @param response
	 * @return
	 */
	public static ArrayList<CloudResponseData> parseBookMd5List(String response) {
		// An empty or unparseable response yields an empty list; entries missing fields get 0 or
		// "" from the opt getters.
		ArrayList<CloudResponseData> dataList = new ArrayList<CloudResponseData>();
		if (TextUtils.isEmpty(response)) {
			return dataList;
		}
		try {
			JSONObject json = new JSONObject(response);
			JSONArray array = json.optJSONArray("res");
			if (array != null) {
				JSONObject obj;
				for (int i = 0; i < array.length(); i++) {
					obj = array.optJSONObject(i);
					if (obj != null) {
						CloudResponseData data = new CloudResponseData();
						data.bookId = obj.optInt("bookid");
						data.bookmarksMd5 = obj.optString("bookmarksmd5");
						data.bookNotesMd5 = obj.optString("booknotesmd5");
						dataList.add(data);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dataList;
	}

	/**
	 * 解析书籍基本信息
	 * 
	 * @param response
	 * @return
	 */
	public static ArrayList<BookRecord> parseBookBaseList(String response) {
		ArrayList<BookRecord> bookRecords = new ArrayList<BookRecord>();
		
		if (TextUtils.isEmpty(response)) {
			return bookRecords;
		}
		try {
			JSONObject json = new JSONObject(response);
			JSONObject obj = json.optJSONObject("res");
			if (obj != null) {
				JSONArray list = obj.optJSONArray("bookbases");
				if (list != null) {
					JSONObject objJson;
					for (int i = 0; i < list.length(); i++) {
						objJson = list.optJSONObject(i);
						if (objJson != null) {
							BookRecord book = new BookRecord();
							book.bookId = objJson.optInt("bookid");
							book.type = objJson.optInt("type");
							book.name = objJson.optString("name");
							book.url = objJson
									.optString("readpostion");
							// A missing readpercent gives "", which Float.valueOf rejects. The
							// outer catch then ends parsing, returning the books added so far and
							// skipping the URL updates below.
							book.scrollRatio = Float.valueOf(objJson
									.optString("readpercent"));
							// The marknum and notenum counts and the updatetime value are stored
							// in the lines, offset and fileSize fields.
							book.lines = objJson.optInt("marknum");
							book.offset = objJson.optInt("notenum");
							book.fileSize = objJson.optLong("updatetime");
							bookRecords.add(book);
						}
					}
				}

				// A non-empty download or chapterDownload value replaces the static UrlBuilder
				// base URL; an empty one leaves it unchanged.
				String download = obj.optString("download");
				if (!TextUtils.isEmpty(download))
					UrlBuilder.bookBaseUrl = download;

				String chapterDownload = obj
						.optString("chapterDownload");
				if (!TextUtils.isEmpty(chapterDownload))
					UrlBuilder.chapterBaseUrl = chapterDownload;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bookRecords;
	}

	/**
	 * 解析书籍信息
	 * 
	 * @param response
	 * @return
	 */
	public static ArrayList<CloudBookData> parseBookInfos(byte[] response) {
		ArrayList<CloudBookData> bookDatas = new ArrayList<CloudBookData>();
		if (response == null || response.length == 0) {
			return bookDatas;
		}
		try {
			// The body is gzip-compressed UTF-8 JSON; a decompression or parse failure is caught
			// below and returns an empty list.
			String jsonString = new String(CloudUtils.gzipDecompress(response), "utf-8");
			String message = "parserBookInfos:" + jsonString;
			JSONObject json;
			json = new JSONObject(jsonString);
			
			if(!TextUtils.isEmpty(jsonString)){
				
				JSONArray array = json.optJSONArray("res");
				if (array != null) {
					JSONObject obj;
					for (int i = 0; i < array.length(); i++) {
						obj = array.optJSONObject(i);
						if (obj != null) {
							CloudBookData bookData = new CloudBookData();
							// An entry without a bookbase object is still added, with no book set.
							JSONObject bookJson = obj.optJSONObject("bookbase");
							if (bookJson != null) {
								BookRecord book = new BookRecord();
								book.bookId = bookJson.optInt("bookid");
								book.type = bookJson.optInt("type");
								book.name = bookJson.optString("name");
								book.url = bookJson
										.optString("readpostion");
								book.scrollRatio = Float
										.valueOf(bookJson
												.optString("readpercent"));
								book.lines = bookJson.optInt("marknum");
								book.offset = bookJson.optInt("notenum");

								bookData.setBook(book);
							}

							JSONArray markJsons = obj
									.optJSONArray("bookmarks");
							if (markJsons != null && markJsons.length() > 0) {
								ArrayList<HighlightRecord> highLights = new ArrayList<HighlightRecord>();
								JSONObject markObj;
								for (int k = 0; k < markJsons.length(); k++) {
									markObj = markJsons.optJSONObject(k);
									if (markObj != null) {
										HighlightRecord highLight = new HighlightRecord();
										highLight.remarkText = markObj.optString("marksummary");
										highLight.positionStart = markObj.optString("markpostion");
										highLight.colorIndex = markObj.optInt("markstyle");
										highLight.createdTime = markObj.optLong("marktime");
										// A missing or non-numeric markpercent makes Float.valueOf
										// throw, which ends the whole parse and returns only the
										// books collected so far.
										highLight.opacity = Float.valueOf(markObj.optString("markpercent"));
										highLights.add(highLight);
									}
								}
								bookData.setHighLights(highLights);
							}

							JSONArray noteJsons = obj.optJSONArray("booknotes");
							if (noteJsons != null && noteJsons.length() > 0) {
								ArrayList<BookHighLight> bookHighLights = new ArrayList<BookHighLight>();
								JSONObject noteObj;
								for (int k = 0; k < noteJsons.length(); k++) {
									noteObj = noteJsons.optJSONObject(k);
									if (noteObj != null) {
										BookHighLight bookHighLight = new BookHighLight();
										bookHighLight.style = noteObj.optInt("style");
										bookHighLight.color = noteObj.optInt("color");
										bookHighLight.summary = noteObj.optString("summary");
										bookHighLight.remark = noteObj.optString("remark");
										// optString returns "" for a missing remark, so equals
										// cannot see null here; the placeholder written by
										// buildBookNotesJson turns back into null.
										if (bookHighLight.remark.equals(defaultRemark)) {
											bookHighLight.remark = null;
										}
										bookHighLight.positionE = noteObj.optString("positionend");
										bookHighLight.positionEL = noteObj.optLong("positionendl");
										bookHighLight.positionS = noteObj.optString("positionstart");
										bookHighLight.positionSL = noteObj.optLong("positionstartl");
										bookHighLights.add(bookHighLight);
									}
								}
								bookData.setBookmarks(bookHighLights);
							}

							// Each non-null entry is added, even when it has neither bookmarks nor
							// notes.
							bookDatas.add(bookData);
						}
					}
				}
				
			}
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bookDatas;
	}
	
	/**
	 * 校验下载数据是否完整
	 * @param result
	 * @return	true：校验完成，可以使用数据 false：数据不完整
	 */
	public static boolean handleDownloadResponse(String result){
		
		// Returns true only for status 1. Status 0 stores url, possibly "", into downloadUrl;
		// other statuses and unparseable input return false and leave downloadUrl unchanged.
		boolean flag = false;
		try {
			if (!TextUtils.isEmpty(result)) {
				JSONObject json = new JSONObject(result);
				int status = json.optInt("status", 0);
				String url = json.optString("url", "");
				if (status == 1) {// 成功
					flag = true;
				} else if (status == 0) {// 失败
					downloadUrl = url;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * JSONObject.quote returns the escaped text wrapped in quotes; cutting off the first and last
	 * character leaves the escaped body, e.g. a"b becomes a\"b. A null value becomes the text
	 * "null" through String.valueOf.
	 */
	private static String escapeJson(String value) {
		String quoted = JSONObject.quote(String.valueOf(value));
		return quoted.substring(1, quoted.length() - 1);
	}
}
