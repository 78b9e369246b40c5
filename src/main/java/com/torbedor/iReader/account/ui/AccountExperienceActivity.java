/*
 * Shows a user's reading statistics as three charts and builds a shareable image of them. onCreate
 * sizes the chart layouts from the screen width, registers an AccountListener with ReadExpManager
 * and starts a sync. After that, handleMessage drives everything by message code. 6001 stores the
 * ReadStats in experience, fills the beat sentence and posts 6002, which rebuilds the four reading
 * bars, the category bubbles and the timeline. 6003 shows the no-data views and clears the charts,
 * and 6004, sent by the share button, saves a snapshot and opens a share menu. Every chart build
 * first removes the views of the previous build, so repeated messages replace charts rather than
 * stack them.
 */
package com.torbedor.iReader.account.ui;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.account.BookTypeStat;
import com.torbedor.iReader.account.ReadExpManager;
import com.torbedor.iReader.account.ReadStats;
import com.torbedor.iReader.account.UserAccount;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.bookshelf.search.ShelfTextUtil;
import com.torbedor.iReader.thirdplatform.share.ui.ShareMenu;
import com.torbedor.iReader.ui.extension.view.ImageView_EX_TH;
import com.torbedor.iReader.ui.extension.view.ThemeRelativeLayout;
import com.torbedor.iReader.ui.extension.view.TitleTextView;
import com.torbedor.iReader.util.CommonUtil;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

// 阅读体验
public class AccountExperienceActivity extends ActivityBase {
    private LinearLayout noDataTypeLayout,shareLayout;
	private TextView beatTextView,noDataReadView,noDataTimeView;
    private TitleTextView titleView;
    private ThemeRelativeLayout titleLayout;
    private ExpReadRelativeLayout readLayout;
    private RelativeLayout timeLayout;
    private ExpTypeRelativeLayout typeLayout;
    private LinearLayout topLeftLayout;
    private ImageView_EX_TH shareButton;
    /**
     * Display width in pixels, read in onCreate. The read and type charts are squares of this
     * size, and the category bubble geometry is derived from it.
     */
    private int screenWidth;
    WindowManager windowManager;
    long timestamp = 0;

    /**
     * Sum and per-type counts for the category chart, rebuilt from scratch on each
     * addCategoryViews call. percentages follows the sorted order of bookTypeStats.
     */
    float totalValue = 0;
    float[] percentages;
    /**
     * Latest sync result, set by 6001 and 6003. Case 6002, the category builder, the overflow
     * dialog and the share text all read it, so 6002 must not run before 6001 has stored it.
     */
    ReadStats experience;

    /**
     * Removes only the TimeBarView children of timeLayout and leaves its other children in place.
     * Children are gathered first and removed afterwards, because removing while walking
     * getChildCount would shift the indices and skip the child after each removed one.
     */
    private void clearTimeViews() {
        List<TimeBarView> views = new ArrayList<TimeBarView>();
        for(int i=0;i<timeLayout.getChildCount();i++){
            if(timeLayout.getChildAt(i) instanceof TimeBarView){
                TimeBarView view = (TimeBarView) timeLayout.getChildAt(i);
                views.add(view);
            }
        }
        for (int j = 0; views.size() > 0 && j < views.size(); j++) {
            timeLayout.removeView(views.get(j));
        }
    }

    /**
     * Same two-pass removal as clearTimeViews, restricted to the TypeBarView children of
     * typeLayout.
     */
    private void clearTypeViews() {
        List<TypeBarView> views = new ArrayList<TypeBarView>();
        for(int i=0;i<typeLayout.getChildCount();i++){
            if(typeLayout.getChildAt(i) instanceof TypeBarView){
                TypeBarView view = (TypeBarView) typeLayout.getChildAt(i);
                views.add(view);
            }
        }
        for (int j = 0; views.size() > 0 && j < views.size(); j++) {
            typeLayout.removeView(views.get(j));
        }
    }

