/*
 * Cleans up the name typed into a RegisterPatientFragment whenever the watched view gains or loses
 * focus. If the first word is a listed title, that word goes to the form's title selection and the
 * rest of the name stays in the field. If the name starts with a lower-case letter, every word
 * gets an upper-case first letter. After the name handling, the email label is recoloured for the
 * focus state.
 */
package app.billing;

import android.graphics.Color;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;

public class NameFocusListener implements View.OnFocusChangeListener {
    public final RegisterPatientFragment form;

    public NameFocusListener(RegisterPatientFragment form) { this.form = form; }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // This runs on both gain and loss of focus. A second pass changes nothing, because the
        // title is gone by then and the first letter is already upper case.
        if (!form.isEmpty(form.nameField)) {
            try {
                String inputName = form.nameField.getText().toString();
                ArrayList<String> stringList = new ArrayList<>();
                ArrayList<String> fulllist = new ArrayList<>();
                String nameParts = "";
                String title = "";
                // A listed title as the first word makes that word the title. Example: "mr
                // john smith" gives title "mr" and text "John Smith ".
                String firstWord = inputName.split("\\s+")[0];
                // The match is exact and case-sensitive, so "MR" or "Mr," is not treated as a
                // title and stays in the text.
                if (Arrays.asList("Mr.", "Mrs.", "Mrs", "mrs.", "mrs", "Ms.", "Master", "Miss", "Smt.", "Dr.", "Mr", "Ms", "Smt", "Dr", "mr.", "ms.", "master", "miss", "smt", "smt.", "dr", "dr.", "mr", "ms").contains(firstWord)) {
                    // The first word is taken as the title; the remaining words are capitalised
                    for (String element : inputName.split("\\s+")) {
                        stringList.add(element);
                    }
                    // The title is passed to selectTitle exactly as typed, for example "mr."
                    // rather than "Mr.".
                    title = stringList.get(0);
                    for (int a = 1; a < stringList.size(); a++) {
                        fulllist.add(stringList.get(a).substring(0, 1).toUpperCase() + stringList.get(a).substring(1));
                    }
                    for (String capitalizedPart : fulllist) {
                        nameParts += capitalizedPart + " ";
                    }
                    // A lone title such as "Dr" leaves fulllist empty, so the field is set to the
                    // empty string.
                    form.nameField.setText(nameParts);
                    form.selectTitle(title);
                } else if (Character.isLowerCase(inputName.charAt(0))) {
                    for (String element : inputName.split("\\s+")) {
                        stringList.add(element);
                    }
                    for (int a = 0; a < stringList.size(); a++) {
                        fulllist.add(stringList.get(a).substring(0, 1).toUpperCase() + stringList.get(a).substring(1));
                    }
                    for (String capitalizedPart : fulllist) {
                        nameParts += capitalizedPart + " ";
                    }
                    form.nameField.setText(nameParts);
                }
            } catch (Exception e) {
                // Any exception is printed and swallowed, so the field keeps its text and the
                // label is still recoloured below.
                e.printStackTrace();
            }
        }
        form.emailLabel.setTextColor(Color.parseColor(hasFocus?"#42A5F5":"#818181"));
    }
}
