/*
 * Builds a bar chart of step counts for the current week. onCreateView reads every history row and
 * parses its created_time. It keeps rows dated on or after the most recent first day of the week,
 * as the default Calendar defines it, and adds their counts into seven slots running Sunday to
 * Saturday. The cursor and database are closed before those slots become bars labelled Sun to Sat.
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

public class WeekFragment extends Fragment {
    private HistoryDatabaseHelper dbHelper;
    /**
     * Opened in onCreateView and closed in its finally block, so it is not left open once the view
     * is built.
     */
    private SQLiteDatabase database;

    // Called when the fragment is created.
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("Fragment", "In Create");
    }

    // Builds the fragment's view with a chart of this week's steps.
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("Fragment", "In CreateView");
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_week, container, false);
        BarChart barChart = view.findViewById(R.id.chart);



        dbHelper = new HistoryDatabaseHelper(container.getContext());
        database = dbHelper.getWritableDatabase();

        // One running total per weekday, with Sunday in slot 0 through Saturday in slot 6.
        int[] nWeekDayCounts = new int[7];
        for(int i = 0; i < 7; i++){
            nWeekDayCounts[i] = 0;
        }

        Cursor cursor = dbHelper.queryHistory();
        // On an empty result isAfterLast is already true, so the loop never runs and all seven
        // bars show 0.
        cursor.moveToFirst();
        String date = "";
        int counts = 0;
        try {
            while(!cursor.isAfterLast()){
                date = cursor.getString(cursor.getColumnIndex("created_time"));
                counts = cursor.getInt(cursor.getColumnIndex("counts"));

                // A created_time not in this pattern throws ParseException, which ends the whole
                // loop; rows before it stay summed and are still charted, and rows after it are
                // not counted.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date recordDate= sdf.parse(date);
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(recordDate);
                // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday whatever the locale's first
                // day is.
                int iDay = calendar.get(Calendar.DAY_OF_WEEK);
                Log.d("Day", date + "-dayOfWeek=" + iDay);



                // Truncating to midnight lets a record from any time on the week's first day
                // compare equal to that day's start.
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                Date recordDay = calendar.getTime();

                Calendar calendarFirstDayOfWeek = Calendar.getInstance();
                calendarFirstDayOfWeek.clear();
                calendarFirstDayOfWeek.setTime(new Date());

                // Steps back from today to the calendar's first day of week. For example, with
                // Sunday (1) as the first day and today a Thursday (5), it steps back 4 days; with
                // Monday (2) as the first day and today a Sunday (1), it steps back 6.
                while (calendarFirstDayOfWeek.get(Calendar.DAY_OF_WEEK) !=
                        calendarFirstDayOfWeek.getFirstDayOfWeek()) {
                    calendarFirstDayOfWeek.add(Calendar.DATE, -1); // Substract 1 day until first day of week.
                }

                calendarFirstDayOfWeek.getTime();

                calendarFirstDayOfWeek.set(Calendar.HOUR_OF_DAY, 0);
                calendarFirstDayOfWeek.set(Calendar.MINUTE, 0);
                calendarFirstDayOfWeek.set(Calendar.SECOND, 0);
                calendarFirstDayOfWeek.set(Calendar.MILLISECOND, 0);
                Date firstDayOfWeekDate = calendarFirstDayOfWeek.getTime();

                // There is no upper bound, so a row dated after today still lands in its weekday
                // slot. Example: with Monday first and today a Wednesday, a row from the previous
                // Sunday falls before the start and is skipped.
                if (recordDay.compareTo(firstDayOfWeekDate) > 0 || recordDay.compareTo(firstDayOfWeekDate) == 0) {
                    Log.d("Day", "firstDayOfWeekDate=" + sdf.format(firstDayOfWeekDate));
                    Log.d("Day", "date=" + sdf.format(recordDay));

                    switch (iDay) {
                        case Calendar.SUNDAY:
                            nWeekDayCounts[0] += counts;
                            break;
                        case Calendar.MONDAY:
                            nWeekDayCounts[1] += counts;
                            break;
                        case Calendar.TUESDAY:
                            nWeekDayCounts[2] += counts;
                            break;
                        case Calendar.WEDNESDAY:
                            nWeekDayCounts[3] += counts;
                            break;
                        case Calendar.THURSDAY:
                            nWeekDayCounts[4] += counts;
                            break;
                        case Calendar.FRIDAY:
                            nWeekDayCounts[5] += counts;
                            break;
                        case Calendar.SATURDAY:
                            nWeekDayCounts[6] += counts;
                            break;
                    }
                }

                // This advance is what ends the loop; it is skipped only when parsing throws.
                cursor.moveToNext();

            }

        } catch (ParseException e) {
            e.printStackTrace();
        }finally {
            // Runs even after a parse error, so the chart below is still built from whatever was
            // summed.
            cursor.close();
            database.close();
        }

        for(int i = 0; i < 7; i++){
            Log.d("Day", "nWeekDayCounts" + nWeekDayCounts[i]);
        }

        ArrayList<BarEntry> valsComp1 = new ArrayList<BarEntry>();
        for(int i = 0; i < 7; i++){
            // This BarEntry form takes the value first and the x index second, so slot i lines up
            // with the i-th label in xVals.
            BarEntry v1e1 = new BarEntry(nWeekDayCounts[i], i); //i=0-6(sunday-saturday)
            valsComp1.add(v1e1);
        }

        BarDataSet setComp1 = new BarDataSet(valsComp1, "# " + getString(R.string.of_steps)); // label of the data set

        ArrayList<String> xVals = new ArrayList<String>();
        xVals.add("Sun");
        xVals.add("Mon");
        xVals.add("Tue");
        xVals.add("Wed");
        xVals.add("Thu");
        xVals.add("Fri");
        xVals.add("Sat");

        // The labels must stay in the same Sunday-first order as the array slots, or bars and day
        // names would mismatch.
        BarData data = new BarData(xVals, setComp1);

        barChart.setData(data);
        // The bars grow upward over 5000 ms.
        barChart.animateY(5000);

        barChart.setDescription(getString(R.string.week_desciption));
        return view;
    }
}
