package app.network;

import app.model.PatientMatch;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/** Gson type token for the list returned by the alternate search. */
public class AlternateListTypeToken extends TypeToken<ArrayList<PatientMatch>> {
}
