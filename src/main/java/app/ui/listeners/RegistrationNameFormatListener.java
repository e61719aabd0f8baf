/*
 * Tidies the patient name field on every focus change, whether focus is gained or lost, then
 * recolours the email label. When the field is not empty, the text is split on whitespace. If the
 * first word matches a listed title, that word is removed, the rest are capitalised and written
 * back, and the title is passed to selectTitle. Otherwise each word is capitalised only when the
 * name starts with a lowercase letter. Any exception is printed and the label recolouring still
 * runs.
 */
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
            // Formatting happens only when the activity's isEmpty check reports text, so an empty
            // field skips straight to the label colour.
            if(!activity.isEmpty(activity.patientNameInput)){
                // Capitalise each word; a leading title is split off and handed to the activity
                try {
                    String name = activity.patientNameInput.getText().toString();
                    ArrayList<String> words = new ArrayList<>();
                    ArrayList<String> capitalized = new ArrayList<>();
                    String formatted = "";
                    // Only the leading word of the name is compared against these titles.
                    String lead = name.split("\\s+")[0];
                    // Matching is exact and case-sensitive against the spellings listed, so a
                    // spelling such as "MR" is treated as part of the name. Leading whitespace
                    // makes the first split element empty, which never matches a title.
                    if (!lead.equals("Mr.") && !lead.equals("Ms.") && !lead.equals("Master") && !lead.equals("Miss")
                            && !lead.equals("Smt.") && !lead.equals("Dr.") && !lead.equals("Mr") && !lead.equals("Ms")
                            && !lead.equals("Smt") && !lead.equals("Dr") && !lead.equals("mr.") && !lead.equals("ms.")
                            && !lead.equals("master") && !lead.equals("miss") && !lead.equals("smt") && !lead.equals("smt.")
                            && !lead.equals("dr") && !lead.equals("dr.") && !lead.equals("mr") && !lead.equals("ms")
                            && !lead.equals("Mrs.") && !lead.equals("Mrs") && !lead.equals("mrs.") && !lead.equals("mrs")) {
                        // Capitalisation is tried only when the first character is lowercase:
                        // "John smith" is left as typed, while "john smith" is rewritten.
                        if (Character.isLowerCase(name.charAt(0))) {
                            String[] parts = name.split("\\s+");
                            for (String part : parts) {
                                words.add(part);
                            }
                            for (String word : words) {
                                // Only the first letter of each word is uppercased and the rest is
                                // kept, so "mcdonald" becomes "Mcdonald".
                                capitalized.add(word.substring(0, 1).toUpperCase() + word.substring(1));
                            }
                            for (String word : capitalized) {
                                formatted = formatted + word + " ";
                            }
                            // Each word is followed by a space, so "john smith" is written back as
                            // "John Smith " with a trailing space. A later pass leaves it
                            // unchanged because it now starts with an uppercase letter.
                            activity.patientNameInput.setText(formatted);
                        }
                    } else {
                        String[] parts = name.split("\\s+");
                        for (String part : parts) {
                            words.add(part);
                        }
                        // The title is kept exactly as typed, so "dr." rather than "Dr." reaches
                        // selectTitle.
                        String title = words.get(0);
                        for (int i = 1; i < words.size(); i++) {
                            capitalized.add(words.get(i).substring(0, 1).toUpperCase() + words.get(i).substring(1));
                        }
                        for (String word : capitalized) {
                            formatted = formatted + word + " ";
                        }
                        // Example: "mr. john" is written back as "John " and "mr." is selected. A
                        // lone title such as "Dr" leaves the field empty.
                        activity.patientNameInput.setText(formatted);
                        activity.selectTitle(title);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // This runs after the try block on every focus change, so the email label colour
            // tracks focus even when formatting fails or is skipped.
            activity.emailLabel.setTextColor(Color.parseColor((hasFocus) ? "#42A5F5" : "#818181"));
        }
    }
