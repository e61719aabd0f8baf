/*
 * Background task that reads the "orgList" array from a JSON object and stores one organization
 * row per entry in the outer owner's database. Each row is tagged with the OrgTask's labId. Any
 * exception is printed and ends the loop, and the task returns null.
 */
package app.report.ui;

import android.os.AsyncTask;

import org.json.JSONObject;

public class OrgListLoadTask2 extends AsyncTask<Object, Object, Object> {
  final DashboardFragment.OrgTask owner;
  final JSONObject orgJson;
  public OrgListLoadTask2(DashboardFragment.OrgTask o, JSONObject item){
    super();
    owner = o;
    orgJson = item;
  }

  public Object doInBackground(Object... params) {
      try

      {

          int orgId;
          // The parsed array is kept on the OrgTask, so other code can see it after the task runs.
          owner.orgArray = orgJson.getJSONArray("orgList");
          for (int i = 0; i < owner.orgArray.length(); i++) {
              // If an entry is not an object, this yields null and the next line throws. That ends
              // the loop, and rows inserted earlier stay.
              JSONObject orgJsonItem = owner.orgArray
                      .optJSONObject(i);

              String orgName;
              // Apostrophes are stripped from the name, so "St. Mary's" is stored as "St. Marys".
              if (orgJsonItem.optString("orgFullName").contains(
                      "'")) {
                  orgName = orgJsonItem.optString("orgFullName").replaceAll(
                          "'", "");
              } else {
                  orgName = orgJsonItem.optString("orgFullName");
              }

              // A missing or non-numeric orgId is read as 0.
              orgId = orgJsonItem.optInt("orgId");

              owner.owner.db.insertOrganizationRow(orgId,
                      orgName, owner.labId);
          }

      }

      catch (Exception e)

      {

          e.printStackTrace();

      }
      return null;
  }
}
