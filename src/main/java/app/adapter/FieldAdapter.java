/*
 * Builds a questionnaire form in a RecyclerView, creating each row's widgets in code from a
 * QuestionnaireField. The constructor keeps every field in allFields and copies into fields only
 * those that lack time or testDetails, and only the latter are shown. Binding branches on
 * field.patientName to build radio groups, checkbox lists or a text input. Each widget is handed
 * this adapter and its field through RadioDependencyListener, RadioListener, CheckboxListener or
 * NumberTextWatcher. Holders are kept out of recycling because each bind adds views to the
 * holder's container without clearing it first.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velvavel.R;

import app.model.Marker;
import app.model.QuestionnaireField;

import app.common.DialogUtil;

import java.util.ArrayList;

public class FieldAdapter extends RecyclerView.Adapter {

    /**
     * Rows shown on screen; positions passed to onBindViewHolder and the item count both refer to
     * this list.
     */
    public final ArrayList<QuestionnaireField> fields = new ArrayList<>();
    /**
     * Every field passed in, in the same order, including those filtered out of fields.
     */
    public final ArrayList<QuestionnaireField> allFields = new ArrayList<>();
    public final ArrayList<Marker> attachments;
    public String sectionName;
    public final Context context;
    public FieldAdapter.FieldListener listener;

    public FieldAdapter(Context context, ArrayList<QuestionnaireField> mFields, ArrayList<Marker> attachments, String sectionName) {
        this.sectionName = sectionName;
        this.context = context;
        this.attachments = attachments;
        allFields.addAll(mFields);
        for (QuestionnaireField field : mFields) {
            // A field is shown when either value is null. For example, time set and testDetails
            // null gives a row; both set leaves the field only in allFields.
            if (field.time == null || field.testDetails == null) {
                fields.add(field);
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
        FieldAdapter.FieldViewHolder bindViewHolder = (FieldAdapter.FieldViewHolder) holder;
        QuestionnaireField field = fields.get(i);
        Log.d("FIELD SIZE", fields.size() + "");
        // setMargins takes pixels, so this gives a 12 px bottom gap whatever the screen density.
        int marginDp = 12;
        // The comparison is case-sensitive, so lowercase "checkbox" is built here as a radio
        // group, while "Checkbox" goes to the checkbox branch below.
        if (field.patientName.equals("radio") || field.patientName.equals("checkbox")) {
            // The label length, together with the number of options, decides the layout and the
            // bold style below.
            int length = field.doctorName.length();
            if (!field.flag) {

                LinearLayout.LayoutParams lladdMargin = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lladdMargin.setMargins(0, 0, 0, marginDp);


                LinearLayout item = new LinearLayout(context);
                // The label and buttons are stacked when the label is over 20 characters or there
                // are more than 2 options. A 12-character label with 2 options sits beside its
                // buttons; with 3 options they stack.
                item.setOrientation((length > 20 || field.tests.size() > 2) ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);

                item.setLayoutParams(lladdMargin);
                item.setGravity(Gravity.CENTER);

                TextView label = new TextView(context);
                label.setText(field.doctorName);
                // Only labels under 25 characters are bolded in this branch; the attachment branch
                // below uses 20.
                if (length < 25) {
                    label.setTypeface(label.getTypeface(), Typeface.BOLD);
                }

                RadioGroup radioGroup = new RadioGroup(context);
                // More than 2 options are listed top to bottom; 1 or 2 sit in a row.
                int grpOrientation = field.tests.size() > 2 ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL;
                radioGroup.setOrientation(grpOrientation);

                LinearLayout.LayoutParams lladdMarginRdo = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lladdMarginRdo.setMargins(0, 0, 0, 10);
                label.setLayoutParams(lladdMarginRdo);
                radioGroup.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                for (String radioOption : field.tests) {
                    RadioButton radioButton = new RadioButton(context);
                    radioButton.setText(radioOption);
                    // The tag repeats the option text, so the checked button's tag gives back the
                    // chosen value.
                    radioButton.setTag(radioOption);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    // Set margin
                    params.setMargins(0, 0, (int) (20 * context.getResources().getDisplayMetrics().density), 0);
                    // Apply params
                    radioButton.setLayoutParams(params);
                    radioGroup.addView(radioButton);
                }

                // One listener per group, given the adapter and the field, receives the checked
                // button's id on each change.
                radioGroup.setOnCheckedChangeListener(new RadioDependencyListener(this, field));
                item.addView(label);
                item.addView(radioGroup);
                bindViewHolder.container.addView(item);

            } else {

                // When flag is set, the field gets one radio row per Marker in attachments, all
                // with the same options, under a divider and the field label.
                LinearLayout.LayoutParams lladdMargin = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lladdMargin.setMargins(0, 0, 0, marginDp);

                LinearLayout container = new LinearLayout(context);
                container.setOrientation(LinearLayout.VERTICAL);
                container.setLayoutParams(lladdMargin);


                TextView eyeLabel = new TextView(context);
                if (length < 20) {
                    eyeLabel.setTypeface(eyeLabel.getTypeface(), Typeface.BOLD);
                }

                View topDivider = new View(context);
                // The divider is 1 pixel high and spans the full width.
                topDivider.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
                topDivider.setBackgroundColor(context.getResources().getColor(R.color.black));
                container.addView(topDivider);
                eyeLabel.setText(field.doctorName);

                LinearLayout.LayoutParams lladdMargin1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lladdMargin1.setMargins(0, 0, 0, 20);

                eyeLabel.setLayoutParams(lladdMargin1);
                container.addView(eyeLabel);


                // With an empty attachments list, only the divider and label are added.
                for (Marker attachment : attachments) {
                    LinearLayout item = new LinearLayout(context);
                    item.setOrientation(LinearLayout.VERTICAL);
                    // This reuses the outer container's params object, so each row and the outer
                    // container share one margin setting.
                    item.setLayoutParams(lladdMargin);

                    TextView label = new TextView(context);

                    // To Set Margin By Java Code
                    LinearLayout.LayoutParams lladd = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    lladd.setMargins(0, 20, 0, 20);

                    label.setLayoutParams(lladd);
                    label.setText(String.format("%s (%s)", null, null));

                    RadioGroup radioGroup = new RadioGroup(context);
                    // Rows here are always horizontal, however many options there are.
                    int grpOrientation = LinearLayout.HORIZONTAL;
                    radioGroup.setOrientation(grpOrientation);
                    for (String radioOption : field.tests) {
                        RadioButton radioButton = new RadioButton(context);
                        radioButton.setText(radioOption);
                        radioButton.setTag(radioOption);
                        LinearLayout.LayoutParams rdoParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        // Set margin
                        rdoParam.setMargins(0, 0, (int) (20 * context.getResources().getDisplayMetrics().density), 0);
                        // Apply params
                        radioButton.setLayoutParams(rdoParam);
                        radioGroup.addView(radioButton);
                    }

                    // Each group's listener also gets its Marker, so an answer is tied to the
                    // attachment row it was given on.
                    radioGroup.setOnCheckedChangeListener(new RadioListener(this, field, attachment));

                    item.addView(label);
                    item.addView(radioGroup);
                    container.addView(item);
                }

                bindViewHolder.container.addView(container);
            }

        } else if (field.patientName.equals("Checkbox")) {
            // The capitalized "Checkbox" type gives a vertical list of check boxes, one per
            // option, each with its own listener.
            int length = field.doctorName.length();
            LinearLayout.LayoutParams lladdMargin = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lladdMargin.bottomMargin = 20;

            LinearLayout container = new LinearLayout(context);
            container.setOrientation(LinearLayout.VERTICAL);
            container.setLayoutParams(lladdMargin);
            container.setGravity(Gravity.CENTER);

            TextView label = new TextView(context);
            label.setText(field.doctorName);

            LinearLayout checkboxGroup = new LinearLayout(context);
            checkboxGroup.setOrientation(LinearLayout.VERTICAL);
            checkboxGroup.setLayoutParams(lladdMargin);
            // The group is tagged with the bookingId, and each box below with "bookingId-option":
            // booking 7 with option "Yes" gives "7-Yes". This lets a tag lookup find the group or
            // one box.
            checkboxGroup.setTag(field.bookingId);

            // Labels under 20 characters get zero width plus a weight of 0.5; longer ones span the
            // full width with a 20 px bottom gap.
            if (length < 20) {
                LinearLayout.LayoutParams lladdMarginLabel = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, .5f);
                label.setLayoutParams(lladdMarginLabel);
            } else {
                LinearLayout.LayoutParams lladdMarginLabel = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lladdMarginLabel.bottomMargin = 20;
                label.setLayoutParams(lladdMarginLabel);
            }

            for (String checkboxOption : field.tests) {
                CheckBox checkbox = new CheckBox(context);
                checkbox.setText(checkboxOption);
                checkbox.setTag(String.format("%s-%s", field.bookingId, checkboxOption));
                checkbox.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                checkboxGroup.addView(checkbox);
                if (sectionName.toLowerCase().equals("section l")) {
                    LinearLayout ll = new LinearLayout(context);
                    ll.setOrientation(LinearLayout.HORIZONTAL);

                    LinearLayout.LayoutParams oneLLParam = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
                    LinearLayout.LayoutParams twoLLParam = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
                }
                // Each box gets its own listener that carries its option text, so a change reports
                // which option it was.
                checkbox.setOnCheckedChangeListener(new CheckboxListener(this, field, checkboxOption));
            }

            container.addView(label);
            container.addView(checkboxGroup);


            bindViewHolder.container.addView(container);


        } else if (field.patientName.equals("input")) {

            LinearLayout.LayoutParams lladdMargin = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lladdMargin.bottomMargin = 20;

            LinearLayout container = new LinearLayout(context);
            container.setOrientation(LinearLayout.VERTICAL);
            container.setLayoutParams(lladdMargin);
            container.setGravity(Gravity.CENTER);

            TextView label = new TextView(context);
            label.setText(field.doctorName);

            EditText editText = new EditText(context);
            editText.setPadding(24, 30, 24, 30);
            // Only "number" switches to a numeric keyboard; any other value keeps the default text
            // input.
            if (field.date.equals("number")) {
                editText.setInputType(InputType.TYPE_CLASS_NUMBER);
            }

            // The watcher gets the EditText as well as the field, so it can read the view it
            // watches.
            editText.addTextChangedListener(new NumberTextWatcher(this, field, editText));
            LinearLayout.LayoutParams lladdMargin2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lladdMargin2.bottomMargin = 20;
            lladdMargin2.topMargin = 20;
            // The tag is the bookingId, matching the tag used for a checkbox group of the same
            // field.
            editText.setTag(field.bookingId);
            editText.setLayoutParams(lladdMargin2);

            container.addView(label);
            container.addView(editText);
            bindViewHolder.container.addView(container);

        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = DialogUtil.inflate(viewGroup, R.layout.field_items, viewGroup, false);
        RecyclerView.ViewHolder viewHolder = new FieldViewHolder(view);
        // Binding only adds views to the container, so a reused holder would still show the
        // previous field's widgets. Keeping holders out of recycling avoids that, at the cost of
        // one new holder per row bound.
        viewHolder.setIsRecyclable(false);
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        // The count comes from fields, not allFields, so hidden fields take no rows.
        return fields.size();
    }

    public class FieldViewHolder extends RecyclerView.ViewHolder {

        public final LinearLayout container;

        public FieldViewHolder(@NonNull View itemView) {
            super(itemView);
            // Every widget built during binding is added to this container from the field_items
            // layout.
            container = itemView.findViewById(R.id.field_item);
        }
    }


    public interface FieldListener {

    }

}
