package com.cg.android.babynames;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startShowsPopularNamesOfTheNewestYear() {
        BabyNamesActivity activity = TestApp.start();
        assertEquals("Popular", BabyNamesActivity.textTitle.getText().toString());
        List<String> names = TestApp.rowTexts((RecyclerView) activity.findViewById(R.id.RecyclerViewAll), R.id.txt_babyName);
        assertEquals("Emma", names.get(0));
    }
}
