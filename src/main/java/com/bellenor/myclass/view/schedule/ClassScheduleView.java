/*
 * Draws a weekly class timetable as a grid of 6 columns by 9 rows: a left column of period labels,
 * five weekday columns, a header row with date and weekday, and eight period rows. setDate fills
 * the five column dates, and setData keeps a 2D array of attendance entries. onDraw rebuilds every
 * cell from the canvas size and then re-attaches that array, so entries survive each relayout.
 * Entries whose status is not "出勤" get a background color looked up in the status map, and
 * updateClassSchedule changes one entry's status in place and redraws. Short taps on titled cells
 * reach the listener while ifBgStatus is true.
 */
package com.bellenor.myclass.view.schedule;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.bellenor.myclass.model.rongbo.AdInfoBean;
import com.bellenor.myclass.model.rongbo.CourseAttendanceBean;
import com.bellenor.myclass.model.rongbo.RongboTeacherLoginInfo;
import com.bellenor.myclass.util.DensityUtils;
import com.bellenor.myclass.yxt.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class ClassScheduleView extends View {
	/**
	 * Shared by all instances; used only to parse course times in updateClassSchedule.
	 */
	private static SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss") ;
	private ArrayList<String> weekdays = new ArrayList<String>();
	/**
	 * Holds one date per weekday column, where index 0 belongs to grid column 1. It is filled by
	 * setDate and read for header text, past or future text color, and matching in
	 * updateClassSchedule.
	 */
	private ArrayList<CSInfo> calendars = new ArrayList<CSInfo>();
	/**
	 * Index equals grid row: 0 is the header label and 1 to 8 are the periods.
	 */
	private ArrayList<String> courseNums = new ArrayList<String>();//节次
	private Paint mLinePaint;//线画笔
	private Paint mTextPaint;//文字画笔
	private Paint mLargeTextPaint;//大文字画笔
	private Paint mTimePaint;
	/**
	 * Rebuilt on every draw in column-major order, with x as the outer loop, so the cell at column
	 * x and row y sits at index x*9+y.
	 */
	private ArrayList<FrameCell> cells = new ArrayList<FrameCell>();
	private AdInfoBean.AdInfo[][] mInfos;//setData 给的考勤，画格子时填入
	private Paint bgPaint;//课程状态背景画笔
	/**
	 * Maps a status string to a StatusAtd whose getColor() is used as a color resource id for the
	 * cell background.
	 */
	private HashMap<String,RongboTeacherLoginInfo.StatusAtd> mStatusMap = new HashMap<String,RongboTeacherLoginInfo.StatusAtd>();
	private OnFrameCellClickListener mListener ;
	/**
	 * When false, status backgrounds and status-based text colors are off, title color follows the
	 * column date instead, and touches fall through to the default View handling.
	 */
	private boolean ifBgStatus = true ;
	/**
	 * Header row height as a multiple of one period row height.
	 */
	private float hcRate = 1.3333334f ;
	Resources mRes = getResources() ;
	
	public ClassScheduleView(Context context) {
		super(context);
		init() ;
	}

	public ClassScheduleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init() ;
	}

	public ClassScheduleView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init() ;
	}

	/**
	 * Moves today to Monday of the week as Calendar resolves it for the default locale, keeping
	 * the current time of day.
	 */
	public Date getMondayOfWeek() {
		Calendar mCalendar = Calendar.getInstance() ;
		mCalendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY) ; 
		return mCalendar.getTime();
	}

	/**
	 * Steps one week ahead before setting Sunday, so the result is the Sunday resolved within the
	 * following week.
	 */
	public Date getSundayOfWeek() {
		Calendar mCalendar = Calendar.getInstance() ;
		mCalendar.add(Calendar.WEEK_OF_YEAR, 1);
		mCalendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY) ; 
		return mCalendar.getTime();
	}

	/**
	 * Fills five consecutive days starting at startDate and labels them 周一 to 周五 by position only.
	 * add(DAY_OF_MONTH, 1) carries into the next month or year when needed.
	 */
	public void setDate(Date startDate){
		Calendar startCalendar = Calendar.getInstance();
		startCalendar.setFirstDayOfWeek(Calendar.MONDAY);
		startCalendar.setTime(startDate);
		
		// Clearing keeps both lists at exactly five entries, which drawFrame indexes by column
		// minus one.
		weekdays.clear() ;
		calendars.clear() ;
		
		for(int i=0;i<5;i++){
			if(i>0){
				startCalendar.add(Calendar.DAY_OF_MONTH, 1);
			}

			int month = startCalendar.get(Calendar.MONTH) + 1;
			int day = startCalendar.get(Calendar.DAY_OF_MONTH);

			switch(i){
			case 0:weekdays.add("周一");
				break ;
			case 1:weekdays.add("周二");
				break ;
			case 2:weekdays.add("周三");
				break ;
			case 3:weekdays.add("周四");
				break ;
			case 4:weekdays.add("周五");
				break ;
			}
			// Month is stored 1-based here, matching what updateClassSchedule compares against.
			calendars.add(new CSInfo(startCalendar.get(Calendar.YEAR),month,day,0,0));
		}
	}
	
	/**
	 * Paints are created before initData, whose setDate call makes the columns start at today
	 * until setDate is called again.
	 */
	void init(){
		initLinePaint() ;
		initTextPaint() ;
		initBgPaint() ;
		initData() ;
	}
	
	/**
	 * Adds nine labels, one per grid row.
	 */
	void initData(){
		courseNums.add("节次") ;
		courseNums.add("1") ;
		courseNums.add("2") ;
		courseNums.add("3") ;
		courseNums.add("4") ;
		courseNums.add("5") ;
		courseNums.add("6") ;
		courseNums.add("7") ;
		courseNums.add("8") ;
		setDate(new Date()) ;
	}
	
	void initLinePaint(){
		mLinePaint = new Paint() ;
		mLinePaint.setStrokeWidth(DensityUtils.dp2px(getContext(), 0.5f));
		mLinePaint.setStyle(Paint.Style.STROKE);
		mLinePaint.setAntiAlias(true);
		mLinePaint.setColor(getResources().getColor(R.color.class_schedule_line_color));
	}
	
	void initTextPaint(){
		mTextPaint = new Paint() ;
		mTextPaint.setTextSize(DensityUtils.dp2px(getContext(), 15));
		mTextPaint.setAntiAlias(true);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mTextPaint.setColor(getResources().getColor(R.color.text_black));
		
		mLargeTextPaint = new Paint() ;
		mLargeTextPaint.setTextSize(DensityUtils.dp2px(getContext(), 17));
		mLargeTextPaint.setAntiAlias(true);
		mLargeTextPaint.setTextAlign(Paint.Align.CENTER);
		mLargeTextPaint.setColor(getResources().getColor(R.color.text_black));
		
		mTimePaint = new Paint() ;
		mTimePaint.setTextSize(DensityUtils.dp2px(getContext(), 13));
		mTimePaint.setTextAlign(Paint.Align.CENTER);
		mTimePaint.setAntiAlias(true);
		mTimePaint.setColor(getResources().getColor(R.color.daohang_text_color));
	}
	
	void initBgPaint(){
		bgPaint = new Paint() ;
		bgPaint.setTextSize(28) ;
		bgPaint.setStyle(Paint.Style.FILL);
		bgPaint.setAntiAlias(true);
		bgPaint.setColor(getResources().getColor(R.color.bg_yellow));
	}
	
	/**
	 * Matches only cells from the last draw, so it does nothing before the first onDraw. It needs
	 * an entry with positive sequence number and weekday, a column date equal to the parsed course
	 * date, and an equal sequence number. Only the first match changes. The entry object is the
	 * same one held in mInfos, so the new status survives the next cell rebuild. Unparseable times
	 * are ignored.
	 */
	public void updateClassSchedule(CourseAttendanceBean.CourseAttendance mCa){
		try {
			String courseTime = mCa.getCourseTime() ;
			Date mDate = format.parse(courseTime) ;
			Calendar mCalendar = Calendar.getInstance() ;
			mCalendar.setTime(mDate);
			int mYear = mCalendar.get(Calendar.YEAR) ; 
			int mMonth = mCalendar.get(Calendar.MONTH) + 1 ;
			int mDay = mCalendar.get(Calendar.DAY_OF_MONTH) ;
			for(int i = 0 ; i < cells.size() ; i++){
				FrameCell cell = cells.get(i) ;
				int xPos = cell.getXPosition() ;
				AdInfoBean.AdInfo mAdInfo = cell.getmInfo() ;
				if(mAdInfo != null){
					int sequenceNo = mAdInfo.getSequenceNo() ;
					int weekday = mAdInfo.getWeekDay() ;
					String status = mAdInfo.getStatus() ;
					if(sequenceNo > 0 && weekday > 0){
						// Entries are only attached to columns 1 to 5, so xPos - 1 falls in 0 to
						// 4.
						CSInfo csInfo = calendars.get(xPos - 1) ;
						if(mYear == csInfo.year && mMonth == csInfo.month && mDay == csInfo.day && mCa.getSequenceNo() == sequenceNo){
							mAdInfo.setStatus(mCa.getStatus()) ;
							invalidate() ;
							break ;
						}
					}
				}
			}
		} catch (ParseException e) {
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Recomputing on each draw lets the grid follow the current canvas size.
		calculateFrameCells(canvas.getWidth(),canvas.getHeight()) ;
		drawFrame(canvas) ;
	}
	
	/**
	 * The height is split into 8 period rows plus one header of hcRate rows. For a canvas of 1080
	 * by 1860, rate is about 9.3333, a period row is about 199.29, the header is about 265.71
	 * (265.71 + 8 × 199.29 = 1860), and each column is 180 wide.
	 */
	void calculateFrameCells(int canvasWidth,int canvasHeight){
		float rate = hcRate + 8 ;
		float contentFrameHeight = canvasHeight / rate ;
		float headerFrameHeight = contentFrameHeight * hcRate ;
		float frameWidth = canvasWidth / 6f ;
		cells.clear() ;
		for(int x = 0 ; x < 6 ; x++){
			for(int y = 0 ;y < 9 ; y++){
				FrameCell frameCell = new FrameCell() ;
				if(y == 0){
					frameCell.setStartY(0);
					frameCell.setHeight(headerFrameHeight) ;
				}else{
					frameCell.setStartY(headerFrameHeight + (y-1) * contentFrameHeight);
					frameCell.setHeight(contentFrameHeight);
				}
				frameCell.setStartX(x*frameWidth) ;
				frameCell.setWidth(frameWidth) ;
				frameCell.setXPosition(x) ;
				frameCell.setYPosition(y) ;
				cells.add(frameCell) ;
			}
		}
		// New cells carry no entries, so the stored grid is attached again here.
		if(mInfos != null){
			setData(mInfos) ;
		}
	}
	
	/**
	 * Cells are made anew on each onDraw, so the grid is kept and given to the cells each draw
	 * makes. mInfos[x-1][y-1] maps to day column x and period row y. Label cells and
	 * indexes beyond the array bounds are skipped.
	 */
	public void setData(AdInfoBean.AdInfo[][] mInfos){
		// The array is stored before the loop so later redraws can re-attach it. A null argument
		// throws at the synchronized statement.
		this.mInfos = mInfos ;
		synchronized (mInfos) {
			for(int i = 0 ; i < cells.size() ; i++){
				FrameCell  frameCell = cells.get(i) ;
				int xPos = frameCell.getXPosition() ;
				int yPos = frameCell.getYPosition() ;
				if(xPos > 0 && yPos > 0 && xPos <=mInfos.length && yPos <= mInfos[xPos - 1].length){
					frameCell.setmInfo(mInfos[xPos - 1][yPos - 1]) ;
				}
			}
		}
		
	}
	
	void drawFrame(Canvas canvas){
		Calendar mCalendar = Calendar.getInstance() ;
		// Builds a sortable day key as year*372 + month*31 + day. For example, month 3 day 31
		// gives 93+31 = 124, and month 4 day 1 gives 124+1 = 125, so later days always compare
		// larger.
		int currentDate = mCalendar.get(Calendar.YEAR) * 12 * 31 + (mCalendar.get(Calendar.MONTH) +1) * 31 + mCalendar.get(Calendar.DAY_OF_MONTH) ;
		for(int i = 0 ; i < cells.size() ; i++){
			FrameCell frameCell = cells.get(i) ;
			//画左边和上边
			canvas.drawLine(frameCell.getStartX(),frameCell.getStartY(),frameCell.getStartX(),frameCell.getStartY()+frameCell.getHeight(),mLinePaint);
			canvas.drawLine(frameCell.getStartX(),frameCell.getStartY(),frameCell.getStartX()+frameCell.getWidth(),frameCell.getStartY(),mLinePaint);
			if(frameCell.getXPosition() == 5){
				canvas.drawLine(frameCell.getStartX()+frameCell.getWidth()-2,frameCell.getStartY(),frameCell.getStartX()+frameCell.getWidth()-2,frameCell.getStartY()+frameCell.getHeight(),mLinePaint);
			}
			if(frameCell.getYPosition() == 8){
				canvas.drawLine(frameCell.getStartX(),frameCell.getStartY()+frameCell.getHeight()-2,frameCell.getStartX()+frameCell.getWidth(),frameCell.getStartY()+frameCell.getHeight()-2,mLinePaint);
			}
			AdInfoBean.AdInfo mInfo = frameCell.getmInfo() ;
			// Fills a background only for a non-empty status other than "出勤" that has an entry in
			// mStatusMap.
			if(ifBgStatus && mInfo != null && !TextUtils.isEmpty(mInfo.getStatus()) && !TextUtils.equals(mInfo.getStatus(), "出勤")){
				RongboTeacherLoginInfo.StatusAtd mAtd = mStatusMap.get(mInfo.getStatus()) ;
				if(mAtd != null){
					bgPaint.setColor(mRes.getColor(mAtd.getColor())) ;
					canvas.drawRect(frameCell.getStartX(), frameCell.getStartY(), frameCell.getStartX()+frameCell.getWidth(), frameCell.getStartY()+frameCell.getHeight(), bgPaint);
				}
			}
			if(frameCell.getXPosition() == 0){//左边
				String text = courseNums.get(frameCell.getYPosition());
				if(frameCell.getYPosition() == 0){//第一个
					mLargeTextPaint.setColor(getResources().getColor(R.color.daohang_text_color));
					canvas.drawText(text, frameCell.getStartX() + frameCell.getWidth()/2f, frameCell.getStartY() + frameCell.getHeight()/2f + getFontBaseToCenterHeight(mTextPaint), mLargeTextPaint);
				}else{
					mTextPaint.setColor(getResources().getColor(R.color.daohang_text_color));
					canvas.drawText(text, frameCell.getStartX() + frameCell.getWidth()/2f, frameCell.getStartY() + frameCell.getHeight()/2f + getFontBaseToCenterHeight(mTextPaint), mTextPaint);
				}
			}else{
				if(frameCell.getYPosition() == 0){
					// The date text sits at a quarter of the header height and the weekday at 4/7,
					// both shifted by the baseline offsets.
					String timeText = calendars.get(frameCell.getXPosition() - 1).toMonthDayTimeText() ;
					canvas.drawText(timeText, frameCell.getStartX() + frameCell.getWidth()/2f, frameCell.getStartY() + frameCell.getHeight()*1f/4f + getFontBaseToCenterHeight(mTimePaint), mTimePaint);
					mLargeTextPaint.setColor(getResources().getColor(R.color.text_black));
					String text = weekdays.get(frameCell.getXPosition() - 1) ;
					canvas.drawText(text, frameCell.getStartX() + frameCell.getWidth()/2f, frameCell.getStartY() + frameCell.getHeight()*4f/7f + getFontBaseToCenterHeight(mTimePaint) + getFontBaseToCenterHeight(mLargeTextPaint), mLargeTextPaint);
				}else{
					if(mInfo != null && !TextUtils.isEmpty(mInfo.getTitle())){
						String text = mInfo.getTitle() ;
						// With a status shown, text is black on "出勤" cells and white elsewhere, so
						// it reads on the colored background. Otherwise, titles in future columns
						// use the gray navigation color, and titles for today or past days use
						// black.
						if(!TextUtils.isEmpty(mInfo.getStatus()) && ifBgStatus){
							if(TextUtils.equals(mInfo.getStatus(), "出勤")){
								mTextPaint.setColor(getResources().getColor(R.color.text_black));
							}else{
								mTextPaint.setColor(getResources().getColor(R.color.white));
							}
						}else{
							CSInfo csInfo = calendars.get(frameCell.getXPosition() - 1) ;
							int date = csInfo.year * 12 * 31 + csInfo.month * 31 + csInfo.day ;
							if(currentDate < date){
								mTextPaint.setColor(getResources().getColor(R.color.daohang_text_color));
							}else{
								mTextPaint.setColor(getResources().getColor(R.color.text_black));
							}
						}
						// Shortens the title to fit the cell width with a trailing ellipsis.
						text = TextUtils.ellipsize(text, new TextPaint(mTextPaint), frameCell.getWidth(), TextUtils.TruncateAt.END).toString() ;
						canvas.drawText(text, frameCell.getStartX() + frameCell.getWidth()/2f, frameCell.getStartY() + frameCell.getHeight()/2f + getFontBaseToCenterHeight(mTextPaint), mTextPaint);
					}
				}
			}
		}
	}
	
	/**
	 * Timestamps of the last press and release, used to recognize a tap.
	 */
	long downTime = 0 ;
	long upTime = 0 ;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(!ifBgStatus){
			return super.onTouchEvent(event);
		}
		switch(event.getAction()){
		case MotionEvent.ACTION_DOWN:
			downTime = System.currentTimeMillis() ;
			break ;
		case MotionEvent.ACTION_UP:
			upTime = System.currentTimeMillis() ;
			// A tap is a release within 350 ms of the press, with no movement check. The cell is
			// taken at the release point. Returning true below keeps the view receiving the
			// gesture after ACTION_DOWN.
			if((upTime - downTime) <= 350){
				FrameCell fm = getClickedFrameCell(event.getX(), event.getY()) ;
				if(fm != null && fm.getmInfo() != null && !TextUtils.isEmpty(fm.getmInfo().getTitle()) && mListener != null){
					mListener.onFrameCellClick(fm);
				}
			}
			break ;
		default:
			break ;
		}
		return true ;
	}
	
	/**
	 * Uses half-open bounds so a point on a shared edge belongs to one cell only. Returns null
	 * outside the grid or before the first draw.
	 */
	FrameCell getClickedFrameCell(float x,float y){
		FrameCell cell = null ;
		for(int i = 0 ; i < cells.size(); i++){
			cell = cells.get(i) ;
			if(x >= cell.getStartX() && x < (cell.getStartX() + cell.getWidth()) && y >= cell.getStartY() && y < (cell.getStartY() + cell.getHeight())){
				return cell ;
			}
		}
		return null ;
	}
	
	public void restore(){
		this.invalidate() ;
	}
	
	public void setIfBgStatus(boolean ifBgStatus) {
		this.ifBgStatus = ifBgStatus;
	}
	
	/**
	 * Returns the offset from a vertical center to the text baseline. With ascent -14 and descent
	 * 4 it gives (−4 + 14) / 2 = 5, so drawing at center + 5 centers the glyph box.
	 */
	float getFontBaseToCenterHeight(Paint paint){
		Paint.FontMetrics fontMetrics = paint.getFontMetrics() ;
		return (-fontMetrics.descent - fontMetrics.ascent)/2 ;
	}
	
	/**
	 * Holds the date of one weekday column, with the month 1-based.
	 */
	class CSInfo{
		int year ;
		int month ;
		int day ;
		int startHour ;
		int endHour ;
		CSInfo(int year,int month,int day,int startHour,int endHour){
			this.year = year ;
			this.month = month ;
			this.day = day ;
			this.startHour = startHour ;
			this.endHour = endHour ;
		}
		/**
		 * Month and day are not zero-padded, so month 3 and day 7 give "3.7".
		 */
		String toMonthDayTimeText(){
			return month + "." + day ;
		}
	}

	/**
	 * Called only for cells whose entry has a non-empty title, and only while ifBgStatus is true.
	 */
	public interface OnFrameCellClickListener{
		void onFrameCellClick(FrameCell fm);
	}
	
	public OnFrameCellClickListener getOnFrameCellClickListener() {
		return mListener;
	}

	public void setOnFrameCellClickListener(OnFrameCellClickListener mListener) {
		this.mListener = mListener;
	}

	public HashMap<String,RongboTeacherLoginInfo.StatusAtd> getStatusMap() {
		return mStatusMap;
	}

	/**
	 * Replaces the map reference without redrawing; the map is read again on the next draw.
	 */
	public void setStatusMap(HashMap<String, RongboTeacherLoginInfo.StatusAtd> mStatusMap) {
		this.mStatusMap = mStatusMap;
	}
}
