/*
 * Full-screen search panel with a keyword box, search, clear and back buttons, a prompt text, and
 * a ListView of SearchItem results that asks for more as it is scrolled. Helper classes handle
 * typing, clicks, focus, editor actions and scrolling through package-visible fields. A new search
 * calls SearchListener.onSearch with mode 1 and the text, and reaching the list end sends mode 2
 * with the last item. Results return through showResult, appendResult and onSearchDone. The views
 * are created in show, so other methods need show first.
 */
package com.torbedor.iReader.ui.panel;

import android.content.Context;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.search.SearchItem;
import com.torbedor.iReader.read.search.SearchResult;
import com.torbedor.iReader.ui.extension.filechooser.common.SearchListener;
import com.torbedor.iReader.ui.extension.view.SearchTextView;

import java.util.List;

public final class SearchPopup extends BaseWindow {

    ListView resultList;
    ImageButton searchButton;
    EditText keywordEdit;
    ImageButton clearButton;
    private SearchTextView keywordView;
    ImageView backButton;
    private View footerView;
    SearchListener searchListener;
    /**
     * The keyword of the current or last shown search; empty at first.
     */
    String keyword = "";
    public SearchResultAdapter resultAdapter;
    private InputMethodManager inputManager;
    /**
     * Set once no more results will come. It stops the scroll listener from asking for more.
     */
    public boolean searchFinished;
    /**
     * While true, the scroll listener skips requests for more results.
     */
    boolean loadingMore;
    private AbsListView.OnScrollListener scrollListener = new SearchScrollListener(this);
    private TextView.OnEditorActionListener editorListener = new SearchEditorListener(this);
    private View.OnClickListener clickListener = new SearchClickListener(this);
    private TextWatcher textWatcher = new SearchTextWatcher(this);

    public SearchPopup(Context activity) {
        super(activity);
    }

    // Shows the clear button only when there is text to clear.
    void setClearButtonVisibility(int visibility) {
        switch (visibility) {
            case View.VISIBLE:
                if (clearButton.getVisibility() != View.VISIBLE
                        && !keywordEdit.getText().toString().equals("")) {
                    clearButton.setVisibility(View.VISIBLE);
                }
                break;
            case View.INVISIBLE:
                if (clearButton.getVisibility() != View.INVISIBLE) {
                    clearButton.setVisibility(View.INVISIBLE);
                }
                break;
            // GONE and any other value are ignored.
            default:
                break;
        }
    }

    // Starts a new search with the text typed in the edit box.
    void doSearch() {
        // Clearing the flag lets the scroll listener ask for more results for the new search.
        searchFinished = false;
        hideKeyboard();
        String text = keywordEdit.getText().toString();
        // An empty box keeps the previous keyword field but still sends an empty search text.
        if (text != null && !text.equals("")) {
            keyword = text;
        } else
            text = "";
        clearButton.setVisibility(View.INVISIBLE);

        if (searchListener != null) {
            // Mode 1 marks a new search; SearchScrollListener uses mode 2 to ask for more.
            searchListener.onSearch(1, text);
        }
    }

