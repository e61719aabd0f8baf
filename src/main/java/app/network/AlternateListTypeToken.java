package app.network;

import app.model.Empty;

import java.util.ArrayList;

/** Gson type token for the list returned by the alternate search. */
public class AlternateListTypeToken extends e.f.c.d0.a<ArrayList<Empty>> {
}
