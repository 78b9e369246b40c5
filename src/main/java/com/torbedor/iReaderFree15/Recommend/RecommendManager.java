package com.torbedor.iReaderFree15.Recommend;

/**
 * Loads the recommendation page ahead of time (first start of a version), so the shelf's
 * RecommendDialog has it at hand.
 */
public final class RecommendManager {
	private static final String RECOMMEND_URL = "http://desk.books.example/ebook/u/p/api.php?Act=shelfRecommend&pk=ps";
	private static RecommendManager instance;

	public static RecommendManager getInstance() {
		synchronized (RecommendManager.class) {
			if (instance == null) {
				instance = new RecommendManager();
			}
			return instance;
		}
	}

	public void preload() {
		ShelfRecommendManager.getInstance().load(RECOMMEND_URL, false);
	}
}
