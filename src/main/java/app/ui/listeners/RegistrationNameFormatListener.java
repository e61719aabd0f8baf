package app.ui.listeners;

import android.graphics.Color;
import android.view.View;

import com.velvavel.DrawerOptionActivities.RegistrationNew;

import java.util.ArrayList;

public class RegistrationNameFormatListener implements View.OnFocusChangeListener{
        public final RegistrationNew activity;

        public RegistrationNameFormatListener(RegistrationNew activity) {
            this.activity = activity;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Runs on both focus gain and focus loss, whenever the name field is not empty.
            if(!activity.isEmpty(activity.patientNameInput)){
                // Capitalise each word; a leading title is split off and handed to the activity
                try {
                    String name = activity.patientNameInput.getText().toString();
                    ArrayList<String> words = new ArrayList<>();
                    ArrayList<String> capitalized = new ArrayList<>();
                    String formatted = "";
                    // Plain contains() matches these strings anywhere in the name, not only as a
                    // leading word.
                    if (!name.contains("Mr.") && !name.contains("Ms.") && !name.contains("Master") && !name.contains("Miss")
                            && !name.contains("Smt.") && !name.contains("Dr.") && !name.contains("Mr") && !name.contains("Ms")
                            && !name.contains("Smt") && !name.contains("Dr") && !name.contains("mr.") && !name.contains("ms.")
                            && !name.contains("master") && !name.contains("miss") && !name.contains("smt") && !name.contains("smt.")
                            && !name.contains("dr") && !name.contains("dr.") && !name.contains("mr") && !name.contains("ms")) {
                        // Without a title, only text whose first character is lowercase is
                        // rewritten, e.g. "ravi kumar" becomes "Ravi Kumar " with a trailing
                        // space.
                        if (Character.isLowerCase(name.charAt(0))) {
                            // Leading whitespace yields an empty first word, and substring on it
                            // throws; the catch below then leaves the text unchanged.
                            String[] parts = name.split("\\s+");
                            for (String part : parts) {
                                words.add(part);
                            }
                            for (String word : words) {
                                capitalized.add(word.substring(0, 1).toUpperCase() + word.substring(1));
                            }
                            for (String word : capitalized) {
                                formatted = formatted + word + " ";
                            }
                            activity.patientNameInput.setText(formatted);
                        }
                    } else {
                        // With a title, the first word is split off and the rest is capitalised;
                        // e.g. "Dr ravi kumar" becomes "Ravi Kumar " and selectTitle("Dr") is
                        // called.
                        String[] parts = name.split("\\s+");
                        for (String part : parts) {
                            words.add(part);
                        }
                        String title = words.get(0);
                        for (int i = 1; i < words.size(); i++) {
                            capitalized.add(words.get(i).substring(0, 1).toUpperCase() + words.get(i).substring(1));
                        }
                        for (String word : capitalized) {
                            formatted = formatted + word + " ";
                        }
                        // Text is replaced before selectTitle, so the field never shows the title
                        // afterwards.
                        activity.patientNameInput.setText(formatted);
                        activity.selectTitle(title);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Colours the email label, not the name field.
            activity.emailLabel.setTextColor(Color.parseColor((hasFocus) ? "#42A5F5" : "#818181"));
        }
    }
