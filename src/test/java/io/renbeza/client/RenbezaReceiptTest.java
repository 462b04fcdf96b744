/*
 * Checks receipt formatting at two levels. One test makes a real payment against the app from
 * RenbezaStandIn, asks for its receipt and looks for lines of the receipt's minimum width. The
 * other tests render short templates directly, parsed by Parser and filled from FieldValues by a
 * TemplateFormatter with a TextFormatter. There, a first line of "28" gives 28-character output
 * lines. The remaining tests call Localiser and TemplateApi for currency, date, time and
 * text-direction formatting.
 */
package io.renbeza.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Currency;
import java.util.List;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import io.renbeza.client.domain.Amount;
import io.renbeza.client.domain.Integrator;
import io.renbeza.client.domain.Receipt;
import io.renbeza.client.domain.Transaction;
import io.renbeza.client.meta.format2.FieldValues;
import io.renbeza.client.meta.format2.FormatSettings;
import io.renbeza.client.meta.format2.Localiser;
import io.renbeza.client.meta.format2.Parser;
import io.renbeza.client.meta.format2.TemplateApi;
import io.renbeza.client.meta.format2.TemplateFormatter;
import io.renbeza.client.meta.format2.TransactionStatus;
import io.renbeza.client.meta.text.TextFormatter;
import io.renbeza.client.transaction.GetReceipt;
import io.renbeza.client.transaction.PaymentTransaction;
import io.renbeza.client.transaction.TransactionManager;

