package com.cg.android.babynames.utils;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.cg.android.babynames.R;
import com.cg.android.babynames.database.BabyNameEntity;
import com.cg.android.babynames.database.BabyNamesDB;
import com.cg.android.babynames.database.BabyRankBirth;
import com.cg.android.babynames.database.DataBaseHelper;

import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * Landscape screen with two line charts for one name, ranking first and births second, switched by
 * horizontal swipes inside one ViewAnimator.
 */
public class Chart extends Activity implements GestureDetector.OnGestureListener, View.OnTouchListener{
	//id of the entry to be viwed
	int babyId;

	private GestureDetector gesturedetector = null;
	List<BabyRankBirth> listBabyRankBirth;
	private static int mMaxValue;
	private static int mGender;
	private final int BOY = 1;
	private final int GIRL = 2;
	private static String mBabyName;

	private LinearLayout ranking;
	private LinearLayout births;
	private TextView chartNo;
	private Typeface font;
	
	//constants for setting font size
	private final int DIP = 8;
	private final int SIP = 9;
	
	private final int SWIPE_MIN_DISTANCE = 100;
	private final int SWIPE_MIN_VELOCITY = 100;
	private Animation slideInLeft;
	private Animation slideInRight;
	private Animation slideOutLeft;
	private Animation slideOutRight;
	private ViewAnimator animator;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//gesture detector
		gesturedetector = new GestureDetector(this, this);
		setContentView(R.layout.chart);
		((RelativeLayout)findViewById(R.id.chartLayout)).setOnTouchListener(this);
		
		//get fonts
		font = Typeface.createFromAsset(getResources().getAssets(), "Roboto-Bold.ttf");
		// One helper is shared through CgUtils and built only once; if construction throws, it
		// stays null.
		if(CgUtils.mDbHelper == null){
			try {
				CgUtils.mDbHelper = new DataBaseHelper(getApplicationContext());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		ranking = findViewById(R.id.ranking);
		births = findViewById(R.id.birth);
		chartNo = findViewById(R.id.chartNo);
		chartNo.setTypeface(font);
		//for swipe animation
		animator = findViewById(R.id.chartAnimator);
		slideInLeft = AnimationUtils.loadAnimation(this, R.anim.slide_in_left);
		slideInRight = AnimationUtils.loadAnimation(this, R.anim.slide_in_right);
		slideOutLeft = AnimationUtils.loadAnimation(this, R.anim.slide_out_left);
		slideOutRight = AnimationUtils.loadAnimation(this, R.anim.slide_out_right);
		
		Bundle bundle = getIntent().getExtras();
		// The name's id comes from the launching intent's extras under CgUtils.BABYID.
		babyId = bundle.getInt(CgUtils.BABYID);
	}
	

	/*
	 * In order to prevent the user from getting back to the base view from the graph 
	 * view by back pressed
	 *
	 */
@Override
public void onBackPressed(){
	
	return;
}

@Override
public boolean onDown(MotionEvent e) {
	// Returning true here lets the detector keep receiving the gesture, so onFling can fire later.
	return true;
}

@Override
public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
	final float xDistance = Math.abs(e1.getX() - e2.getX());
	// A swipe must pass both limits: more than 100 px sideways and faster than 100 px per second
	// horizontally.
	if (Math.abs(velocityX) > SWIPE_MIN_VELOCITY && xDistance > SWIPE_MIN_DISTANCE) {
		if (e1.getX() > e2.getX()) {//swipe to the left
			// Only flings between child 0 and child 1 act, so further swipes past either end are
			// ignored.
			if (animator.getDisplayedChild() == 0) {//show second view in this condition
				 // The births graph is built before showNext so it is in place while the view
				 // slides in.
				 populateGraph(2);

	             chartNo.setText("2/2");
	             
				//set graphic affect
				animator.setInAnimation(slideInLeft);
				animator.setOutAnimation(slideOutLeft);
				//call method which will show next layout

				animator.showNext();
			}
		} else {//swipe to the right
			if (animator.getDisplayedChild() == 1) {//show only it currently displays second view
			    chartNo.setText("1/2");
	            populateGraph(1);
	             
				//set graphic affect
				animator.setInAnimation(slideInRight);
				animator.setOutAnimation(slideOutRight);
				//call method which will show previous layout

				animator.showPrevious();
			}
		}
	}
	// Returns false even when the swipe was handled.
	return false;
};

@Override
public void onLongPress(MotionEvent e) {
	
}

@Override
public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
	return false;
}

