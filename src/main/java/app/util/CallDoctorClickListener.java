/*
 * Opens a call to one entry of a list of doctor phone numbers when its row is clicked. Each
 * instance holds the shared array and the index of its own entry. On click it logs a
 * "Button_Clicked" analytics event tagged "btn_call_doctor", then launches an ACTION_VIEW intent
 * with a "tel:" URI, which the system hands to a dialer app.
 */
package app.util;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.google.firebase.analytics.FirebaseAnalytics;
import app.common.DialogUtil;

public class CallDoctorClickListener implements View.OnClickListener{
    public final DrawerMenu formHost;
    public final String[] phones;
    /**
     * Must be a valid index into phones, or the click throws when it reads the number.
     */
    public final int index;

    public CallDoctorClickListener(DrawerMenu formHost, String[] phones, int index){
        this.formHost = formHost;
        this.phones = phones;
        this.index = index;
    }

    @Override
    public void onClick( View v){

        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(formHost.appContext);
        try {
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Button_Clicked");
            bundle.putString(FirebaseAnalytics.Param.VALUE, "btn_call_doctor");
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Call Doctor");
            if (false)
                bundle.putString(FirebaseAnalytics.Param.ORIGIN, "");
            mFirebaseAnalytics.logEvent("Button_Clicked", bundle);
            Log.i("Test_analytics", "  Button : " + "btn_call_doctor");
        } catch (Exception e) {
            DialogUtil.logException(e, DialogUtil.describeException(e, ""), "Error_Google Analytics");
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        // For example, phones {"111","222"} with index 1 yields "tel:222".
        intent.setData(Uri.parse("tel:"+ phones[index]));
        formHost.hostActivity.startActivity( intent );
    }
}
