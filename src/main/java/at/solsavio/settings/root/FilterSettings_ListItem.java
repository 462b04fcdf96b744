/*
 * One grid entry holds the ID written into the filter string, the display name, background and
 * text colours, and the checked state. Only the checked state can change, through the adapter's
 * click listener.
 */
package at.solsavio.settings.root;

//==========================================================================================================
public class FilterSettings_ListItem {

    private boolean Checked;
    private String ID;
    private String Name;
    private int BackColor;
    /**
     * Text (foreground) colour, applied with setTextColor.
     */
    private int Color;

    //Getter
    public String getID() {
        return ID;
    }
    public String getName() {return Name; }
    public int getColor() {return Color; }
    public int getBackColor() {return BackColor; }
    public boolean getChecked() {return Checked; }

    //Setter
    public void setChecked(boolean Checked) {this.Checked = Checked; }


    //Constructor
    public FilterSettings_ListItem(String ID, String Name, int BackColor, int Color, boolean Check){
        this.ID = ID;
        this.Name = Name;
        this.BackColor = BackColor;
        this.Color = Color;

        this.Checked = Check;
    }
}
