/*
 * Builds test card objects from CardData entries by copying their card data and giving each one a
 * randomly drawn card technology and cardholder authentication. The static factories pick entries
 * by fixed constant, by card reference, or at random from a pool that keeps only entries with a
 * non-null ZVT card type ID. Several factories then overwrite technology and authentication
 * through the setters to force a specific scenario. Pool selection uses the shared static Random,
 * while the constructor draws with new Random instances. compareTo looks only at the credit flag.
 */
package at.evronix.helper;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Test cards for development. You can get either a defined card or a random card from this list.
 * <p>
 * Add new cards in the CardData enum.
 * In this class we use the terms Credit/Debit Card and the TypeID, depending on the BIN of the card, the term might differ.
 */
public class TestCards implements Comparable<TestCards> {

    /**
     * Shared by every static factory for picking a pool entry and for redrawing technology and
     * authentication after construction.
     */
    private static Random rnd = new Random();
    private String pan, exp, ZVTcardTypeID, brand, appID, prefAppName, cardReference, firstSixDigits, lastFourDigits;

    /**
     * private constructor only usable in this class
     *
     * @param cardData the dedicated card data
     */
    private TestCards(CardData cardData) {
        this.pan = cardData.getPan();
        this.exp = cardData.getExp();
        this.ZVTcardTypeID = cardData.getZVTcardTypeID();
        this.brand = cardData.getBrand();
        this.appID = cardData.getAppID();
        this.prefAppName = cardData.getPrefAppName();
        this.isCreditCard = cardData.isCreditCard();
        this.cardReference = cardData.getCardReference();
        this.firstSixDigits = cardData.getFirstSixDigits();
        this.lastFourDigits = cardData.getLastFourDigits();
        // random cardholder authentication; non-credit cards without app id never get a signature
        int authenticationIndex = new Random().nextInt(CardholderAuthentication.values().length);
        this.ZVTCardHolderAuthentication = CardholderAuthentication.values()[authenticationIndex];
        // Only the redraw loop depends on isCreditCard and appID, so both fields must already be
        // copied above this point.
        if (!(isCreditCard()) && getAppID() == null) {
            // Redraws until the value is not SIGNATURE, so a non-credit card without an app ID
            // leaves the constructor with one of the other authentication values.
            while (ZVTCardHolderAuthentication == CardholderAuthentication.SIGNATURE) {
                int redrawnIndex = new Random().nextInt(CardholderAuthentication.values().length);
                this.ZVTCardHolderAuthentication = CardholderAuthentication.values()[redrawnIndex];
            }

        }
        int technologyIndex = new Random().nextInt(CardTechnology.values().length);
        this.ZVTCardTechnology = CardTechnology.values()[technologyIndex];
    }

    public static List<TestCards> getTestCards() {
        List<TestCards> result = new ArrayList<>();
        for (CardData cardData : CardData.values()
                ) {
            if (cardData.getZVTcardTypeID() != null) {
                TestCards temp = new TestCards(cardData);
                // Replaces the technology drawn in the constructor with a fresh draw from the
                // shared rnd.
                temp.setZVTCardTechnology(CardTechnology.values()[rnd.nextInt(CardTechnology.values().length)]);
                // This fresh draw picks from every authentication value, SIGNATURE included, and
                // replaces the constructor's choice.
                temp.setZVTCardHolderAuthentication(CardholderAuthentication.values()[rnd.nextInt(CardholderAuthentication.values().length)]);
                result.add(temp);

            }
        }
        return result;
    }

    /**
     * Returns true as soon as one entry's reference matches, ignoring case, so "abc" matches an
     * entry "ABC"; a null reference throws NullPointerException.
     */
    public static boolean checkCardReference(String reference) {
        boolean result = false;
        List<TestCards> cards = new ArrayList<>();
        CardData[] cardDatas = CardData.values();
        for (CardData cardData : cardDatas) {
            if (cardData.getCardReference().toUpperCase().equals(reference.toUpperCase())) {
                result = true;
                break;
            }
        }

        return result;
    }

