/*
 * Shows a landscape screen with two line charts of one baby name's history by year, its ranking
 * and its birth count, which the user swaps between by flinging sideways. onResume loads the
 * popularity rows and the name's gender from the database, then draws the ranking chart; the
 * births chart is drawn only when a right-to-left fling moves to it. Each draw builds a renderer
 * and a dataset that both switch on mGender, so series and colours line up one to one.
 * buildDataset must run before setChartSettings because it leaves the largest plotted value in
 * mMaxValue for the Y axis. Touches on the chart layout go through a GestureDetector whose only
 * acting callback is onFling.
 */
package com.cg.android.babynames.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.cg.android.babynames.BabyNamesActivity;
import com.cg.android.babynames.R;
import com.cg.android.babynames.database.BabyNameEntity;
import com.cg.android.babynames.database.BabyNamesDB;
import com.cg.android.babynames.database.BabyPopularityEntity;

import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * <ul>
 * <li>This Fragment holds the Line Chart and manages the screen for the
 * popularity of a baby name</li>
 * <li>It includes the Ranking and Birth charts and toggles between them by swiping</li>
 * </ul>
 */
public class FragmentChart extends Fragment implements GestureDetector.OnGestureListener,
		View.OnTouchListener {
	// Log Tag
	private static final String TAG = "FragmentChart";
	private static final String ARG_PARAM1 = "param1";
	private static final String ARG_PARAM2 = "param2";

	// Gender Variable
	private final int BOY = 1;
	/**
	 * BOY and GIRL are the codes compared with each row's getBabyPopularityGender and stored in
	 * mGender; the value 3 in mGender stands for a name whose gender string is Unisex, and it
	 * draws both series.
	 */
	private final int GIRL = 2;
	/**
	 * DIP and SIP only select the scaling in getScaledUnit: DIP multiplies by display density, SIP
	 * by scaled density, which also follows the user's font size setting.
	 */
	private final int DIP = 8;
	private final int SIP = 9;
	RelativeLayout relativeChart;
	private String mParam1;
	private String mParam2;
	private Typeface font;
	private LinearLayout ranking, births;
	private TextView chartNo;
	/**
	 * Static, so the gender is shared by every instance and kept between them; onResume sets it,
	 * and both buildDataset and buildRenderer read it.
	 */
	private static int mGender;

	/**
	 * Loaded once in onCreateView and reused by each fling; the Left pair animates the move to the
	 * births chart, the Right pair the move back.
	 */
	private Animation slideInLeft, slideInRight, slideOutLeft, slideOutRight;

	// Animator to Toggle Between Ranking and Births
	private ViewAnimator animator;

	/**
	 * Largest Y value seen by the last buildDataset call, a count or a rank depending on the
	 * chart; setChartSettings reads it for the Y axis range.
	 */
	private static int mMaxValue;
	/**
	 * Static chart-title name, set only by the entity constructor, so an instance made by the
	 * no-argument constructor titles its charts with the last name set by any instance.
	 */
	private static String mBabyName;

	/**
	 * Reloaded from the database in each onResume; every chart builder and getMinYear walk this
	 * list, which holds rows of both genders.
	 */
	List<BabyPopularityEntity> babyPopularityEntities;
	int babyId;
	BabyNameEntity babyNameEntity;
	/**
	 * Created in onCreate with this fragment as the listener, so it exists before any touch
	 * reaches the chart layout.
	 */
	private GestureDetector gesturedetector;

	/**
	 * @param babyNameEntity
	 */
	public FragmentChart(BabyNameEntity babyNameEntity) {
		super();
		this.babyNameEntity = babyNameEntity;
		mBabyName = babyNameEntity.getBabyName();
		CgUtils.showLog(TAG, "Baby Name" + mBabyName);
	}

	/**
	 * Default Constructor
	 */
	public FragmentChart() {
		super();
	}

	/**
	 * Returns a fragment with an empty argument bundle and does not store param1 or param2; unless
	 * the caller adds a BABYID entry, onCreate reads the Bundle default of 0.
	 */
	public static FragmentChart newInstance(String param1, String param2) {
		FragmentChart fragment = new FragmentChart();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments must not be null here, so the fragment needs an argument bundle before it
		// is created.
		babyId = getArguments().getInt(CgUtils.BABYID);
		gesturedetector = new GestureDetector(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_chart, container, false);
		// Locks the drawer shut, hides its toggle and the action bar, and marks an inner fragment
		// through static fields on the activity and CgUtils; nothing in this class restores them.
		BabyNamesActivity.drawer
				.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		BabyNamesActivity.toggle.setDrawerIndicatorEnabled(false);
		CgUtils.isInnerFragment = true;
		((BabyNamesActivity) getActivity()).getSupportActionBar().hide();
		relativeChart = view.findViewById(R.id.chartLayout);
		// Forwards every touch on the chart area to the gesture detector; the detector's result
		// decides whether the layout keeps receiving the rest of the gesture.
		relativeChart.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				CgUtils.showLog(TAG, "On Touch");
				return gesturedetector.onTouchEvent(event);
			}
		});
		// Forces landscape, in either direction, for the whole activity rather than just this
		// fragment.
		getActivity().setRequestedOrientation(
				ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		font = Typeface.createFromAsset(getResources().getAssets(),
				"Roboto-Bold.ttf");
		// ranking and births are the containers inside the two ViewAnimator children;
		// populateGraph replaces their contents, and chartNo shows which of the two is on screen.
		ranking = view.findViewById(R.id.ranking);
		births = view.findViewById(R.id.birth);
		chartNo = view.findViewById(R.id.chartNo);
		chartNo.setTypeface(font);
		animator = view.findViewById(R.id.chartAnimator);

		slideInLeft = AnimationUtils.loadAnimation(getActivity(),
				R.anim.slide_in_left);
		slideInRight = AnimationUtils.loadAnimation(getActivity(),
				R.anim.slide_in_right);
		slideOutLeft = AnimationUtils.loadAnimation(getActivity(),
				R.anim.slide_out_left);
		slideOutRight = AnimationUtils.loadAnimation(getActivity(),
				R.anim.slide_out_right);
		return view;

	}

	@Override
	public void onResume() {
		super.onResume();
		CgUtils.showLog(TAG, "On Resume");
		// Data is fetched on every resume, and populateGraph depends on this list being set, which
		// is why drawing waits until here rather than onCreateView.
		babyPopularityEntities = BabyNamesDB.getPopularDetails(
				getActivity(), babyId).getPopularityEntities();
		CgUtils.showLog(TAG,
				"babyPopularityEntities.size()" + babyPopularityEntities.size());
		String gender = BabyNamesDB.getBabyNameById(getActivity(), babyId)
				.getBabyNameGenderType();
		CgUtils.showLog(TAG, "Gender" + gender);
		// A gender string other than Boy, Girl or Unisex leaves mGender at its previous static
		// value.
		if (gender.compareTo("Boy") == 0) {
			mGender = BOY;
		} else if (gender.compareTo("Girl") == 0) {
			mGender = GIRL;
		} else {
			if (gender.compareTo("Unisex") == 0) {
				mGender = 3;
			}
		}
		// Only the ranking chart is drawn here; the births chart is filled the first time a fling
		// moves to it.
		populateGraph(1);
	}

	@Override
	public void onStart() {
		super.onStart();
		// onStart opens an analytics session and onStop closes it, so the pair brackets the time
		// this fragment is started.
		CgUtils.addAnalyticSession(getActivity().getApplicationContext());
		CgUtils.analyticslogAction(TAG);
	};

	@Override
	public void onStop() {
		super.onStop();
		CgUtils.removeAnalyticSession(getActivity().getApplicationContext());
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		CgUtils.showLog(TAG, "On Fling");
		// Both thresholds must be passed: a press at x 400 released at x 250 with horizontal speed
		// 800 px/s gives distance 150 and speed 800, both over 100, and since 400 > 250 it counts
		// as right to left.
		final float xDistance = Math.abs(e1.getX() - e2.getX());
		if (Math.abs(velocityX) > SWIPE_MIN_VELOCITY
				&& xDistance > SWIPE_MIN_DISTANCE) {
			if (e1.getX() > e2.getX()) {// Right to left
				// Moving left happens only from the first child, so repeated flings cannot run
				// past the second chart; the births chart is rebuilt before it slides in.
				if (animator.getDisplayedChild() == 0) {
					populateGraph(2);
					chartNo.setText("2/2");
					animator.setInAnimation(slideInLeft);
					animator.setOutAnimation(slideOutLeft);
					animator.showNext();
				}
			} else {
				// Moving right happens only from the second child; the ranking chart is redrawn
				// from the current list before it slides back in.
				if (1 == animator.getDisplayedChild()) {
					chartNo.setText("1/2");
					populateGraph(1);
					animator.setInAnimation(slideInRight);
					animator.setOutAnimation(slideOutRight);
					animator.showPrevious();
				}
			}
		}

		return false;
	}

	/**
	 * Both thresholds are in raw pixels, not dp, so the same swipe needs a shorter physical move
	 * on denser screens.
	 */
	private final int SWIPE_MIN_DISTANCE = 100;

	private final int SWIPE_MIN_VELOCITY = 100;

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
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
	public boolean onDown(MotionEvent e) {

		// Returning true for the down event lets the touch listener claim the gesture; without it
		// the chart layout would not receive the later move and up events, and onFling would never
		// run.
		return true;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return gesturedetector.onTouchEvent(event);

	}

	// Method to populate the XYMul Chart
	private void populateGraph(int chartType) {
		// A fresh renderer is built on every call, so settings from one chart type never carry
		// into the other.
		XYMultipleSeriesRenderer multipleSeriesRenderer = buildRenderer();
		if (1 == chartType) {
			// buildDataset must run before setChartSettings: it resets and fills mMaxValue, which
			// setChartSettings then uses for the Y axis.
			XYMultipleSeriesDataset rankingDataset = buildDataset(false);
			setChartSettings(multipleSeriesRenderer, false);
			GraphicalView lineView = ChartFactory.getLineChartView(
					getActivity(), rankingDataset, multipleSeriesRenderer);
			// Clearing the container first keeps exactly one chart view in it when the same chart
			// is drawn again on resume or after a fling back.
			ranking.removeAllViews();
			ranking.addView(lineView, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		} else if (2 == chartType) {
			XYMultipleSeriesDataset birthsDataset = buildDataset(true);
			setChartSettings(multipleSeriesRenderer, true);
			GraphicalView lineView = ChartFactory.getLineChartView(
					getActivity(), birthsDataset, multipleSeriesRenderer);
			births.removeAllViews();
			births.addView(lineView, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}

	// Method To Build Dataset for XMLMULTIPLEDataset
	private XYMultipleSeriesDataset buildDataset(boolean dataType) {
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		// Reset on each call so the maximum belongs to the chart being built; in the Unisex case
		// it spans both series.
		mMaxValue = 0;

		// dataType true plots birth counts and false plots ranks, each against year, keeping only
		// rows whose gender code matches the series; for a Boy name with rows (2000, rank 12),
		// (2001, rank 30) and one Girl row, the series gets two points and mMaxValue ends at 30.
		switch (mGender) {
		case BOY:
			XYSeries series = new XYSeries("Boy");
			for (int i = 0; i < babyPopularityEntities.size(); i++) {
				if (BOY == babyPopularityEntities.get(i)
						.getBabyPopularityGender()) {
					if (dataType) {
						series.add(babyPopularityEntities.get(i)
								.getBabyPopularityYear(),
								babyPopularityEntities.get(i)
										.getBabyPopularityUsedCount());
						if (babyPopularityEntities.get(i)
								.getBabyPopularityUsedCount() > mMaxValue) {
							mMaxValue = babyPopularityEntities.get(i)
									.getBabyPopularityUsedCount();
						}
					} else {
						series.add(babyPopularityEntities.get(i)
								.getBabyPopularityYear(),
								babyPopularityEntities.get(i)
										.getBabyPopularityRanking());
						if (babyPopularityEntities.get(i)
								.getBabyPopularityRanking() > mMaxValue) {
							mMaxValue = babyPopularityEntities.get(i)
									.getBabyPopularityRanking();
						}
					}
				}
			}
			dataset.addSeries(series);
			break;
		case GIRL:
			series = new XYSeries("Girl");
			for (int i = 0; i < babyPopularityEntities.size(); i++) {
				if (GIRL == babyPopularityEntities.get(i)
						.getBabyPopularityGender()) {
					if (dataType) {
						series.add(babyPopularityEntities.get(i)
								.getBabyPopularityYear(),
								babyPopularityEntities.get(i)
										.getBabyPopularityUsedCount());
						if (babyPopularityEntities.get(i)
								.getBabyPopularityUsedCount() > mMaxValue) {
							mMaxValue = babyPopularityEntities.get(i)
									.getBabyPopularityUsedCount();
						}
					} else {
						series.add(babyPopularityEntities.get(i)
								.getBabyPopularityYear(),
								babyPopularityEntities.get(i)
										.getBabyPopularityRanking());
						if (babyPopularityEntities.get(i)
								.getBabyPopularityRanking() > mMaxValue) {
							mMaxValue = babyPopularityEntities.get(i)
									.getBabyPopularityRanking();
						}
					}
				}
			}
			dataset.addSeries(series);
			break;
		// Unisex adds the Boy series and then the Girl series, the same order in which
		// buildRenderer adds the boy and girl colours.
		case 3:
			series = new XYSeries("Boy");
			for (int i = 0; i < babyPopularityEntities.size(); i++) {
				if (BOY == babyPopularityEntities.get(i)
						.getBabyPopularityGender()) {
					if (dataType) {
						series.add(babyPopularityEntities.get(i)
								.getBabyPopularityYear(),
								babyPopularityEntities.get(i)
										.getBabyPopularityUsedCount());
						if (babyPopularityEntities.get(i)
								.getBabyPopularityUsedCount() > mMaxValue) {
							mMaxValue = babyPopularityEntities.get(i)
									.getBabyPopularityUsedCount();
						}
					} else {
						series.add(babyPopularityEntities.get(i)
								.getBabyPopularityYear(),
								babyPopularityEntities.get(i)
										.getBabyPopularityRanking());
						if (babyPopularityEntities.get(i)
								.getBabyPopularityRanking() > mMaxValue) {
							mMaxValue = babyPopularityEntities.get(i)
									.getBabyPopularityRanking();
						}
					}
				}
			}
			dataset.addSeries(series);

			series = new XYSeries("Girl");
			for (int i = 0; i < babyPopularityEntities.size(); i++) {

				if (GIRL == babyPopularityEntities.get(i)
						.getBabyPopularityGender()) {
					if (dataType) {
						series.add(babyPopularityEntities.get(i)
								.getBabyPopularityYear(),
								babyPopularityEntities.get(i)
										.getBabyPopularityUsedCount());
						if (babyPopularityEntities.get(i)
								.getBabyPopularityUsedCount() > mMaxValue) {
							mMaxValue = babyPopularityEntities.get(i)
									.getBabyPopularityUsedCount();
						}
					} else {
						series.add(babyPopularityEntities.get(i)
								.getBabyPopularityYear(),
								babyPopularityEntities.get(i)
										.getBabyPopularityRanking());
						if (babyPopularityEntities.get(i)
								.getBabyPopularityRanking() > mMaxValue) {
							mMaxValue = babyPopularityEntities.get(i)
									.getBabyPopularityRanking();
						}
					}
				}
			}
			dataset.addSeries(series);
			break;

		// A gender with no case returns an empty dataset, and buildRenderer likewise adds no
		// series renderers for it.
		default:
			break;
		}
		return dataset;
	}

	// Method to Build Renderer
	private XYMultipleSeriesRenderer buildRenderer() {
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		// Text sizes follow scaled density while point size and margins follow density, so the
		// chart keeps its physical size across screens and font settings.
		renderer.setAxisTitleTextSize(getScaledUnit(16, SIP));
		renderer.setLabelsTextSize(getScaledUnit(15, SIP));
		renderer.setLegendTextSize(getScaledUnit(15, SIP));
		renderer.setPointSize(getScaledUnit(4, DIP));
		renderer.setMargins(new int[] {
				(int) getScaledUnit(40, DIP), (int) getScaledUnit(50, DIP),
				(int) getScaledUnit(20, DIP), (int) getScaledUnit(20, DIP) });

		XYSeriesRenderer r;
		// The renderers added here must match buildDataset's series in count and order, because
		// the chart pairs series and renderers by position.
		switch (mGender) {
		case BOY:
			r = new XYSeriesRenderer();
			r.setColor(getActivity().getResources().getColor(R.color.boy));
			r.setPointStyle(PointStyle.CIRCLE);
			r.setFillPoints(true);
			renderer.addSeriesRenderer(r);
			break;
		case GIRL:
			r = new XYSeriesRenderer();
			r.setColor(getActivity().getResources().getColor(R.color.girl));
			r.setPointStyle(PointStyle.CIRCLE);
			r.setFillPoints(true);
			renderer.addSeriesRenderer(r);
			break;
		case 3:
			XYSeriesRenderer boyColor = new XYSeriesRenderer();
			boyColor.setColor(getActivity().getResources().getColor(R.color.boy));
			boyColor.setPointStyle(PointStyle.CIRCLE);
			boyColor.setFillPoints(true);
			renderer.addSeriesRenderer(boyColor);
			XYSeriesRenderer girlColor = new XYSeriesRenderer();
			girlColor.setColor(getActivity().getResources().getColor(R.color.girl));
			girlColor.setPointStyle(PointStyle.CIRCLE);
			girlColor.setFillPoints(true);
			renderer.addSeriesRenderer(girlColor);
			break;

		}
		return renderer;

	}

	// Chart Setting Method set Chart FragmentChart
	private void setChartSettings(XYMultipleSeriesRenderer renderer,
			boolean dataType) {
		if (dataType) {
			renderer.setChartTitle(mBabyName + " " + "Popularity"
					+ " by Birth");
			renderer.setYAxisMin(0);
			// The top sits 10% above the largest count: a peak of 2000 births gives an axis from 0
			// to 2200.
			renderer.setYAxisMax(mMaxValue + (mMaxValue * .1));
		} else {
			renderer.setLabelsColor(R.color.text_color);
			renderer.setChartTitle(mBabyName + " " + "Popularity"
					+ " by Ranking");
			// Ranking axis is inverted so that rank 1 is on top
			renderer.setYAxisMin(mMaxValue);
			// With a largest rank of 850, the axis runs from 850 at the bottom to -5 at the top,
			// leaving a little room above rank 1.
			renderer.setYAxisMax(-5.0);
		}
		renderer.setChartTitleTextSize(20 * getResources().getDisplayMetrics().scaledDensity);
		// The X range runs from the earliest year in the list to CgUtils.maxYear, whether or not
		// the latest row reaches that year.
		renderer.setXAxisMin(getMinYear());
		renderer.setXAxisMax(CgUtils.maxYear);

		renderer.setGridColor(Color.LTGRAY);
		renderer.setAxesColor(Color.DKGRAY);
		renderer.setLabelsColor(Color.BLACK);
		renderer.setZoomEnabled(false, false);
		renderer.setPanEnabled(false, false);
		renderer.setShowLegend(false);
		// At most ten X labels: six rows give six labels and forty give ten; the count includes
		// rows of both genders.
		if (babyPopularityEntities.size() <= 10) {
			renderer.setXLabels(babyPopularityEntities.size());
		} else {
			renderer.setXLabels(10);
		}
		renderer.setYLabels(5);

		renderer.setShowGrid(true);
		renderer.setXLabelsAlign(Paint.Align.CENTER);
		renderer.setYLabelsAlign(Paint.Align.RIGHT);
		renderer.setBackgroundColor(Color.WHITE);
		renderer.setMarginsColor(Color.WHITE);
		renderer.setApplyBackgroundColor(true);

	}

	/**
	 * Get the Scaling For XY Values
	 * 
	 * @param size
	 * @param type
	 * @return
	 */
	private float getScaledUnit(int size, int type) {
		switch (type) {
		case SIP:
			return size * getResources().getDisplayMetrics().scaledDensity;

		case DIP:
			return size * getResources().getDisplayMetrics().density;
		default:
			break;
		}
		// An unrecognised type yields 0, which would make the size or margin zero.
		return 0;
	}

	// Get the Min Year From the List Of Array
	private int getMinYear() {
		// Starting from CgUtils.maxYear caps the result there, and an empty list returns maxYear
		// itself, so the X axis then starts and ends on the same year.
		int year = CgUtils.maxYear;
		for (int i = 0; i < babyPopularityEntities.size(); i++) {
			if (babyPopularityEntities.get(i).getBabyPopularityYear() < year) {
				year = babyPopularityEntities.get(i).getBabyPopularityYear();
			}

		}
		return year;
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// Puts one fixed string entry into the bundle before the superclass saves its state, so
		// the saved bundle always holds at least one entry; nothing here reads it back.
		String workaround_for_bug_19917_key = "WORKAROUND_FOR_BUG_19917_KEY";
		String workaround_for_bug_19917_value = "WORKAROUND_FOR_BUG_19917_VALUE";
		savedInstanceState.putString(workaround_for_bug_19917_key,
				workaround_for_bug_19917_value);
		super.onSaveInstanceState(savedInstanceState);
	}

	public void onButtonPressed(Uri uri) {

	}

}
