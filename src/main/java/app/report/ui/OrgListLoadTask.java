/*
 * Copies the response's orgList array into the OrgTask holder. Off the UI thread, it stores one
 * organisation row per entry, using the holder's labId.
 */
package app.report.ui;

import android.os.AsyncTask;

import org.json.JSONObject;

public class OrgListLoadTask extends AsyncTask<Object, Object, Object> {

    public final FinanceFragment.OrgTask holder;
    public final JSONObject response;

    public OrgListLoadTask(FinanceFragment.OrgTask holder, JSONObject response) {
        this.holder = holder;
        this.response = response;
    }

    @Override
    public Object doInBackground(Object... params) {
        try {
            holder.orgArray = response.getJSONArray("orgList");
            for (int i = 0; i < holder.orgArray.length(); i++) {
                JSONObject obj = holder.orgArray.optJSONObject(i);
                String name = "";
                // Apostrophes are removed, so A'B Lab is saved as AB Lab. A missing orgFullName
                // gives an empty name, and a missing orgId gives 0.
                if (obj.optString("orgFullName").contains("'")) {
                    name = obj.optString("orgFullName").replaceAll("'", "");
                } else {
                    name = obj.optString("orgFullName");
                }
                int id = obj.optInt("orgId");
                holder.owner.database.insertOrganizationRow(id, name, holder.labId);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
