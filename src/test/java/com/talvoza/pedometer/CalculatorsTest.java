/*
 * Drives the BMI, calories and settings screens through their views. calculate types into the
 * fields and presses the button, and useUnit switches the stored unit preference that each newly
 * built screen reads. The tests check results in metric and imperial units, the prompt for empty
 * or unreadable input, that BMI inputs come back in a new screen, and that the settings list
 * writes the unit.
 */
package com.talvoza.pedometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.preference.ListPreference;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CalculatorsTest {

    /**
     * commit() writes synchronously, so the next screen built sees the unit; the tests call it
     * only after their metric checks, because every screen built later in the test reads it.
     */
    private static void useUnit(String unit) {
        RuntimeEnvironment.getApplication().getSharedPreferences("Main_talvoza_pedometer_Activity", 0)
                .edit().putString("PREF_METRIC_IMPERIAL", unit).commit();
    }

    /** Types the two inputs and presses the layout's button; gives the result text. */
    private static String calculate(Activity activity, int firstField, String first, String weight) {
        // The button must stay the third child, index 2, of the first field's parent.
        EditText field = activity.findViewById(firstField);
        field.setText(first);
        ((EditText) activity.findViewById(R.id.weight)).setText(weight);
        ((ViewGroup) field.getParent()).getChildAt(2).performClick();
        return ((TextView) activity.findViewById(R.id.result)).getText().toString();
    }

    @Test
    public void bmiInMetricAndImperialPromptsOnAnEmptyOrUnreadableFieldAndKeepsItsInputs() {
        ActivityController<BMIActivity> controller = Robolectric.buildActivity(BMIActivity.class).setup();
        BMIActivity bmi = controller.get();
        // 70 / 1.75² = 70 / 3.0625 = 22.857143, printed as a float.
        assertEquals("Your BMI is 22.857143", calculate(bmi, R.id.height, "1.75", "70"));
        assertEquals(bmi.getString(R.string.bmi_please), calculate(bmi, R.id.height, "", "70"));
        // A lone dot can't be read as a number and gets the same prompt as an empty field.
        assertEquals(bmi.getString(R.string.bmi_please), calculate(bmi, R.id.height, ".", "70"));
        // Leaves valid inputs as the last ones entered before the screen is destroyed.
        calculate(bmi, R.id.height, "1.75", "70");
        controller.pause().stop().destroy();

        BMIActivity again = Robolectric.buildActivity(BMIActivity.class).setup().get();
        assertEquals("1.75", ((EditText) again.findViewById(R.id.height)).getText().toString());
        // The weight comes back as 70.0 rather than the typed 70, so it is restored from a stored
        // number.
        assertEquals("70.0", ((EditText) again.findViewById(R.id.weight)).getText().toString());

        useUnit("I");
        BMIActivity imperial = Robolectric.buildActivity(BMIActivity.class).setup().get();
        assertEquals("Your BMI is 20.333334", calculate(imperial, R.id.height, "6", "150"));
    }

    @Test
    public void caloriesInMetricAndImperialAndPromptsOnAnEmptyOrUnreadableField() {
        CaloriesActivity metric = Robolectric.buildActivity(CaloriesActivity.class).setup().get();
        assertEquals("Calories burned: 399.83835 kcal", calculate(metric, R.id.step_counts, "10000", "70"));
        assertEquals(metric.getString(R.string.bmi_please), calculate(metric, R.id.step_counts, "10000", ""));
        // 99999999999 is larger than an int can hold and is refused like an empty field.
        assertEquals(metric.getString(R.string.bmi_please), calculate(metric, R.id.step_counts, "99999999999", "70"));

        useUnit("I");
        CaloriesActivity imperial = Robolectric.buildActivity(CaloriesActivity.class).setup().get();
        assertEquals("Calories burned: 399.0 kcal", calculate(imperial, R.id.step_counts, "10000", "154"));
    }

    @Test
    public void choosingImperialInSettingsStoresIAndBmiFollows() {
        SetupActivity setup = Robolectric.buildActivity(SetupActivity.class).setup().get();
        ListView list = setup.getListView();
        int position = 1; // the unit preference, under its category
        assertTrue(setup.getPreferenceScreen().getRootAdapter().getItem(position) instanceof ListPreference);
        // Clicking the list row opens the ListPreference's choice dialog.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 1 is the second choice, whose stored value is I, as asserted below.
        shadowOf(choice).clickOnItem(1);
        // The list dismisses its dialog through a view post that Robolectric's dialog window never runs.
        choice.dismiss();
        // Runs the main-looper work left by the click and the dismissal before the preference is
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("I", RuntimeEnvironment.getApplication()
                .getSharedPreferences("Main_talvoza_pedometer_Activity", 0).getString("PREF_METRIC_IMPERIAL", null));
        BMIActivity bmi = Robolectric.buildActivity(BMIActivity.class).setup().get();
        // The hints switch to feet and pounds when the stored unit is I.
        assertEquals(bmi.getString(R.string.hint_feet), ((EditText) bmi.findViewById(R.id.height)).getHint().toString());
        assertEquals(bmi.getString(R.string.hint_pound), ((EditText) bmi.findViewById(R.id.weight)).getHint().toString());
        assertEquals("Your BMI is 20.333334", calculate(bmi, R.id.height, "6", "150"));
    }
}
