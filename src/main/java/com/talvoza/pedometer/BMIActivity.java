package com.talvoza.pedometer;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Computes BMI from typed height and weight, in the unit system stored in the main activity's
 * preference file. The last calculated inputs are kept in this activity's own preferences between
 * launches.
 */
public class BMIActivity extends AppCompatActivity {
    private float height;
    private float weight;
    private String unitSystem = null;
    private SharedPreferences prefs;

    public void calculateBMI(View view) {
        EditText editText = (EditText) findViewById(R.id.height);
        EditText editText2 = (EditText) findViewById(R.id.weight);
        TextView textView = (TextView) findViewById(R.id.result);
        // An empty field, or text that is no number such as a lone ".", counts as zero, so the
        // prompt message is shown instead.
        if (editText.getText().toString().equals("")) {
            this.height = 0.0f;
        } else {
            try {
                this.height = Float.parseFloat(editText.getText().toString());
            } catch (NumberFormatException e) {
                this.height = 0.0f;
            }
        }
        if (editText2.getText().toString().equals("")) {
            this.weight = 0.0f;
        } else {
            try {
                this.weight = Float.parseFloat(editText2.getText().toString());
            } catch (NumberFormatException e) {
                this.weight = 0.0f;
            }
        }
        float f = 0.0f;
        if (this.unitSystem.equals("M")) {
            // Metric example: 70 kg at 1.75 m gives 70 / 3.0625 ≈ 22.86.
            f = this.weight / (this.height * this.height);
        } else if (this.unitSystem.equals("I")) {
            // Imperial example: 150 lb at 6 ft gives 4.88 × 150 / 36 ≈ 20.3. A unit value other
            // than "M" or "I" leaves f at 0.
            f = 4.88f * (this.weight / (this.height * this.height));
        }
        // The division above already ran, so a zero height puts Infinity or NaN in f. This check
        // keeps that value from being shown.
        if (this.height <= 0.0f || this.weight <= 0.0f) {
            textView.setText(getString(R.string.bmi_please));
        } else if (this.height > 0.0f && this.weight > 0.0f) {
            // NaN input matches neither branch and leaves the result unchanged
            textView.setText(getString(R.string.bmi_is) + " " + f);
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.bmi_activity_main);
        this.prefs = getPreferences(0);
        // Defaults to "M" when no unit has been saved yet.
        this.unitSystem = getSharedPreferences("Main_talvoza_pedometer_Activity", 0).getString("PREF_METRIC_IMPERIAL", "M");
        EditText editText = (EditText) findViewById(R.id.height);
        EditText editText2 = (EditText) findViewById(R.id.weight);
        if (this.unitSystem.equals("M")) {
            editText.setHint(getString(R.string.hint_meter));
            editText2.setHint(getString(R.string.hint_kg));
        } else if (this.unitSystem.equals("I")) {
            editText.setHint(getString(R.string.hint_feet));
            editText2.setHint(getString(R.string.hint_pound));
        }
        this.weight = this.prefs.getFloat("weight", 0.0f);
        this.height = this.prefs.getFloat("height", 0.0f);
        // Both values being zero means nothing was saved, so the fields stay empty instead of
        // showing "0.0".
        if (this.weight != 0.0f || this.height != 0.0f) {
            editText.setText(String.valueOf(this.height));
            editText2.setText(String.valueOf(this.weight));
        } else {
            String str = "";
            editText.setText(str);
            editText2.setText(str);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Saves the values from the last calculation, not the current field text. commit writes
        // synchronously before returning.
        SharedPreferences.Editor edit = getPreferences(0).edit();
        edit.putFloat("weight", this.weight);
        edit.putFloat("height", this.height);
        edit.commit();
    }
}