    /**
     * Same two-pass removal as clearTimeViews, restricted to the ReadBarView children of
     * readLayout.
     */
    private void clearReadViews() {
        List<ReadBarView> views = new ArrayList<ReadBarView>();
        for(int i=0;i<readLayout.getChildCount();i++){
            if(readLayout.getChildAt(i) instanceof ReadBarView){
                ReadBarView view = (ReadBarView) readLayout.getChildAt(i);
                views.add(view);
            }
        }
        for (int j = 0; views.size() > 0 && j < views.size(); j++) {
            readLayout.removeView(views.get(j));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.experience_account);
    	beatTextView = (TextView)findViewById(R.id.tv_beat);
    	titleLayout = (ThemeRelativeLayout)findViewById(R.id.public_title_layout_ID);
    	readLayout = (ExpReadRelativeLayout)findViewById(R.id.rl_read);
    	timeLayout = (RelativeLayout)findViewById(R.id.rl_time);
    	typeLayout = (ExpTypeRelativeLayout)findViewById(R.id.rl_type);
    	noDataTypeLayout = (LinearLayout)findViewById(R.id.ll_nodata_type);
        shareLayout = (LinearLayout)findViewById(R.id.ll_experience_share);
    	noDataTimeView = (TextView)findViewById(R.id.tv_nodata_time);
    	noDataReadView = (TextView)findViewById(R.id.tv_nodata_read);
        shareButton = (ImageView_EX_TH) findViewById(R.id.public_top_btn_r);
        titleView = (TitleTextView) findViewById(R.id.public_top_text_Id);
        topLeftLayout = (LinearLayout)findViewById(R.id.public_top_left);
        shareButton = (ImageView_EX_TH) findViewById(R.id.public_top_btn_r);
        shareButton.setImageResource(R.drawable.exp_share);
        titleView.setText(APP.getString(R.string.exp_my_experience));
        
        topLeftLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        shareButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
                // Sharing runs through the same handler as the sync results and is handled as case
                // 6004.
                handler.sendEmptyMessage(6004);
			}
		});
    	windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
    	screenWidth = windowManager.getDefaultDisplay().getWidth();

        // The read and type charts get a screenWidth square and the time chart is 0.9 as tall;
        // e.g. a 1080 px screen gives 1080×1080 and 1080×972.
        LinearLayout.LayoutParams timeLayoutParams = new LinearLayout.LayoutParams(screenWidth, (int) (screenWidth * 0.9));
    	readLayout.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, screenWidth));
    	timeLayout.setLayoutParams(timeLayoutParams);
    	typeLayout.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, screenWidth));

        // The callback is registered before the sync starts. handleMessage reads a ReadStats from
        // msg.obj for codes 6001 and 6003.
        ReadExpManager expManager = ReadExpManager.getInstance();
        expManager.setCallback(new AccountListener(this));
        expManager.startSync(UserAccount.getInstance().userName);
    }

    /**
     * Draws up to five category bubbles in typeLayout at fixed positions derived from screenWidth,
     * each with a type name and its share of the total count. It needs at least one entry in
     * experience.bookTypeStats, since the first bubble is built unconditionally.
     */
    private void addCategoryViews() {
        clearTypeViews();
        percentages=null;
        totalValue=0;
        int width = screenWidth;
        int height = screenWidth;
        // Bubble sizes start from one sixth of the width, e.g. 180 px on a 1080 px screen, minus a
        // per-bubble dp margin.
        int sizeLength = (int) (width / 6.0f);
        int childCount=experience.bookTypeStats.size();
        // Sorted in BookTypeStat's natural order before the counts are read, so percentages, the
        // bubbles and the overflow dialog all use the same indices.
        Collections.sort(experience.bookTypeStats);
        percentages=new float[experience.bookTypeStats.size()];
        for (int i = 0; i <childCount; i++)
        {
            percentages[i] = DurationUtil.parseFloat(experience.bookTypeStats.get(i).count);
            totalValue += percentages[i];
        }
        //只显示前四个分类，其余合并为“其他”
        float otherValue=0;
        // With six or more types, the fifth bubble becomes "other" and holds everything from index
        // 4 on. For example, counts 50,30,10,5,3,2 give total 100 and otherValue 100-50-30-10-5 =
        // 5. With exactly five types, the fifth bubble shows the fifth type itself.
        if(childCount>5)
         otherValue=(totalValue-percentages[0]-percentages[1]-percentages[2]-percentages[3]);

        int one_x = (int) (width / 2.0f) + CommonUtil.dipToPx(getApplicationContext(), 16);
        int one_y = (int) (height / 2.0f) - CommonUtil.dipToPx(getApplicationContext(), 10);
        int one_width = sizeLength - CommonUtil.dipToPx(getApplicationContext(), 2);
        // Percentages are passed as fractions of totalValue, e.g. 50/100 = 0.5 for the first
        // bubble, and ShelfTextUtil formats them.
        TypeBarView typeBarView_one = new TypeBarView(this, one_x, one_y, one_width, 0xFFFBCD7C, experience.bookTypeStats
                .get(0).typeName, ShelfTextUtil.formatPercent(percentages[0] / totalValue) + "%");
        typeLayout.addView(typeBarView_one);

        // Each nested check adds the next bubble only when another type exists. So childCount 1
        // through 4 yields that many bubbles, and any higher count yields five.
        if(childCount!=1) {
            int two_x = sizeLength + CommonUtil.dipToPx(getApplicationContext(), 32);
            int two_y = sizeLength + CommonUtil.dipToPx(getApplicationContext(), 25);
            int two_width = sizeLength - CommonUtil.dipToPx(getApplicationContext(), 7);
            TypeBarView typeBarView_two = new TypeBarView(this, two_x, two_y, two_width, 0xFFCC93E7, experience.bookTypeStats
                    .get(1).typeName, ShelfTextUtil.formatPercent(percentages[1] / totalValue) + "%");
            typeLayout.addView(typeBarView_two);
            if (childCount != 2) {
                int three_x = sizeLength + CommonUtil.dipToPx(getApplicationContext(), 17);
                int three_y = (int) (width / 1.5f) - CommonUtil.dipToPx(getApplicationContext(), 13);
                int three_width = sizeLength - CommonUtil.dipToPx(getApplicationContext(), 13);
                TypeBarView typeBarView_three = new TypeBarView(this, three_x, three_y, three_width, 0xFF8DDE77, experience.bookTypeStats
                        .get(2).typeName, ShelfTextUtil.formatPercent(percentages[2] / totalValue) + "%");
                typeLayout.addView(typeBarView_three);
                if (childCount != 3) {
                    int four_x = (int) (width / 1.2f) - CommonUtil.dipToPx(getApplicationContext(), 20);
                    int four_y = (int) (width / 1.5f) + CommonUtil.dipToPx(getApplicationContext(), 10);
                    int four_width = sizeLength - CommonUtil.dipToPx(getApplicationContext(), 19);
                    TypeBarView typeBarView_four = new TypeBarView(this, four_x, four_y, four_width, 0xFFF97E78, experience.bookTypeStats
                            .get(3).typeName, ShelfTextUtil.formatPercent(percentages[3] / totalValue) + "%");
                    typeLayout.addView(typeBarView_four);
                    if (childCount != 4) {
                        int five_x = (int) (width / 1.2f) - CommonUtil.dipToPx(getApplicationContext(), 36);
                        int five_y = (int) (height / 5.0f);
                        int five_width = sizeLength - CommonUtil.dipToPx(getApplicationContext(), 22);
                        TypeBarView typeBarView_five = new TypeBarView(this, five_x, five_y, five_width, 0xFF7EE5F8, childCount > 5 ? APP.getString(R.string.exp_other_classfy) : experience.bookTypeStats
                                .get(4).typeName, childCount > 5 ? (ShelfTextUtil.formatPercent(otherValue / totalValue) + "%") : (ShelfTextUtil
                                .formatPercent(percentages[4] / totalValue) + "%"));
                        // Only the merged "other" bubble is marked and clickable; it opens the
                        // dialog listing the types it merged.
                        if(childCount>5){
                            typeBarView_five.markAsOther();
                            typeBarView_five.invalidate();
                            typeBarView_five.setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    showOtherTypeDialog();
                                }
                            });
                        }
                        typeLayout.addView(typeBarView_five);
                    }
                }
            }
        }
    }

    // 弹窗列出第五个及以后的分类
    private void showOtherTypeDialog() {
        ArrayList<BookTypeStat> otherTypes = new ArrayList<BookTypeStat>();
        for (int i = 4; i < experience.bookTypeStats.size(); i++) {
            otherTypes.add(experience.bookTypeStats.get(i));
        }
        View dialogView = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.experience_dialog, null);
        ListView typeListView = (ListView) dialogView.findViewById(R.id.lv_type_detail);
        typeListView.setAdapter(new ExpTypeDetailAdapter(this, getApplication(), otherTypes));
        int listHeight = measureListHeight(typeListView);
        Dialog dialog = new Dialog(this, R.style.experience_Dialog);
        dialog.setContentView(dialogView);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // For example, on a 1920 px tall display the cap is 1344 px, so a 1500 px list is cut to
        // 1344 and the ListView scrolls.
        if (listHeight > windowManager.getDefaultDisplay().getHeight() * 0.7) {
            attributes.height = (int) (windowManager.getDefaultDisplay().getHeight() * 0.7);
        }
        attributes.width = (int) (windowManager.getDefaultDisplay().getWidth() * 0.9);
        // A negative x offset shifts the window 3 dp left of where its gravity places it.
        attributes.x = -CommonUtil.dipToPxInt(getApplicationContext(), 3);
        window.setLayout(attributes.width, attributes.height);
        window.setAttributes(attributes);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }


    @Override
    public void finish() {
    	// The slide-out transition is applied after super.finish(), so each finish call, including
    	// the back arrow in the title bar, leaves with it.
    	super.finish();
    	CommonUtil.overridePendingTransitionCompat(this, R.anim.push_right_in, R.anim.push_right_out);
    }
    
    @Override
    protected final void handleMessage(Message msg) {
        switch (msg.what) {
            // Sync result with data. Hides the three no-data placeholders, then builds the beat
            // sentence from two string resources around experience.beatRate.
            case 6001://account success with data
                noDataTypeLayout.setVisibility(View.GONE);
                noDataTimeView.setVisibility(View.GONE);
                noDataReadView.setVisibility(View.GONE);
                experience = (ReadStats) msg.obj;
                beatTextView.setText(APP.getString(R.string.exp_you_beat) + experience.beatRate
                        + APP.getString(R.string.exp_you_beat_other));
                // Colors green and bolds the text from the end of the exp_you_beat prefix up to
                // and including the first '%'. For example, a 4-character prefix followed by "85%"
                // highlights indices 4 to 6.
                SpannableStringBuilder style=new SpannableStringBuilder(beatTextView.getText().toString());
                style.setSpan(new ForegroundColorSpan(Color.parseColor("#009900")),APP.getString(R.string.exp_you_beat).length(), beatTextView.getText().toString().indexOf("%")+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                style.setSpan(new StyleSpan(android.graphics.Typeface.BOLD),APP.getString(R.string.exp_you_beat).length(), beatTextView.getText().toString().indexOf("%")+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
                beatTextView.setText(style);
                // Chart building runs as its own message after the beat text is set, and it relies
                // on experience being stored just above.
                handler.sendEmptyMessage(6002);
                break;
            // Builds the four reading bars: books read, books finished, reading days and reading
            // hours. Each value is mapped to a bar length by a piecewise-linear scale, then turned
            // into a rectangle whose bottom is barBottom.
            case 6002://read view
            	clearReadViews();
                int readBar_x = CommonUtil.dipToPx(getApplicationContext(), 15);
                int readBar_y = CommonUtil.dipToPx(getApplicationContext(), 30);
                int readLayout_height = readLayout.getHeight();
                int readLayout_left = readLayout.getLeft();
                int readLayout_right = readLayout.getRight();
                int barStart_x = readLayout_left + CommonUtil.dipToPx(getApplicationContext(), 25);
                // Bar width is one seventh of the horizontal span that runs from 25 dp past the
                // layout's left edge to 60 dp before its right edge.
                float barWidth = (readLayout_right - CommonUtil.dipToPx(getApplicationContext(), 60) - barStart_x) / 7.0f;

                // Whole hours, truncated and raised to at least 1: 5400 s gives 1, 0 s gives 1 and
                // 9000 s gives 2. This number is the label shown on the hours bar.
                int secondNumTime = (int)(DurationUtil.parseFloat(experience.secondNum) / 3600);// 转换成小时
                secondNumTime = secondNumTime<=1?1:secondNumTime;

                // chartBottom is 80 dp above the layout bottom and bars end 30 dp above that.
                // bar_maxheight leaves a further 30 dp, so a full bar spans from readBar_y (30 dp)
                // down to barBottom.
                int chartBottom = readLayout_height - CommonUtil.dipToPx(getApplicationContext(), 80);
                int barBottom = chartBottom - CommonUtil.dipToPx(getApplicationContext(), 30);
                int bar_maxheight = chartBottom - CommonUtil.dipToPx(getApplicationContext(), 30)
                        - CommonUtil.dipToPx(getApplicationContext(), 30);

                // The string fields become numbers only for scaling. The original strings are
                // still used for the labels and for the "0" checks below.
                float numReadFloat = DurationUtil.parseFloat(experience.readNum);
                float readCompleteNumFloat = DurationUtil.parseFloat(experience.readCompleteNum);
                float dayNumFloat = DurationUtil.parseFloat(experience.dayNum);
                float secondNumFloat = DurationUtil.parseFloat(experience.secondNum);

                //阅读本数、阅读完成本数处理
                float readLength = getScaledValue(numReadFloat, bar_maxheight);
                float readCompleteLength = getScaledValue(readCompleteNumFloat, bar_maxheight);
                //阅读天数处理
                float dayLength = bar_maxheight;
                if (dayNumFloat < 0.0f)
                {
                    dayLength = 0;
                } else if (dayNumFloat <= 83)
                {
                    dayLength = dayLength * (dayNumFloat / 83) * 0.3f;
                } else if (dayNumFloat <= 166)
                {
                    dayLength = interpolate(dayLength, 0.6f, 0.3f, dayNumFloat, 83, 166);
                } else if (dayNumFloat <= 287)
                {
                    dayLength = interpolate(dayLength, 0.75f, 0.6f, dayNumFloat, 166, 287);
                } else if (dayNumFloat <= 398)
                {
                    dayLength = interpolate(dayLength, 0.9f, 0.75f, dayNumFloat, 287, 398);
                } else if (dayNumFloat <= 460)
                {
                    dayLength = interpolate(dayLength, 0.95f, 0.9f, dayNumFloat, 398, 460);
                } else if (dayNumFloat <= 5000)
                {
                    dayLength = interpolate(dayLength, 1.0f, 0.95f, dayNumFloat, 460, 5000);
                }
                //阅读时间处理
                float secondLength = bar_maxheight;
                if (secondNumFloat < 0.0f)
                {
                    secondLength = 0;
                } else if (secondNumFloat <= 499140.0f)
                {
                    secondLength = secondLength * (secondNumFloat / 499140.0f) * 0.3f;
                } else if (secondNumFloat <= 1.48806E6f)
                {
                    secondLength = interpolate(secondLength, 0.6f, 0.3f, secondNumFloat, 499140.0f, 1.48806E6f);
                } else if (secondNumFloat <= 4.16196E6f)
                {
                    secondLength = interpolate(secondLength, 0.75f, 0.6f, secondNumFloat, 1.48806E6f, 4.16196E6f);
                } else if (secondNumFloat <= 9.47844E6f)
                {
                    secondLength = interpolate(secondLength, 0.9f, 0.75f, secondNumFloat, 4.16196E6f, 9.47844E6f);
                } else if (secondNumFloat <= 2.0280042E8f)
                {
                    secondLength = interpolate(secondLength, 0.95f, 0.9f, secondNumFloat, 9.47844E6f, 2.0280042E8f);
                } else if (secondNumFloat <= 2.0990099E9f)
                {
                    secondLength = interpolate(secondLength, 1.0f, 0.95f, secondNumFloat, 2.0280042E8f, 2.0990099E9f);
                }
                // Each top edge is readBar_y plus the unused part of bar_maxheight, so length 0
                // puts the top at barBottom and full length puts it at readBar_y.
                float readBar_mainheight = readBar_y + (bar_maxheight - readLength);
                float readCompelteBar_mainheight = readBar_y + (bar_maxheight - readCompleteLength);
                float dayBar_mainheight = readBar_y + (bar_maxheight - dayLength);
                // Below 7200 seconds, secondNumTime is 1 and the hours bar ignores secondLength.
                // It then draws a fixed stub of about 0.2% of bar_maxheight (0.0072124056 × 0.3).
                float secondBar_mainheight = readBar_y
                        + (bar_maxheight - (secondNumTime == 1 ? 0.0072124056f * bar_maxheight * 0.3f
                        : secondLength));
                //为0时柱条顶部落在底线上
                if ("0".equals(experience.readCompleteNum))
                {
                    // Applied only when the field is the exact string "0"; the books-read and
                    // hours bars have no such override.
                    readCompelteBar_mainheight = barBottom;
                }
                if ("0".equals(experience.dayNum))
                {
                    dayBar_mainheight = barBottom;
                }

                // All four rectangles share the same x range.
                RectF readNumRect = new RectF(readBar_x, readBar_mainheight, readBar_x + barWidth, barBottom);
                RectF readCompleteNumRect = new RectF(readBar_x, readCompelteBar_mainheight, readBar_x + barWidth,
                        barBottom);
                RectF dayNumRect = new RectF(readBar_x, dayBar_mainheight, readBar_x + barWidth, barBottom);
                RectF secondNumRect = new RectF(readBar_x, secondBar_mainheight, readBar_x + barWidth, barBottom);

                // Each label is the raw string value plus a unit resource, except on the hours
                // bar, which shows the truncated secondNumTime.
                ReadBarView readBarBackView = new ReadBarView(this, 0xFFEFB95A, APP.getString(R.string.exp_read),
                        experience.readNum + APP.getString(R.string.exp_ben),
                        readNumRect);
                ReadBarView readCompleteBarBackView = new ReadBarView(this, 0xFF5AEF97, APP.getString(R.string.exp_read_complete),
                        experience.readCompleteNum + APP.getString(R.string.exp_ben), readCompleteNumRect);
                ReadBarView readDayBarBackView = new ReadBarView(this, 0xFF5AE8EF, APP.getString(R.string.exp_day),
                        experience.dayNum + APP.getString(R.string.exp_one_day),
                        dayNumRect);
                ReadBarView readSecondBarBackView = new ReadBarView(this, 0xFFF38680, APP.getString(R.string.exp_hour),
                        secondNumTime + APP.getString(R.string.exp_hour),
                        secondNumRect);

                readLayout.setBarWidth(barWidth);
                readLayout.addView(readBarBackView);
                readLayout.addView(readCompleteBarBackView);
                readLayout.addView(readDayBarBackView);
                readLayout.addView(readSecondBarBackView);

                // Category bubbles are rebuilt on every 6002 as well, from the same experience.
                addCategoryViews();

                //时间柱状图处理
                clearTimeViews();
                // Timeline geometry: the axes start 40 dp from the left, and the horizontal axis
                // sits 85 dp above the layout bottom and ends 50 dp before its right edge. The
                // horizontal span is split into 4 steps and the vertical span between 40 dp and
                // the axis into 7. Both are passed with experience.timeline to a single
                // TimeBarView.
                int layout_width = timeLayout.getWidth();
                int layout_height = timeLayout.getHeight();
                int layout_right = timeLayout.getRight();
                int xAxis_startx = CommonUtil.dipToPx(getApplicationContext(), 40);
                int xAxis_starty = layout_height - CommonUtil.dipToPx(getApplicationContext(), 85);
                int yAxis_startx = CommonUtil.dipToPx(getApplicationContext(), 40);
                int axis_endx = layout_right - CommonUtil.dipToPx(getApplicationContext(), 50);
                float yAxis_degreeLength = (xAxis_starty - yAxis_startx) / 7.0f;
                TimeBarView timeBar = new TimeBarView(this, layout_width, layout_height,
                        (axis_endx - xAxis_startx) / 4.0f, yAxis_degreeLength, xAxis_startx,
                        xAxis_starty, axis_endx, yAxis_startx, experience.timeline);
                timeLayout.addView(timeBar);
                break;
            // No data: shows the placeholders, stores msg.obj in experience and removes every
            // chart view, so earlier bars disappear.
            case 6003://no data
                noDataTypeLayout.setVisibility(View.VISIBLE);
                noDataTimeView.setVisibility(View.VISIBLE);
                noDataReadView.setVisibility(View.VISIBLE);
                experience = (ReadStats) msg.obj;
                beatTextView.setText(APP.getString(R.string.exp_you_have_not_experience));
                clearTimeViews();
                clearTypeViews();
                clearReadViews();
                break;
            // Snapshots the title bar and the statistics area and stacks them into one image. The
            // image is saved as a JPEG at quality 55 to the cache file exp.i, then ShareMenu is
            // opened with that path.
            case 6004://share
                Bitmap shareLayoutBitmap=captureView(shareLayout,shareLayout.getWidth(),shareLayout.getHeight());
                Bitmap titleLayoutBitmap=captureView(titleLayout,titleLayout.getWidth(),titleLayout.getHeight());
                Bitmap newBitmap=null;
                try {
                    // Composition is skipped when either capture returned null.
                    if(shareLayoutBitmap!=null&&titleLayoutBitmap!=null) {
                        // The composite is as wide as the statistics area and as tall as both
                        // captures together; e.g. a 1080×160 title and a 1080×3000 area give
                        // 1080×3160. ARGB_4444 uses half the bytes per pixel of the ARGB_8888
                        // captures.
                        newBitmap = Bitmap.createBitmap(
                                shareLayoutBitmap.getWidth(),
                                titleLayoutBitmap.getHeight() + shareLayoutBitmap.getHeight(),
                                Config.ARGB_4444);
                        Canvas canvas = new Canvas(newBitmap);
                        canvas.drawBitmap(titleLayoutBitmap, 0, 0, null);
                        canvas.drawBitmap(shareLayoutBitmap, 0, titleLayoutBitmap.getHeight(), null);
                        canvas.save(Canvas.ALL_SAVE_FLAG);
                        canvas.restore();
                        // The sources are recycled as soon as they are drawn. The outer finally
                        // recycles them again, which recycleBitmaps tolerates.
                        recycleBitmaps(shareLayoutBitmap, titleLayoutBitmap);

                        FileOutputStream fos = null;
                        String fullFileName = PATH.getCacheDir() + "exp.i";
                        try {
                            fos = new FileOutputStream(fullFileName);
                            newBitmap.compress(CompressFormat.JPEG, 55, fos);
                            fos.flush();
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (OutOfMemoryError e) {
                            e.printStackTrace();
                            System.gc();
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            if (fos != null) {
                                try {
                                    fos.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                            recycleBitmaps(newBitmap);
                        }
                    }
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    System.gc();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    recycleBitmaps(shareLayoutBitmap, titleLayoutBitmap, newBitmap);
                }

                // The share text depends on whether experience holds a readNum other than "0" and
                // a beatRate; otherwise the no-experience sentence is shared. Both versions append
                // the fixed account handle.
                String sharePath = PATH.getCacheDir() + "exp.i";
                String shareAccount = "@ExampleBooks";
                if (experience != null && experience.readNum != null
                        && !experience.readNum.equals("0") && experience.beatRate != null)
                {
                    String shareText=APP.getString(R.string.exp_share_mybeat) + experience.beatRate+ APP.getString(R.string.exp_share_mybeat_other)+shareAccount;
                    new ShareMenu(APP.getCurrentActivity(), shareText, sharePath, null,"share_exp");
                }else
                {
                    String shareText=APP.getString(R.string.exp_you_have_not_experience)+shareAccount;
                    new ShareMenu(APP.getCurrentActivity(), shareText, sharePath, null,"share_exp");
                }
                break;
            default:
                break;
        }

    }

    /**
     * Skips null and already recycled entries, so the nested finally blocks may pass the same
     * bitmap more than once.
     */
    private static void recycleBitmaps(Bitmap... bitmaps){
      for(int i=0;i<bitmaps.length;i++){
          if(bitmaps[i] != null &&  !bitmaps[i].isRecycled()){
              bitmaps[i].recycle();
          }
      }
    }

    /**
     * Draws the view into a new ARGB_8888 bitmap of the given size after re-laying it out at its
     * current bounds. Returns null when the bitmap cannot be created, as on OutOfMemoryError or a
     * zero width or height, which Bitmap.createBitmap rejects. A failure while drawing still
     * returns the partly drawn bitmap.
     */
    private static Bitmap captureView(View view,int width,int height) {
        Bitmap tmpBitmap = null;
        try {
            tmpBitmap = Bitmap.createBitmap(
                    width,
                    height,
                    Config.ARGB_8888);
            Canvas tmpCanvas = new Canvas(tmpBitmap);
            view.layout(view.getLeft(), view.getTop(), view.getRight(),
                    view.getBottom());
            view.draw(tmpCanvas);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tmpBitmap;
          }


    /**
     * Sums the natural height of each adapter row, measured with unspecified specs via measure(0,
     * 0), and adds the dividers. For example, three 60 px rows with 2 px dividers give 180 + 2 × 2
     * = 184. Returns 0 when there is no adapter.
     */
    private static int measureListHeight(ListView listView){ 
        ListAdapter listAdapter = listView.getAdapter();   
        if (listAdapter == null) {   
         return 0;   
        }  
        int totalHeight = 0;   
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) {   
         View listItem = listAdapter.getView(i, null, listView);   
         listItem.measure(0, 0);   
         totalHeight += listItem.getMeasuredHeight();   
        }   
        //getDividerHeight其实也是高度，所以用一个加法得到list的真实高度  
        return totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));   
    }   

    /**
     * Maps a count onto drawableHeight with six linear pieces: 0–27 reaches 30%, 27–79 60%, 79–227
     * 75%, 227–508 90%, 508–959 95% and 959–100000 100%, so the low range takes most of the
     * height. Negatives give 0 and values above 100000 keep the full height. For example, 53 with
     * height 300 gives 90 + 90 × 26/52 = 135.
     */
    private static float getScaledValue(float dataValue,float drawableHeight)
     {
         float result=drawableHeight;
         float base10=0.3f;
       if (dataValue < 0.0f)
          {
              result = 0;
          } else if (dataValue <= 27)
          {  
              result = (dataValue / 27) * drawableHeight * base10;
          } else if (dataValue <= 79)
          {
              result=interpolate(drawableHeight, 0.6f, 0.3f, dataValue, 27, 79);
          } else if (dataValue <= 227)
          {
              result = interpolate(drawableHeight, 0.75f, 0.6f, dataValue, 79, 227);
          } else if (dataValue <= 508)
          {
             result = interpolate(drawableHeight, 0.9f, 0.75f, dataValue, 227, 508);
          } else if (dataValue <= 959)
          {
              result = interpolate(drawableHeight, 0.95f, 0.9f, dataValue, 508, 959);
          } else if (dataValue <= 100000)
          {
              result = interpolate(drawableHeight, 1.0f, 0.95f, dataValue, 959, 100000);
          }
        return result;
       }
    
    /**
     * Linear between two fractions of drawableHeight: rightBoundary applies at startValue and
     * leftBoundary at endValue. Neighbouring pieces therefore meet at each breakpoint; e.g. 79
     * yields 0.6 of the height from both sides.
     */
    private static float interpolate(float drawableHeight,float leftBoundary,float rightBoundary,float dataValue,float startValue,float endValue)
    {
        return drawableHeight*rightBoundary+drawableHeight*(leftBoundary-rightBoundary)*(dataValue-startValue)/(endValue-startValue);
    }
}
