/*
 * Holds one place group row's id and title, with its table and column names.
 */
package com.lorvivan.pip;

public class PlaceGroup {
    public int id;
    public String title;

    public static final String TABLE = "PlaceGroup";

    // Table column names
    public static final String KEY_ID = "id";
    public static final String KEY_TITLE = "title";

}