    /**
     * Returns the test card with exactly this card reference, or null if there is none.
     */
    public static TestCards getTestCardByCardReference(String cardReference) {
        TestCards tc = null;
        for (CardData cardData : CardData.values()) {
            // The match is case-sensitive, unlike checkCardReference, so a reference that passes
            // that check may still return null here.
            if (cardData.getCardReference().equals(cardReference)) {
                tc = new TestCards(cardData);
                break;
            }
        }
        return tc;
    }

    public static TestCards getRandomTestCard() {
        List<CardData> betaList = new ArrayList<>();
        for (CardData cardData : CardData.values()) {
            if (cardData.getZVTcardTypeID() != null) {
                betaList.add(cardData);
            }
        }
        // nextInt needs a positive bound, so an empty pool makes this throw
        // IllegalArgumentException instead of returning a card.
        int i = rnd.nextInt(betaList.size());
        CardData cardData = betaList.get(i);
        TestCards result = new TestCards(cardData);
        result.setZVTCardTechnology(CardTechnology.values()[rnd.nextInt(CardTechnology.values().length)]);
        result.setZVTCardHolderAuthentication(CardholderAuthentication.values()[rnd.nextInt(CardholderAuthentication.values().length)]);
        return result;
    }

    /**
     * Returns a random credit entry with a non-null ZVT card type ID and keeps the technology and
     * authentication drawn in the constructor.
     */
    public static TestCards getCreditCard() {
        List<CardData> betaList = new ArrayList<>();
        for (CardData cardData : CardData.values()) {
            if (cardData.isCreditCard()) {
                if (cardData.getZVTcardTypeID() != null) {
                    betaList.add(cardData);
                }
            }
        }
        int i = rnd.nextInt(betaList.size());
        CardData cardData = betaList.get(i);
        return new TestCards(cardData);
    }

    /**
     * Uses the same credit pool as getCreditCard but fixes chip reading with signature, so the
     * constructor's random draws are overwritten.
     */
    public static TestCards getSignatureBasedCreditCard() {
        List<CardData> betaList = new ArrayList<>();
        for (CardData cardData : CardData.values()) {
            if (cardData.isCreditCard()) {
                if (cardData.getZVTcardTypeID() != null) {
                    betaList.add(cardData);
                }
            }
        }
        int i = rnd.nextInt(betaList.size());
        CardData cardData = betaList.get(i);
        TestCards result = new TestCards(cardData);
        result.setZVTCardTechnology(CardTechnology.CHIP);
        result.setZVTCardHolderAuthentication(CardholderAuthentication.SIGNATURE);
        return result;
    }

    /**
     * Returns a random non-credit entry with a non-null ZVT card type ID; its constructor already
     * ruled out SIGNATURE when the entry has no app ID.
     */
    public static TestCards getDebitCard() {
        List<CardData> betaList = new ArrayList<>();
        for (CardData cardData : CardData.values()) {
            if (cardData.isCreditCard() != true) {
                if (cardData.getZVTcardTypeID() != null) {
                    betaList.add(cardData);
                }
            }
        }
        int i = rnd.nextInt(betaList.size());
        CardData cardData = betaList.get(i);
        return new TestCards(cardData);
    }

    /**
     * These fixed-brand factories skip the ZVT card type ID filter and keep the random technology
     * and authentication from the constructor.
     */
    public static TestCards getMasterCard() {
        return new TestCards(CardData.MASTERCARD);
    }

    public static TestCards getVisa() {
        return new TestCards(CardData.VISA);
    }

    public static TestCards getMaestro() {
        return new TestCards(CardData.MAESTRO);
    }

    public static TestCards getMasterCardDebit() {
        return new TestCards(CardData.MASTERCARD_DEBIT);
    }

