package at.solsavio.define;

import android.database.Cursor;

/**
 * One user of s_Users (U_ID, UserTyp, Name, Password, Pin); Index is the row's place in the
 * loaded order.
 */
public class User {
    public String ID = "";
    public String Name = "";
    public String Typ = "";
    public String Password = "";
    public String Pin = "";
    public String LanguageID = "";
    /**
     * -1 until setFromCursor gives the row's place.
     */
    public int Index = -1;

    public User() {
    }

    /**
     * The fields are Strings and an int, so the copy shares nothing that can change.
     */
    public User(User user) {
        this.ID = user.ID;
        this.Name = user.Name;
        this.Typ = user.Typ;
        this.Password = user.Password;
        this.Pin = user.Pin;
        this.LanguageID = user.LanguageID;
        this.Index = user.Index;
    }

    /**
     * A NULL column gives "", so checkPass never compares against null.
     */
    public void setFromCursor(Cursor c, int index) {
        this.ID = getString(c, "U_ID");
        this.Typ = getString(c, "UserTyp");
        this.Name = getString(c, "Name");
        this.Password = getString(c, "Password");
        this.Pin = getString(c, "Pin");
        this.LanguageID = getString(c, "LanguageID");
        this.Index = index;
    }

    private static String getString(Cursor c, String column) {
        int idx = c.getColumnIndex(column);
        // A missing column gives "" just as a NULL value does.
        if (idx < 0 || c.isNull(idx)) {
            return "";
        }
        return c.getString(idx);
    }
}
