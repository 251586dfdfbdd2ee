/*
 * Builds the scrolling detail screen for one baby name as a single RecyclerView list of mixed
 * rows. The rows are: the name with gender and pronunciation, a rating heading and star bar, a
 * meaning heading with one row per meaning, then optional girl and boy popularity sections, each a
 * heading plus one row per entry. The constructor splits the entity's popularity entries by gender
 * once. getItemCount and getItemViewType derive every section boundary from the meaning count and
 * those two list sizes, and onBindViewHolder reverses the same offsets to index into the lists, so
 * all three must change together. Rating changes are written straight back to the database, and
 * meaning or chart taps hand a new fragment to the hosting BabyNamesActivity.
 */
package com.cg.android.babynames.origin;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cg.android.babynames.BabyNamesActivity;
import com.cg.android.babynames.R;
import com.cg.android.babynames.database.BabyNameEntity;
import com.cg.android.babynames.database.BabyNamesDB;
import com.cg.android.babynames.database.BabyPopularityEntity;
import com.cg.android.babynames.database.MeaningEntity;
import com.cg.android.babynames.utils.CgUtils;
import com.cg.android.babynames.utils.FragmentChart;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class NameDetailsAdapter extends RecyclerView.Adapter<NameDetailsAdapter.DetailAdapter> {


    /**
     * View type codes: each maps to one layout in onCreateViewHolder and one case in
     * onBindViewHolder, and the four heading types share the row_heading layout.
     */
    private static final int BABYNAMELAYOUT=0;
    private static final int RATINGBARHEADINGLAYOUT=1;
    private static final int RATINGBARLAYOUT=2;
    private static final int MEANINGHEADINGLAYOUT=3;
    private static final int MEANINGLISTLAYOUT=4;
    private static final int POPULARITYGIRLHEADINGLAYOUT=5;
    private static final int POPULARITYGIRLLISTLAYOUT=6;
    private static final int POPULARITYBOYHEADING=7;
    private static final int POPULARITYBOYLISTLAYOUT=8;
    String TAG="NameDetailsAdapter";
    BabyNameEntity babyNameEntity;
    /**
     * Filled by updatePopularityList; an entry whose gender matches neither CgUtils.genderGirl nor
     * CgUtils.genderBoy lands in neither list and so gets no row.
     */
    List<BabyPopularityEntity> girlpopularList;
    List<BabyPopularityEntity> boypopularList;
    Context mContext;
    ViewTreeObserver vto;
    /**
     * Set while a finger moves over the rating bar and cleared on a finger lift that does not
     * toggle the rating off.
     */
    boolean isMoving = false;
    /**
     * The gender split runs here once, so the section sizes used by every later position
     * calculation come from the popularity data as it was at construction.
     */
    NameDetailsAdapter(Context mContext, BabyNameEntity babyNameEntity){
        this.mContext=mContext;
        this.babyNameEntity = babyNameEntity;
        updatePopularityList();

    }
    /**
     * Both lists are created fresh before filling, so a repeated call does not duplicate entries;
     * each list keeps the order of the entity's popularity list.
     */
    private void updatePopularityList(){
        girlpopularList = new ArrayList<BabyPopularityEntity>();
        boypopularList = new ArrayList<BabyPopularityEntity>();
        for(BabyPopularityEntity babyPopularityEntity : babyNameEntity.getPopularityEntities()){
            if(babyPopularityEntity.getBabyPopularityGender() == CgUtils.genderGirl){
                girlpopularList.add(babyPopularityEntity);
            }else if(babyPopularityEntity.getBabyPopularityGender() == CgUtils.genderBoy){
                boypopularList.add(babyPopularityEntity);
            }
        }
    }

    @Override
    public NameDetailsAdapter.DetailAdapter onCreateViewHolder(ViewGroup parent, int viewType) {
        View view=null;
        LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
        if(viewType==BABYNAMELAYOUT){
            view=mInflater.inflate(R.layout.row_name,parent,false);
            return new DetailAdapter(view);
        }
        else if(viewType == RATINGBARHEADINGLAYOUT){
            view=mInflater.inflate(R.layout.row_heading,parent,false);
            return new DetailAdapter(view);
        }
        else if(viewType == RATINGBARLAYOUT){
            view=mInflater.inflate(R.layout.row_rating,parent,false);
            return new DetailAdapter(view);
        }
        else if(viewType == MEANINGHEADINGLAYOUT){
            view=mInflater.inflate(R.layout.row_heading,parent,false);
            return new DetailAdapter(view);
        }
        else if(viewType == MEANINGLISTLAYOUT){
            view=mInflater.inflate(R.layout.meaning_row_item,parent,false);
            return new DetailAdapter(view);
        }
        else if(viewType == POPULARITYGIRLHEADINGLAYOUT){
            view=mInflater.inflate(R.layout.row_heading,parent,false);
            return new DetailAdapter(view);
        }else if (viewType == POPULARITYGIRLLISTLAYOUT) {
            // With no popularity entries at all the empty-state layout is used instead, and the
            // bind step makes its text visible.
            if(babyNameEntity.getPopularityEntities().size()==0){
                view = mInflater.inflate(R.layout.emptyview_layout, parent, false);
                return new DetailAdapter(view);
            }else {
                view = mInflater.inflate(R.layout.popularity_row_item, parent, false);
                return new DetailAdapter(view);
            }
        }else if(viewType==POPULARITYBOYHEADING){
                view=mInflater.inflate(R.layout.row_heading,parent,false);
                return new DetailAdapter(view);
        }else if(viewType==POPULARITYBOYLISTLAYOUT){
            view = mInflater.inflate(R.layout.popularity_row_item,parent,false);
            return new DetailAdapter(view);
        }
        else{
            throw new RuntimeException();
        }
    }

    @Override
    public void onBindViewHolder(final DetailAdapter holder, int position) {
        MeaningEntity meaningEntity;
        switch (holder.getItemViewType()){
            case BABYNAMELAYOUT:

                // Each global layout pass that finds the visible name wrapped onto more than one
                // line shrinks it by 2 px; the size change causes another layout, so a 40 px name
                // steps to 38, 36 and so on until it fits on one line.
                vto =holder.txtBabyName.getViewTreeObserver();
                vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if(holder.txtBabyName !=null) {
                                if(holder.txtBabyName.getVisibility() == View.VISIBLE) {
                                    if (holder.txtBabyName.getLineCount() > 1) {
                                        float textSize = holder.txtBabyName.getTextSize();
                                        holder.txtBabyName.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize - 2.0f);
                                    }
                                }
                        }
                    }
                });

                holder.txtBabyName.setText(babyNameEntity.getBabyName());
                holder.txtBabyName.setTextColor(CgUtils.getGenderColor(mContext,babyNameEntity.getBabyNameGenderType()));

                //For Gender and pronouncation
                StringBuilder builder=new StringBuilder();
                // Produces text such as "Unisex, [ ... ]" with the stored pronunciation inside the
                // brackets, or just the gender string when no pronunciation is stored.
                builder.append(babyNameEntity.getBabyNameGenderType());
                if(babyNameEntity.getBabyNamePronouncation()!=null){
                    builder.append(", [ "+babyNameEntity.getBabyNamePronouncation()+" ]");
                }
                holder.txtBabyDetails.setText(builder.toString());
                break;

            case RATINGBARHEADINGLAYOUT:
                holder.txtHeading.setText(mContext.getResources().getString(R.string.str_MyRating));
                break;

            case RATINGBARLAYOUT:
                holder.ratingBar.setRating(babyNameEntity.getBabyNameFavoriteRanking());
                // Each rating change is persisted: the float is truncated to a whole number (3.5
                // stars is stored as 3), the favorite date is set to the current time, and the
                // entity is written back through BabyNamesDB.updateBabyNameEntity.
                holder.ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                    @Override
                    public void onRatingChanged(RatingBar ratingBar, float rate, boolean fromUser) {
                        CgUtils.analyticslogAction("Favorites");
                        Calendar cal = Calendar.getInstance();
                                   babyNameEntity.setBabyNameFavoriteRanking((long) rate);


                            babyNameEntity.setBabyNameFavoriteDate(cal.getTimeInMillis());

                            BabyNamesDB.updateBabyNameEntity(mContext,babyNameEntity);

                    }
                });
                // Tapping the star that is already selected clears the rating. On finger lift the
                // x position maps to a star number: x = 130 on a 200 px bar gives 130 / 200 * 5 =
                // 3.25, rounded up to 4. With a current rating of 4 the bar is reset to 0 and the
                // event is consumed, so the bar does not reapply the star. Any other touch returns
                // false and the bar handles it as usual.
                holder.ratingBar.setOnTouchListener(new View.OnTouchListener() {
                    public boolean onTouch(View v, MotionEvent event) {
                          if(event.getAction()==MotionEvent.ACTION_UP) {
                              float touchPosition = event.getX();
                              float width = holder.ratingBar.getWidth();
                              float starsf = (touchPosition / width) * 5.0f;
                              int stars = (int) Math.ceil(starsf);
                              if (stars == holder.ratingBar.getRating()) {
                                  if (stars >= 0)
                                      holder.ratingBar.setRating((float) 0);
                                  return true;
                              }
                              isMoving = false;
                          }
                            if(event.getAction()==MotionEvent.ACTION_MOVE){
                               isMoving = true;
                           }

                        return false;
                    }
                });
                break;
            case MEANINGHEADINGLAYOUT:
                holder.txtHeading.setText(mContext.getResources().getString(R.string.str_meaning));

                break;

            case MEANINGLISTLAYOUT:
                // Meaning rows start after the name, rating heading, rating bar and meaning
                // heading, so position 4 reads meaning 0.
                meaningEntity=babyNameEntity.getMeaningEntityList().get(position-4);
                holder.txtMeaning.setText(meaningEntity.getMeaning());
                holder.txtOrigin.setText(meaningEntity.getOriginName());
                final MeaningEntity finalMeaningEntity = meaningEntity;
                // Tapping a meaning opens FragmentMapView with the origin id, name, meaning text
                // and gender as arguments; mContext must be a BabyNamesActivity for the cast to
                // succeed.
                holder.layoutMeaningRow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CgUtils.analyticslogAction("Meaning Map");
                        CgUtils.isCallFromOrigin=false;
                        FragmentMapView fragment = new FragmentMapView();
                        Bundle bundle = new Bundle();
                        bundle.putInt(CgUtils.MEANING_ORIGIN_ID,finalMeaningEntity.getMeaningOrigin());
                        bundle.putString(CgUtils.BABY_NAME,babyNameEntity.getBabyName());
                        bundle.putString(CgUtils.BABY_NAME_MEANING,finalMeaningEntity.getMeaning());
                        bundle.putString(CgUtils.BABY_NAME_GENDER,babyNameEntity.getBabyNameGenderType());
                        fragment.setArguments(bundle);
                        ((BabyNamesActivity)mContext).switchFragment(fragment);

                    }
                });
                break;

            case POPULARITYGIRLHEADINGLAYOUT:
                // " - Girls" is appended only for a Unisex name, where both sections can appear;
                // other names get a plain "Popularity" heading.
                StringBuilder headingBuilder =new StringBuilder("Popularity");
                if(babyNameEntity.getBabyNameGenderType().equals("Unisex")){
                    headingBuilder.append(" - Girls");
                }
                holder.txtHeading.setText(headingBuilder.toString());
                    // Visibility is set on every bind because holders are reused, and the button
                    // is hidden again below when the name has no popularity data.
                    holder.btnChart.setVisibility(View.VISIBLE);

                // The chart screen gets the whole entity through its constructor and the name id
                // in its arguments, and the host activity swaps it in.
                holder.btnChart.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FragmentChart fragmentChart = new FragmentChart(babyNameEntity);
                        Bundle bundle=new Bundle();
                        bundle.putInt(CgUtils.BABYID,babyNameEntity.getBabyNameId());
                        fragmentChart.setArguments(bundle);
                        ((BabyNamesActivity)mContext).switchFragment(fragmentChart);


                    }
                });
                if(babyNameEntity.getPopularityEntities().size()==0){
                    holder.btnChart.setVisibility(View.GONE);
                }
                break;

            case POPULARITYGIRLLISTLAYOUT:
                if(babyNameEntity.getPopularityEntities().size()==0){
                    holder.txtEmptyView.setVisibility(View.VISIBLE);

                }
                else {

                    holder.txtYrs.setVisibility(View.VISIBLE);
                    holder.txtBrirthCount.setVisibility(View.VISIBLE);
                    holder.txtRank.setVisibility(View.VISIBLE);
                    // Girl rows follow the meaning rows and the girl heading, so the first girl
                    // row sits at meanings + 5; with 2 meanings, position 7 maps to girl entry 0.
                    int girlPos = position - (babyNameEntity.getMeaningEntityList().size() + 4 + 1);
                    BabyPopularityEntity babyPopularityEntity = girlpopularList.get(girlPos);
                    // Concatenating with an empty string makes setText receive text; a bare int
                    // argument would instead be looked up as a string resource id.
                    holder.txtYrs.setText("" + babyPopularityEntity.getBabyPopularityYear());
                    holder.txtBrirthCount.setText("" + babyPopularityEntity.getBabyPopularityUsedCount() + " births");
                    // Rank text shows only for a non-zero ranking.
                    if (babyPopularityEntity.getBabyPopularityRanking() != 0)
                        holder.txtRank.setText("# " + babyPopularityEntity.getBabyPopularityRanking());
                    else
                        holder.txtRank.setText("");
                }


                break;
            case POPULARITYBOYHEADING:
                StringBuilder boyHeadingBuilder =new StringBuilder("Popularity");
                if(babyNameEntity.getBabyNameGenderType().equals("Unisex")){
                    boyHeadingBuilder.append(" - Boys");
                }
                holder.txtHeading.setText(boyHeadingBuilder.toString());
                holder.btnChart.setVisibility(View.VISIBLE);

                holder.btnChart.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FragmentChart fragmentChart = new FragmentChart(babyNameEntity);
                        Bundle bundle=new Bundle();
                        bundle.putInt(CgUtils.BABYID,babyNameEntity.getBabyNameId());
                        fragmentChart.setArguments(bundle);
                        ((BabyNamesActivity)mContext).switchFragment(fragmentChart);


                    }
                });
                if(babyNameEntity.getPopularityEntities().size()==0){
                    holder.btnChart.setVisibility(View.GONE);
                }
                break;

            case POPULARITYBOYLISTLAYOUT:
                if(babyNameEntity.getPopularityEntities().size()==0){
                    holder.txtEmptyView.setVisibility(View.VISIBLE);
                }
                else {
                    holder.txtYrs.setVisibility(View.VISIBLE);
                    holder.txtBrirthCount.setVisibility(View.VISIBLE);
                    holder.txtRank.setVisibility(View.VISIBLE);
                    int boyPos;
                    int girlListSize = 0;
                    // Boy rows start at meanings + 5 when there is no girl section, and further on
                    // by the girl entries plus their heading otherwise: with 2 meanings and 3 girl
                    // entries, position 11 gives 11 - 7 - 4 = 0.
                    boyPos = position - (babyNameEntity.getMeaningEntityList().size() + 5);
                    if(!girlpopularList.isEmpty()) {
                        girlListSize = girlpopularList.size();
                        boyPos= boyPos - (girlListSize + 1);
                    }
                    BabyPopularityEntity babyPopularityEntity = boypopularList.get(boyPos);
                    holder.txtYrs.setText("" + babyPopularityEntity.getBabyPopularityYear());
                    holder.txtBrirthCount.setText("" + babyPopularityEntity.getBabyPopularityUsedCount() + " births");
                    // As with girl rows, a ranking of 0 leaves the rank text blank.
                    if (babyPopularityEntity.getBabyPopularityRanking() != 0)
                        holder.txtRank.setText("# " + babyPopularityEntity.getBabyPopularityRanking());
                    else
                        holder.txtRank.setText("");
                }
                break;
        }

    }

    @Override
    public int getItemCount() {
        // Four fixed rows plus one per meaning, then a heading plus its entries for each gender
        // that has entries; with no popularity data at all both sections are dropped. For 2
        // meanings, 3 girl and 2 boy entries the total is 4 + 2 + 1 + 3 + 1 + 2 = 13.
        int size=babyNameEntity.getMeaningEntityList().size()+4;
        int girlHeadingSize=0;
        int girlListSize = 0;
        int boyHeadingSize = 0;
        int boyListSize =0;
        if (babyNameEntity.getPopularityEntities().isEmpty()) {
            girlHeadingSize = 0;
            girlListSize =0;
            boyHeadingSize = 0;
            boyListSize = 0;
        }else{
            if(!boypopularList.isEmpty()) {
                boyHeadingSize = 1;
                boyListSize = boypopularList.size();
            }
            if(!girlpopularList.isEmpty()) {
                girlHeadingSize = 1;
                girlListSize = girlpopularList.size();
            }
        }
        size = size+girlHeadingSize+girlListSize+boyHeadingSize+boyListSize;
        return size;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0 to 3 are fixed, and the rest are located from the meaning count and the girl
        // list size; any position not matched earlier is a boy row, since getItemCount ends the
        // list at the last boy row.
        int meaningHeadingPos=3;
        int girlHeadingPosition=meaningHeadingPos+babyNameEntity.getMeaningEntityList().size()+1;
        int girlListEndPosition=girlHeadingPosition+girlpopularList.size();
        int boyHeadingPosition;
        if(girlpopularList.isEmpty()) {
            // Without girls the boy section follows the last meaning row
            girlListEndPosition = meaningHeadingPos+babyNameEntity.getMeaningEntityList().size();
        }
            // With 2 meanings and 3 girl entries, the girl heading is at 6, girl rows at 7 to 9
            // and the boy heading at 10; with no girl entries the boy heading moves up to 6.
            boyHeadingPosition = girlListEndPosition + 1;

        if(position==0){
            return BABYNAMELAYOUT;
        }
        else if(position == 1){
            return RATINGBARHEADINGLAYOUT;
        }
        else if(position == 2){
            return RATINGBARLAYOUT;
        }
        else if(position == meaningHeadingPos){
            return MEANINGHEADINGLAYOUT;
        }
        else if(position >= (meaningHeadingPos+1) && position<=(meaningHeadingPos+babyNameEntity.getMeaningEntityList().size())){
            return MEANINGLISTLAYOUT;
        }
        else if(position ==girlHeadingPosition && !girlpopularList.isEmpty()){
            return POPULARITYGIRLHEADINGLAYOUT;
        }
        else if(position >=girlHeadingPosition && position <= girlListEndPosition && !girlpopularList.isEmpty()){
            return POPULARITYGIRLLISTLAYOUT;
        }
        else if(position == boyHeadingPosition){
            return POPULARITYBOYHEADING;
        }
        else{
            return POPULARITYBOYLISTLAYOUT;
        }
    }

    /**
     * One holder type serves every layout: it looks up all known view ids, and findViewById
     * returns null for any id the inflated layout lacks, so each bind case may touch only the
     * views its own layout provides.
     */
    public class DetailAdapter extends RecyclerView.ViewHolder {

        TextView txtBabyName,txtBabyDetails,txtHeading,txtMeaning,txtOrigin,txtOriginTitel,txtYrs,txtBrirthCount,txtRank;
        RatingBar ratingBar;
        TextView txtEmptyView;
        LinearLayout layoutMeaningRow;
        ImageView btnChart;

        public DetailAdapter(View itemView) {
            super(itemView);
            txtBabyName=itemView.findViewById(R.id.text_babyName);
            txtBabyDetails=itemView.findViewById(R.id.text_babyDetail);
            txtHeading=itemView.findViewById(R.id.txtHeading);
            txtMeaning=itemView.findViewById(R.id.txt_babyMeaning);
            txtOrigin=itemView.findViewById(R.id.txt_babyOrigin);
            txtOriginTitel=itemView.findViewById(R.id.txt_origin);
            txtYrs=itemView.findViewById(R.id.txtYrs);
            txtBrirthCount=itemView.findViewById(R.id.txtbirthCount);
            txtRank=itemView.findViewById(R.id.txtrank);
            ratingBar=itemView.findViewById(R.id.ratingBar_babyName);
            txtEmptyView = itemView.findViewById(R.id.emptyView);
            layoutMeaningRow = itemView.findViewById(R.id.layout_row);
            btnChart = itemView.findViewById(R.id.btn_chart);

            CgUtils.setFontTrebuchetMsRegular(txtBabyName);
            CgUtils.setFontTrebuchetMsRegular(txtBabyDetails);
            CgUtils.setFontTrebuchetMsRegular(txtHeading);
            CgUtils.setFontTrebuchetMsRegular(txtMeaning);
            CgUtils.setFontTrebuchetMsRegular(txtOriginTitel);
            CgUtils.setFontTrebuchetMsRegular(txtYrs);
            CgUtils.setFontTrebuchetMsRegular(txtBrirthCount);
            CgUtils.setFontTrebuchetMsRegular(txtRank);
            CgUtils.setFontTrebuchetMsRegular(txtEmptyView);
            // Only the origin text gets the bold face; every other text view uses the regular
            // face.
            CgUtils.setFontTrebuchetMsBold(txtOrigin);
        }
    }
}