@Override
public void onShowPress(MotionEvent e) {
	
}

@Override
public boolean onSingleTapUp(MotionEvent e) {
	return false;
}

@Override
protected void onResume() {
	super.onResume();
	// The list, name and gender are reloaded on every resume, and the ranking chart is rebuilt
	// from them.
	listBabyRankBirth = BabyNamesDB.getBabyRankBirthList(this, babyId);
	BabyNameEntity babyName = BabyNamesDB.getBabyNameById(this, babyId);
	String gender = babyName.getBabyNameGenderType();
	mBabyName = babyName.getBabyName();
	if(gender.compareTo("Boy") == 0){
		mGender = BOY;
	}
	else if(gender.compareTo("Girl") == 0){
		mGender = GIRL;
	}
	else if(gender.compareTo("Unisex") == 0){
		// The value 3 stands for unisex and matches case 3 in buildDataset and buildRenderer. Any
		// other gender text leaves mGender at its earlier static value.
		mGender = 3;
	}
	populateGraph(1);//build first view
}

/*
 * This method will show the graph and set all properties according to the chartType.
 * Open graph 1 or open graph 2 - but not both together, need to swap from one to another.
 */
private void populateGraph(int chartType){

    // The renderer gets one series renderer per series, in the same boy-then-girl order that
    // buildDataset adds them.
    XYMultipleSeriesRenderer renderer = buildRenderer();
    XYMultipleSeriesDataset dataset;
    GraphicalView graphicalView;
    if(1 == chartType){
        dataset = buildDataset(false);
        // This must run after buildDataset, because it reads the mMaxValue that buildDataset sets.
        setChartSettings(renderer, false);
        graphicalView = ChartFactory.getLineChartView(this, dataset, renderer);
        ranking.removeAllViews();
        ranking.addView(graphicalView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
    else if(2 == chartType){
        dataset = buildDataset(true);
        setChartSettings(renderer, true);
        
        graphicalView = ChartFactory.getLineChartView(this, dataset, renderer);
        births.removeAllViews();
        births.addView(graphicalView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

    }
}

/*
 * Building the dataset that will be used to set values,such as name and data.
 * According to the gender of the baby name, different data will be set
 * 
 */
private XYMultipleSeriesDataset buildDataset(boolean isBirth) {
	// Rows whose gender does not match the series are skipped. An empty list still adds an empty
	// series.
	XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
	XYSeries boySeries = null;
	XYSeries girlSeries = null;
	//set maximum value as zero for birth graph to get max vale
	mMaxValue = 0;
	//in case that the name is unisex there are two series 
	switch(mGender)
	{
		case BOY:{//if this is boy create its series
			boySeries = new XYSeries("Boy");
			for(int idx = 0; idx < listBabyRankBirth.size(); idx ++){
				if(BOY == listBabyRankBirth.get(idx).getGender()){
					if(isBirth){
						boySeries.add(listBabyRankBirth.get(idx).getYear(), listBabyRankBirth.get(idx).getBirths());
						if(listBabyRankBirth.get(idx).getBirths() > mMaxValue){
							mMaxValue = listBabyRankBirth.get(idx).getBirths();
						}
					}
					else{
						boySeries.add(listBabyRankBirth.get(idx).getYear(), listBabyRankBirth.get(idx).getRanking());
						if(listBabyRankBirth.get(idx).getRanking() > mMaxValue){
							mMaxValue = listBabyRankBirth.get(idx).getRanking();
						}
					}
					
				}
			}
			dataset.addSeries(boySeries);
		}
		break;
		
		case GIRL:{//If the name is for girl - then create girl series
			girlSeries = new XYSeries("Girl");
			for(int idx = 0; idx < listBabyRankBirth.size(); idx ++){
				if(GIRL == listBabyRankBirth.get(idx).getGender()){
					if(isBirth){
						girlSeries.add(listBabyRankBirth.get(idx).getYear(), listBabyRankBirth.get(idx).getBirths());
						if(listBabyRankBirth.get(idx).getBirths() > mMaxValue){
							mMaxValue = listBabyRankBirth.get(idx).getBirths();
						}
					}
					else{
						girlSeries.add(listBabyRankBirth.get(idx).getYear(), listBabyRankBirth.get(idx).getRanking());
						if(listBabyRankBirth.get(idx).getRanking() > mMaxValue){
							mMaxValue = listBabyRankBirth.get(idx).getRanking();
						}
					}
				}
			}
			dataset.addSeries(girlSeries);
		}
		break;
		
		case 3:{//unisex creates two series
			//build boy series
			boySeries = new XYSeries("Boy");
			for(int idx = 0; idx < listBabyRankBirth.size(); idx ++){
				if(BOY == listBabyRankBirth.get(idx).getGender()){
					if(isBirth){
						boySeries.add(listBabyRankBirth.get(idx).getYear(), listBabyRankBirth.get(idx).getBirths());
						if(listBabyRankBirth.get(idx).getBirths() > mMaxValue){
							mMaxValue = listBabyRankBirth.get(idx).getBirths();
						}
					}
					else{
						boySeries.add(listBabyRankBirth.get(idx).getYear(), listBabyRankBirth.get(idx).getRanking());
						if(listBabyRankBirth.get(idx).getRanking() > mMaxValue){
							mMaxValue = listBabyRankBirth.get(idx).getRanking();
						}
					}
				}
			}
			dataset.addSeries(boySeries);
			
			//build girl series
			girlSeries = new XYSeries("Girl");
			for(int idx = 0; idx < listBabyRankBirth.size(); idx ++){
				if(GIRL == listBabyRankBirth.get(idx).getGender()){
					if(isBirth){
						girlSeries.add(listBabyRankBirth.get(idx).getYear(), listBabyRankBirth.get(idx).getBirths());
						if(listBabyRankBirth.get(idx).getBirths() > mMaxValue){
							mMaxValue = listBabyRankBirth.get(idx).getBirths();
						}
					}
					else{
						girlSeries.add(listBabyRankBirth.get(idx).getYear(), listBabyRankBirth.get(idx).getRanking());
						if(listBabyRankBirth.get(idx).getRanking() > mMaxValue){
							mMaxValue = listBabyRankBirth.get(idx).getRanking();
						}
					}
				}
			}
			dataset.addSeries(girlSeries);
		}
		
		break;
	}
	
	return dataset;
}

/*
 * This method will create the graph renderer, which means set all 
 * visual properties that is not related to the series.
 * For example, colors and shapes and values.
 * 
 */
private XYMultipleSeriesRenderer buildRenderer() {
    XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
    //set text size
    renderer.setAxisTitleTextSize(getScaledUnit(16,SIP));
    renderer.setLabelsTextSize(getScaledUnit(15,SIP));
    renderer.setLegendTextSize(getScaledUnit(15,SIP));
    renderer.setPointSize(getScaledUnit(4,DIP));
    //set margins
    renderer.setMargins(new int[] { (int)getScaledUnit(40,DIP), (int)getScaledUnit(50, DIP), (int)getScaledUnit(20, DIP), (int)getScaledUnit(20, DIP) });
    
	XYSeriesRenderer boyRenderer = null; 
	XYSeriesRenderer girlRenderer = null; 

	//set renders for every gender separately
	switch(mGender){
		case BOY:{
			boyRenderer = new XYSeriesRenderer();
			boyRenderer.setColor(getResources().getColor(R.color.boy));
			boyRenderer.setPointStyle(PointStyle.CIRCLE);
			boyRenderer.setFillPoints(true);
			renderer.addSeriesRenderer(boyRenderer);
		}
		break;
		
		case GIRL:{
			girlRenderer = new XYSeriesRenderer();
			girlRenderer.setColor(getResources().getColor(R.color.girl));
			girlRenderer.setPointStyle(PointStyle.CIRCLE);
			girlRenderer.setFillPoints(true);
			renderer.addSeriesRenderer(girlRenderer);
		}
		break;
		
		case 3:{
			boyRenderer = new XYSeriesRenderer();
			boyRenderer.setColor(getResources().getColor(R.color.boy));
			boyRenderer.setPointStyle(PointStyle.CIRCLE);
			boyRenderer.setFillPoints(true);
			renderer.addSeriesRenderer(boyRenderer);

			girlRenderer = new XYSeriesRenderer();
			girlRenderer.setColor(getResources().getColor(R.color.girl));
			girlRenderer.setPointStyle(PointStyle.CIRCLE);
			girlRenderer.setFillPoints(true);
			renderer.addSeriesRenderer(girlRenderer);
		}
		break;
	}
	
    return renderer;
 }

/*
 * This method will set graph params such as texts, text sizes,
 * maximum and minimum values and more
 * 
 */
private void setChartSettings(XYMultipleSeriesRenderer renderer, boolean isBirths) {
    //according to the selected chart set set different settings
    if(isBirths){
	    renderer.setChartTitle(mBabyName + " Popularity by Birth");
	    renderer.setYTitle("Births");
	    renderer.setYAxisMin(0);
	    // This adds 10% headroom. For example, a peak of 2000 births gives an axis top of 2200.
	    renderer.setYAxisMax(mMaxValue + 0.1*mMaxValue);//increase by 10%
    }
    else{
        renderer.setLabelsColor(R.color.text_color);
	    renderer.setChartTitle(mBabyName + " Popularity by Ranking");
	    renderer.setYTitle("Ranking");
	    // The largest rank goes at the bottom and -5 at the top, so better, smaller ranks plot
	    // higher. For example, with ranks up to 850 the axis runs from 850 down to -5.
	    renderer.setYAxisMin(mMaxValue);
	    renderer.setYAxisMax(-5);
    }
    
    
    renderer.setChartTitleTextSize(getScaledUnit(20,SIP));

    renderer.setXTitle("Year");
    renderer.setXAxisMin(getMinYear());
    // The x axis ends at 2014 however late the data runs.
    renderer.setXAxisMax(CgUtils.maxYear);

    renderer.setGridColor(Color.LTGRAY);
    //set the color of the axis and test on the axis
    renderer.setAxesColor(Color.DKGRAY);
    renderer.setLabelsColor(Color.BLACK);
    //disable zoom and pan
    renderer.setZoomEnabled(false, false);
    renderer.setPanEnabled(false, false);
    renderer.setShowLegend(true);
    // At most 10 x labels. With fewer rows there is one label per row, and with an empty list
    // there are none.
    renderer.setXLabels(listBabyRankBirth.size() > 10 ? 10 :listBabyRankBirth.size());//set up text noed to be written on x axis
    renderer.setYLabels(5);//set text noed to be written on y axis
    
    renderer.setShowGrid(true);//set background grid
    renderer.setXLabelsAlign(Paint.Align.CENTER);
    renderer.setYLabelsAlign(Paint.Align.RIGHT);
    
    renderer.setBackgroundColor(Color.WHITE);
    renderer.setMarginsColor(Color.WHITE);
    renderer.setApplyBackgroundColor(true);
    

 }

@Override
public void onConfigurationChanged(Configuration newConfig) {
	super.onConfigurationChanged(newConfig);
	/*check whether the user changed the orientation to portrait.
	 * In case that it is the case - close the chart activity.
	 * 
	 */
	if(Configuration.ORIENTATION_PORTRAIT == newConfig.orientation){
		// Back presses are ignored, so turning to portrait is how this screen closes.
		finish();
	}
}

@Override
public boolean onTouch(View view, MotionEvent myevent) {
	// The layout's touches go only to the detector, so a swipe is recognised only when it starts
	// on the chart layout.
	return gesturedetector.onTouchEvent(myevent);
}

/**
 * 
 * @param number value to scale
 * @param unitType 8 dip or 9 sip
 * @return the scaled value, or 0 for an unknown unit type
 */
private float getScaledUnit(int number, int unitType)
{
	// An unit type other than DIP or SIP returns 0.
	float scaleVal = 0;
	switch(unitType){
		case DIP:
			// Density-independent pixels. For example, 40 at density 1.5 gives 60 px.
			scaleVal = (number * getResources().getDisplayMetrics().density);
		break;
		case SIP:
			// scaledDensity also includes the user's font size setting, so text sizes follow it.
			scaleVal = (number * getResources().getDisplayMetrics().scaledDensity);
		break;
	}
	
return scaleVal;	
}

/**
 * Returns the earliest year in the list, capped at 2014. An empty list gives 2014, the same as the
 * axis maximum.
 */
private int getMinYear(){
	int minYear = CgUtils.maxYear;
	
	for(int idx = 0; idx < listBabyRankBirth.size(); idx++){
		if(listBabyRankBirth.get(idx).getYear() < minYear){
			minYear = listBabyRankBirth.get(idx).getYear();
		}
	}
	return minYear;
}
}
