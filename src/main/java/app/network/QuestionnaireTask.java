/*
 * Downloads a questionnaire layout over HTTPS using a token from the local database and builds
 * QuestionnaireSection objects, each holding QuestionnaireField items, for the listener.
 * onPreExecute loads user, doInBackground fetches the raw JSON, and onPostExecute parses it and
 * reports through onFetched or onError. The "sections" array fills sectionNames in order, and
 * every other top-level key apart from the three reserved ones is read as a section object.
 */
package app.network;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import app.database.DatabaseHelper;
import app.model.Badge;
import app.model.QuestionnaireSection;
import app.model.QuestionnaireField;
import app.util.ApiClient;
import app.util.AppUtils;

import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuestionnaireTask extends AsyncTask<Void, Void, String> {
    public final Context context;
    public final ArrayList<String> sectionNames = new ArrayList<>();
    /**
     * Reserved top-level keys, never parsed as sections.
     */
    public final String sectionKeys[] = {"sections", "Section A", "extras"};
    public final ArrayList<QuestionnaireSection> sections = new ArrayList<>();
    public DatabaseHelper dbHelper;
    public Badge user;
    public QuestionnaireListener listener;

    public QuestionnaireTask(Context context) {
        this.context = context;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        dbHelper = new DatabaseHelper(context);
        user = dbHelper.getDeveloper(1);
        String token = user.caption;
    }

    @Override
    public String doInBackground(Void... params) {
        String result = null;
        String url = AppUtils.covidSurveyLayoutUrl + "?token=" + user.caption.trim();
        try {
            // the token is left out of the log
            Log.d("URL", AppUtils.covidSurveyLayoutUrl);
            StringBuilder stringBuilder = new StringBuilder();
            // Set before the request so that a failed fetch returns "", which then fails to parse
            // and reaches onError.
            result = "";
            HttpsURLConnection con = null;
            InputStreamReader ins = null;
            try {
                URL url1 = new URL(url);
                con = (HttpsURLConnection) url1.openConnection();
                ins = new InputStreamReader(con.getInputStream());
                final char[] buffer = new char[1024];
                int read;
                while ((read = ins.read(buffer)) != -1) {
                    stringBuilder.append(buffer, 0, read);
                }
                result = stringBuilder.toString();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs on success and on failure alike, passing the reader and the connection,
                // either of which may still be null, to closeQuietly.
                ApiClient.closeQuietly(ins, con);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    @Override
    public void onPostExecute(String v) {
        super.onPostExecute(v);
        try {
            JSONObject questionnaire = new JSONObject(v);
            // A reply without a "sections" array leaves this null, and the length check below then
            // throws, so the whole parse goes to onError.
            JSONArray sections = questionnaire.optJSONArray("sections");
            Iterator<?> sectionIterator = questionnaire.keys();
            int i = 0;
            while (i < sections.length()) {
                sectionNames.add(sections.getString(i++));
            }
            String currentSectionKey;
            while (sectionIterator.hasNext()) {
                currentSectionKey = sectionIterator.next().toString();
                // Example: the keys "sections", "demographics" and "extras" yield one section,
                // "demographics"; a reserved key is skipped whatever its value.
                if (Arrays.asList(sectionKeys).contains(currentSectionKey)) continue;
                JSONObject sectionObj = questionnaire.optJSONObject(currentSectionKey);
                ArrayList<? extends QuestionnaireField> sectionFields = new ArrayList<>();
                // Each non-reserved value must be an object with a "fields" array; otherwise a
                // null is dereferenced and the parse ends in onError.
                JSONArray fields = sectionObj.optJSONArray("fields");
                for (i = 0; i < fields.length(); ++i) {
                    JSONObject field = fields.getJSONObject(i);
                    ArrayList<String> opt = new ArrayList<>();
                    JSONArray options = field.optJSONArray("options");
                    JSONArray default_values_array = field.optJSONArray("default_values");
                    // Options may be absent, and then the field gets an empty list; each option
                    // present is copied as a string.
                    if (options != null)
                        for (int j = 0; j < options.length(); ++j) {
                            opt.add(options.optString(j));
                        }
                    // Absent keys take defaults: "" for the strings including dependency, false
                    // for member_wise, null for the two arrays, and -1 for min_value and
                    // max_value.
                    QuestionnaireField fieldItem = new QuestionnaireField(field.optString("title"), field.optString("field_name"),
                            field.optString("type"), opt, default_values_array, field.optBoolean("member_wise"), field.optString("default"), field.optString("inputType"), field.optString("dependency", ""), field.optJSONArray("show_for"), field.optInt("min_value", -1), field.optInt("max_value", -1));
                    ((ArrayList) sectionFields).add(fieldItem);
                }
                QuestionnaireSection section = new QuestionnaireSection(currentSectionKey, sectionObj.optString("title"), sectionObj.optString("description"), sectionObj.optBoolean("hideTitle"), sectionObj.optBoolean("description_needed"), (ArrayList<QuestionnaireField>) sectionFields);
                this.sections.add(section);
                // The list is sorted with SectionComparator after every add, so the list handed on
                // is ordered by each section's username.
                Collections.sort(this.sections, new SectionComparator(this));
            }
            try {
                if (listener != null) listener.onFetched(this.sections);
            } catch (Exception e) {
                // Rethrown to the outer catch, so an exception from onFetched also triggers
                // onError with its text.
                throw e;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.d("PARSE DATA", v);
            if (listener != null) {
                listener.onError(ex.toString());
            }
        }
    }

    public interface QuestionnaireListener {
        void onError(String error);

        void onFetched(ArrayList<QuestionnaireSection> sections);
    }
}
