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
        EditText heightField = findViewById(R.id.height);
        EditText weightField = findViewById(R.id.weight);
        TextView result = findViewById(R.id.result);
        // An empty field, or text that is no number such as a lone ".", counts as zero, so the
        // prompt message is shown instead.
        if (heightField.getText().toString().equals("")) {
            this.height = 0.0f;
        } else {
            try {
                this.height = Float.parseFloat(heightField.getText().toString());
            } catch (NumberFormatException e) {
                this.height = 0.0f;
            }
        }
        if (weightField.getText().toString().equals("")) {
            this.weight = 0.0f;
        } else {
            try {
                this.weight = Float.parseFloat(weightField.getText().toString());
            } catch (NumberFormatException e) {
                this.weight = 0.0f;
            }
        }
        float bmi = 0.0f;
        if (this.unitSystem.equals("M")) {
            // Metric example: 70 kg at 1.75 m gives 70 / 3.0625 ≈ 22.86.
            bmi = this.weight / (this.height * this.height);
        } else if (this.unitSystem.equals("I")) {
            // Imperial example: 150 lb at 6 ft gives 4.88 × 150 / 36 ≈ 20.3. A unit value other
            // than "M" or "I" leaves bmi at 0.
            bmi = 4.88f * (this.weight / (this.height * this.height));
        }
        // The division above already ran, so a zero height puts Infinity or NaN in bmi. This check
        // keeps that value from being shown.
        if (this.height <= 0.0f || this.weight <= 0.0f) {
            result.setText(getString(R.string.bmi_please));
        } else if (this.height > 0.0f && this.weight > 0.0f) {
            // NaN input matches neither branch and leaves the result unchanged
            result.setText(getString(R.string.bmi_is) + " " + bmi);
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.bmi_activity_main);
        this.prefs = getPreferences(MODE_PRIVATE);
        // Defaults to "M" when no unit has been saved yet.
        this.unitSystem = getSharedPreferences("Main_talvoza_pedometer_Activity", MODE_PRIVATE).getString("PREF_METRIC_IMPERIAL", "M");
        EditText heightField = findViewById(R.id.height);
        EditText weightField = findViewById(R.id.weight);
        if (this.unitSystem.equals("M")) {
            heightField.setHint(getString(R.string.hint_meter));
            weightField.setHint(getString(R.string.hint_kg));
        } else if (this.unitSystem.equals("I")) {
            heightField.setHint(getString(R.string.hint_feet));
            weightField.setHint(getString(R.string.hint_pound));
        }
        this.weight = this.prefs.getFloat("weight", 0.0f);
        this.height = this.prefs.getFloat("height", 0.0f);
        // Both values being zero means nothing was saved, so the fields stay empty instead of
        // showing "0.0".
        if (this.weight != 0.0f || this.height != 0.0f) {
            heightField.setText(String.valueOf(this.height));
            weightField.setText(String.valueOf(this.weight));
        } else {
            heightField.setText("");
            weightField.setText("");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Saves the values from the last calculation, not the current field text. commit writes
        // synchronously before returning.
        SharedPreferences.Editor edit = getPreferences(MODE_PRIVATE).edit();
        edit.putFloat("weight", this.weight);
        edit.putFloat("height", this.height);
        edit.commit();
    }
}