    /**
     * special cards
     *
     * @return a Maestro card read by chip with online PIN
     */
    public static TestCards getMaestroChipPin() {
        // Each of these special factories starts from a fixed entry and then sets both technology
        // and authentication, so none of their output is random.
        TestCards result = new TestCards(CardData.MAESTRO);
        result.setZVTCardTechnology(CardTechnology.CHIP);
        result.setZVTCardHolderAuthentication(CardholderAuthentication.ONLINE_PIN);
        return result;
    }

    public static TestCards getMaestroCtlsNoCVM() {
        TestCards result = new TestCards(CardData.MAESTRO);
        result.setZVTCardTechnology(CardTechnology.NFC);
        result.setZVTCardHolderAuthentication(CardholderAuthentication.NO_CARDHOLDER_AUTHENTICATION);
        return result;
    }

    public static TestCards getMaestroCtlsPin() {
        TestCards result = new TestCards(CardData.MAESTRO);
        result.setZVTCardTechnology(CardTechnology.NFC);
        result.setZVTCardHolderAuthentication(CardholderAuthentication.ONLINE_PIN);
        return result;
    }

    public static TestCards getSVKCard() {
        TestCards result = new TestCards(CardData.SVK_PREAUTH);
        result.setZVTCardTechnology(CardTechnology.MAGNETIC_STRIPE);
        result.setZVTCardHolderAuthentication(CardholderAuthentication.NO_CARDHOLDER_AUTHENTICATION);
        return result;
    }

    public String getPan() {
        return this.pan;
    }

    public String getExp() {
        return this.exp;
    }

    public String getZVTCardTypeID() {
        return this.ZVTcardTypeID;
    }

    public String getBrand() {
        return this.brand;
    }

    public String getAppID() {
        return this.appID;
    }

    public String getPrefAppName() {
        return this.prefAppName;
    }

    /**
     * Copied once in the constructor; compareTo reads it directly, and the constructor's signature
     * rule depends on it.
     */
    private boolean isCreditCard;

    public boolean isCreditCard() {
        return this.isCreditCard;
    }

    /**
     * Assigned at random in the constructor and may be overwritten by a factory or by any caller
     * through the setter.
     */
    private CardTechnology ZVTCardTechnology;

    public CardTechnology getZVTCardTechnology() {
        return this.ZVTCardTechnology;
    }

    public void setZVTCardTechnology(CardTechnology technology) {
        this.ZVTCardTechnology = technology;
    }

    /**
     * The constructor's random choice is kept only by factories that never call the setter, such
     * as getCreditCard and getVisa.
     */
    private CardholderAuthentication ZVTCardHolderAuthentication;

    public CardholderAuthentication getZVTCardHolderAuthentication() {
        return this.ZVTCardHolderAuthentication;
    }

    public void setZVTCardHolderAuthentication(CardholderAuthentication ch) {
        this.ZVTCardHolderAuthentication = ch;
    }

    public String getCardReference() {
        return this.cardReference;
    }

    /**
     * cardRef_EXP_LAST4_FIRST6
     */
    public String getCardReferenceLongFormat() {

        // Joins four fields with underscores; reference "ABC", exp "E", last four "1234" and first
        // six "123456" give "ABC_E_1234_123456", and a null field appears as "null".
        return this.getCardReference() +
                "_" + this.getExp() +
                "_" + this.getLastFourDigits() +
                "_" + this.getFirstSixDigits();
    }

    public String getFirstSixDigits() {
        return this.firstSixDigits;
    }

    public String getLastFourDigits() {
        return this.lastFourDigits;
    }

    /**
     * Orders debit cards before credit cards.
     */
    @Override
    public int compareTo(TestCards testCards) {
        int result = 0;

        // Cards with the same credit flag compare equal, so a sort keeps them in their existing
        // relative order.
        if(this.isCreditCard == testCards.isCreditCard) {
            return result;
        }

        // A debit card compared to a credit card gives -1, and the reverse pair falls through to
        // 1, so a sort puts all debit cards first.
        if(!this.isCreditCard && testCards.isCreditCard) {
            result = -1;
            return result;
        }

        return 1;

    }
}
