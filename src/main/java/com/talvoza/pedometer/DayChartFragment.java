/*
 * Builds a bar chart of today's step counts, grouped by hour of the day. When the view is created
 * it opens the history database, reads every stored row and parses each row's created_time text.
 * Rows whose year and day of year match the current date add their counts to one of 24 hourly
 * buckets. The buckets become 24 bars labelled "0" to "23", shown on the layout's chart with a
 * vertical animation. The database and cursor are opened and closed within that one onCreateView
 * call.
 */
package com.talvoza.pedometer;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class DayChartFragment extends Fragment {

    /**
     * Created again on each onCreateView call, from the container's context.
     */
    private HistoryDatabaseHelper historyHelper;

    private SQLiteDatabase db;
    private Cursor cursor;

    public DayChartFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_day, container, false);
        BarChart chart = view.findViewById(R.id.chart);

        // Needs a non-null container, since its context is what builds the helper.
        historyHelper = new HistoryDatabaseHelper(container.getContext());
        db = historyHelper.getWritableDatabase();

        // One bucket per hour of the day, indexed 0 to 23 by the hour of each matched timestamp.
        int[] nHoursCounts = new int[24];
        int i;
        for (i = 0; i < 24; i++) {
            nHoursCounts[i] = 0;
        }

        cursor = historyHelper.queryHistory();
        // On an empty table moveToFirst leaves the cursor past the last row, so the loop body
        // never runs and every bucket stays 0.
        cursor.moveToFirst();

        String dateString;
        int nCounts;
        try {
            while (!cursor.isAfterLast()) {
                dateString = cursor.getString(cursor.getColumnIndex("created_time"));
                nCounts = cursor.getInt(cursor.getColumnIndex("counts"));
                // Same pattern that HistoryDatabaseHelper.insertCount writes, with a 24-hour HH
                // field.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date dateFormated = formatter.parse(dateString);
                Calendar dateCompare = Calendar.getInstance();
                Calendar dateNow = Calendar.getInstance();
                dateCompare.setTime(dateFormated);
                dateNow.setTime(new Date());
                // Both fields must match, so a row from the same calendar date one year earlier
                // has an equal DAY_OF_YEAR but a different YEAR, and is skipped.
                boolean sameDate = dateCompare.get(Calendar.YEAR) == dateNow.get(Calendar.YEAR) &&
                        dateCompare.get(Calendar.DAY_OF_YEAR) == dateNow.get(Calendar.DAY_OF_YEAR);
                if(sameDate) {
                    // For example, a row at 14:05:30 with counts 120 adds 120 to bucket 14.
                    nHoursCounts[dateFormated.getHours()] += nCounts;
                }
                cursor.moveToNext();
            }
        } catch (ParseException e) {
            e.printStackTrace();
        } finally {
            // Closed in finally, so both are released whether the loop ends normally or through a
            // parse error.
            cursor.close();
            db.close();
        }

        for (i = 0; i < 24; i++) {
            Log.d("Day", i + "-nHoursCounts=" + nHoursCounts[i]);
        }

        ArrayList<BarEntry> yVals1 = new ArrayList<>();
        for (i = 0; i < 24; i++) {
            // Bar height comes first, then the x index, which pairs with the i-th label in xVals.
            yVals1.add(new BarEntry(nHoursCounts[i], i));
        }
        BarDataSet set1 = new BarDataSet(yVals1, "# " + getString(R.string.of_steps));
        ArrayList<String> xVals = new ArrayList<>();
        for (i = 0; i < 24; i++) {
            xVals.add(String.valueOf(i));
        }

        BarData data = new BarData(xVals, set1);
        chart.setData(data);
        // Bars grow along the Y axis over 3000 ms.
        chart.animateY(3000);
        chart.setDescription(getString(R.string.day_desciption));

        return view;
    }
}