/**
 * The local receipt of a transaction, filled by the receipt template engine (meta/format2, model, text).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RenbezaReceiptTest {

    @After
    public void tearDown() {
        // Disposes the global client the first test creates, so it does not leak into later tests.
        Renbeza.disposeClient();
    }

    @Test
    public void localReceiptShowsTheTransactionsAmountCardAndTerminal() {
        Application application = RuntimeEnvironment.getApplication();
        RenbezaStandIn.install(application, "io.renbeza.sandbox");
        Integrator integrator = new Integrator.Builder().id("pos-1").secret("0a1b2c3d".toCharArray())
                .target(RenbezaTarget.SANDBOX).build();
        Client client = Renbeza.newClient(new ClientOptions(application, integrator));
        TransactionManager tm = client.getTransactionManager();
        List<Object> got = new ArrayList<>();
        // The receipt is requested inside the payment callback, so one drain of the looper runs
        // both and leaves the transaction at index 0 and the receipt at index 1.
        PaymentTransaction.call(tm, new Amount(1250, "EUR"), (transaction, failure) -> {
            got.add(transaction);
            GetReceipt.call(tm, transaction.getRequestId(), (receipt, f) -> got.add(receipt));
        });
        shadowOf(Looper.getMainLooper()).idle();
        Transaction transaction = (Transaction) got.get(0);
        Receipt receipt = (Receipt) got.get(1);
        String text = receipt.format();
        System.out.println(text);
        // Each line is checked on its own; assertLine also needs the line to be exactly the
        // minimum width.
        List<String> lines = Arrays.asList(text.split("\n"));
        assertLine(lines, receipt.getMinWidthInChars(), "PURCHASE ", " 12.50");
        // The partial PAN line ends with a space, meaning it is padded to full width.
        assertLine(lines, receipt.getMinWidthInChars(), transaction.getPartialPan(), " ");
        assertLine(lines, receipt.getMinWidthInChars(), "TERM: ", " " + transaction.getTerminalId() + "-" + transaction.getAuditNumber());
    }

    @Test
    public void aWordLongerThanTheLineAfterAFullLineIsSplit() {
        FieldValues data = fields();
        data.putWithValue("STORE_NAME", "Gasthaus Zum Goldenen Hirsch Donaudampfschifffahrtsgesellschaftskapitaen");
        // "Gasthaus Zum Goldenen Hirsch" is exactly 28 characters and fills line one. The long
        // word is then cut into 28 characters plus "schaftskapitaen" (15), which is padded with 13
        // spaces.
        assertEquals("Gasthaus Zum Goldenen Hirsch\nDonaudampfschifffahrtsgesell\nschaftskapitaen" + " ".repeat(13) + "\n",
                render("28\n@{STORE_NAME}", data));
    }

    @Test
    public void twoEscapesInARowAreBothDecoded() {
        // Each #(|) decodes to one "|", giving "A||B" (4 characters) plus 24 spaces to make 28.
        assertEquals("A||B" + " ".repeat(24) + "\n", render("28\n@<A#(|)#(|)B>", fields()));
    }

    @Test
    public void aGroupWrappingOneGroupKeepsItsTraits() {
        FieldValues data = fields();
        data.putWithValue("TERM", "T1");
        data.putWithValue("STAN", "000042");
        // The outer group keeps the inner group's right alignment, so "T1-000042" (9 characters)
        // gets 19 leading spaces.
        assertEquals(" ".repeat(19) + "T1-000042\n", render("28\n@(@(@{TERM}-@{STAN})|right)", data));
    }

    @Test
    public void anAmountStoredBeforeLocalisingKeepsItsTextAndName() {
        FieldValues data = fields();
        // put stores text that is already localised and set gives the field a name. :n prints
        // "Summe", and |right places "12,50" after 17 spaces, because 6 + 17 + 5 = 28.
        data.put("AMOUNT", "12,50");
        data.set("AMOUNT", "Summe");
        assertEquals("Summe " + " ".repeat(17) + "12,50\n", render("28\n@{AMOUNT:n} @{AMOUNT|right}", data));
    }

    @Test
    public void anAmountOfMoreThanTwoBillionMinorUnitsKeepsItsValue() {
        // 2,500,000,000 minor units is above the int maximum and must show as 25.000.000,00 EUR;
        // spaces are stripped so only digits, separators and code are compared.
        String text = Localiser.localiserFor(Locale.GERMANY).formatCurrency(2_500_000_000L, Currency.getInstance("EUR"));
        assertEquals("25.000.000,00EUR", text.replace(" ", ""));
    }

    @Test
    public void aStyleHintUsedForADateAndThenATimeGivesTheClockTime() {
        Localiser localiser = new Localiser(new FormatSettings(Locale.GERMANY));
        // Formats a time first with the same style hint, so the time() call below must not pick up
        // a date format from this call.
        localiser.formatTime(0L, DateFormat.SHORT);
        assertEquals(DateFormat.getTimeInstance(DateFormat.SHORT, Locale.GERMANY).format(0L), localiser.time(0L, DateFormat.SHORT));
    }

    @Test
    public void aTemplateWithItsOwnLocaleAndDateStyleShowsDatesInThatLanguage() {
        // The template's header line sets a French locale and long date style, which overrides the
        // German localiser it is attached to.
        Localiser localiser = Localiser.localiserFor(Locale.GERMANY).withTemplate(new Parser().parse("::locale=fr-FR|dateFormat=long\n@{DATE}", null));
        // Both sides format the same instant, so only the language and style are compared.
        assertEquals(DateFormat.getDateInstance(DateFormat.LONG, Locale.FRANCE).format(43_200_000L), localiser.formatTime(43_200_000L));
    }

    @Test
    public void aTimePatternInAnotherTimeZoneFindsTheHour() {
        // The zone is one hour ahead of the default raw offset, yet the hour-minute separator must
        // still be found.
        TimeZone zone = new SimpleTimeZone(TimeZone.getDefault().getRawOffset() + 3_600_000, "an hour ahead");
        assertEquals(":", Localiser.timeOf(Locale.GERMANY, DateFormat.MEDIUM, zone).getTimeSeparator());
    }

    @Test
    public void arabicRunsRightToLeft() {
        assertTrue(TemplateApi.isRtl(Locale.forLanguageTag("ar")));
    }

    private static String render(String template, FieldValues data) {
        // Parses the template, then fills it from the given fields and returns the plain text.
        return new TemplateFormatter<>(new Parser().parse(template, null), new TextFormatter(), null).format(data);
    }

    private static FieldValues fields() {
        // Empty German field set whose transaction status is unknown; tests add their own values.
        return new FieldValues(Locale.GERMAN, TransactionStatus.UNKNOWN);
    }

    /**
     * Passes if any line is exactly the given width and has the given start and end.
     */
    private static void assertLine(List<String> lines, int width, String start, String end) {
        assertTrue(start + "..." + end + " in " + lines, lines.stream()
                .anyMatch(line -> line.length() == width && line.startsWith(start) && line.endsWith(end)));
    }

}
