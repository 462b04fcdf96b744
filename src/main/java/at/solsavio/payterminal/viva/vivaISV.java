/*
 * Decodes the Viva ISV fee settings from an encrypted init string by AES-CBC decryption and a
 * split on the literal separator <|> into client id, client secret, fee percentage and fixed fee.
 * Any failure, including fewer than four parts, leaves every field empty or zero, so no fee is
 * added.
 */
package at.solsavio.payterminal.viva;

import at.solsavio.tools.AesCbcHelper;
import at.solsavio.tools.NumTools;

import java.nio.charset.StandardCharsets;

public class vivaISV {
    private String vivaSSISPass = "<AES_KEY_PLACEHOLDER>";
    private String vivaSSISNonce = "viva--nonce-ssis";

    public String Client = "";
    public String Key = "";
    public double Proz = 0;
    public long Fix= 1;

    public vivaISV( String ISV ) {
        byte[] keyBytes = vivaSSISPass.getBytes(StandardCharsets.UTF_8);
        byte[] nonceBytes = vivaSSISNonce.getBytes(StandardCharsets.UTF_8);

        try {
            String PW = AesCbcHelper.decrypt(ISV, keyBytes, nonceBytes);

            String[] All = PW.split("<\\|>");

            Client = All[0];
            Key = All[1];
            Proz = NumTools.getDouble(All[2]);
            // Fix is multiplied by 100 and truncated to whole cents.
            Fix = (long) (NumTools.getDouble(All[3]) * 100);
        } catch (Exception ex) {
            Client = "";
            Key = "";
            Proz = 0;
            Fix = 0;
        }
    }
}
