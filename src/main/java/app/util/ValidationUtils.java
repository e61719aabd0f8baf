/*
 * Checks user-entered email addresses with a regular expression and phone numbers with
 * libphonenumber, using the device's network country as the default region.
 */
package app.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;

public class ValidationUtils {

    // Email Validation
    public static boolean isValidEmail(String email) {
        return email.matches("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");
    }

    public static boolean isValidPhoneNumber(String phone, Context ctx) {
        TelephonyManager manager = (TelephonyManager)ctx.getSystemService(Context.TELEPHONY_SERVICE);
        String countryCode = manager.getNetworkCountryIso().toUpperCase();

        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        PhoneNumber phoneNumber = new PhoneNumber();
        try {
            // Without a country, any phone other than exactly ten digits, and any string that
            // fails to parse, leaves phoneNumber empty with no country code, which isValidNumber
            // rejects.
            if (countryCode.equals("")) {
                // Without a network country, a bare 10-digit number is parsed as Indian
                String mask = "^\\d{10}$";
                if (phone.matches(mask)) {
                    phoneNumber = phoneUtil.parse(phone, "IN");
                }
            } else {
                phoneNumber = phoneUtil.parse(phone, countryCode);
            }
        } catch ( Exception e ) {
            e.printStackTrace();
        }

        return phoneUtil.isValidNumber(phoneNumber);
    }
}
