/*
 * Builds test payment cards from the CardData entries, picking the card technology and cardholder
 * authentication at random or fixing them per scenario. Every factory goes through the private
 * constructor, which copies the entry's static fields and draws its own random technology and
 * authentication. Some factories then replace those picks with random draws from the shared rnd
 * field, or set fixed values for scenarios such as chip with PIN or contactless without CVM. The
 * random pools skip entries whose ZVT card type ID is null. Instances sort with debit cards first.
 */
package at.elteria.helper;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class TestCards implements Comparable<TestCards> {


    private String pan;
    private String exp;
    private String ZVTcardTypeID;
    private String brand;
    private String appID;
    private String prefAppName;
    private boolean isCreditCard;
    /**
     * Not a CardData value: set randomly by the constructor and replaceable through its setter, so
     * two instances of the same entry can differ.
     */
    private CardTechnology ZVTCardTechnology;
    private CardholderAuthentication ZVTCardHolderAuthentication;
    private String cardReference;
    private String firstSixDigits;
    private String lastFourDigits;

    /**
     * Shared by the static factories; the constructor creates its own Random instances instead.
     */
    private static Random rnd = new Random();

    /**
     * Leaves both ZVT fields set, so a caller that overrides neither still gets a complete card.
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

        int randomNumber = new Random().nextInt(CardholderAuthentication.values().length);
        this.ZVTCardHolderAuthentication = CardholderAuthentication.values()[randomNumber];
        // debit cards without an application id never get signature authentication
        if (!isCreditCard() && getAppID() == null) {
            // Redraws until the pick is not SIGNATURE; this ends because the enum holds other
            // values such as ONLINE_PIN.
            while (this.ZVTCardHolderAuthentication == CardholderAuthentication.SIGNATURE) {
                randomNumber = new Random().nextInt(CardholderAuthentication.values().length);
                this.ZVTCardHolderAuthentication = CardholderAuthentication.values()[randomNumber];
            }
        }

        randomNumber = new Random().nextInt(CardTechnology.values().length);
        this.ZVTCardTechnology = CardTechnology.values()[randomNumber];
    }

    /**
     * Returns one new card for each entry that has a ZVT card type ID, in enum order.
     */
    public static List<TestCards> getTestCards() {
        List<TestCards> resultCards = new ArrayList<>();

        for (CardData cardData : CardData.values()) {
            if (cardData.getZVTcardTypeID() != null) {
                TestCards c = new TestCards(cardData);
                // Both draws cover the whole enums, so these cards can get SIGNATURE even when the
                // constructor's redraw had excluded it.
                c.setZVTCardTechnology(CardTechnology.values()[rnd.nextInt(CardTechnology.values().length)]);
                c.setZVTCardHolderAuthentication(CardholderAuthentication.values()[rnd.nextInt(CardholderAuthentication.values().length)]);
                resultCards.add(c);
            }
        }
        return resultCards;
    }

    /**
     * Matches case-insensitively, so "visa" and "VISA" give the same result; a null reference
     * throws NullPointerException when toUpperCase is called on it.
     */
    public static boolean checkCardReference(String reference) {
        List<TestCards> resultCards = new ArrayList<>();

        for (CardData cardData : CardData.values()) {
            if(cardData.getCardReference().toUpperCase().equals(reference.toUpperCase())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Unlike checkCardReference, this match is case-sensitive, so a reference that check accepts
     * can still yield null here.
     */
    public static TestCards getTestCardByCardReference(String reference) {
        for (CardData cardData : CardData.values()) {
            if(cardData.getCardReference().equals(reference)) {
                return new TestCards(cardData);
            }
        }
        return null;
    }

    public static TestCards getRandomTestCard() {
        List<CardData> resultCards = new ArrayList<>();

        for (CardData cardData : CardData.values()) {
            if (cardData.getZVTcardTypeID() != null) {
                resultCards.add(cardData);
            }
        }

        // If no entry has a ZVT card type ID the list is empty and nextInt(0) throws
        // IllegalArgumentException; the credit and debit pickers below behave the same way.
        CardData randomCard = resultCards.get(rnd.nextInt(resultCards.size()));
        TestCards res = new TestCards(randomCard);

        res.setZVTCardTechnology(CardTechnology.values()[rnd.nextInt(CardTechnology.values().length)]);
        res.setZVTCardHolderAuthentication(CardholderAuthentication.values()[rnd.nextInt(CardholderAuthentication.values().length)]);
        return res;

    }

    /**
     * Keeps the constructor's random technology and authentication.
     */
    public static TestCards getCreditCard() {
        List<CardData> resultCards = new ArrayList<>();

        for (CardData cardData : CardData.values()) {
            if (cardData.isCreditCard() && cardData.getZVTcardTypeID() != null) {
                resultCards.add(cardData);
            }
        }
        return new TestCards(resultCards.get(rnd.nextInt(resultCards.size())));
    }

    public static TestCards getSignatureBasedCreditCard() {
        List<CardData> resultCards = new ArrayList<>();

        for (CardData cardData : CardData.values()) {
            if (cardData.isCreditCard() && cardData.getZVTcardTypeID() != null) {
                resultCards.add(cardData);
            }
        }

        CardData randomCard = resultCards.get(rnd.nextInt(resultCards.size()));
        TestCards res = new TestCards(randomCard);

        // Fixed chip with signature, whatever the constructor drew.
        res.setZVTCardTechnology(CardTechnology.CHIP);
        res.setZVTCardHolderAuthentication(CardholderAuthentication.SIGNATURE);
        return res;
    }

    /**
     * Debit entries without an app ID can never get SIGNATURE here, because no setter overrides
     * the constructor's redraw.
     */
    public static TestCards getDebitCard() {
        List<CardData> resultCards = new ArrayList<>();
        for (CardData cardData : CardData.values()) {
            if (!cardData.isCreditCard() && cardData.getZVTcardTypeID() != null) {
                resultCards.add(cardData);
            }
        }
        return new TestCards(resultCards.get(rnd.nextInt(resultCards.size())));
    }

    /**
     * The plain brand getters keep the constructor's random technology and authentication, so
     * repeated calls can differ in those two fields.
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
     * The Maestro scenario factories all start from the MAESTRO entry and differ only in the two
     * ZVT fields they fix.
     */
    public static TestCards getMaestroChipPin() {
        TestCards res = new TestCards(CardData.MAESTRO);
        res.setZVTCardTechnology(CardTechnology.CHIP);
        res.setZVTCardHolderAuthentication(CardholderAuthentication.ONLINE_PIN);

        return res;
    }

    public static TestCards getMaestroCtlsNoCVM() {
        TestCards res = new TestCards(CardData.MAESTRO);
        res.setZVTCardTechnology(CardTechnology.NFC);
        res.setZVTCardHolderAuthentication(CardholderAuthentication.NO_CARDHOLDER_AUTHENTICATION);
        return res;
    }

    public static TestCards getMaestroCtlsPin() {
        TestCards res = new TestCards(CardData.MAESTRO);
        res.setZVTCardTechnology(CardTechnology.NFC);
        res.setZVTCardHolderAuthentication(CardholderAuthentication.ONLINE_PIN);
        return res;
    }

    public static TestCards getSVKCard() {
        TestCards res = new TestCards(CardData.SVK_PREAUTH);
        res.setZVTCardTechnology(CardTechnology.MAGNETIC_STRIPE);
        res.setZVTCardHolderAuthentication(CardholderAuthentication.NO_CARDHOLDER_AUTHENTICATION);
        return res;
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

    public boolean isCreditCard() {
        return this.isCreditCard;
    }

    public CardTechnology getZVTCardTechnology() {
        return this.ZVTCardTechnology;
    }

    public void setZVTCardTechnology(CardTechnology technology) {
        this.ZVTCardTechnology = technology;
    }

    public CardholderAuthentication getZVTCardHolderAuthentication() {
        return this.ZVTCardHolderAuthentication;
    }

    public void setZVTCardHolderAuthentication(CardholderAuthentication cardholderAuthentication) {
        this.ZVTCardHolderAuthentication = cardholderAuthentication;
    }

    public String getCardReference() {
        return this.cardReference;
    }

    /**
     * Joins four fields with underscores, last four digits before first six: reference R, expiry
     * E, last four 1234 and first six 123456 give "R_E_1234_123456". A null part appears as the
     * text "null".
     */
    public String getCardReferenceLongFormat() {
        return getCardReference() + "_" + getExp() + "_" + getLastFourDigits() + "_" + getFirstSixDigits() ;
    }
    public String getFirstSixDigits() {
        return this.firstSixDigits;
    }

    public String getLastFourDigits() {
        return this.lastFourDigits;
    }

    // debit cards sort before credit cards
    @Override
    public int compareTo(TestCards testCards) {
        // Returns 0 whenever both cards have the same credit flag, so a stable sort such as
        // Collections.sort keeps the original order inside each group.
        if(this.isCreditCard == testCards.isCreditCard) return 0;
        if(!this.isCreditCard && testCards.isCreditCard) return -1;
        else return 1;
    }
}
