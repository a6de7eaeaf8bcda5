/*
 * Estimates the calories burned over a number of steps from a body weight, in kilograms or pounds
 * depending on the unit setting stored by the main screen. onCreate reads that setting, sets the
 * weight hint and refills both fields from this screen's own preferences. calculateCaories parses
 * the fields and shows the result. onDestroy saves the last parsed values, so they reappear on the
 * next visit.
 */
package com.talvoza.pedometer;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class CaloriesActivity extends AppCompatActivity {
    private float weight;
    private int stepCount;
    private String unitSystem = null;
    private SharedPreferences prefs;
    public void calculateCaories(View view)
    {
        EditText step = findViewById(R.id.step_counts);
        EditText weight = findViewById(R.id.weight);
        TextView result = findViewById(R.id.result);
        // An empty field, or text that is no number or too large a step count, counts as zero, so
        // the prompt message is shown instead of a parse failure.
        if( step.getText().toString().equals("") ) stepCount=0;
        else try { stepCount= Integer.parseInt(step.getText().toString()); } catch (NumberFormatException e) { stepCount=0; }
        if( weight.getText().toString().equals("") ) this.weight=0.0f;
        else try { this.weight =Float.parseFloat(weight.getText().toString()); } catch (NumberFormatException e) { this.weight=0.0f; }
        // Both branches work out 0.57 × weight in pounds / 2200 × steps, and a unit value other
        // than "M" or "I" leaves 0.
        float Calories=0;
        // Metric converts kilograms to pounds: 70 kg and 10000 steps give 70 × 0.57 / 2200 × 10000
        // × 2.2046225 ≈ 399.8.
        if(unitSystem.equals("M")) Calories=this.weight*0.57f/2200.0f*stepCount*2.2046225f;
        else if(unitSystem.equals("I")) Calories=this.weight*0.57f/2200.0f*stepCount;

        // The check comes after the formula, so zero or negative input shows the prompt rather
        // than a computed value.
        if(this.stepCount<=0 || this.weight<=0.0f)
        result.setText(getString(R.string.bmi_please));
        // NaN weight matches neither branch and leaves the result unchanged
        else if(this.stepCount>0 && this.weight>0.0f)
        result.setText(getString(R.string.calories_is)+" "+Calories+getString(R.string.Calories_unit) );
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.calories_activity_main);
        this.prefs = getPreferences(MODE_PRIVATE);
        unitSystem = getSharedPreferences("Main_talvoza_pedometer_Activity", MODE_PRIVATE).getString("PREF_METRIC_IMPERIAL", "M");
        EditText step = findViewById(R.id.step_counts);
        EditText weight = findViewById(R.id.weight);
        if(unitSystem.equals("M"))
            weight.setHint(getString(R.string.hint_kg));
        else if(unitSystem.equals("I"))
            weight.setHint(getString(R.string.hint_pound));
        this.weight =prefs.getFloat("weight", 0.0f);
        this.stepCount=prefs.getInt("step_counts",0);
        // When nothing was saved, both fields stay blank so the unit hints are visible.
        if(this.weight!=0.0f || this.stepCount!=0)
        {
            step.setText(String.valueOf(this.stepCount));
            weight.setText(String.valueOf(this.weight));
        }
        else
        {
            step.setText("");
            weight.setText("");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Saves the values from the last calculation or restore, not whatever text is in the
        // fields now, and commit writes them synchronously.
        SharedPreferences.Editor e = getPreferences(MODE_PRIVATE).edit();
        e.putFloat("weight", this.weight);
        e.putInt("step_counts", this.stepCount);
        e.commit();
    }
}