    @Override
    public final void show(int view) {
        super.show(view);
        markOpen();

        // The view tree is inflated again on each show, replacing every view field.
        ViewGroup searchRoot = (ViewGroup) inflater.inflate(R.layout.pop_read_search_list, null);
        resultList = (ListView) searchRoot.findViewById(R.id.reading__search_text_view__result);
        searchButton = (ImageButton) searchRoot.findViewById(R.id.reader_searchbtn);

        keywordEdit = (EditText) searchRoot.findViewById(R.id.search_edit_id);
        clearButton = (ImageButton) searchRoot.findViewById(R.id.search_clear_btn);
        keywordView = (SearchTextView) searchRoot.findViewById(R.id.search_keycode_start);
        keywordView.setSearchKeyWords(getResources().getString(R.string.search_keywords_start), "");
        keywordView.setVisibility(View.VISIBLE);
        clearButton.setVisibility(View.INVISIBLE);
        backButton = (ImageView) searchRoot.findViewById(R.id.back_search);
        // The footer is inflated once per show and attached only while more results may come.
        footerView = inflater.inflate(R.layout.pop_read_search_list_footer, null);
        // The list stays hidden until results exist, leaving the prompt text visible.
        resultList.setVisibility(View.INVISIBLE);
        searchButton.setOnClickListener(clickListener);
        clearButton.setOnClickListener(clickListener);
        keywordEdit.addTextChangedListener(textWatcher);
        keywordEdit.setOnClickListener(clickListener);
        keywordEdit.setOnFocusChangeListener(new SearchFocusListener(this));

        keywordEdit.setOnEditorActionListener(editorListener);
        resultList.setOnScrollListener(scrollListener);
        // hideKeyboard, and therefore doSearch, use this manager, so both need show to have run.
        inputManager = (InputMethodManager) getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        searchButton.setOnClickListener(clickListener);
        clearButton.setOnClickListener(clickListener);
        keywordEdit.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);
        setBackgroundResource(R.color.color_list_bg);
        addView(searchRoot);
    }

    /**
     * Requires show first, since resultList is created there.
     */
    public final void setItemClickListener(AdapterView.OnItemClickListener listener) {
        resultList.setOnItemClickListener(listener);
    }

    /**
     * Replaces the adapter with the given results. Null results give an empty adapter and leave
     * searchFinished false. matchCount is used as a list position: if the list was hidden and now
     * has items, it is shown and scrolled so that item, for example 30, is at the top.
     */
    public final void showResult(SearchResult results) {
        keyword = "";
        List<SearchItem> data = null;
        int pageIndex = 0;
        if (results != null) {
            keyword = results.keyword;
            data = results.items;
            pageIndex = results.matchCount;
        }

        resultAdapter = new SearchResultAdapter(this, data);
        keywordEdit.setText(keyword);

        // Not finished while more results remain or when no result object was given.
        searchFinished = results == null ? false
                : !results.hasMore;

        if (!searchFinished) {
            // Checking the footer count keeps the footer from being added twice.
            if (resultList.getFooterViewsCount() == 0) {
                // The footer is added before setAdapter, which older Android versions require.
                resultList.addFooterView(footerView, null, true);
            }
        }

        resultList.setAdapter(resultAdapter);

        if (keyword != null && keyword.length() > 0) {
            // Puts the cursor after the restored keyword.
            keywordEdit.setSelection(keyword.length());
        }

        if (resultAdapter.getCount() > 0) {
            if (resultList.getVisibility() == View.INVISIBLE) {
                keywordView.setVisibility(View.INVISIBLE);
                resultList.setVisibility(View.VISIBLE);
                resultList.setSelection(pageIndex);
            }
        }
    }

    public final void setSearchListener(SearchListener listener) {
        searchListener = listener;
    }

    @Override
    protected final boolean hitTest(float x, float y) {
        return true;
    }

    /**
     * Adds one item and refreshes the list. A null item returns false. It needs an adapter from
     * showResult or showResultList.
     */
    public final synchronized boolean appendResult(SearchItem data) {
        if (data != null) {
            resultAdapter.addItem(data);
            resultAdapter.notifyDataSetChanged();
            return true;
        }
        return false;
    }

    @Override
    public final void onShow() {
        Animation animation = AnimationUtils.loadAnimation(getContext(),
                R.anim.options_panel_enter);
        startAnimation(animation);
    }

    @Override
    public final void onHide() {
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.options_panel_exit);
        // The listener inherited from BaseWindow runs when the exit animation ends.
        animation.setAnimationListener(animationListener);
        startAnimation(animation);
    }

    public final String getKeyword() {
        return keyword;
    }

    /**
     * Prepares an empty result list for a new search: hides the prompt, clears or creates the
     * adapter, adds the footer once and shows the list.
     */
    public final void showResultList() {
        if (keywordView.getVisibility() == View.VISIBLE) {
            keywordView.setVisibility(View.INVISIBLE);
        }

        if (resultAdapter != null)
            resultAdapter.clear();
        else
            resultAdapter = new SearchResultAdapter(this, null);

        if (resultList.getFooterViewsCount() == 0) {
            resultList.addFooterView(footerView, null, true);
        }
        resultList.setAdapter(resultAdapter);
        resultList.setVisibility(View.VISIBLE);
    }

    public final void hideKeyboard() {
        // Only hides the keyboard while the input method is active, using this view's window
        // token.
        if (inputManager.isActive()) {
            inputManager.hideSoftInputFromWindow(getWindowToken(), 0);
        }
    }

    public final List<SearchItem> getResults() {
        // Returns the adapter's items, or null before any adapter exists.
        return resultAdapter == null ? null : resultAdapter.getItems();
    }

    public final int getFirstVisiblePosition() {
        return resultList.getFirstVisiblePosition();
    }

    /**
     * When a search ends with no results and a non-empty keyword, the list is replaced by a
     * message built from a resource format. For example, the keyword abc is quoted as "abc" and
     * passed as the highlighted part. In every case the footer is removed and both flags mark the
     * search as over.
     */
    public final synchronized void onSearchDone() {
        int count = resultAdapter != null ? resultAdapter.getCount() : 0;
        if (count == 0 && keyword != null
                && !keyword.equals("")) {
            resultList.setVisibility(View.INVISIBLE);
            keywordView.setVisibility(View.VISIBLE);
            String searchkeyword = "\""+keyword+"\"";
            String result =  String.format(APP.getString(R.string.search_keywords_null), searchkeyword);
            keywordView.setSearchKeyWords(result,searchkeyword);
        }

        resultList.removeFooterView(footerView);
        searchFinished = true;
        loadingMore = false;
    }

    /**
     * Sets the flag that makes the scroll listener skip requests for more results.
     */
    public final void startLoading() {
        loadingMore = true;
    }

    public final void stopLoading() {
        loadingMore = false;
    }
}
