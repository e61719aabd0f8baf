/*
 * Lists questionnaire sections. Each row holds a title, an optional description and a nested
 * RecyclerView whose FieldAdapter shows that section's fields. Every FieldAdapter created here
 * gets this adapter as its listener, and the field listeners in this package cast that listener
 * back to SectionAdapter to call saveAnswer. So answers from every section gather in the one
 * answers object held here.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvavel.R;

import app.common.DialogUtil;

import app.model.QuestionnaireSection;
import app.model.Marker;
import app.model.QuestionnaireField;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SectionAdapter extends RecyclerView.Adapter implements FieldAdapter.FieldListener {

    public final Context context;
    public final ArrayList<Marker> tests;
    /**
     * The single answer store for all sections. It starts empty and is filled by saveAnswer.
     */
    public final JSONObject answers;
    public ArrayList<QuestionnaireSection> sections;
    /**
     * A separate list filled from the constructor argument, so items later added to or removed
     * from the caller's list do not reach it.
     */
    public final ArrayList<QuestionnaireSection> allSections;
    /**
     * Holds only the FieldAdapter from the latest bind, since each bind replaces it.
     */
    public FieldAdapter fieldAdapter;

    public SectionAdapter(Context context, ArrayList<QuestionnaireSection> sections, ArrayList<Marker> tests) {
        this.allSections = new ArrayList<>();
        this.answers = new JSONObject();
        this.sections = new ArrayList<>();

        this.context = context;
        this.tests = tests;
        allSections.addAll(sections);
        // sections shares the caller's list, so the caller's edits change what is shown and what
        // getItemCount returns.
        this.sections = sections;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = DialogUtil.inflate(parent, R.layout.section_item, parent, false);
        return new SectionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        SectionViewHolder viewHolder = (SectionViewHolder) holder;

        QuestionnaireSection section = sections.get(position);
        if (section.autoLogin) {
            viewHolder.descriptionView.setVisibility(View.VISIBLE);
            viewHolder.descriptionView.setText(section.deviceToken);
        }

        // rememberMe hides the title. The three "Section B" names get a smaller, plain title
        // showing only the password text. All other sections show "username: password" in bold.
        if (section.rememberMe) {
            viewHolder.titleView.setVisibility(View.GONE);
        } else if (section.username.equals("Section B") || section.username.equals("Section B1") || section.username.equals("Section B2")) {
            // The cast applies to density before the multiply. A density of 2.75 truncates to 2
            // and gives 24 px of padding, not 33.
            int padding = (int) context.getResources().getDisplayMetrics().density * 12;
            viewHolder.titleView.setPadding(padding, padding, padding, padding);
            viewHolder.titleView.setTextSize(14f);
            viewHolder.titleView.setTypeface(viewHolder.titleView.getTypeface(), Typeface.NORMAL);
            viewHolder.titleView.setText(String.format("%s", section.password));
        } else {
            viewHolder.titleView.setText(String.format("%s: %s", section.username, section.password));
            viewHolder.titleView.setTypeface(viewHolder.titleView.getTypeface(), Typeface.BOLD);
        }

        // A new FieldAdapter is built on every bind and registered with this adapter, so edits in
        // any section's fields route back to saveAnswer.
        fieldAdapter = new FieldAdapter(context, section.roles, tests, section.username);
        fieldAdapter.listener = this;
        viewHolder.fieldsView.setAdapter(fieldAdapter);
        viewHolder.fieldsView.setLayoutManager(new LinearLayoutManager(context));
    }

    @Override
    public int getItemCount() {
        return sections.size();
    }

    public class SectionViewHolder extends RecyclerView.ViewHolder {

        public final TextView titleView;
        public final TextView descriptionView;
        public final RecyclerView fieldsView;

        public SectionViewHolder(@NonNull View itemView) {
            super(itemView);

            this.titleView = itemView.findViewById(R.id.section_title);
            this.descriptionView = itemView.findViewById(R.id.section_description);
            this.fieldsView = itemView.findViewById(R.id.sections_fields);
        }
    }

    /**
     * Symptom fields saved with a test go into a nested object under "symptoms". All other answers
     * sit at the top level, keyed by field.bookingId. Any exception is printed and the answer is
     * dropped.
     */
    public final void saveAnswer(QuestionnaireField field, String value, Marker test, String source, boolean isChecked) {
        try {
            JSONObject json = answers;
            if (field.flag && test != null) {
                JSONObject symptoms;
                // For a section's first symptom answer, this branch builds the inner object
                // holding this one answer and returns early, skipping the merge below.
                if ((symptoms = answers.optJSONObject("symptoms")) == null) {
                    JSONObject solution = new JSONObject();
                    JSONObject questions;
                    try {
                        (questions = new JSONObject()).put(field.bookingId, value);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        questions = null;
                    }
                    solution.put(null, questions);
                    answers.put("symptoms", solution);
                    return;
                }

                JSONObject question;
                if ((question = symptoms.optJSONObject(null)) == null) {
                    JSONObject questions;
                    try {
                        (questions = new JSONObject()).put(field.bookingId, value);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        questions = null;
                    }
                    symptoms.put(null, questions);
                    return;
                }

                // In the symptom object, check-box answers are joined to an existing value with
                // "|". For example, "cough" followed by "fever" gives "cough|fever".
                if (source.equals("Checkbox")) {
                    String val;
                    if ((val = question.optString(field.bookingId)) != null && val != "") {
                        value = String.format("%s|%s", val, value);
                    }
                }

                // The shared put at the end then writes into the inner symptom object instead of
                // the top level.
                json = question;
            } else {
                String oldVal;
                // At the top level, check-box fields are recognised by field.patientName, not by
                // the source argument. optString returns "" for an absent key, so the first tick
                // stores "|value".
                if (((oldVal = answers.optString(field.bookingId)) != null) && field.patientName.equals("Checkbox")) {
                    if (isChecked) {
                        answers.put(field.bookingId, String.format("%s|%s", oldVal, value));
                    } else {
                        // Unticking removes "|value" first, then any remaining bare occurrence.
                        // For example, "|cough|fever" minus "cough" leaves "|fever".
                        oldVal = oldVal.replace(String.format("|%s", value), "");
                        oldVal = oldVal.replace(value, "");
                        answers.put(field.bookingId, oldVal);
                    }
                    // Check-box updates are fully handled here, so the overwrite below is skipped.
                    return;
                }
            }

            // Any other answer replaces the earlier value stored under the same bookingId.
            json.put(field.bookingId, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
