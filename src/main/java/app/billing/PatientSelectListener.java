/*
 * Handles a tap on a search result. It copies the patient at its bound position from the adapter's
 * list into the owning BillExistingPatientFragment, writes those values into the fragment's shared
 * requestJson, and starts a new SavePatientTask.
 */
package app.billing;

import android.view.View;

public class PatientSelectListener implements View.OnClickListener {
    public final BillExistingPatientFragment.PatientListAdapter adapter;
    public final int position;

    public PatientSelectListener(BillExistingPatientFragment.PatientListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // A tap after the shared list was cleared does nothing.
        if (this.adapter.patients.size() == 0)
            return;

        this.adapter.fragment.fullName = this.adapter.patients.get(this.position).subject;
        this.adapter.fragment.age = this.adapter.patients.get(this.position).author;
        this.adapter.fragment.gender = this.adapter.patients.get(this.position).description;
        // Email is always cleared, so the request carries "" for email.
        this.adapter.fragment.email = null;
        adapter.fragment.contact = this.adapter.patients.get(this.position).comment;
        // SearchPatientsTask does not fill reference, so for rows from that search patientType is
        // null and "D" is sent below.
        adapter.fragment.patientType = this.adapter.patients.get(this.position).reference;
        String designation = this.adapter.patients.get(this.position).category;
        adapter.fragment.title = designation;
        // Removes any error previously shown on the search field.
        adapter.fragment.searchField.setError(null);

        try {
            if (adapter.fragment.patientType != null && !adapter.fragment.patientType.equals("")) {
                adapter.fragment.requestJson.put("patientType", adapter.fragment.patientType);
            } else {
                adapter.fragment.requestJson.put("patientType", "D");
            }
            if (adapter.fragment.email != null)
                adapter.fragment.requestJson.put("email", adapter.fragment.email);
            else
                adapter.fragment.requestJson.put("email", "");
            // A reselected patient is always sent as direct, with an empty patientId.
            adapter.fragment.requestJson.put("isDirect", 1);
            adapter.fragment.requestJson.put("mobile", adapter.fragment.contact);
            adapter.fragment.requestJson.put("designation", adapter.fragment.title);
            adapter.fragment.requestJson.put("fullName", adapter.fragment.fullName);
            adapter.fragment.requestJson.put("age", adapter.fragment.age);
            adapter.fragment.requestJson.put("gender", adapter.fragment.gender);
            adapter.fragment.requestJson.put("area", adapter.fragment.area);
            adapter.fragment.requestJson.put("city", adapter.fragment.city);
            adapter.fragment.requestJson.put("patientId", "");
            adapter.fragment.requestJson.put("dob", adapter.fragment.dob);
            adapter.fragment.new SavePatientTask().execute(new Void[0]);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
