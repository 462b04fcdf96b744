/*
 * Fixed layout constants for list height, maximum lines and font size.
 */
package at.solsavio.settings.root;

public class SettingsFix {
    public final static int ListHeight = 65;   	//kleine-normalgrosse ; grundlaengen-einstellung
    public final static int MaxLines = 3;
    public final static int FontSize = 20;
}
